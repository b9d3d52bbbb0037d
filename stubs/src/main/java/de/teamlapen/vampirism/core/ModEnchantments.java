// Stand-in for Vampirism's ModEnchantments: the crossbow frugality enchantment.
package de.teamlapen.vampirism.core;

import java.util.function.Supplier;

import net.minecraft.world.item.enchantment.Enchantment;

public class ModEnchantments {
    private static final Enchantment FRUGALITY = new Enchantment("vampirism:crossbowfrugality");
    public static final Supplier<Enchantment> CROSSBOWFRUGALITY = () -> FRUGALITY;
}
