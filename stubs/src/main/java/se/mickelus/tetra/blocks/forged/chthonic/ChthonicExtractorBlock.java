// Stand-in for tetra's ChthonicExtractorBlock: holds the extractor's item and its used form, which a modular
// crossbow can fire.
package se.mickelus.tetra.blocks.forged.chthonic;

import net.minecraft.world.item.Item;

public class ChthonicExtractorBlock {
    private static Item item = new Item("item.tetra.chthonic_extractor");
    public static Item usedItem = new Item("item.tetra.chthonic_extractor_used");
}
