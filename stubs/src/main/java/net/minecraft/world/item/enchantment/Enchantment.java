// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantment: an enchantment known by the id
// that a stack's "Enchantments" tag stores.
package net.minecraft.world.item.enchantment;

public record Enchantment(String id) {
}
