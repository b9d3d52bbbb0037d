// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack: an item, a count and an NBT tag, which holds
// damage ("Damage") and enchantments ("Enchantments") as in the game (SRG member names).
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    @Nullable
    private final Item item;
    /**
     * Fixed here; the game's stacks change their count through setCount, grow and shrink.
     */
    private final int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        ItemStack stack = new ItemStack(Item.byId(saved.m_128461_("id")), saved.m_128451_("Count"));
        if (saved.m_128425_("tag", 10)) {
            stack.tag = saved.m_128469_("tag");
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag saved) {
        saved.m_128359_("id", m_41720_().m_5524_());
        saved.m_128405_("Count", count);
        if (tag != null) {
            saved.m_128365_("tag", tag);
        }
        return saved;
    }

    public Item m_41720_() {
        return item == null ? Items.f_41852_ : item;
    }

    public boolean m_41619_() {
        return item == null || item.equals(Items.f_41852_) || count <= 0;
    }

    public boolean m_150930_(Item other) {
        return m_41720_().equals(other);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /**
     * True even for an empty tag or an empty stack here; the game answers false for both.
     */
    public boolean m_41782_() {
        return tag != null;
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.id());
        entry.m_128405_("lvl", level);
        if (!m_41784_().m_128425_("Enchantments", 9)) {
            tag.m_128365_("Enchantments", new ListTag());
        }
        tag.m_128437_("Enchantments", 10).add(entry);
    }

    /**
     * An empty stack is copied here as it is; the game returns the shared empty stack.
     */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = ItemStack.m_41712_(m_41739_(new CompoundTag())).tag;
        }
        return copy;
    }
}
