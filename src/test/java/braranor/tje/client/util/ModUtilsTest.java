/*
 * Tests the client utilities: version comparison, the bow pull curve, shot directions built from a
 * player's yaw and pitch, and block and entity lookups in the test level that Main.world gives.
 */
package braranor.tje.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

class ModUtilsTest {
    /**
     * Each component must match within 1e-4, because the direction math works in floats.
     */
    private static void assertVec(double x, double y, double z, Vec3 v) {
        assertEquals(x, v.f_82479_, 1.0E-4D);
        assertEquals(y, v.f_82480_, 1.0E-4D);
        assertEquals(z, v.f_82481_, 1.0E-4D);
    }

    @Test
    void versionsCompareNumericallyPartByPart() {
        // 10 beats 8 as a number, though "10" sorts before "8" as text.
        assertTrue(ModUtils.compareVersions("1.0.10", "1.0.8") > 0);
        assertTrue(ModUtils.compareVersions("1.0.8", "1.0.10") < 0);
        assertTrue(ModUtils.compareVersions("1.1", "1.0.9") > 0);
        assertTrue(ModUtils.compareVersions("1.0.8", "1.0.8.1") < 0);
        assertEquals(0, ModUtils.compareVersions("1.0", "1.0.0"));
    }

    @Test
    void bowPullFollowsTheVanillaCurveAndStopsAtOne() {
        assertEquals(0.0F, ModUtils.getPowerForTime(0));
        // 10 ticks is half a draw, f = 0.5, so (f² + 2f) / 3 = (0.25 + 1.0) / 3 ≈ 0.4167.
        assertEquals((0.25F + 1.0F) / 3.0F, ModUtils.getPowerForTime(10), 1.0E-6F);
        // At 20 ticks f = 1 gives exactly 1, and longer draws are capped there.
        assertEquals(1.0F, ModUtils.getPowerForTime(20));
        assertEquals(1.0F, ModUtils.getPowerForTime(100));
    }

    @Test
    void shotFollowsYawAndPitch() {
        LocalPlayer player = Main.world(null);
        // The new player starts at yaw 0 and pitch 0, so a shot at velocity 2 points along +z.
        assertVec(0, 0, 2, ModUtils.calculateShootVec(player, 2.0F, 0.0F));
        player.m_146922_(90.0F);
        assertVec(-2, 0, 0, ModUtils.calculateShootVec(player, 2.0F, 0.0F));
        // Pitch -90 looks straight up, so the whole velocity goes into +y.
        player.m_146926_(-90.0F);
        assertVec(0, 2, 0, ModUtils.calculateShootVec(player, 2.0F, 0.0F));
        // Here the angles come from the arguments, not from the player: the player still looks up,
        // yet the unit shot points along -z.
        assertVec(0, 0, -1, ModUtils.calculateShootVec(player, 180.0F, 0.0F, 1.0F, 0.0F));
        player.m_146926_(0.0F);
        player.m_146922_(0.0F);
        double up = Math.sin(Math.toRadians(20));
        // The expected direction is forward (0, 0, 1) plus sin 20° ≈ 0.342 upward, rescaled to
        // length 1, and not a 20° rotation.
        assertVec(0, up / Math.hypot(up, 1), 1 / Math.hypot(up, 1), ModUtils.calculateShootVec(player, 1.0F, 0.0F, -20.0F));
        // (3, 0, 4) has length 5, so at velocity 1 it becomes (0.6, 0, 0.8).
        assertVec(0.6, 0, 0.8, ModUtils.calculateVec(player, 1.0F, 0.0F, new Vec3(3, 0, 4)));
    }

    @Test
    void blocksAndEntitiesAreLookedUpInTheLevel() {
        LocalPlayer player = Main.world(null);
        // The ground's top is at y = 64: 63.9 lies inside a solid block, and 64.1 lies in the air
        // above it.
        assertFalse(ModUtils.isPassableBlock(player.m_9236_(), new Vec3(0.5D, 63.9D, 0.5D)));
        assertTrue(ModUtils.isPassableBlock(player.m_9236_(), new Vec3(0.5D, 64.1D, 0.5D)));

        Mob mob = new Mob(player.m_9236_());
        mob.m_6034_(5.5D, 64.0D, 5.5D);
        // The mob is added to the level's entity list by hand.
        player.m_9236_().entities.add(mob);
        List<LivingEntity> found = ModUtils.checkEntityOnBlock(new BlockPos(5, 65, 5), player.m_9236_(), 0.0D, LivingEntity.class);
        assertEquals(List.of(mob), found);
        // The returned list can be changed by the caller.
        assertTrue(found.remove(mob));
        assertEquals(List.of(), ModUtils.checkEntityOnBlock(new BlockPos(7, 65, 5), player.m_9236_(), 0.0D, LivingEntity.class));
        // Block x = 7 misses the mob at x = 5.5 with no margin, but a 1.5 margin reaches it.
        assertEquals(List.of(mob), ModUtils.checkEntityOnBlock(new BlockPos(7, 65, 5), player.m_9236_(), 1.5D, LivingEntity.class));
    }
}
