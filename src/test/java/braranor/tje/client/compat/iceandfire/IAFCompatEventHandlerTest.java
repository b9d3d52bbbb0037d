/*
 * Checks the arc previews for the iceandfire dragon bow, tide trident and lich staff. start runs
 * before every test and hold builds a new world with the item in hand. cubes renders one frame and
 * returns the drawn path cubes. Each case either compares the first cube with the launch point
 * plus speed × 1, or expects an empty preview when the item is not ready.
 */
package braranor.tje.client.compat.iceandfire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import com.github.alexthe666.iceandfire.item.ItemDragonBow;
import com.github.alexthe666.iceandfire.item.ItemLichStaff;
import com.github.alexthe666.iceandfire.item.ItemTideTrident;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

class IAFCompatEventHandlerTest {
    @BeforeEach
    void start() throws Exception {
        // Runs before each test, so hold only has to build a world and never restarts.
        Main.start(Map.of("iceandfire", "2.1.13"));
    }

    /** A new world with the item in the main hand, in use for that many ticks unless negative. */
    private static LocalPlayer hold(Item item, int useTicks) {
        LocalPlayer player = Main.world(null);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        // Zero still starts use; only a negative count leaves the item idle, which the lich staff
        // case needs.
        if (useTicks >= 0) {
            player.m_6672_(InteractionHand.MAIN_HAND);
            player.useItemRemaining -= useTicks;
        }
        return player;
    }

    private static List<Vec3> cubes() {
        // Exactly one frame per call, so each call reflects whatever state was changed just before
        // it.
        Main.render(1);
        return Main.boxes(false);
    }

    @Test
    void dragonBowArcSoundsForAMobOnIt() {
        LocalPlayer player = hold(new ItemDragonBow(), 20);
        Mob mob = new Mob(player.m_9236_());
        mob.m_6034_(0.5D, 64.0D, 10.0D);
        player.m_9236_().entities.add(mob);
        Main.render(60);
        // Full pull: speed 3 straight ahead from 0.1 below the eyes, falling 0.5 * 0.05 * t².
        Vec3 first = Main.boxes(false).get(0);
        assertEquals(64.0D + 1.62D - 0.1D - 0.025D, first.f_82480_, 1.0E-3D);
        // 0.5 + 3 × 1 = 3.5 at t = 1.
        assertEquals(3.5D, first.f_82481_, 1.0E-3D);
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());
    }

    @Test
    void tideTridentWaitsTenTicksAndRefusesRiptide() {
        hold(new ItemTideTrident(), 9);
        // Nine ticks of use: nothing drawn yet.
        assertEquals(0, cubes().size());
        LocalPlayer player = hold(new ItemTideTrident(), 10);
        // At ten ticks the first cube is at 3.0, that is 0.5 + 2.5 × 1.
        assertEquals(3.0D, cubes().get(0).f_82481_, 1.0E-3D);
        // Riptide on the stack in use hides the arc in a dry world.
        player.m_21211_().m_41663_(Enchantments.RIPTIDE, 1);
        assertEquals(0, cubes().size());
        // It stays hidden even with rain turned on.
        player.m_9236_().raining = true;
        assertEquals(0, cubes().size());
    }

    @Test
    void lichStaffFiresAlongTheHandedDirectionUnlessOnCooldown() {
        Item staff = new ItemLichStaff();
        LocalPlayer player = hold(staff, -1);
        // The direction handed is (pitch, yaw, 0) = (-10, 0, 0): speed 7 along -x, from 1 above the feet.
        player.m_146926_(-10.0F);
        Vec3 first = cubes().get(0);
        // The squared distance must be under 1e-6, so the first cube lies within 0.001 of 0.5 − 7
        // × 1 = −6.5 at height 65.
        assertEquals(0.0D, new Vec3(0.5D - 7.0D, 65.0D, 0.5D).m_82557_(first), 1.0E-6D);
        // A cooldown of 20 on the staff hides the preview.
        player.m_36335_().m_41524_(staff, 20);
        assertEquals(0, cubes().size());
    }
}
