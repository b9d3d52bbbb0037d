/*
 * Checks the entry point end to end. Starting with Mekanism, Tetra and Create Big Cannons loaded
 * must leave exactly those three handlers on the Forge event bus and let a drawn electric bow
 * produce cubes. A start with no mods must register nothing and draw nothing.
 */
package braranor.tje;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import mekanism.common.item.gear.ItemElectricBow;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import braranor.tje.client.compat.create_cannon.CreateCannonCompatEventHandler;
import braranor.tje.client.compat.mekanism.MekanismCompatEventHandler;
import braranor.tje.client.compat.tetra.TetraCompatEventHandler;

class TjeModTest {
    private static List<Class<?>> registered() {
        // Compares by handler class, so the check covers which handlers are registered and in what
        // order, not which instances.
        return MinecraftForge.EVENT_BUS.getRegistered().stream().<Class<?>>map(Object::getClass).toList();
    }

    private static int cubesForDrawnElectricBow() {
        LocalPlayer player = Main.world(null);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new ItemElectricBow()));
        player.m_6672_(InteractionHand.MAIN_HAND);
        // Lowering the remaining use ticks by 20 stands for 20 ticks of drawing without ticking
        // the world.
        player.useItemRemaining -= 20;
        Main.render(1);
        return Main.boxes(false).size();
    }

    @Test
    void onlyTheLoadedModsHandlersAreRegisteredAndAct() throws Exception {
        Main.start(Map.of("mekanism", "10.4.0", "tetra", "6.0.0", "createbigcannons", "0.5.0"));
        assertEquals(List.of(CreateCannonCompatEventHandler.class, MekanismCompatEventHandler.class, TetraCompatEventHandler.class), registered());
        assertTrue(cubesForDrawnElectricBow() > 0);

        Main.start(Map.of());
        assertEquals(List.of(), registered());
        assertEquals(0, cubesForDrawnElectricBow());
    }
}
