/*
 * Exercises the Cataclysm handler through a simulated client. Each test holds a weapon, may start
 * using it for some ticks, renders a frame and reads back the cube and plane positions. Looking
 * along +z from x = 0.5, z = 0.5, the first cube's z minus 0.5 is the path's speed, which speed()
 * returns. Pull thresholds, cooldowns, the ten-tick wait of the coral weapons and Riptide are all
 * checked through that one number. Each hold makes a new world, and @BeforeEach restarts with
 * cataclysm 2.0 loaded.
 */
package braranor.tje.client.compat.cataclysm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.github.L_Ender.cataclysm.items.Coral_Bardiche;
import com.github.L_Ender.cataclysm.items.Coral_Spear;
import com.github.L_Ender.cataclysm.items.Laser_Gatling;
import com.github.L_Ender.cataclysm.items.Void_Assault_SHoulder_Weapon;
import com.github.L_Ender.cataclysm.items.Wither_Assault_SHoulder_Weapon;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

class CataclysmCompatEventHandlerTest {
    /**
     * Set by hold, so a test can reach the current player afterwards to add a cooldown or rain.
     */
    private LocalPlayer player;

    @BeforeEach
    void start() throws Exception {
        Main.start(Map.of("cataclysm", "2.0"));
    }

    /** A new world (wall or none) with the item in the main hand, in use for that many ticks unless negative. */
    private ItemStack hold(Item item, int useTicks, Double wall) {
        player = Main.world(wall);
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        if (useTicks >= 0) {
            player.m_6672_(InteractionHand.MAIN_HAND);
            player.useItemRemaining -= useTicks;
        }
        return stack;
    }

    /** Looking along +z, the first cube (t = 1) lies the path's speed ahead of the player; 0 when nothing is drawn. */
    private static double speed() {
        Main.render(1);
        List<Vec3> cubes = Main.boxes(false);
        return cubes.isEmpty() ? 0.0D : cubes.get(0).f_82481_ - 0.5D;
    }

    @Test
    void coralSpearArcEndsInAPlaneAtTheWall() {
        hold(new Coral_Spear(), 10, 20.0D);
        Main.render(1);
        // Speed 2.5 * 1.25 from 0.1 below the eyes, falling 0.5 * 0.05 * t².
        Vec3 first = Main.boxes(false).get(0);
        assertEquals(64.0D + 1.62D - 0.1D - 0.025D, first.f_82480_, 1.0E-3D);
        assertEquals(0.5D + 3.125D, first.f_82481_, 1.0E-3D);
        List<Vec3> planes = Main.boxes(true);
        assertEquals(1, planes.size());
        assertTrue(planes.get(0).f_82481_ >= 20.0D && planes.get(0).f_82481_ < 20.0D + 3.125D * 0.7D, "plane where the arc enters the wall");
    }

    @Test
    void shoulderWeaponsDrawFromHalfAPullAtThePull() {
        for (Item weapon : List.of(new Void_Assault_SHoulder_Weapon(), new Wither_Assault_SHoulder_Weapon())) {
            hold(weapon, 11, null);
            // At 11 ticks, f = 0.55 and the pull is (0.3025 + 1.1) / 3 = 0.4675, which is under
            // 0.5, so nothing is drawn. At 12 ticks the pull is 0.52, and from there the speed
            // equals the pull.
            assertEquals(0.0D, speed(), "pull 0.4675");
            hold(weapon, 12, null);
            assertEquals(0.52D, speed(), 1.0E-4D);
            hold(weapon, 20, null);
            assertEquals(1.0D, speed(), 1.0E-4D);
        }
    }

    @Test
    void nothingIsDrawnForAnItemOnCooldown() {
        for (Item weapon : List.of(new Void_Assault_SHoulder_Weapon(), new Wither_Assault_SHoulder_Weapon(), new Laser_Gatling())) {
            // The Laser Gatling is only held, while the shoulder weapons are drawn for 20 ticks to
            // reach a full pull of 1.
            hold(weapon, weapon instanceof Laser_Gatling ? -1 : 20, null);
            assertEquals(1.0D, speed(), 1.0E-4D);
            player.m_36335_().m_41524_(weapon, 20);
            // A 20-tick cooldown on the item drops the speed to 0; the item's description id
            // labels any failing case.
            assertEquals(0.0D, speed(), weapon.m_5524_());
        }
    }

    @Test
    void coralWeaponsWaitTenTicks() {
        hold(new Coral_Spear(), 9, null);
        assertEquals(0.0D, speed());
        hold(new Coral_Bardiche(), 9, null);
        assertEquals(0.0D, speed());
        hold(new Coral_Bardiche(), 10, null);
        // The bardiche at 10 ticks starts at 2.5, whereas the spear at the same 10 ticks started
        // at 3.125.
        assertEquals(2.5D, speed(), 1.0E-4D);
    }

    @Test
    void coralWeaponsWithRiptideDrawNothingDryOrInRain() {
        for (Item weapon : List.of(new Coral_Spear(), new Coral_Bardiche())) {
            hold(weapon, 10, null).m_41663_(Enchantments.RIPTIDE, 1);
            assertEquals(0.0D, speed());
            // Rain does not bring the Riptide weapons back.
            player.m_9236_().raining = true;
            assertEquals(0.0D, speed());
        }
    }
}
