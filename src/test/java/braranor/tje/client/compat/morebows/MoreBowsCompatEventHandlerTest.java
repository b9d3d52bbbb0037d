package braranor.tje.client.compat.morebows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import iDiamondhunter.morebows.CustomBow;
import iDiamondhunter.morebows.MoreBows;
import iDiamondhunter.morebows.config.ConfigGeneral;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

class MoreBowsCompatEventHandlerTest {
    /** A new world; the bow drawn for 30 ticks (a full pull for every bow), arrows in the inventory. */
    private static LocalPlayer draw(String bow, int arrows, float yaw) {
        // A null wall distance gives a world with no wall, so no path is cut short.
        LocalPlayer player = Main.world(null);
        player.m_146922_(yaw);
        player.m_150109_().m_36054_(new ItemStack(new ArrowItem(), arrows));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new CustomBow("item.morebows." + bow + "_bow")));
        player.m_6672_(InteractionHand.MAIN_HAND);
        // Thirty ticks of use is a full pull for every bow.
        player.useItemRemaining -= 30;
        return player;
    }

    @Test
    void enderBowWithThreeArrowsDrawsThreePathsAtTheirOwnSpeedsUnderUseAmountShot() throws Exception {
        Main.start(Map.of("morebows", "1.1.0"));
        LocalPlayer player = draw("ender", 3, 0.0F);
        Mob mob = new Mob(player.m_9236_());
        mob.m_6034_(0.5D, 64.0D, 8.5D);
        player.m_9236_().entities.add(mob);

        Main.render(60);
        // Three arrows, each path at its own speed: 3, 1.5 and 1.8 times the full pull.
        assertEquals(3, Main.boxes(true).size());
        List<Vec3> cubes = Main.boxes(false);
        // The cubes are split evenly per path, in path order.
        int perPath = cubes.size() / 3;
        assertEquals(0.5D + 3.0D, cubes.get(0).f_82481_, 1.0E-3D);
        assertEquals(0.5D + 1.5D, cubes.get(perPath).f_82481_, 1.0E-3D);
        assertEquals(0.5D + 1.8D, cubes.get(2 * perPath).f_82481_, 1.0E-3D);
        assertFalse(Minecraft.m_91087_().sounds.isEmpty());

        // The static config is saved and restored so the multi-shot mode does not leak into other
        // tests. With AlwaysShoot the three arrows give six planes.
        ConfigGeneral.CustomArrowMultiShot before = MoreBows.configGeneralInst.customArrowMultiShot;
        MoreBows.configGeneralInst.customArrowMultiShot = ConfigGeneral.CustomArrowMultiShot.AlwaysShoot;
        try {
            Main.render(1);
            assertEquals(6, Main.boxes(true).size());
        } finally {
            MoreBows.configGeneralInst.customArrowMultiShot = before;
        }
    }

    @Test
    void multiBowPathsStartApartAlongXByYawOver180AtTheirOwnSpeeds() throws Exception {
        Main.start(Map.of("morebows", "1.1.0"));
        // Yaw 90 shifts later paths by 0.5: path 1 one way, path 2 the other, each from the common start.
        // Each path flies along -x at its own speed, 3, 2.475 and 1.9125 times the full pull; its first cube shows both.
        draw("multi", 64, 90.0F);
        List<Vec3> planes = List.of();
        // Frames are rendered until all three planes show up. The loop is capped at 200 so a
        // missing path fails the assert instead of looping forever.
        for (int frame = 0; frame < 200 && planes.size() < 3; frame++) {
            Main.render(1);
            planes = Main.boxes(true);
        }
        assertEquals(3, planes.size());
        List<Vec3> cubes = Main.boxes(false);
        int perPath = cubes.size() / 3;
        assertEquals(0.5D - 3.0D, cubes.get(0).f_82479_, 1.0E-3D);
        // Path 1 starts 0.5 over at x = 1.0, with speed 3 · 0.825 = 2.475.
        assertEquals(1.0D - 2.475D, cubes.get(perPath).f_82479_, 1.0E-3D);
        // Path 2 starts 0.5 the other way at x = 0.0, with speed 3 · 0.6375 = 1.9125.
        assertEquals(0.0D - 1.9125D, cubes.get(2 * perPath).f_82479_, 1.0E-3D);

        // Two arrows held: never more than two paths, and they start apart.
        draw("multi", 2, 90.0F);
        Main.render(20);
        planes = Main.boxes(true);
        assertEquals(2, planes.size());
        cubes = Main.boxes(false);
        assertEquals(0.5D - 3.0D, cubes.get(0).f_82479_, 1.0E-3D);
        assertEquals(1.0D - 2.475D, cubes.get(cubes.size() / 2).f_82479_, 1.0E-3D);
    }
}
