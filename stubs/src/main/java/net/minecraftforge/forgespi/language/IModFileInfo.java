// Stand-in for Forge 47's net.minecraftforge.forgespi.language.IModFileInfo: a loaded mod file's version.
package net.minecraftforge.forgespi.language;

public interface IModFileInfo {
    String versionString();
}
