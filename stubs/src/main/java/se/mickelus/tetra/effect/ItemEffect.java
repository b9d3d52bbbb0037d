// Stand-in for tetra's ItemEffect: an effect a modular item's modules give, known by its key.
package se.mickelus.tetra.effect;

public class ItemEffect {
    public static final ItemEffect suspend = new ItemEffect("suspend");
    public static final ItemEffect velocity = new ItemEffect("velocity");
    public static final ItemEffect multishot = new ItemEffect("multishot");
    public static final ItemEffect spread = new ItemEffect("spread");
    public static final ItemEffect focus = new ItemEffect("focus");
    public final String key;

    private ItemEffect(String key) {
        this.key = key;
    }
}
