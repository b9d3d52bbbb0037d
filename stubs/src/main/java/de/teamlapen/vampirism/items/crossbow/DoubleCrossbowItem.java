// Stand-in for Vampirism's DoubleCrossbowItem: a crossbow that shoots two bolts at once.
package de.teamlapen.vampirism.items.crossbow;

public class DoubleCrossbowItem extends VampirismCrossbowItem {
    public DoubleCrossbowItem() {
        super(2.8F);
    }
}
