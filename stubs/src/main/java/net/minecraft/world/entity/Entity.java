// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity: position, rotation, size and the level it is in
// (SRG member names). Sounds it plays are recorded by the stand-in Minecraft instance.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    private final Level level;
    private final RandomSource random = RandomSource.m_216327_();
    private final float width;
    private final float height;
    private final float eyeHeight;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    /** Entities of one team are allied; none is allied when null. */
    @Nullable
    public String team;

    public Entity(Level level, float width, float height, float eyeHeight) {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public float m_20192_() {
        return eyeHeight;
    }

    public double m_20188_() {
        return position.f_82480_ + eyeHeight;
    }

    /**
     * The partial tick is ignored and the current position used; the game interpolates between the
     * previous and current position.
     */
    public Vec3 m_20299_(float partialTicks) {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public float m_20205_() {
        return width;
    }

    public AABB m_20191_() {
        return new AABB(m_20185_() - width / 2.0D, m_20186_(), m_20189_() - width / 2.0D,
                m_20185_() + width / 2.0D, m_20186_() + height, m_20189_() + width / 2.0D);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** The unit vector for a pitch and yaw in degrees, as the game computes it. */
    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = Mth.m_14089_(yaw);
        float sinYaw = Mth.m_14031_(yaw);
        float cosPitch = Mth.m_14089_(pitch);
        return new Vec3(sinYaw * cosPitch, -Mth.m_14031_(pitch), cosYaw * cosPitch);
    }

    /**
     * The partial tick is ignored; the game interpolates pitch and yaw from the previous tick.
     */
    public Vec3 m_20252_(float partialTicks) {
        return calculateViewVector(xRot, yRot);
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20289_(float partialTicks) {
        return calculateViewVector(xRot - 90.0F, yRot);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /**
     * This is worked out from the block just below the feet; in the game it returns a flag that
     * movement sets.
     */
    public boolean m_20096_() {
        BlockPos below = BlockPos.m_274446_(position.m_82520_(0.0D, -0.01D, 0.0D));
        return !level.m_8055_(below).m_60812_(level, below).m_83281_();
    }

    public boolean m_20070_() {
        return level.m_46758_(BlockPos.m_274446_(position));
    }

    public double m_20238_(Vec3 pos) {
        return position.m_82557_(pos);
    }

    /**
     * This compares the team field by name; the game compares scoreboard teams.
     */
    public boolean m_7307_(Entity other) {
        return team != null && team.equals(other.team);
    }

    public boolean m_271807_() {
        return this instanceof LivingEntity;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        Minecraft.m_91087_().sounds.add(sound);
    }
}
