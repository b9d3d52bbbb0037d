/*
 * Checks the l2archery bow preview in one pass. It restarts with that mod, builds a world with a
 * wall value of 8 and a mob at 5, draws a 40-tick bow for 20 ticks and renders sixty frames. It
 * then checks the first cube, the single wall plane and that a sound was played.
 */
package braranor.tje.client.compat.l2archery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import dev.xkmc.l2archery.content.item.GenericBowItem;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

class L2ACompatEventHandlerTest {
    @Test
    void drawnBowShowsItsArcUpToTheWallAndSoundsForAMobOnIt() throws Exception {
        Main.start(Map.of("l2archery", "2.4.0"));
        LocalPlayer player = Main.world(8.0D);
        Mob mob = new Mob(player.m_9236_());
        mob.m_6034_(0.5D, 64.0D, 5.0D);
        player.m_9236_().entities.add(mob);
        // A bow of 40 ticks' pull, drawn for 20: pull (0.25 + 1) / 3, speed 3 times that.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new GenericBowItem(40)));
        player.m_6672_(InteractionHand.MAIN_HAND);
        // Lowers the remaining use time by 20, so the bow counts as drawn for half its 40-tick
        // pull.
        player.useItemRemaining -= 20;

        Main.render(60);
        Vec3 first = Main.boxes(false).get(0);
        // Speed 3 × 1.25 / 3 = 1.25, so at t = 1 the cube is at 0.5 + 1.25 = 1.75.
        assertEquals(0.5D + 1.25D, first.f_82481_, 1.0E-3D);
        assertEquals(64.0D + 1.62D - 0.1D - 0.025D, first.f_82480_, 1.0E-3D);
        List<Vec3> planes = Main.boxes(true);
        assertEquals(1, planes.size());
        // Samples are 0.7 apart, so the plane lies at most one step, 1.25 × 0.7 = 0.875, past the
        // wall at 8.
        assertTrue(planes.get(0).f_82481_ >= 8.0D && planes.get(0).f_82481_ < 8.0D + 1.25D * 0.7D, "plane where the arc enters the wall");
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());
    }
}
