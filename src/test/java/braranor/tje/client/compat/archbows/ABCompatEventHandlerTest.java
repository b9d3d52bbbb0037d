/*
 * Checks the Archbows handler. A charged crossbow with three projectiles draws three paths into a
 * wall and sounds for a mob in the way. Each bow's pull curve is stretched to its own drawSpeed. A
 * crossbow's charge decides between an arrow path, a flat firework path or nothing. Each case
 * builds a fresh world through hold, and cubesOfOneFrame renders a single frame and returns the
 * cube centres.
 */
package braranor.tje.client.compat.archbows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.melvinbur.archbows.common.weapons.bow.FlatBowItem;
import com.melvinbur.archbows.common.weapons.bow.LongBowItem;
import com.melvinbur.archbows.common.weapons.crossbow.ArbalestItem;
import com.melvinbur.archbows.common.weapons.crossbow.PistolCrossbowItem;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

class ABCompatEventHandlerTest {
    /** A new world with the item in the main hand, in use for that many ticks unless use < 0. */
    private static LocalPlayer hold(Double wall, ItemStack stack, int use) {
        LocalPlayer player = Main.world(wall);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        if (use >= 0) {
            player.m_6672_(InteractionHand.MAIN_HAND);
            player.useItemRemaining -= use;
        }
        return player;
    }

    private static List<Vec3> cubesOfOneFrame(ItemStack stack, int use) {
        hold(null, stack, use);
        Main.render(1);
        return Main.boxes(false);
    }

    @Test
    void chargedCrossbowDrawsOnePathPerProjectileTurnedMinusAndPlusTen() throws Exception {
        Main.start(Map.of("archbows", "1.1"));
        // Three of the same projectile are loaded into the crossbow, and it is only held, since a
        // charged crossbow shows its path without being in use.
        LocalPlayer player = hold(20.0D, Main.load(new ItemStack(new ArbalestItem()), Items.f_42412_, Items.f_42412_, Items.f_42412_), -1);
        Mob mob = new Mob(player.m_9236_());
        // The mob stands on the straight-ahead path short of the wall, which is why a sound is
        // expected below.
        mob.m_6034_(0.5D, 64.0D, 11.3D);
        player.m_9236_().entities.add(mob);
        Main.render(60);

        // Each path from the same start, straight ahead, then -10 and +10 degrees, into the wall at z = 20.
        List<Vec3> planes = Main.boxes(true);
        assertEquals(3, planes.size());
        double[] degrees = {0.0D, -10.0D, 10.0D};
        for (int i = 0; i < 3; i++) {
            Vec3 plane = planes.get(i);
            // atan2 of the x and z offsets from the start (0.5, 0.5) gives each plane's yaw in
            // degrees, so the paths come in the order 0, -10, +10.
            assertEquals(degrees[i], Math.toDegrees(Math.atan2(plane.f_82479_ - 0.5D, plane.f_82481_ - 0.5D)), 1.0E-3D);
            // The plane is the first sample inside the wall, so it lies at most one step past z =
            // 20; the test bounds that step by 0.7 x maxVelocity.
            assertTrue(plane.f_82481_ >= 20.0D && plane.f_82481_ < 20.0D + ArbalestItem.maxVelocity * 0.7D, "plane in the wall");
        }
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());
    }

    @Test
    void pullCurveIsScaledByEachBowsDrawSpeed() throws Exception {
        Main.start(Map.of("archbows", "1.1"));
        // Half of each bow's draw: power (0.25 + 1) / 3 of its own maxVelocity, straight ahead from 0.1 below the eyes.
        Vec3 flat = cubesOfOneFrame(new ItemStack(new FlatBowItem()), (int) (FlatBowItem.drawSpeed / 2)).get(0);
        assertEquals(0.5D + FlatBowItem.maxVelocity * 5.0D / 12.0D, flat.f_82481_, 1.0E-3D);
        // Height after one step: the eyes are at 65.62, the path starts 0.1 lower, then drops half
        // of the 0.05 gravity, which is 0.025.
        assertEquals(64.0D + 1.62D - 0.1D - 0.025D, flat.f_82480_, 1.0E-3D);
        Vec3 longBow = cubesOfOneFrame(new ItemStack(new LongBowItem()), (int) (LongBowItem.drawSpeed / 2)).get(0);
        assertEquals(0.5D + LongBowItem.maxVelocity * 5.0D / 12.0D, longBow.f_82481_, 1.0E-3D);
    }

    @Test
    void fireworkFliesFlatAt1Point6FromLowerAndUnchargedCrossbowDrawsNothing() throws Exception {
        Main.start(Map.of("archbows", "1.1"));
        List<Vec3> arrow = cubesOfOneFrame(Main.load(new ItemStack(new PistolCrossbowItem()), Items.f_42412_), -1);
        // A charged arrow leaves at the full maxVelocity, with no pull involved.
        assertEquals(0.5D + PistolCrossbowItem.maxVelocity, arrow.get(0).f_82481_, 1.0E-3D);
        assertEquals(64.0D + 1.62D - 0.1D - 0.025D, arrow.get(0).f_82480_, 1.0E-3D);

        List<Vec3> firework = cubesOfOneFrame(Main.load(new ItemStack(new PistolCrossbowItem()), Items.f_42688_), -1);
        assertEquals(0.5D + 1.6D, firework.get(0).f_82481_, 1.0E-3D);
        // The firework starts 0.15 below the eyes, and the last cube at that same height shows
        // that it never falls.
        assertEquals(64.0D + 1.62D - 0.15D, firework.get(0).f_82480_, 1.0E-3D);
        assertEquals(64.0D + 1.62D - 0.15D, firework.get(firework.size() - 1).f_82480_, 1.0E-3D);

        // An empty crossbow, with nothing in its charged list, draws no cubes.
        assertEquals(List.of(), cubesOfOneFrame(new ItemStack(new PistolCrossbowItem()), -1));
    }
}
