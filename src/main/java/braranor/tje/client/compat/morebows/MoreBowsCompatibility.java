package braranor.tje.client.compat.morebows;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public class MoreBowsCompatibility {
	private static boolean INSTALLED = false;

	public static void init() {
		// The handler is only created when the morebows mod is loaded.
		INSTALLED = ModList.get().isLoaded("morebows");
		if (isInstalled()) {
			MinecraftForge.EVENT_BUS.register(new MoreBowsCompatEventHandler());
		}
	}

	/**
	 * Stays false until init has run.
	 */
	public static boolean isInstalled() {
		return INSTALLED;
	}
}
