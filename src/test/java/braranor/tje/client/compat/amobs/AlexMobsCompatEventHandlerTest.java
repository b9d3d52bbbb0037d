/*
 * Checks the Alex's Mobs handler through a simulated client. Pocket sand must draw only with sand
 * in the inventory or with the creative ability, starting from beside the right hand. The stink
 * ray must draw only from ten ticks of use, as a straight ray.
 */
package braranor.tje.client.compat.amobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import com.github.alexthe666.alexsmobs.item.ItemPocketSand;
import com.github.alexthe666.alexsmobs.item.ItemStinkRay;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

class AlexMobsCompatEventHandlerTest {
    private static LocalPlayer holding(Item item) {
        LocalPlayer player = Main.world(null);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        return player;
    }

    @Test
    void pocketSandIsDrawnFromBesideTheHandOnlyWithSandOrInCreative() throws Exception {
        Main.start(Map.of("alexsmobs", "1.0"));
        LocalPlayer player = holding(new ItemPocketSand());
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));

        // Putting a stack of 64 of the sand item in the inventory is what turns the path on.
        player.m_150109_().m_36054_(new ItemStack(new Item("block.minecraft.sand"), 64));
        Main.render(1);
        // Speed 1.2 ahead from the right hand (0.3 from the centre at 60 degrees), 0.2 below the eyes, falling
        // 0.5 * 0.03 * t².
        Vec3 first = Main.boxes(false).get(0);
        assertEquals(0.5D - 0.3D * Math.sin(Math.PI / 3.0D), first.f_82479_, 1.0E-3D);
        assertEquals(65.62D - 0.2D - 0.015D, first.f_82480_, 1.0E-3D);
        // The 0.15 is the other part of the hand offset, 0.3 x cos 60°, so with 1.2 ahead the
        // first cube lands at z = 1.85.
        assertEquals(0.5D + 0.15D + 1.2D, first.f_82481_, 1.0E-3D);
        // Below the ground first at t = 10.1.
        assertEquals(0.65D + 1.2D * 10.1D, Main.boxes(true).get(0).f_82481_, 1.0E-3D);

        // A fresh player with no sand but with the creative ability flag set must still get a
        // path.
        holding(new ItemPocketSand()).m_150110_().f_35937_ = true;
        Main.render(1);
        assertFalse(Main.boxes(false).isEmpty());
    }

    @Test
    void stinkRayIsDrawnFromTenTicksAsAStraightRay() throws Exception {
        Main.start(Map.of("alexsmobs", "1.0"));
        LocalPlayer player = holding(new ItemStinkRay());
        player.m_6672_(InteractionHand.MAIN_HAND);
        player.useItemRemaining -= 9;
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));

        // One more tick reaches 10: f = 0.5, so the pull is (0.25 + 1) / 3 = 0.4167 and the speed
        // is 0.3667, putting the first cube at z ≈ 1.017.
        player.useItemRemaining -= 1;
        Main.render(1);
        // Speed 0.2 + 0.4 x the pull of 10 ticks (1.25 / 3), gravity 0.
        List<Vec3> cubes = Main.boxes(false);
        assertEquals(0.65D + 0.2D + 0.4D * 1.25D / 3.0D, cubes.get(0).f_82481_, 1.0E-3D);
        // The last cube still sits 0.2 below the 65.62 eye height, which shows no drop anywhere
        // along the ray.
        assertEquals(65.42D, cubes.get(cubes.size() - 1).f_82480_, 1.0E-3D);
    }
}
