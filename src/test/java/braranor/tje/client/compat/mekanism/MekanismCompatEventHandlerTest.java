/*
 * Checks the mekanism electric bow preview. It builds a world with a wall value of 20 and a mob at
 * 10, draws the bow for 20 ticks and renders sixty frames. Then it checks the first cube, the
 * single wall plane and the sound. Last, it turns off the shared renderPoint setting and expects
 * both cubes and planes to vanish.
 */
package braranor.tje.client.compat.mekanism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import mekanism.common.item.gear.ItemElectricBow;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import braranor.tje.client.config.TjeModConfig;

class MekanismCompatEventHandlerTest {
    @Test
    void drawnBowShowsItsArcUpToTheWallAndSoundsForAMobOnIt() throws Exception {
        Main.start(Map.of("mekanism", "10.4.0"));
        LocalPlayer player = Main.world(20.0D);
        Mob mob = new Mob(player.m_9236_());
        mob.m_6034_(0.5D, 64.0D, 10.0D);
        player.m_9236_().entities.add(mob);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new ItemElectricBow()));
        player.m_6672_(InteractionHand.MAIN_HAND);
        player.useItemRemaining -= 20;

        Main.render(60);
        // Full pull after 20 ticks: speed 3 straight ahead from 0.1 below the eyes, falling 0.5 * 0.05 * t².
        Vec3 first = Main.boxes(false).get(0);
        // Shooting straight ahead leaves this coordinate at the player's 0.5.
        assertEquals(0.5D, first.f_82479_, 1.0E-3D);
        assertEquals(64.0D + 1.62D - 0.1D - 0.025D, first.f_82480_, 1.0E-3D);
        // 0.5 + 3 × 1 = 3.5.
        assertEquals(3.5D, first.f_82481_, 1.0E-3D);
        List<Vec3> planes = Main.boxes(true);
        assertEquals(1, planes.size());
        // Steps are 3 × 0.7 = 2.1, so the plane sits within one step past 20; 22.2 leaves a little
        // slack above 22.1.
        assertTrue(planes.get(0).f_82481_ >= 20.0D && planes.get(0).f_82481_ < 22.2D, "plane where the arc enters the wall");
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());

        // renderPoint is a static setting shared with other tests, so the finally block puts it
        // back to true even if an assertion fails.
        TjeModConfig.renderPoint = false;
        try {
            Main.render(1);
            assertEquals(List.of(), Main.boxes(false));
            assertEquals(List.of(), Main.boxes(true));
        } finally {
            TjeModConfig.renderPoint = true;
        }
    }
}
