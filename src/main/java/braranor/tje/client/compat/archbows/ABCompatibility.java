/*
 * Checks in init whether the archbows mod is loaded, stores the result in INSTALLED, and registers
 * an ABCompatEventHandler on the Forge event bus only when it is.
 */
package braranor.tje.client.compat.archbows;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class ABCompatibility
{
    private static boolean INSTALLED = false;
    public static void init()
    {
        INSTALLED = ModList.get().isLoaded("archbows");

        if(isInstalled())
        {
            MinecraftForge.EVENT_BUS.register(new ABCompatEventHandler());
        }
    }

    public static boolean isInstalled()
    {
        return INSTALLED;
    }
}
