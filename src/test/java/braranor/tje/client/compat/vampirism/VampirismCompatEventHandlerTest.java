/*
 * Checks the vampirism crossbow previews. holding restarts with vampirism, builds a world with a
 * wall value of 20 and puts the crossbow in the main hand. The crossbow is loaded through
 * Main.load only when projectiles are given. Tests compare first cubes with eye height less launch
 * offset and fall, and expect 713 cubes per path. Counting wall planes shows how many loaded
 * projectiles each crossbow kind previews.
 */
package braranor.tje.client.compat.vampirism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import de.teamlapen.vampirism.core.ModEnchantments;
import de.teamlapen.vampirism.items.crossbow.DoubleCrossbowItem;
import de.teamlapen.vampirism.items.crossbow.SingleCrossbowItem;
import de.teamlapen.vampirism.items.crossbow.TechCrossbowItem;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import braranor.tje.client.config.TjeModConfig;

class VampirismCompatEventHandlerTest {
    /**
     * Plain eye height with no launch offset; tests subtract 0.1 for an arrow and 0.15 for the
     * firework.
     */
    private static final double EYE = 64.0D + 1.62D;

    /** A player in a new world (wall at 20) holding the crossbow, charged with the projectiles given. */
    private static LocalPlayer holding(Item crossbow, Item... projectiles) throws Exception {
        Main.start(Map.of("vampirism", "1.10.0"));
        LocalPlayer player = Main.world(20.0D);
        ItemStack stack = new ItemStack(crossbow);
        // With no projectiles the stack stays unloaded, the case in which nothing is drawn.
        player.m_21008_(InteractionHand.MAIN_HAND, projectiles.length > 0 ? Main.load(stack, projectiles) : stack);
        return player;
    }

    @Test
    void chargedSingleCrossbowShowsItsPathToTheWallAndSoundsForAMob() throws Exception {
        holding(new SingleCrossbowItem());
        Main.render(1);
        // Unloaded crossbow: nothing drawn.
        assertEquals(List.of(), Main.boxes(false));

        LocalPlayer player = holding(new SingleCrossbowItem(), Items.f_42412_);
        Mob mob = new Mob(player.m_9236_());
        mob.m_6034_(0.5D, 64.0D, 10.0D);
        player.m_9236_().entities.add(mob);
        Main.render(60);
        // Shooting power 3 straight ahead from 0.1 below the eyes; the wall is met at t = 6.6 (z = 20.3).
        Vec3 first = Main.boxes(false).get(0);
        assertEquals(EYE - 0.1D - 0.025D, first.f_82480_, 1.0E-3D);
        // 0.5 + 3 × 1 = 3.5.
        assertEquals(3.5D, first.f_82481_, 1.0E-3D);
        List<Vec3> planes = Main.boxes(true);
        assertEquals(1, planes.size());
        // After t = 1 samples advance 3 × 0.7 = 2.1, so 3.5 + 8 × 2.1 = 20.3 is the first at or
        // past the wall.
        assertEquals(20.3D, planes.get(0).f_82481_, 1.0E-3D);
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());

        // A shared static switch, restored in finally so later tests still draw.
        TjeModConfig.renderVampirismSingleCrossbowItem = false;
        try {
            Main.render(1);
            assertEquals(List.of(), Main.boxes(false));
        } finally {
            TjeModConfig.renderVampirismSingleCrossbowItem = true;
        }
    }

    @Test
    void arrowFallsAndFireworkFliesStraightFromLowerDown() throws Exception {
        holding(new SingleCrossbowItem(), Items.f_42412_, Items.f_42688_);
        Main.render(1);
        List<Vec3> cubes = Main.boxes(false);
        // One arrow and one firework give two paths of 713 cubes each, with the arrow's first.
        assertEquals(2 * 713, cubes.size());
        assertEquals(EYE - 0.1D - 0.025D, cubes.get(0).f_82480_, 1.0E-3D);
        // Cube 713 starts the second path. The last cube, 2 × 713 − 1, keeps the same height.
        assertEquals(EYE - 0.15D, cubes.get(713).f_82480_, 1.0E-3D);
        assertEquals(EYE - 0.15D, cubes.get(2 * 713 - 1).f_82480_, 1.0E-3D);
    }

    @Test
    void doubleCrossbowShowsAtMostTwoAndTechCrossbowOne() throws Exception {
        // Three loaded, yet only two planes.
        holding(new DoubleCrossbowItem(), Items.f_42412_, Items.f_42412_, Items.f_42412_);
        Main.render(1);
        assertEquals(2, Main.boxes(true).size());

        LocalPlayer player = holding(new TechCrossbowItem(), Items.f_42412_, Items.f_42412_);
        // Frugality at level 2 on the tech crossbow; after ten frames only one plane shows.
        player.m_21205_().m_41663_(ModEnchantments.CROSSBOWFRUGALITY.get(), 2);
        Main.render(10);
        assertEquals(1, Main.boxes(true).size());
    }
}
