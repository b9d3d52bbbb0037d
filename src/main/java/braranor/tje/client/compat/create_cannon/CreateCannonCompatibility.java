/*
 * Records whether the createbigcannons mod is loaded and, if so, registers its event handler on
 * the Forge event bus.
 */
package braranor.tje.client.compat.create_cannon;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class CreateCannonCompatibility {

    /**
     * Stays false until init runs.
     */
    private static boolean INSTALLED = false;

    public static void init() {
        INSTALLED = ModList.get().isLoaded("createbigcannons");

        if (isInstalled()) {
            MinecraftForge.EVENT_BUS.register(new CreateCannonCompatEventHandler());
        }
    }

    public static boolean isInstalled() {
        return INSTALLED;
    }

}
