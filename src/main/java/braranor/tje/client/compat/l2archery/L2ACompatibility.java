/*
 * Records, once init is called, whether the l2archery mod is loaded, and registers a new
 * L2ACompatEventHandler on the Forge bus only in that case; isInstalled reports false before init.
 */
package braranor.tje.client.compat.l2archery;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class L2ACompatibility {
    private static boolean INSTALLED = false;
    public static void init(){
        INSTALLED= ModList.get().isLoaded("l2archery");
        if(L2ACompatibility.isInstalled()){
            MinecraftForge.EVENT_BUS.register(new L2ACompatEventHandler());
        }
    }
    public static boolean isInstalled(){
        return INSTALLED;
    }
}
