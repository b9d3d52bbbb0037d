package braranor.tje.client.compat.morebows;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import iDiamondhunter.morebows.CustomBow;
import iDiamondhunter.morebows.MoreBows;
import iDiamondhunter.morebows.config.ConfigGeneral;

import java.lang.reflect.Field;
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
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import braranor.tje.client.config.TjeModConfig;
import braranor.tje.client.util.ModUtils;

/**
 * Draws the predicted flight path of a held More Bows bow while it is being drawn. It can also
 * play a sound when that path crosses a living entity.
 */
public class MoreBowsCompatEventHandler {
	/**
	 * Shared by every trace point of every path and frame. It wraps at 60, so the sound can only
	 * fire on every 60th call.
	 */
	private static int soundPlayCount = 0;

	public static final String DiamondBowName = "item.morebows.diamond_bow";
	public static final String GoldBowName = "item.morebows.gold_bow";
	public static final String EnderBowName = "item.morebows.ender_bow";
	public static final String StoneBowName = "item.morebows.stone_bow";
	public static final String IronBowName = "item.morebows.iron_bow";
	public static final String MultiBowName = "item.morebows.multi_bow";
	public static final String FlameBowName = "item.morebows.flame_bow";
	public static final String FrostBowName = "item.morebows.frost_bow";

	private static void renderTracePoint(Vec3 direction, Vec3 origin, Vec3 view, PoseStack matrix, Level level, Player player, VertexConsumer builder, float gravity, ItemStack stack) {
		boolean renderPlane = TjeModConfig.renderHitLocationPlane;
		boolean renderLine = TjeModConfig.renderLine;
		boolean renderCube = TjeModConfig.renderCube;

		// t is the flight parameter. Stepping 0.7 from 1 to below 500 gives about 713 samples per
		// path.
		float step = 0.7F, begin = 1.0F, end = 500.0F;
		double xo = 0, yo = 0, zo = 0;
		int count = 0, stride = 4;

		// Seeds the first line segment at the t = begin position so the line starts at the first
		// sample.
		if (renderLine) {
			xo = origin.f_82479_ + direction.f_82479_ * begin;
			yo = origin.f_82480_ + direction.f_82480_ * begin - 0.5 * gravity * Math.pow(begin, 2);
			zo = origin.f_82481_ + direction.f_82481_ * begin;
		}

		for (float t = begin; t < end; t += step) {
			// Re-read on each sample because the plane branch below overwrites colour and size.
			int r = TjeModConfig.cubeRed, g = TjeModConfig.cubeGreen, b = TjeModConfig.cubeBlue, a = TjeModConfig.cubeAlpha;
			float hw = (float) TjeModConfig.cubeSize;
			float h = (float) TjeModConfig.cubeSize;
			int lr = TjeModConfig.lineRed, lg = TjeModConfig.lineGreen, lb = TjeModConfig.lineBlue, la = TjeModConfig.lineAlpha;
			float lw = (float) TjeModConfig.lineWidth;

			double x = origin.f_82479_ + direction.f_82479_ * t;
			// y = origin + dir·t − ½·g·t². With g = 0.05 at t = 10, the drop is 2.5 blocks.
			double y = origin.f_82480_ + direction.f_82480_ * t - 0.5 * gravity * Math.pow(t, 2);
			double z = origin.f_82481_ + direction.f_82481_ * t;
			Vec3 pos = new Vec3(x, y, z);

			if (TjeModConfig.renderPoint) {
				if (isMoreBowsItems(stack)) {
					// Paired with the pop below. The translation by -view makes world coordinates
					// camera-relative.
					matrix.m_85836_();

					matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);

					float minU = 0.0F;
					float maxU = 1.0F;
					float minV = 0.0F;
					float maxV = 1.0F;

					matrix.m_85837_(x, y, z);
					if (renderLine) {
						ModUtils.drawLineFullLight(matrix, player, xo, yo, zo, x, y, z, count, stride, lr, lg, lb, la, lw);
					}
					if (renderCube) {
						ModUtils.drawCubeFullLight(builder, matrix, 0.0F, 0.0F, 0.0F, hw, h, minU, maxU, minV, maxV, r, g, b, a);
					}
					matrix.m_85849_();

					if (renderPlane) {
						if (!ModUtils.isPassableBlock(level, pos)) {
							matrix.m_85836_();
							// The plane is a flattened, widened red cube. For example, cubeSize
							// 0.1 gives h 0.08 and hw 0.4.
							h = Mth.m_14036_(h * 0.8F, 0.01F, 10.0F);
							hw = Mth.m_14036_(hw * 4.0F, 0.01F, 20.0F);
							r = 255;
							g = 0;
							b = 0;
							a = 60;
							matrix.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
							matrix.m_85837_(x, y + 0.3F, z);
							ModUtils.drawCubeFullLight(builder, matrix, 0.0F, 0.0F, 0.0F, hw, h, minU, maxU, minV, maxV, r, g, b, a);
							matrix.m_85849_();
							// Only the first non-passable sample of each path gets a plane.
							renderPlane = false;
						}
					}
					if (renderLine) {
						// The line anchor moves only every stride (4) samples.
						if (count % stride == 0) {
							xo = x;
							yo = y;
							zo = z;
						}
						count++;
					}
				}
			}
			// Runs for every sample, even when points are not rendered or this bow is disabled.
			playHitSound(pos, player, stack);
		}
	}

	private static void playHitSound(Vec3 pos, Player player, ItemStack stack) {
		if (TjeModConfig.targetSound) {
			if (isMoreBowsItemsSound(stack)) {
				// Flooring sends negative fractions to the lower block, so -0.3 becomes -1.
				List<LivingEntity> targets = ModUtils.checkEntityOnBlock(new BlockPos(new Vec3i(Mth.m_14107_(pos.m_7096_()), Mth.m_14107_(pos.m_7098_()), Mth.m_14107_(pos.m_7094_()))), player.m_9236_(), 0.0, LivingEntity.class);
				// Keeps the shooter's own position from triggering the sound.
				targets.remove(player);
				for (Entity entity : targets) {
					if (entity instanceof LivingEntity living) {
						if (living != Minecraft.m_91087_().f_91075_) {
							if (soundPlayCount % 60 == 0) {
								player.m_5496_(SoundEvents.f_11871_, 1.0F, 2.0F);
							}
						}
					}
				}
				// Advanced after the entity loop, so every target in one call sees the same
				// counter value.
				soundPlayCount = (soundPlayCount + 1) % 60;
			}
		}
	}

	/**
	 * Matches on the description id string, so it only works while the bow ids equal these
	 * constants.
	 */
	public static boolean isDiamondBowItem(ItemStack stack) {
		return stack.m_41720_().m_5524_().equals(DiamondBowName);
	}

	public static boolean isGoldBowItem(ItemStack stack) {
		return stack.m_41720_().m_5524_().equals(GoldBowName);
	}

	public static boolean isEnderBowItem(ItemStack stack) {
		return stack.m_41720_().m_5524_().equals(EnderBowName);
	}

	public static boolean isStoneBowItem(ItemStack stack) {
		return stack.m_41720_().m_5524_().equals(StoneBowName);
	}

	public static boolean isIronBowItem(ItemStack stack) {
		return stack.m_41720_().m_5524_().equals(IronBowName);
	}

	public static boolean isMultiBowItem(ItemStack stack) {
		return stack.m_41720_().m_5524_().equals(MultiBowName);
	}

	public static boolean isFlameBowItem(ItemStack stack) {
		return stack.m_41720_().m_5524_().equals(FlameBowName);
	}

	public static boolean isFrostBowItem(ItemStack stack) {
		return stack.m_41720_().m_5524_().equals(FrostBowName);
	}

	public static boolean isMoreBowsItemsSound(ItemStack stack) {
		// A bow counts only when its own sound flag is on. Stacks from other mods always give
		// false.
		return (isDiamondBowItem(stack) && TjeModConfig.targetSoundMoreBowsDiamondBowItem) || (isGoldBowItem(stack) && TjeModConfig.targetSoundMoreBowsGoldBowItem) || (isEnderBowItem(stack) && TjeModConfig.targetSoundMoreBowsEnderBowItem) || (isStoneBowItem(stack) && TjeModConfig.targetSoundMoreBowsStoneBowItem) || (isIronBowItem(stack) && TjeModConfig.targetSoundMoreBowsIronBowItem) || (isMultiBowItem(stack) && TjeModConfig.targetSoundMoreBowsMultiBowItem) || (isFlameBowItem(stack) && TjeModConfig.targetSoundMoreBowsFlameBowItem) || (isFrostBowItem(stack) && TjeModConfig.targetSoundMoreBowsFrostBowItem);
	}

	public static boolean isMoreBowsItems(ItemStack stack) {
		// Same as the sound check, but gated by the per-bow render flags.
		return (isDiamondBowItem(stack) && TjeModConfig.renderMoreBowsDiamondBowItem) || (isGoldBowItem(stack) && TjeModConfig.renderMoreBowsGoldBowItem) || (isEnderBowItem(stack) && TjeModConfig.renderMoreBowsEnderBowItem) || (isStoneBowItem(stack) && TjeModConfig.renderMoreBowsStoneBowItem) || (isIronBowItem(stack) && TjeModConfig.renderMoreBowsIronBowItem) || (isMultiBowItem(stack) && TjeModConfig.renderMoreBowsMultiBowItem) || (isFlameBowItem(stack) && TjeModConfig.renderMoreBowsFlameBowItem) || (isFrostBowItem(stack) && TjeModConfig.renderMoreBowsFrostBowItem);
	}

	@SubscribeEvent
	public void renderTrailForMB(RenderLevelStageEvent event) {
		// Ensures paths are drawn once per frame, at the after-particles stage.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_(); //获取Minecraft实例
		LocalPlayer player = mc.f_91074_; //获取玩家实例
		ClientLevel level = mc.f_91073_;
		if (player == null) {
			return;
		}
		if (level == null) {
			return;
		}
		ItemStack itemStackUsing = player.m_21211_(); //获取玩家当前使用的物品

		PoseStack matrix = event.getPoseStack(); //用于渲染变换
		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
		var builder = buffer.m_6299_(ModUtils.BUFFS);

		Vec3 viewPos = mc.m_91290_().f_114358_.m_90583_();
		// Paths start 0.1 below eye height.
		Vec3 originPos = new Vec3(player.m_20185_(), player.m_20188_() - 0.1F, player.m_20189_());

		// The powerDiv cast below relies on this check.
		if (itemStackUsing.m_41720_() instanceof CustomBow) {
			// Only the ender and multi bows shoot several arrows. Other bows keep bowType 0 unless
			// flame or frost.
			boolean multiShot = isEnderBowItem(itemStackUsing) || isMultiBowItem(itemStackUsing);
			byte bowType = 0;
			if (isEnderBowItem(itemStackUsing)) {
				bowType = 1;
			}
			if (isMultiBowItem(itemStackUsing)) {
				bowType = 0;
			}
			if (isFlameBowItem(itemStackUsing)) {
				bowType = 2;
			}
			if (isFrostBowItem(itemStackUsing)) {
				bowType = 3;
			}

			float pInaccuracy = 0.0f;
			float gravity = 0.05f;

			float pVelocity = 0.0f;
			float powerDiv = ((CustomBow) itemStackUsing.m_41720_()).powerDiv;

			int remainTick = player.m_21212_();
			// Ticks the bow has been held so far.
			int usedTicks = itemStackUsing.m_41720_().m_8105_(itemStackUsing) - remainTick;
			boolean alwaysShoots = player.m_150110_().f_35937_ || EnchantmentHelper.m_44843_(Enchantments.f_44952_, itemStackUsing) > 0;
			ItemStack ammo = player.m_6298_(itemStackUsing);

			// A result of 0 or less draws nothing.
			int charge = ForgeEventFactory.onArrowLoose(itemStackUsing, level, player, usedTicks, !itemStackUsing.m_41619_() || alwaysShoots);
			if (charge > 0) {
				boolean infiniteAmmo = player.m_150110_().f_35937_ || (ammo.m_41720_() instanceof ArrowItem arrowItem && arrowItem.isInfinite(ammo, itemStackUsing, player));
				// Any value of at least 6 works here, since no bow fires more than 6 arrows.
				int ammoCount = infiniteAmmo ? 64 : ammo.m_41613_();

				int shotArrows = 0;
				// With powerDiv 20, charge 10 gives v = 0.5, then (0.25 + 1) / 3 ≈ 0.417. The
				// result is capped at 1 below.
				float shotVelocity = charge / powerDiv; // 原始速度
				shotVelocity = (shotVelocity * shotVelocity + shotVelocity * 2.0f) / 3.0f;
				int maxAmmo;
				if (multiShot) {
					if (bowType == 1) {
						maxAmmo = 6; // 末影弓，最高六箭
					} else {
						// Rerolled every frame, so the multi bow shows 2 or 3 paths at random,
						// with 3 one time in four.
						maxAmmo = level.f_46441_.m_188503_(4) == 0 ? 3 : 2; // 多重弓，最高两/三箭
					}
				} else {
					maxAmmo = 1;
				}
				// 若配置为按箭数射击，则取箭数与弓允许的最高多重箭数量中较小者。
				// 比如，当末影弓最高六箭，而你只有五箭,则渲染五次；若有八箭，则渲染六次。
				try {
					Field customArrowMultiShotField = ConfigGeneral.class.getDeclaredField("customArrowMultiShot");
					customArrowMultiShotField.setAccessible(true);//获取配置的值
					Object customArrowMultiShotValue = customArrowMultiShotField.get(MoreBows.configGeneralInst);
					// Compared by string so the option's type is never referenced.
					if (customArrowMultiShotValue.toString().equals("UseAmountShot")) {
						shotArrows = Math.min(ammoCount, maxAmmo);
					} else {
						shotArrows = maxAmmo;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (shotVelocity >= 1.0f) {
					shotVelocity = 1.0f;
				}

				final int count;
				float[] velocities = new float[shotArrows];
				if (multiShot) {
					if (bowType == 1) {
						// 末影弓
						count = shotArrows;
						// Each arrow's speed is kept in velocities for its own path.
						for (int i = 0; i < shotArrows; ++i) {
							float velocityChoice = switch (i) {
								case 1 -> shotVelocity * 1.5f;
								case 2 -> shotVelocity * 1.8000001f;
								case 3 -> shotVelocity * 2.25f;
								case 4 -> shotVelocity * 2.625f;
								case 5 -> shotVelocity * 2.7375002f;
								default -> shotVelocity * 3.0f;
							};

							velocities[i] = velocityChoice;
						}

					} else {
						// 多重弓
						count = shotArrows;
						for (int i = 0; i < shotArrows; ++i) {
							float velocityChoice = switch (i) {
								case 1 -> shotVelocity * 2.475f;
								case 2 -> shotVelocity * 1.9124999f;
								default -> shotVelocity * 3.0f;
							};
							velocities[i] = velocityChoice;
						}
					}
				} else {
					count = 1;
					pVelocity = shotVelocity * 3.0f;
				}
				if (multiShot) {
					if (bowType == 1) {
						// 末影弓
						for (int i = 0; i < count; ++i) {
							Vec3 direction = ModUtils.calculateShootVec(player, velocities[i], pInaccuracy);
							renderTracePoint(direction, originPos, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
						}
					} else {
						// 多重弓：后续箭矢的起点沿X轴左右交替偏移
						for (int i = 0; i < shotArrows; ++i) {
							Vec3 start = originPos;
							if (i > 0) {
								// Gives +1 for odd i and -1 for even i. The shift is yaw/180
								// blocks, so yaw 90 moves ±0.5, taken from the common start
								// before path i is drawn.
								double sign = ((i & 1) << 1) - 1;
								double newPosX = originPos.f_82479_ + player.m_146908_() / 180.0 * sign;
								start = new Vec3(newPosX, originPos.f_82480_, originPos.f_82481_);
							}
							Vec3 direction = ModUtils.calculateShootVec(player, velocities[i], pInaccuracy);
							renderTracePoint(direction, start, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
						}
					}
				} else {
					// 单发弓
					for (int i = 0; i < count; ++i) {
						Vec3 direction = ModUtils.calculateShootVec(player, pVelocity, pInaccuracy);
						renderTracePoint(direction, originPos, viewPos, matrix, level, player, builder, gravity, itemStackUsing);
					}
				}
			}
		}
	}
}
