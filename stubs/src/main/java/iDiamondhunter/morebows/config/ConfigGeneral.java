// Stand-in for More Bows' general settings: how many arrows a multi-shot bow fires.
package iDiamondhunter.morebows.config;

public class ConfigGeneral {
    public CustomArrowMultiShot customArrowMultiShot = CustomArrowMultiShot.UseAmountShot;

    public enum CustomArrowMultiShot {
        /** As many arrows as the bow fires, but no more than the player holds. */
        UseAmountShot,
        /** As many arrows as the bow fires. */
        AlwaysShoot
    }
}
