package braranor.tje.client.compat.cataclysm;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class CataclysmCompatibility {
    /**
     * Stays false until init runs.
     */
    private static boolean INSTALLED = false;
    public static void init() {
        INSTALLED = ModList.get().isLoaded("cataclysm");
        if (isInstalled()) {
            // The handler refers to Cataclysm item classes, so it is created only when that mod is
            // loaded.
            MinecraftForge.EVENT_BUS.register(new CataclysmCompatEventHandler());
        }
    }
    public static boolean isInstalled() {
        return INSTALLED;
    }
}
