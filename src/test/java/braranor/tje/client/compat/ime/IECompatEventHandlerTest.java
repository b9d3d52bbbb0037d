/*
 * Checks the arc previews for the immersiveengineering revolver and chemthrower. hold restarts
 * with that mod and builds a world with a wall value of 30. revolver loads a named bullet into a
 * fresh revolver stack. spray averages 200 frames of chemthrower output, because single frames
 * vary. Cubes are sampled 0.7 apart, so gravity is a second difference divided by 0.49. The start
 * velocity is rebuilt from the first cube by adding back half the gravity.
 */
package braranor.tje.client.compat.ime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import blusunrize.immersiveengineering.common.items.BulletItem;
import blusunrize.immersiveengineering.common.items.ChemthrowerItem;
import blusunrize.immersiveengineering.common.items.RevolverItem;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

class IECompatEventHandlerTest {
    /**
     * Each call restarts and rebuilds the world, so spray and every test reset just by calling it.
     */
    private static LocalPlayer hold(ItemStack stack) throws Exception {
        Main.start(Map.of("immersiveengineering", "10.0.0"));
        LocalPlayer player = Main.world(30.0D);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return player;
    }

    private static ItemStack revolver(String bullet) {
        // The bullet kind comes from the key suffix, such as armor_piercing, casull or buckshot.
        return Main.load(new ItemStack(new RevolverItem()), new BulletItem("item.immersiveengineering." + bullet));
    }

    /** The gravity of the arc through the first three cubes, sampled 0.7 apart. */
    private static double gravity(List<Vec3> cubes) {
        // 0.49 = 0.7², from y0 − 2·y1 + y2 = −g·0.49 for evenly spaced samples.
        return -(cubes.get(0).f_82480_ - 2 * cubes.get(1).f_82480_ + cubes.get(2).f_82480_) / 0.49D;
    }

    /**
     * The chemthrower's spray over 200 frames: the mean speed, the mean angle off the look direction (+z) and the
     * gravity of one path.
     */
    private static double[] spray(String fluid, boolean focus) throws Exception {
        ItemStack stack = new ItemStack(new ChemthrowerItem());
        // Fluid name, amount 1000 and the focus flag all go into the stack tag. A chemthrower
        // without them draws nothing, and then get(0) below would throw.
        stack.m_41784_().m_128359_("Fluid", fluid);
        stack.m_41784_().m_128405_("Amount", 1000);
        CompoundTag upgrades = new CompoundTag();
        upgrades.m_128379_("focus", focus);
        stack.m_41784_().m_128365_("upgrades", upgrades);
        hold(stack);
        // speed and angle build running means over all frames, while g keeps only the last frame's
        // value.
        double speed = 0, angle = 0, g = 0;
        for (int frame = 0; frame < 200; frame++) {
            Main.render(1);
            List<Vec3> cubes = Main.boxes(false);
            g = gravity(cubes);
            // The first cube is at t = 1 from the eyes: the start velocity, less half the gravity.
            Vec3 v = cubes.get(0).m_82546_(new Vec3(0.5D, 65.62D - g / 2, 0.5D));
            speed += v.m_82553_() / 200;
            // The look direction is +z, so the angle off it is acos of the z part over the length;
            // a dead-straight shot gives 0.
            angle += Math.acos(v.f_82481_ / v.m_82553_()) / 200;
        }
        return new double[] {speed, angle, g};
    }

    @Test
    void revolverWithASingleShotBulletShowsOnePathUpToTheWallAndSoundsForAMobOnIt() throws Exception {
        LocalPlayer player = hold(revolver("armor_piercing"));
        Mob mob = new Mob(player.m_9236_());
        // The mob at 16.5 is on the path and short of the wall at 30, so a sound is expected.
        mob.m_6034_(0.5D, 64.0D, 16.5D);
        player.m_9236_().entities.add(mob);

        Main.render(60);
        // Speed 6 from 1.5 blocks ahead of the eyes, falling by its shot's 0.025.
        List<Vec3> cubes = Main.boxes(false);
        assertEquals(713, cubes.size());
        // 0.5 + 1.5 + 6 × 1 = 8.0.
        assertEquals(8.0D, cubes.get(0).f_82481_, 1.0E-3D);
        // 0.5 × 0.025 × 1² = 0.0125 below the eye.
        assertEquals(65.62D - 0.0125D, cubes.get(0).f_82480_, 1.0E-3D);
        assertEquals(0.025D, gravity(cubes), 1.0E-4D);
        List<Vec3> planes = Main.boxes(true);
        assertEquals(1, planes.size());
        // Samples advance 6 × 0.7 = 4.2 from 8.0, so the first at or past 30 is 8.0 + 6 × 4.2 =
        // 33.2.
        assertEquals(33.2D, planes.get(0).f_82481_, 1.0E-3D);
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());
    }

    @Test
    void revolverShowsNothingWhileReloadingAndOnePathPerPellet() throws Exception {
        ItemStack reloading = revolver("casull");
        // The reload flag in the tag suppresses the preview even with a bullet loaded.
        reloading.m_41784_().m_128379_("reload", true);
        hold(reloading);
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));

        hold(revolver("buckshot"));
        Main.render(1);
        List<Vec3> cubes = Main.boxes(false);
        // Ten pellet paths of 713 cubes each.
        assertEquals(10 * 713, cubes.size());
        assertEquals(0.05D, gravity(cubes), 1.0E-4D);
        // Each pellet jitters on its own, so no other path starts where the first one does.
        assertEquals(1, cubes.stream().filter((cube) -> cube.m_82557_(cubes.get(0)) < 1.0E-6D).count());
    }

    @Test
    void chemthrowerSpraysByItsFluidAndFocus() throws Exception {
        hold(new ItemStack(new ChemthrowerItem()));
        Main.render(1);
        // No fluid in the tag, so nothing is drawn.
        assertEquals(List.of(), Main.boxes(false));

        double[] water = spray("water", false);
        double[] steam = spray("steam", false);
        assertEquals(0.05D, water[2], 1.0E-4D);
        assertEquals(0.025D, steam[2], 1.0E-4D);
        // The gravity is negative, so helium's path rises.
        assertEquals(-0.025D, spray("helium", false)[2], 1.0E-4D);
        assertTrue(steam[0] < water[0] - 0.3D, "a gas is slower");
        assertTrue(steam[1] > water[1] * 1.3D, "a gas scatters more");

        double[] focused = spray("water", true);
        // The focused water's mean speed must land within 0.02 of 4.25.
        assertEquals(3.0D + 1.0D + 0.25D, focused[0], 0.02D);
        assertTrue(focused[1] < water[1] / 3.0D, "the focus narrows the scatter");
    }
}
