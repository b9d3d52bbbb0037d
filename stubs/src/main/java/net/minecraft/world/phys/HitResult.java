// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.HitResult: what a ray met, and where (SRG member names).
package net.minecraft.world.phys;

public class HitResult {
    protected final Vec3 f_82445_;
    private final Type type;

    public HitResult(Vec3 location, Type type) {
        this.f_82445_ = location;
        this.type = type;
    }

    public Type m_6662_() {
        return type;
    }

    public Vec3 m_82450_() {
        return f_82445_;
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
