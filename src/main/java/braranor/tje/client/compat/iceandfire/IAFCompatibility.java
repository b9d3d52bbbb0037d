/*
 * Records whether the iceandfire mod is loaded and, if so, registers an IAFCompatEventHandler on
 * the Forge event bus.
 */
package braranor.tje.client.compat.iceandfire;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class IAFCompatibility {

    /**
     * Stays false until init runs.
     */
    private static boolean INSTALLED = false;

    public static void init() {
        INSTALLED = ModList.get().isLoaded("iceandfire");

        if (isInstalled()) {
            MinecraftForge.EVENT_BUS.register(new IAFCompatEventHandler());
        }
    }

    public static boolean isInstalled() {
        return INSTALLED;
    }

}
