/*
 * Detects whether the twilightforest mod is loaded and, only then, registers its event handler on
 * the NeoForge bus.
 */
package braranor.tje.client.compat.twilightforest;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;

public class TFCompatibility
{
	/**
	 * Stays false until init runs, so isInstalled reports false before then.
	 */
	private static boolean INSTALLED = false;

	public static void init()
	{
		INSTALLED = ModList.get().isLoaded("twilightforest");

		if(isInstalled())
			NeoForge.EVENT_BUS.register(new TFCompatEventHandler());
	}

	public static boolean isInstalled()
	{
		return INSTALLED;
	}
}
