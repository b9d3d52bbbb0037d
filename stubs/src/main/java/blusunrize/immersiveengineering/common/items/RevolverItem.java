// Stand-in for the RevolverItem item of Immersive Engineering: its eight-round cylinder is kept in the stack's tag
// under the same "ChargedProjectiles" list a crossbow uses, so the stand-in client loads both alike.
package blusunrize.immersiveengineering.common.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RevolverItem extends Item {
    public NonNullList<ItemStack> getBullets(ItemStack revolver) {
        NonNullList<ItemStack> cylinder = NonNullList.m_122780_(8, ItemStack.f_41583_);
        ListTag loaded = revolver.m_41782_() ? revolver.m_41783_().m_128437_("ChargedProjectiles", 10) : new ListTag();
        for (int i = 0; i < Math.min(loaded.size(), 8); i++) {
            cylinder.set(i, ItemStack.m_41712_(loaded.m_128728_(i)));
        }
        return cylinder;
    }
}
