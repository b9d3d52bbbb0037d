/*
 * Checks the tetra modular bow and crossbow previews. holding restarts with tetra and builds a
 * world. It writes draw strength 6, a multishot level and a multishot spread into the stack tag,
 * places the stack and, for positive ticks, starts its draw. Tests read the first path cube
 * through assertFirstCube and count the wall planes. One test registers a Listener on the Forge
 * event bus to show that a loose-projectiles handler changes count and speed. Config switches and
 * the listener are undone in finally blocks because both are shared.
 */
package braranor.tje.client.compat.tetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import se.mickelus.tetra.event.ModularLooseProjectilesEvent;
import se.mickelus.tetra.items.modular.impl.bow.ModularBowItem;
import se.mickelus.tetra.items.modular.impl.crossbow.ModularCrossbowItem;

import braranor.tje.client.config.TjeModConfig;

class TetraCompatEventHandlerTest {
    /**
     * Launch height: 65.62 less 0.1. First cubes at t = 1 sit 0.025 below this.
     */
    private static final double EYE = 64.0D + 1.62D - 0.1D;

    /** Any listener on the loose-projectiles event: two projectiles at half the velocity. */
    public static class Listener {
        @SubscribeEvent
        public void onLoose(ModularLooseProjectilesEvent event) {
            // Applies to every such event posted while the listener is registered.
            event.setCount(2);
            event.setProjectileVelocity(0.5F);
        }
    }

    /** A modular item with draw strength 6 and the multishot level and efficiency given, held (and drawn for ticks). */
    private static LocalPlayer holding(Item item, int multishot, double spread, int ticks) throws Exception {
        Main.start(Map.of("tetra", "6.0.0"));
        LocalPlayer player = Main.world(null);
        player.m_150110_().f_35937_ = true;
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_("attributes", new CompoundTag());
        tag.m_128469_("attributes").m_128347_("draw_strength", 6.0D);
        tag.m_128365_("effects", new CompoundTag());
        tag.m_128469_("effects").m_128405_("multishot", multishot);
        tag.m_128365_("efficiencies", new CompoundTag());
        tag.m_128469_("efficiencies").m_128347_("multishot", spread);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // A tick count of zero or less leaves the item idle, which the crossbow case relies on.
        if (ticks > 0) {
            player.m_6672_(InteractionHand.MAIN_HAND);
            player.useItemRemaining -= ticks;
        }
        return player;
    }

    private static void assertFirstCube(double x, double y, double z) {
        // Reads the first non-plane box; an empty list makes get throw and fails the test.
        Vec3 first = Main.boxes(false).get(0);
        assertEquals(x, first.f_82479_, 1.0E-3D);
        assertEquals(y, first.f_82480_, 1.0E-3D);
        assertEquals(z, first.f_82481_, 1.0E-3D);
    }

    @Test
    void drawnBowShowsCountPathsSpreadAroundTheYawAndSoundsForAMob() throws Exception {
        LocalPlayer player = holding(new ModularBowItem(), 3, 2.0D, 20);
        Mob mob = new Mob(player.m_9236_());
        mob.m_6034_(0.5D, 64.0D, 10.0D);
        player.m_9236_().entities.add(mob);

        Main.render(60);
        // Three paths at -2, 0 and +2 degrees (all through the mob, whatever the sound counter), speed 3 x 1; the
        // first cube is the -2 path's at t = 1.
        double rad = Math.toRadians(2.0D);
        // sin 2° ≈ 0.0349 and cos 2° ≈ 0.9994, so the cube is near (0.605, EYE − 0.025, 3.498).
        assertFirstCube(0.5D + 3.0D * Math.sin(rad), EYE - 0.025D, 0.5D + 3.0D * Math.cos(rad));
        List<Vec3> planes = Main.boxes(true);
        assertEquals(3, planes.size());
        // The middle plane stays on the player's line at 0.5, and the outer two sit equally far to
        // either side.
        assertEquals(0.5D, planes.get(1).f_82479_, 1.0E-3D);
        assertEquals(planes.get(0).f_82479_ - 0.5D, 0.5D - planes.get(2).f_82479_, 1.0E-3D);
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());

        // A shared static switch, restored in finally so other tests still draw.
        TjeModConfig.renderTetraModularBowItem = false;
        try {
            Main.render(1);
            assertEquals(List.of(), Main.boxes(false));
        } finally {
            TjeModConfig.renderTetraModularBowItem = true;
        }
    }

    @Test
    void aListenerOnTheLooseEventChangesCountAndVelocity() throws Exception {
        holding(new ModularBowItem(), 1, 0.0D, 20);
        Listener listener = new Listener();
        // Registered after holding, so only the render inside try sees the changed event.
        MinecraftForge.EVENT_BUS.register(listener);
        try {
            Main.render(1);
            assertEquals(2, Main.boxes(true).size());
            // Speed 3 × 0.5 = 1.5 at t = 1.
            assertFirstCube(0.5D, EYE - 0.025D, 0.5D + 1.5D);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }

    @Test
    void bowDrawsNothingAtAVelocityOfPointOneOrLess() throws Exception {
        // Two ticks of draw leave the velocity at 0.1 or less, so nothing is drawn.
        holding(new ModularBowItem(), 1, 0.0D, 2);
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));

        holding(new ModularBowItem(), 1, 0.0D, 3);
        Main.render(1);
        // Three ticks give speed 0.45, so the cube is at 0.5 + 0.45.
        assertFirstCube(0.5D, EYE - 0.025D, 0.5D + 0.45D);
    }

    @Test
    void crossbowShootsItsFirstProjectileByKindAndNothingUnloaded() throws Exception {
        // Zero ticks: held, not in use and unloaded.
        LocalPlayer player = holding(new ModularCrossbowItem(), 0, 0.0D, 0);
        Main.render(1);
        assertEquals(List.of(), Main.boxes(false));

        Main.load(player.m_21205_(), Items.f_42412_);
        Main.render(1);
        // This projectile flies at 3.15: 0.5 + 3.15 at t = 1.
        assertFirstCube(0.5D, EYE - 0.025D, 0.5D + 3.15D);

        Main.load(player.m_21205_(), Items.f_42688_);
        Main.render(1);
        // A firework: 1.6 x, no gravity, from 0.15 below the eyes.
        assertFirstCube(0.5D, EYE - 0.05D, 0.5D + 1.6D);
        // Cube 712 has the same height as the first, so this path does not fall.
        assertEquals(EYE - 0.05D, Main.boxes(false).get(712).f_82480_, 1.0E-3D);

        Main.load(player.m_21205_(), new Item("item.tetra.chthonic_extractor"));
        Main.render(1);
        // This item flies at speed 1.0 and falls like the first projectile.
        assertFirstCube(0.5D, EYE - 0.025D, 0.5D + 1.0D);
    }
}
