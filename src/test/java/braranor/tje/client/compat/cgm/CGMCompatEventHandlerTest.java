/*
 * Checks the arc preview drawn for cgm guns and grenades. Each case calls hold to build a fresh
 * world with the item in the main hand, renders frames, then reads back what was drawn: the path
 * cubes from boxes(false), the wall planes from boxes(true) and the sounds played. Cube positions
 * are compared against a falling-body formula. Gravity is recovered from three consecutive cubes.
 * Calling hold again restarts everything, so one test can run several cases in a row.
 */
package braranor.tje.client.compat.cgm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import com.mrcrayfish.guns.item.GrenadeItem;
import com.mrcrayfish.guns.item.GunItem;
import com.mrcrayfish.guns.item.StunGrenadeItem;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

class CGMCompatEventHandlerTest {
    /**
     * Restarts with cgm reported, builds a world with a wall value of 30 and puts the stack in the
     * main hand. A null usedTicks leaves the item idle. Otherwise use begins and the remaining use
     * time drops by usedTicks, so the item counts as held that long.
     */
    private static LocalPlayer hold(ItemStack stack, Integer usedTicks) throws Exception {
        Main.start(Map.of("cgm", "1.3.7"));
        LocalPlayer player = Main.world(30.0D);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        if (usedTicks != null) {
            player.m_6672_(InteractionHand.MAIN_HAND);
            player.useItemRemaining -= usedTicks;
        }
        return player;
    }

    private static ItemStack gun(int ammo) {
        ItemStack stack = new ItemStack(new GunItem());
        // The gun's ammo is read from the stack tag under AmmoCount; zero is the empty case
        // checked at the end.
        stack.m_41784_().m_128405_("AmmoCount", ammo);
        return stack;
    }

    /** The gravity of the arc through three cubes sampled a step apart. */
    private static double gravity(List<Vec3> cubes, double step) {
        // For y = y0 + v·t − g·t²/2 sampled at t, t + step and t + 2·step, y0 − 2·y1 + y2 =
        // −g·step², so negating and dividing by step² gives g; with step 0.6 the divisor is 0.36.
        // Fewer than three cubes makes get throw.
        return -(cubes.get(0).f_82480_ - 2 * cubes.get(1).f_82480_ + cubes.get(2).f_82480_) / (step * step);
    }

    @Test
    void loadedGunShowsItsFallingPathUpToTheWallAndSoundsForAMobOnIt() throws Exception {
        LocalPlayer player = hold(gun(5), null);
        Mob mob = new Mob(player.m_9236_());
        // The mob stands at 21.5, on the line of fire and short of the wall at 30, so the path
        // crosses it and a sound is expected.
        mob.m_6034_(0.5D, 64.0D, 21.5D);
        player.m_9236_().entities.add(mob);

        Main.render(60);
        // The stand-in rifle: speed 4 from the eyes, sampled from t = 0.4 in steps of 0.6, falling by 0.04.
        List<Vec3> cubes = Main.boxes(false);
        assertEquals(833, cubes.size());
        // First sample at t = 0.4: 0.5 + 4 × 0.4 = 2.1.
        assertEquals(2.1D, cubes.get(0).f_82481_, 1.0E-3D);
        // Eye height 65.62 less 0.5 × 0.04 × 0.4² = 0.0032.
        assertEquals(65.62D - 0.02D * 0.16D, cubes.get(0).f_82480_, 1.0E-3D);
        assertEquals(0.04D, gravity(cubes, 0.6D), 1.0E-4D);
        List<Vec3> planes = Main.boxes(true);
        assertEquals(1, planes.size());
        // Samples advance 4 × 0.6 = 2.4 from 2.1, so the first at or past the wall at 30 is 2.1 +
        // 12 × 2.4 = 30.9, where the one plane sits.
        assertEquals(30.9D, planes.get(0).f_82481_, 1.0E-3D);
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());
    }

    @Test
    void grenadesShowTheirArcOnlyFromTenTicksOn() throws Exception {
        for (Item grenade : new Item[] {new GrenadeItem(), new StunGrenadeItem()}) {
            // Nine ticks of use is under the threshold, so the list stays empty.
            hold(new ItemStack(grenade), 9);
            Main.render(1);
            assertEquals(List.of(), Main.boxes(false));

            // Speed 10 / 20 from 0.1 below the eyes, falling by 0.05.
            hold(new ItemStack(grenade), 10);
            Main.render(1);
            List<Vec3> cubes = Main.boxes(false);
            // At t = 1 with speed 0.5: 0.5 + 0.5 × 1 = 1.0.
            assertEquals(1.0D, cubes.get(0).f_82481_, 1.0E-3D);
            // 65.62 − 0.1 = 65.52, less 0.5 × 0.05 × 1² = 0.025.
            assertEquals(65.52D - 0.025D, cubes.get(0).f_82480_, 1.0E-3D);
            assertEquals(0.05D, gravity(cubes, 0.7D), 1.0E-4D);

            // Full speed 1 from 20 ticks on.
            hold(new ItemStack(grenade), 40);
            Main.render(1);
            // Forty ticks is past 20, so the speed is 1: 0.5 + 1 × 1 = 1.5.
            assertEquals(1.5D, Main.boxes(false).get(0).f_82481_, 1.0E-3D);
        }
    }

    @Test
    void gunWithoutAmmoDrawsNothingUnlessCreative() throws Exception {
        hold(gun(0), null);
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));

        // With this flag set, the same empty gun draws again, and its first cube is at 2.1 as in
        // the loaded case.
        hold(gun(0), null).m_150110_().f_35937_ = true;
        Main.render(1);
        assertEquals(2.1D, Main.boxes(false).get(0).f_82481_, 1.0E-3D);
    }
}
