// Stand-in for More Bows' main class: holds the mod's general settings.
package iDiamondhunter.morebows;

import iDiamondhunter.morebows.config.ConfigGeneral;

public class MoreBows {
    public static ConfigGeneral configGeneralInst = new ConfigGeneral();
}
