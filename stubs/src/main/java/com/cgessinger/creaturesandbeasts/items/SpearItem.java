// Stand-in for the SpearItem item of the Creatures and Beasts mod: a spear.
package com.cgessinger.creaturesandbeasts.items;

import net.minecraft.world.item.Item;

public class SpearItem extends Item {
}
