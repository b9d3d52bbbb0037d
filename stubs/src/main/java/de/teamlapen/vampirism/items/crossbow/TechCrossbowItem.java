// Stand-in for Vampirism's TechCrossbowItem: a repeating crossbow fed from a bolt magazine.
package de.teamlapen.vampirism.items.crossbow;

public class TechCrossbowItem extends VampirismCrossbowItem {
    public TechCrossbowItem() {
        super(2.6F);
    }
}
