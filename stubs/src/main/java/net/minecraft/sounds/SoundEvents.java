// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents: the one sound the code plays, named by its field.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_11871_ = new SoundEvent("SoundEvents.f_11871_");
}
