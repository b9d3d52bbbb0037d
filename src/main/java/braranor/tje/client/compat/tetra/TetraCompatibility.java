/*
 * Checks once at init whether the tetra mod is loaded, caches the result, and only then registers
 * the Tetra trajectory event handler on Forge's bus.
 */
package braranor.tje.client.compat.tetra;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class TetraCompatibility {
	
	private static boolean INSTALLED = false;
	
	public static void init() {
		INSTALLED = ModList.get().isLoaded("tetra");
		
		if (isInstalled()) {
			MinecraftForge.EVENT_BUS.register(new TetraCompatEventHandler());
		}
	}
	
	public static boolean isInstalled() {
		return INSTALLED;
	}

}
