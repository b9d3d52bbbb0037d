/*
 * Tests whether an item stack's m_41720_ result is a ModBowItem.
 */
package braranor.tje.client.extra;

import com.mk.archarsenal.items.ModBowItem;

import net.minecraft.world.item.ItemStack;

public class ArchArsenalExtra {
	
	public static boolean isModBowItem(ItemStack stack) {
		// instanceof yields false for null, so a null result falls through to false.
		if (stack.m_41720_() instanceof ModBowItem) return true;
		
		return false;
	}
}
