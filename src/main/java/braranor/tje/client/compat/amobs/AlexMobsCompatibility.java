/*
 * Registers the Alex's Mobs trail handler on the Forge event bus, but only when the mod with id
 * "alexsmobs" is loaded at init.
 */
package braranor.tje.client.compat.amobs;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class AlexMobsCompatibility {

    /**
     * Stays false until init runs.
     */
    private static boolean INSTALLED = false;

    public static void init() {
        INSTALLED = ModList.get().isLoaded("alexsmobs");
        if (isInstalled()) {
            MinecraftForge.EVENT_BUS.register(new AlexMobsCompatEventHandler());
        }
    }

    public static boolean isInstalled() {
        return INSTALLED;
    }
}
