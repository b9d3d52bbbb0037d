// Stand-in for Vampirism's SingleCrossbowItem: a one-bolt crossbow.
package de.teamlapen.vampirism.items.crossbow;

public class SingleCrossbowItem extends VampirismCrossbowItem {
    public SingleCrossbowItem() {
        super(3.0F);
    }
}
