/*
 * Checks that the two extra-item checks each accept stacks of their own item class and reject the
 * other's, and that the spear check also rejects the empty stack.
 */
package braranor.tje.client.extra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cgessinger.creaturesandbeasts.items.SpearItem;
import com.mk.archarsenal.items.ModBowItem;
import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;

class ExtraChecksTest {
    @Test
    void eachCheckKnowsOnlyItsOwnItem() {
        ItemStack bow = new ItemStack(new ModBowItem());
        ItemStack spear = new ItemStack(new SpearItem());
        assertTrue(ArchArsenalExtra.isModBowItem(bow));
        assertFalse(ArchArsenalExtra.isModBowItem(spear));
        assertTrue(CreaturesAndBeastsExtra.isSpearItem(spear));
        assertFalse(CreaturesAndBeastsExtra.isSpearItem(bow));
        // f_41583_ is the empty stack, which holds no item, so the check must answer false rather
        // than fail.
        assertFalse(CreaturesAndBeastsExtra.isSpearItem(ItemStack.f_41583_));
    }
}
