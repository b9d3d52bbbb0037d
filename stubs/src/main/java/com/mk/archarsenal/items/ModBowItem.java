// Stand-in for the ModBowItem item of the Arch Arsenal mod: a bow.
package com.mk.archarsenal.items;

import net.minecraft.world.item.Item;

public class ModBowItem extends Item {
}
