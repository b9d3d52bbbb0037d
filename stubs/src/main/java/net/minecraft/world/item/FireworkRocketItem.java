// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.FireworkRocketItem.
package net.minecraft.world.item;

public class FireworkRocketItem extends Item {
}
