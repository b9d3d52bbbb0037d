package braranor.tje.client.compat.ime;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

/**
 * Gates the Immersive Engineering integration on that mod being present.
 */
public class IECompatibility {
    private static boolean INSTALLED = false;

    /**
     * Must run before isInstalled is read. Until then the flag reads false. The handler is
     * registered at most once per call.
     */
    public static void init() {
        INSTALLED = ModList.get().isLoaded("immersiveengineering");

        if (isInstalled()) {
            MinecraftForge.EVENT_BUS.register(new IECompatEventHandler());
        }
    }

    /**
     * Whether Immersive Engineering is loaded.
     *
     * @return true if it is loaded, false otherwise
     */
    public static boolean isInstalled() {
        return INSTALLED;
    }
}
