// Stand-in for the CustomBow item of More Bows: every bow of that mod, told apart by its description id
// ("item.morebows.<name>_bow"), each dividing the charge by its own powerDiv.
package iDiamondhunter.morebows;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CustomBow extends Item {
    private static final Map<String, Float> POWER_DIV = Map.of("stone", 24.0F, "iron", 18.0F, "gold", 10.0F, "diamond", 14.0F,
            "flame", 15.0F, "frost", 26.0F, "ender", 22.0F, "multi", 13.0F);
    public final float powerDiv;

    public CustomBow(String descriptionId) {
        super(descriptionId);
        this.powerDiv = POWER_DIV.getOrDefault(descriptionId.replaceAll("^item\\.morebows\\.(\\w+)_bow$", "$1"), 20.0F);
    }

    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
