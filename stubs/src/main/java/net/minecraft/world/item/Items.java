// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items: the vanilla items the code names.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item("block.minecraft.air");
    public static final Item f_42411_ = new Item("item.minecraft.bow");
    public static final Item f_42412_ = new ArrowItem();
    public static final Item f_42688_ = new FireworkRocketItem();
}
