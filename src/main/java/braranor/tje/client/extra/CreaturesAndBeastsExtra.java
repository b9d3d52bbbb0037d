/*
 * Tests whether an ItemStack's m_41720_ result is a SpearItem.
 */
package braranor.tje.client.extra;

import com.cgessinger.creaturesandbeasts.items.SpearItem;

import net.minecraft.world.item.ItemStack;

public class CreaturesAndBeastsExtra {

    public static boolean isSpearItem(ItemStack stack) {
        // instanceof yields false for a null result, so no separate null check is needed.
        return stack.m_41720_() instanceof SpearItem;
    }

}
