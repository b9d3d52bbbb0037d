/*
 * Checks once whether Alex's Caves is loaded, records whether its version is above 1.0.8, and
 * registers the render handler only when the mod is present. IS_HIGH_VERSION stays false until
 * init runs, which keeps isExtinctionSpear false before then.
 */
package braranor.tje.client.compat.acaves;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

import braranor.tje.client.util.ModUtils;

public class AlexCavesCompatibility {
    private static boolean INSTALLED = false;
    public static String OLD_VERSION = "1.0.8";

    public static boolean IS_HIGH_VERSION;

    public static void init() {
        INSTALLED = ModList.get().isLoaded("alexscaves");
        IS_HIGH_VERSION = INSTALLED && ModUtils.compareVersions(ModList.get().getModFileById("alexscaves").versionString(), OLD_VERSION) > 0;
        if (isInstalled()) {
            MinecraftForge.EVENT_BUS.register(new AlexCavesCompatEventHandler());
        }
    }

    public static boolean isInstalled() {
        return INSTALLED;
    }

}
