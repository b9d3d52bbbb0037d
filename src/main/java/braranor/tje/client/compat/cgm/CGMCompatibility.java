/*
 * Checks whether the mod with id "cgm" is loaded and, only then, registers the event handler;
 * isInstalled returns false until init runs.
 */
package braranor.tje.client.compat.cgm;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class CGMCompatibility {
    private static boolean INSTALLED = false;

    public static void init() {
        INSTALLED = ModList.get().isLoaded("cgm");
        if (isInstalled()) {
            MinecraftForge.EVENT_BUS.register(new CGMCompatEventHandler());
        }
    }

    public static boolean isInstalled() {
        return INSTALLED;
    }
}
