package braranor.tje.client.compat.acaves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.github.alexmodguy.alexscaves.server.item.ExtinctionSpearItem;
import com.github.alexmodguy.alexscaves.server.item.LimestoneSpearItem;
import com.github.alexmodguy.alexscaves.server.item.SeaStaffItem;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import braranor.tje.client.config.TjeModConfig;

class AlexCavesCompatEventHandlerTest {
    /** A new world with the item in the main hand, in use for that many ticks (only held when negative). */
    private static LocalPlayer holding(Item item, Double wall, int useTicks) {
        LocalPlayer player = Main.world(wall);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        if (useTicks >= 0) {
            player.m_6672_(InteractionHand.MAIN_HAND);
            player.useItemRemaining -= useTicks;
        }
        return player;
    }

    private static Mob mobAt(LocalPlayer player, double z) {
        Mob mob = new Mob(player.m_9236_());
        mob.m_6034_(0.5D, 64.0D, z);
        player.m_9236_().entities.add(mob);
        return mob;
    }

    /** The first cube lies one block from 0.1 below the eyes toward the feet of the mob at z (a straight path). */
    private static void assertAimedAt(double z) {
        Vec3 target = new Vec3(0.5D, 64.0D, z);
        // Feet at 64, eyes 1.62 above, then 0.1 lower: 65.52.
        Vec3 origin = new Vec3(0.5D, 65.52D, 0.5D);
        Vec3 expected = origin.m_82549_(target.m_82546_(origin).m_82541_());
        Vec3 first = Main.boxes(false).get(0);
        // x is not checked because player and mobs all stand at x 0.5.
        assertEquals(expected.f_82480_, first.f_82480_, 1.0E-3D);
        assertEquals(expected.f_82481_, first.f_82481_, 1.0E-3D);
    }

    @Test
    void drawnLimestoneSpearArcsIntoTheWallAndSoundsForAMobUnlessSoundIsOff() throws Exception {
        Main.start(Map.of("alexscaves", "1.1.0"));
        LocalPlayer player = holding(new LimestoneSpearItem(), 10.0D, 20);
        mobAt(player, 6.5D);
        Main.render(60);
        // Full pull: speed 2.5 straight ahead from 0.1 below the eyes, falling 0.5 * 0.05 * t².
        Vec3 first = Main.boxes(false).get(0);
        // At t = 1 the fall is 0.5 * 0.05 * 1 = 0.025, and z is 0.5 + 2.5.
        assertEquals(65.52D - 0.025D, first.f_82480_, 1.0E-3D);
        assertEquals(3.0D, first.f_82481_, 1.0E-3D);
        // The first sample in the wall is at t = 3.8 (z = 10); the plane sits 0.3 above it.
        List<Vec3> planes = Main.boxes(true);
        assertEquals(1, planes.size());
        assertEquals(10.0D, planes.get(0).f_82481_, 1.0E-3D);
        // 0.025 * 3.8² is 0.361, so the plane sits near y 65.459.
        assertEquals(65.52D - 0.025D * 3.8D * 3.8D + 0.3D, planes.get(0).f_82480_, 1.0E-3D);
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());

        // The global switch alone must silence the spear, though its own sound switch stays on.
        TjeModConfig.targetSound = false;
        try {
            Minecraft.m_91087_().sounds.clear();
            Main.render(60);
            assertTrue(Minecraft.m_91087_().sounds.isEmpty());
        } finally {
            TjeModConfig.targetSound = true;
        }

        // A pull of 0.1 or less (2 ticks) draws nothing.
        player.useItemRemaining += 18;
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));
    }

    @Test
    void extinctionSpearIsDrawnOnlyAboveVersion108() throws Exception {
        Main.start(Map.of("alexscaves", "1.1.0"));
        holding(new ExtinctionSpearItem(), null, 20);
        Main.render(1);
        // At full pull the extinction spear flies at 3.5 a tick.
        assertEquals(0.5D + 3.5D, Main.boxes(false).get(0).f_82481_, 1.0E-3D);

        // 1.0.8 is not above itself, so nothing may be drawn at exactly that version.
        Main.start(Map.of("alexscaves", "1.0.8"));
        holding(new ExtinctionSpearItem(), null, 20);
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));
    }

    @Test
    void seaStaffAimsAtTheMobNearestWhereTheViewMeetsABlockAndAtNothingWithoutOne() throws Exception {
        Main.start(Map.of("alexscaves", "1.1.0"));
        // -1 leaves the staff held but not in use; with no mob about, nothing is drawn.
        LocalPlayer player = holding(new SeaStaffItem(), null, -1);
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));

        // The view ray meets nothing within 128, so the mob nearest (0.5, 65.62, 128.5) is aimed at.
        mobAt(player, 20.5D);
        Main.render(1);
        assertAimedAt(20.5D);
        Mob far = mobAt(player, 100.5D);
        mobAt(player, 40.5D);
        Main.render(1);
        // The mob at 100.5 is 28 from the point at z 128.5; the one at 40.5 is 88 away.
        assertAimedAt(100.5D);
        // A mob allied to the player is passed over, and so is one behind a wall.
        far.team = "crew";
        player.team = "crew";
        Main.render(1);
        assertAimedAt(40.5D);
        // The wall at z 10 stands between the player and the mob at 20.5.
        mobAt(holding(new SeaStaffItem(), 10.0D, -1), 20.5D);
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));
    }
}
