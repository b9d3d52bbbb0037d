/*
 * Global settings for the drawn projectile paths, read by the compat handlers. There are master
 * switches for each drawn part and for the target sound, then the colour, alpha and size of the
 * cubes and line, then a render switch and a target-sound switch for every supported item, grouped
 * by mod. All fields are public, static and mutable, with nothing here to load or check them, so a
 * write from anywhere is seen at once by every reader. A test that changes one must put it back,
 * as the Alex's Caves test does with targetSound in a finally block.
 */
package braranor.tje.client.config;

/**
 * The switches and looks the handlers read. Every part is on by default; colours are 0..255.
 */
public class TjeModConfig {
    /**
     * Master switches for the parts of a drawn path. The hit-location plane is the marker the
     * tests read back where a path first enters a block or drops below the ground.
     */
    public static boolean renderPoint = true;
    public static boolean renderCube = true;
    public static boolean renderLine = true;
    public static boolean renderHitLocationPlane = true;
    /**
     * With this false, no target sound plays even when a mob stands in the path. The Alex's Caves
     * test checks this by clearing the recorded sounds and rendering again.
     */
    public static boolean targetSound = true;

    /**
     * Cube colour as red, green, blue and alpha, in the 0..255 form that drawCubeFullLight takes.
     * Alpha 160 of 255 leaves the cubes about 63% opaque, so the world shows through them.
     */
    public static int cubeRed = 0;
    public static int cubeGreen = 255;
    public static int cubeBlue = 255;
    public static int cubeAlpha = 160;
    /**
     * Line colour, fully opaque at alpha 255, in the same form that drawLineFullLight takes.
     */
    public static int lineRed = 255;
    public static int lineGreen = 255;
    public static int lineBlue = 255;
    public static int lineAlpha = 255;
    /**
     * Size of each path cube in blocks, where 0.1 is a tenth of a block, followed by the width
     * used for the connecting line.
     */
    public static double cubeSize = 0.1;
    public static double lineWidth = 2.0;

    /**
     * From here on, each supported item has a pair of switches, one for drawing its path and one
     * for its target sound, both on by default and grouped by mod. These first four pairs are the
     * Alex's Caves items.
     */
    public static boolean renderAlexCavesDreadbowItem = true;
    public static boolean targetSoundAlexCavesDreadbowItem = true;
    public static boolean renderAlexCavesExtinctionSpearItem = true;
    public static boolean targetSoundAlexCavesExtinctionSpearItem = true;
    public static boolean renderAlexCavesLimestoneSpearItem = true;
    public static boolean targetSoundAlexCavesLimestoneSpearItem = true;
    public static boolean renderAlexCavesSeaStaffItem = true;
    public static boolean targetSoundAlexCavesSeaStaffItem = true;

    /**
     * Alex's Mobs items; the pocket sand and stink ray among them are exercised by
     * AlexMobsCompatEventHandlerTest.
     */
    public static boolean renderAlexsMobsItemBloodSprayer = true;
    public static boolean targetSoundAlexsMobsItemBloodSprayer = true;
    public static boolean renderAlexsMobsItemHemolymphBlaster = true;
    public static boolean targetSoundAlexsMobsItemHemolymphBlaster = true;
    public static boolean renderAlexsMobsItemPocketSand = true;
    public static boolean targetSoundAlexsMobsItemPocketSand = true;
    public static boolean renderAlexsMobsItemStinkRay = true;
    public static boolean targetSoundAlexsMobsItemStinkRay = true;
    public static boolean renderAlexsMobsItemVineLasso = true;
    public static boolean targetSoundAlexsMobsItemVineLasso = true;

    /**
     * Seven bow and crossbow pairs for the Archbows mod.
     */
    public static boolean renderArchBowsArbalestItem = true;
    public static boolean targetSoundArchBowsArbalestItem = true;
    public static boolean renderArchBowsFlatBowItem = true;
    public static boolean targetSoundArchBowsFlatBowItem = true;
    public static boolean renderArchBowsHeavyCrossbowItem = true;
    public static boolean targetSoundArchBowsHeavyCrossbowItem = true;
    public static boolean renderArchBowsLongBowItem = true;
    public static boolean targetSoundArchBowsLongBowItem = true;
    public static boolean renderArchBowsPistolCrossbowItem = true;
    public static boolean targetSoundArchBowsPistolCrossbowItem = true;
    public static boolean renderArchBowsRecurveBowItem = true;
    public static boolean targetSoundArchBowsRecurveBowItem = true;
    public static boolean renderArchBowsShortBowItem = true;
    public static boolean targetSoundArchBowsShortBowItem = true;

    /**
     * Cataclysm weapons, including the two coral weapons and the two shoulder weapons whose pull,
     * cooldown and Riptide rules CataclysmCompatEventHandlerTest checks.
     */
    public static boolean renderCataclysmCoralBardiche = true;
    public static boolean targetSoundCataclysmCoralBardiche = true;
    public static boolean renderCataclysmCoralSpear = true;
    public static boolean targetSoundCataclysmCoralSpear = true;
    public static boolean renderCataclysmLaserGatling = true;
    public static boolean targetSoundCataclysmLaserGatling = true;
    public static boolean renderCataclysmVoidAssaultShoulder = true;
    public static boolean targetSoundCataclysmVoidAssaultShoulder = true;
    public static boolean renderCataclysmWitherAssaultShoulder = true;
    public static boolean targetSoundCataclysmWitherAssaultShoulder = true;

    /**
     * CGM has one pair for its gun item and one pair for each of its two grenade kinds.
     */
    public static boolean renderCGMGrenade = true;
    public static boolean targetSoundCGMGrenade = true;
    public static boolean renderCGMGun = true;
    public static boolean targetSoundCGMGun = true;
    public static boolean renderCGMStunGrenade = true;
    public static boolean targetSoundCGMStunGrenade = true;

    public static boolean renderIceAndFireDragonBow = true;
    public static boolean targetSoundIceAndFireDragonBow = true;
    public static boolean renderIceAndFireLichStaff = true;
    public static boolean targetSoundIceAndFireLichStaff = true;
    public static boolean renderIceAndFireTideTrident = true;
    public static boolean targetSoundIceAndFireTideTrident = true;

    public static boolean renderImmersiveEngineeringChemthrowerItem = true;
    public static boolean targetSoundImmersiveEngineeringChemthrowerItem = true;
    public static boolean renderImmersiveEngineeringRailgunItem = true;
    public static boolean targetSoundImmersiveEngineeringRailgunItem = true;
    public static boolean renderImmersiveEngineeringRevolverItem = true;
    public static boolean targetSoundImmersiveEngineeringRevolverItem = true;

    /**
     * L2Archery has a single pair, for its generic bow item.
     */
    public static boolean renderL2ArcheryGenericBowItem = true;
    public static boolean targetSoundL2ArcheryGenericBowItem = true;

    /**
     * The electric bow is the item the entry-point test draws to show that the Mekanism handler
     * acts.
     */
    public static boolean renderMekanismElectricBowItem = true;
    public static boolean targetSoundMekanismElectricBowItem = true;

    /**
     * Eight pairs for the More Bows bows.
     */
    public static boolean renderMoreBowsDiamondBowItem = true;
    public static boolean targetSoundMoreBowsDiamondBowItem = true;
    public static boolean renderMoreBowsEnderBowItem = true;
    public static boolean targetSoundMoreBowsEnderBowItem = true;
    public static boolean renderMoreBowsFlameBowItem = true;
    public static boolean targetSoundMoreBowsFlameBowItem = true;
    public static boolean renderMoreBowsFrostBowItem = true;
    public static boolean targetSoundMoreBowsFrostBowItem = true;
    public static boolean renderMoreBowsGoldBowItem = true;
    public static boolean targetSoundMoreBowsGoldBowItem = true;
    public static boolean renderMoreBowsIronBowItem = true;
    public static boolean targetSoundMoreBowsIronBowItem = true;
    public static boolean renderMoreBowsMultiBowItem = true;
    public static boolean targetSoundMoreBowsMultiBowItem = true;
    public static boolean renderMoreBowsStoneBowItem = true;
    public static boolean targetSoundMoreBowsStoneBowItem = true;

    /**
     * Tetra's modular bow and modular crossbow get one pair each.
     */
    public static boolean renderTetraModularBowItem = true;
    public static boolean targetSoundTetraModularBowItem = true;
    public static boolean renderTetraModularCrossbowItem = true;
    public static boolean targetSoundTetraModularCrossbowItem = true;

    /**
     * Vampirism has four pairs: three crossbows and the holy water splash bottle.
     */
    public static boolean renderVampirismDoubleCrossbowItem = true;
    public static boolean targetSoundVampirismDoubleCrossbowItem = true;
    public static boolean renderVampirismHolyWaterSplashBottleItem = true;
    public static boolean targetSoundVampirismHolyWaterSplashBottleItem = true;
    public static boolean renderVampirismSingleCrossbowItem = true;
    public static boolean targetSoundVampirismSingleCrossbowItem = true;
    public static boolean renderVampirismTechCrossbowItem = true;
    public static boolean targetSoundVampirismTechCrossbowItem = true;
}
