// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item. An item is known by its class and description id:
// two instances with both alike are the same item, and the id stands in for the registry key that ItemStack.m_41712_
// reads back from a tag.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class Item {
    private static final Map<String, Item> BY_ID = new HashMap<>();
    private final String descriptionId;

    public Item() {
        this(null);
    }

    /** Without an id, the item is known by its class name. */
    public Item(String descriptionId) {
        this.descriptionId = descriptionId != null ? descriptionId : getClass().getName();
        BY_ID.put(this.descriptionId, this);
    }

    public static Item byId(String descriptionId) {
        return BY_ID.getOrDefault(descriptionId, Items.f_41852_);
    }

    public String m_5524_() {
        return descriptionId;
    }

    public int m_8105_(ItemStack stack) {
        return 0;
    }

    public int m_41462_() {
        return 0;
    }

    /**
     * Vanilla items compare by identity; here by class and id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Item item && item.getClass() == getClass() && item.descriptionId.equals(descriptionId);
    }

    @Override
    public int hashCode() {
        return descriptionId.hashCode();
    }
}
