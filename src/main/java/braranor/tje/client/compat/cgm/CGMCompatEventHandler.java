/*
 * Draws, each frame, a predicted flight path for guns, grenades and stun grenades from the guns
 * mod. It also plays a sound when a living entity is found on a block the path passes through.
 * renderTrailForCGM picks an origin, a launch vector and a gravity value, taken either from how
 * long a grenade has been held or from the gun's projectile speed, spread and gravity. It hands
 * these to renderTracePoint, which samples origin + direction·t and subtracts ½·gravity·t² from y.
 * Each sample can draw a cube, a line segment and a single hit plane, and is then passed to
 * playHitSound, whose counter is static and shared by all calls.
 */
package braranor.tje.client.compat.cgm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.common.SpreadTracker;
import com.mrcrayfish.guns.init.ModSyncedDataKeys;
import com.mrcrayfish.guns.item.GrenadeItem;
import com.mrcrayfish.guns.item.GunItem;
import com.mrcrayfish.guns.item.StunGrenadeItem;
import com.mrcrayfish.guns.util.GunEnchantmentHelper;
import com.mrcrayfish.guns.util.GunModifierHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

public class CGMCompatEventHandler {
   /**
    * Static throttle counter kept in the range 0..59; it is shared across every sample, every item
    * and every frame, not reset per trace.
    */
   private static int soundPlayCount = 0;

   /**
    * Steps t along the parabola and draws each sample offset by the negated camera position view.
    * gravity must be positive for a downward curve: grenades pass 0.05 and guns pass the negated
    * gun gravity.
    */
   private static void renderTracePoint(
      Vec3 direction,
      Vec3 origin,
      Vec3 view,
      PoseStack matrix,
      Level pLevel,
      Player player,
      VertexConsumer builder,
      float gravity,
      ItemStack stack
   ) {
      boolean renderPlane = TjeModConfig.renderHitLocationPlane;
      boolean renderLine = TjeModConfig.renderLine;
      boolean renderCube = TjeModConfig.renderCube;
      // Default sampling runs t from 1 to 500 in 0.7 steps (about 713 samples); guns start at 0.4
      // and use 0.6 steps (about 833 samples).
      float step = 0.7F;
      float begin = 1.0F;
      float end = 500.0F;
      if (isGun(stack)) {
         step = 0.6F;
         begin = 0.4F;
      }

      double xo = 0.0;
      double yo = 0.0;
      double zo = 0.0;
      int count = 0;
      // The line is drawn from the anchor point, and the anchor only moves every stride-th drawn
      // sample, so each line segment spans up to four steps.
      int stride = 4;
      if (renderLine) {
         // The first line anchor is the curve point at t = begin, so the first segment starts on
         // the path rather than at the origin.
         xo = origin.f_82479_ + direction.f_82479_ * begin;
         yo = origin.f_82480_ + direction.f_82480_ * begin - 0.5 * gravity * Math.pow(begin, 2.0);
         zo = origin.f_82481_ + direction.f_82481_ * begin;
      }

      for (float t = begin; t < end; t += step) {
         // Config values are re-read for every sample, and the plane branch below changes its own
         // copies, so each sample starts from the configured values.
         int red = TjeModConfig.cubeRed;
         int green = TjeModConfig.cubeGreen;
         int blue = TjeModConfig.cubeBlue;
         int alpha = TjeModConfig.cubeAlpha;
         float halfWidth = (float)TjeModConfig.cubeSize;
         float height = (float)TjeModConfig.cubeSize;
         int lineRed = TjeModConfig.lineRed;
         int lineGreen = TjeModConfig.lineGreen;
         int lineBlue = TjeModConfig.lineBlue;
         int lineAlpha = TjeModConfig.lineAlpha;
         float lineWidth = (float)TjeModConfig.lineWidth;
         double x = origin.f_82479_ + direction.f_82479_ * t;
         // Worked example: gravity 0.04 at t = 10 lowers y by 0.5·0.04·100 = 2 below the straight
         // line.
         double y = origin.f_82480_ + direction.f_82480_ * t - 0.5 * gravity * Math.pow(t, 2.0);
         double z = origin.f_82481_ + direction.f_82481_ * t;
         Vec3 pos = new Vec3(x, y, z);
         // Drawing and the hit plane both depend on renderPoint and on the item type being enabled
         // for rendering, but the sound check at the end of the loop does not.
         if (TjeModConfig.renderPoint && isCGMItems(stack)) {
            matrix.m_85836_();
            matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
            float minU = 0.0F;
            float maxU = 1.0F;
            float minV = 0.0F;
            float maxV = 1.0F;
            matrix.m_85837_(x, y, z);
            if (renderLine) {
               ModUtils.drawLineFullLight(
                  matrix, player, xo, yo, zo, x, y, z, count, stride, lineRed, lineGreen, lineBlue, lineAlpha, lineWidth
               );
            }

            if (renderCube) {
               ModUtils.drawCubeFullLight(builder, matrix, 0.0F, 0.0F, 0.0F, halfWidth, height, minU, maxU, minV, maxV, red, green, blue, alpha);
            }

            matrix.m_85849_();
            // Mark the first non-passable block on the path with a flat red plane
            if (renderPlane && !ModUtils.isPassableBlock(pLevel, pos)) {
               matrix.m_85836_();
               // The plane is 0.8 times the cube height and 4 times its half-width, with the two
               // results bounded to 0.01..10 and 0.01..20.
               height = Mth.m_14036_(height * 0.8F, 0.01F, 10.0F);
               halfWidth = Mth.m_14036_(halfWidth * 4.0F, 0.01F, 20.0F);
               red = 255;
               green = 0;
               blue = 0;
               alpha = 60;
               matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
               matrix.m_85837_(x, y + 0.3F, z);
               ModUtils.drawCubeFullLight(builder, matrix, 0.0F, 0.0F, 0.0F, halfWidth, height, minU, maxU, minV, maxV, red, green, blue, alpha);
               matrix.m_85849_();
               // Clearing the local flag means only the first non-passable sample of this trace
               // gets a plane; later blocked samples are skipped.
               renderPlane = false;
            }

            if (renderLine) {
               // The anchor advances only when count is a multiple of stride, before count is
               // incremented.
               if (count % stride == 0) {
                  xo = x;
                  yo = y;
                  zo = z;
               }

               count++;
            }
         }

         // Runs for every sample of every trace, so the shared counter advances once per sample
         // whenever sound is enabled for the item.
         playHitSound(pos, player, stack);
      }
   }

   private static void playHitSound(Vec3 pos, Player player, ItemStack stack) {
      if (TjeModConfig.targetSound && isCGMItemsSound(stack)) {
         // The sample is floored to a block position on each axis, and entities on that block are
         // searched with a 0.0 extra range.
         List<LivingEntity> targets = ModUtils.checkEntityOnBlock(
            new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()))),
            player.m_9236_(),
            0.0,
            LivingEntity.class
         );
         // The holder is removed so their own position never triggers the sound.
         targets.remove(player);

         // Only play the sound once every 60 calls to avoid spamming it
         for (Entity entity : targets) {
            if (entity instanceof LivingEntity living && (living != Minecraft.m_91087_().f_91075_ && soundPlayCount % 60 == 0)) {
               player.m_5496_(SoundEvents.f_11871_, 1.0F, 2.0F);
            }
         }

         // Wrap-around keeps the counter from growing without bound; the sound can fire only on
         // calls where it was 0 beforehand.
         soundPlayCount = (soundPlayCount + 1) % 60;
      }
   }

   /**
    * Returns the launch vector for a gun as the aim direction scaled by projectile speed. That
    * speed is the base speed times the enchantment modifier, then passed through the gun
    * modifiers.
    */
   public static Vec3 getGunsVec3(ItemStack itemStack, Player player) {
      if (itemStack.m_41720_() instanceof GunItem gun) {
         // Same gate as the caller: no ammo and a false player.m_7500_() give the fallback
         // constant instead of a vector.
         if (!Gun.hasAmmo(itemStack) && !player.m_7500_()) {
            return Vec3.f_82478_;
         } else {
            Gun modifiedGun = gun.getModifiedGun(itemStack);
            Gun.Projectile projectile = modifiedGun.getProjectile();
            double baseSpeed = projectile.getSpeed();
            Vec3 dir = getDirection(player, itemStack, gun, modifiedGun);
            double speedModifier = GunEnchantmentHelper.getProjectileSpeedModifier(itemStack);
            double speed = GunModifierHelper.getModifiedProjectileSpeed(itemStack, baseSpeed * speedModifier);
            return new Vec3(dir.f_82479_ * speed, dir.f_82480_ * speed, dir.f_82481_ * speed);
         }
      } else {
         return Vec3.f_82478_;
      }
   }

   public static Vec3 getNewOriginPos(ItemStack itemStack, Player player) {
      if (itemStack.m_41720_() instanceof GunItem) {
         if (!Gun.hasAmmo(itemStack) && !player.m_7500_()) {
            return Vec3.f_82478_;
         } else {
            // Each axis takes the value halfway between the two positions read for the player (10
            // and 12 give 11); y then adds player.m_20192_().
            double posX = player.f_19790_ + (player.m_20185_() - player.f_19790_) / 2.0;
            double posY = player.f_19791_ + (player.m_20186_() - player.f_19791_) / 2.0 + player.m_20192_();
            double posZ = player.f_19792_ + (player.m_20189_() - player.f_19792_) / 2.0;
            return new Vec3(posX, posY, posZ);
         }
      } else {
         return Vec3.f_82478_;
      }
   }

   public static float getGunProjGravity(ItemStack itemStack, Player player) {
      if (itemStack.m_41720_() instanceof GunItem gun) {
         if (!Gun.hasAmmo(itemStack) && !player.m_7500_()) {
            return 0.0F;
         } else {
            Gun modifiedGun = gun.getModifiedGun(itemStack);
            Gun.Projectile projectile = modifiedGun.getProjectile();
            boolean isGravity = projectile.isGravity();
            // The gravity modifier starts from -0.04; renderTrailForCGM negates the result before
            // passing it to renderTracePoint. A projectile without gravity gives 0, which makes
            // the path a straight line.
            return isGravity ? (float)GunModifierHelper.getModifiedProjectileGravity(itemStack, -0.04) : 0.0F;
         }
      } else {
         return 0.0F;
      }
   }

   private static Vec3 getDirection(LivingEntity shooter, ItemStack weapon, GunItem item, Gun modifiedGun) {
      // Zero spread, compared exactly, takes the unmodified facing angles.
      float gunSpread = GunModifierHelper.getModifiedSpread(weapon, modifiedGun.getGeneral().getSpread());
      if (gunSpread == 0.0F) {
         return getVectorFromRotation(shooter.m_146909_(), shooter.m_146908_());
      } else if (shooter instanceof Player player) {
         if (!modifiedGun.getGeneral().isAlwaysSpread()) {
            // Unless the gun always spreads, the spread is scaled by the tracker's current factor
            // for this item.
            gunSpread *= SpreadTracker.get(player).getSpread(item);
         }

         if (ModSyncedDataKeys.AIMING.getValue(player)) {
            gunSpread *= 0.5F;
         }

         // The offset is fixed rather than random: -spread/2 + 0.3·spread = -0.2·spread. For
         // example, a spread of 5 lowers both angles by 1.
         return getVectorFromRotation(
            shooter.m_146909_() - gunSpread / 2.0F + 0.3F * gunSpread, shooter.m_6080_() - gunSpread / 2.0F + 0.3F * gunSpread
         );
      } else {
         return getVectorFromRotation(
            shooter.m_146909_() - gunSpread / 2.0F + 0.3F * gunSpread, shooter.m_6080_() - gunSpread / 2.0F + 0.3F * gunSpread
         );
      }
   }

   private static Vec3 getVectorFromRotation(float pitch, float yaw) {
      // Angles are in degrees and converted with π/180; yaw is negated and shifted by π before the
      // vector is built from pitch and yaw.
      float yawCos = Mth.m_14089_(-yaw * (float) (Math.PI / 180.0) - (float) Math.PI);
      float yawSin = Mth.m_14031_(-yaw * (float) (Math.PI / 180.0) - (float) Math.PI);
      float pitchCos = -Mth.m_14089_(-pitch * (float) (Math.PI / 180.0));
      float pitchSin = Mth.m_14031_(-pitch * (float) (Math.PI / 180.0));
      return new Vec3(yawSin * pitchCos, pitchSin, yawCos * pitchCos);
   }

   public static boolean isGun(ItemStack stack) {
      return stack.m_41720_() instanceof GunItem;
   }

   public static boolean isGrenade(ItemStack stack) {
      return stack.m_41720_() instanceof GrenadeItem;
   }

   public static boolean isStunGrenade(ItemStack stack) {
      return stack.m_41720_() instanceof StunGrenadeItem;
   }

   public static boolean isGunOrGrenade(ItemStack stack) {
      return isGun(stack) || isGrenade(stack) || isStunGrenade(stack);
   }

   /**
    * Each item type is enabled for sound by its own config flag.
    */
   public static boolean isCGMItemsSound(ItemStack stack) {
      return isGun(stack) && TjeModConfig.targetSoundCGMGun
         || isGrenade(stack) && TjeModConfig.targetSoundCGMGrenade
         || isStunGrenade(stack) && TjeModConfig.targetSoundCGMStunGrenade;
   }

   /**
    * Each item type is enabled for path drawing by its own config flag, separate from the sound
    * flags.
    */
   public static boolean isCGMItems(ItemStack stack) {
      return isGun(stack) && TjeModConfig.renderCGMGun
         || isGrenade(stack) && TjeModConfig.renderCGMGrenade
         || isStunGrenade(stack) && TjeModConfig.renderCGMStunGrenade;
   }

   @SubscribeEvent
   public void renderTrailForCGM(RenderLevelStageEvent event) {
      // The handler runs on every render stage, so all stages except AFTER_PARTICLES are ignored
      // to draw once per frame.
      if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
         return;
      }

      Minecraft mc = Minecraft.m_91087_();
      LocalPlayer player = mc.f_91074_;
      ClientLevel level = mc.f_91073_;
      if (player == null) {
         return;
      } else if (level == null) {
         return;
      } else {
         // Grenades are read from the item currently being used, while guns come from
         // ModUtils.getCorrectItemForUsing, so both traces can be drawn in the same frame.
         ItemStack itemStackUsing = player.m_21211_();
         ItemStack itemStack = ModUtils.getCorrectItemForUsing(player);
         PoseStack matrix = event.getPoseStack();
         MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
         VertexConsumer builder = buffer.m_6299_(ModUtils.BUFFS);
         Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();
         Vec3 originPos = new Vec3(player.m_20185_(), player.m_20188_() - 0.1F, player.m_20189_());
         if (isStunGrenade(itemStackUsing) || isGrenade(itemStackUsing)) {
            int remainTick = player.m_21212_();
            // Ticks held so far equal the item's full use duration minus the ticks remaining.
            int usedTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
            if (usedTicks < 10) {
               return;
            }

            // The throw strength ramps linearly: 10 ticks gives 0.5 and 20 or more gives 1.0.
            // Below 10 ticks nothing is drawn.
            float pVelocity = Math.min(1.0F, usedTicks / 20.0F);
            float pInaccuracy = 0.0F;
            float gravity = 0.05F;
            Vec3 direction = ModUtils.calculateShootVec(player, pVelocity, pInaccuracy);
            renderTracePoint(direction, originPos, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
         }

         // Without ammo, outside creative, a gun fires nothing, so no path is drawn.
         if (isGun(itemStack) && (Gun.hasAmmo(itemStack) || player.m_7500_())) {
            float gravity = getGunProjGravity(itemStack, player);
            // The gun trace replaces the eye-based origin with the halfway-position origin from
            // getNewOriginPos.
            originPos = getNewOriginPos(itemStack, player);
            Vec3 direction = getGunsVec3(itemStack, player);
            renderTracePoint(direction, originPos, viewPos, matrix, level, player, builder, -gravity, itemStack);
         }
      }
   }
}
