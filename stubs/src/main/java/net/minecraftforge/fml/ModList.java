// Stand-in for Forge 47's net.minecraftforge.fml.ModList: the mods loaded, by id, with their versions, as the
// stand-in host (or a test) sets them.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, String> versions = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public void load(Map<String, String> loaded) {
        versions.clear();
        versions.putAll(loaded);
    }

    public boolean isLoaded(String modId) {
        return versions.containsKey(modId);
    }

    public IModFileInfo getModFileById(String modId) {
        return isLoaded(modId) ? () -> versions.get(modId) : null;
    }
}
