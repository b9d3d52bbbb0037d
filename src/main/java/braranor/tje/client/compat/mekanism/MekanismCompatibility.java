/*
 * Records, once init is called, whether the mekanism mod is loaded, and registers a new
 * MekanismCompatEventHandler on the Forge bus only then; isInstalled stays false before init.
 */
package braranor.tje.client.compat.mekanism;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class MekanismCompatibility {
    private static boolean INSTALLED = false;
    public static void init(){
        INSTALLED= ModList.get().isLoaded("mekanism");
        if(MekanismCompatibility.isInstalled()){
            MinecraftForge.EVENT_BUS.register(new MekanismCompatEventHandler());
        }
    }
    public static boolean isInstalled(){
        return INSTALLED;
    }
}
