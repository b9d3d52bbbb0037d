/*
 * Boots the mod: Forge builds the @Mod("tje") class, and its constructor calls thirteen
 * compatibility init methods one after another. Each init decides on its own whether to hook into
 * the event bus, and no state passes between them.
 */
package braranor.tje;

import net.minecraftforge.fml.common.Mod;

import braranor.tje.client.compat.acaves.AlexCavesCompatibility;
import braranor.tje.client.compat.amobs.AlexMobsCompatibility;
import braranor.tje.client.compat.archbows.ABCompatibility;
import braranor.tje.client.compat.cataclysm.CataclysmCompatibility;
import braranor.tje.client.compat.cgm.CGMCompatibility;
import braranor.tje.client.compat.create_cannon.CreateCannonCompatibility;
import braranor.tje.client.compat.iceandfire.IAFCompatibility;
import braranor.tje.client.compat.ime.IECompatibility;
import braranor.tje.client.compat.l2archery.L2ACompatibility;
import braranor.tje.client.compat.mekanism.MekanismCompatibility;
import braranor.tje.client.compat.morebows.MoreBowsCompatibility;
import braranor.tje.client.compat.tetra.TetraCompatibility;
import braranor.tje.client.compat.vampirism.VampirismCompatibility;

/**
 * The mod's entry point. Each compatibility class registers its handler only when its mod is loaded.
 */
@Mod("tje")
public class TjeMod {
    public TjeMod() {
        // A newly supported mod needs its own init call here. The entry-point test compares the
        // registered handlers as an ordered list, and that order matches this call order.
        AlexCavesCompatibility.init();
        AlexMobsCompatibility.init();
        ABCompatibility.init();
        CataclysmCompatibility.init();
        CGMCompatibility.init();
        CreateCannonCompatibility.init();
        IAFCompatibility.init();
        IECompatibility.init();
        L2ACompatibility.init();
        MekanismCompatibility.init();
        MoreBowsCompatibility.init();
        TetraCompatibility.init();
        VampirismCompatibility.init();
    }
}
