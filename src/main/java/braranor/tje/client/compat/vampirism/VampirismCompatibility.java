/*
 * Records whether the vampirism mod is loaded and only then registers the trajectory handler on
 * the Forge event bus; isInstalled returns false until init runs.
 */
package braranor.tje.client.compat.vampirism;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class VampirismCompatibility {

    private static boolean INSTALLED = false;

    public static void init() {
        INSTALLED = ModList.get().isLoaded("vampirism");
        if (isInstalled()) {
            MinecraftForge.EVENT_BUS.register(new VampirismCompatEventHandler());
        }
    }

    public static boolean isInstalled() {
        return INSTALLED;
    }

}
