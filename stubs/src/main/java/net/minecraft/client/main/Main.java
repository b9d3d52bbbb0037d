// Stand-in for Minecraft 1.20.1's client entry point, net.minecraft.client.main.Main: a host that does no more than
// the game does for this mod. It loads the mods named, constructs the mod declared in META-INF/mods.toml, builds a
// flat world (solid below y = 64, optionally a wall), gives the player the item, renders frames (one
// RenderLevelStageEvent per stage each), and prints what the last frame drew and what was heard over all frames.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import braranor.tje.TjeMod;
import braranor.tje.client.util.ModUtils;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

public class Main {
    private static final String USAGE = "arguments: [--frames <n>] [--mods <id>[@<version>],...] [--item <class>[:<description id>]] [--use <ticks>]"
            + " [--charged <item>,...] [--ammo <item>] [--tag <path>=<value>,...] [--creative] [--pitch <deg>] [--yaw <deg>]"
            + " [--wall <z>] [--mob <x>,<y>,<z>]...; an <item> is <class>[:<description id>][@<count>]";

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new LinkedHashMap<>();
        List<Vec3> mobs = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String name = args[i];
            boolean flag = name.equals("--creative");
            if (!name.startsWith("--") || (!flag && i + 1 >= args.length)) {
                System.err.println(USAGE);
                System.exit(2);
            }
            String value = flag ? "true" : args[++i];
            if (name.equals("--mob")) {
                String[] xyz = value.split(",");
                mobs.add(new Vec3(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
            } else {
                options.put(name.substring(2), value);
            }
        }

        Map<String, String> mods = new LinkedHashMap<>();
        for (String mod : options.getOrDefault("mods", "").split(",")) {
            if (!mod.isBlank()) {
                String[] idVersion = mod.split("@", 2);
                mods.put(idVersion[0], idVersion.length > 1 ? idVersion[1] : "1.0");
            }
        }
        System.out.println("mods loaded: " + start(mods));
        List<String> handlers = new ArrayList<>();
        MinecraftForge.EVENT_BUS.getRegistered().forEach(handler -> handlers.add(handler.getClass().getSimpleName()));
        System.out.println("handlers registered: " + handlers);

        LocalPlayer player = world(options.containsKey("wall") ? Double.valueOf(options.get("wall")) : null);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        player.m_146926_(Float.parseFloat(options.getOrDefault("pitch", "0")));
        player.m_146922_(Float.parseFloat(options.getOrDefault("yaw", "0")));
        player.f_20885_ = player.m_146908_();
        player.m_150110_().f_35937_ = options.containsKey("creative");
        for (Vec3 at : mobs) {
            Mob mob = new Mob(level);
            mob.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            level.entities.add(mob);
        }
        if (options.containsKey("ammo")) {
            player.m_150109_().m_36054_(stackOf(options.get("ammo"), 64));
        }
        if (options.containsKey("item")) {
            ItemStack held = stackOf(options.get("item"), 1);
            if (options.containsKey("charged")) {
                List<Item> projectiles = new ArrayList<>();
                for (String projectile : options.get("charged").split(",")) {
                    projectiles.add(stackOf(projectile, 1).m_41720_());
                }
                load(held, projectiles.toArray(Item[]::new));
            }
            if (options.containsKey("tag")) {
                for (String entry : options.get("tag").split(",")) {
                    putPath(held.m_41784_(), entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
                }
            }
            player.m_21008_(InteractionHand.MAIN_HAND, held);
            System.out.println("held: " + held.m_41720_().m_5524_() + (held.m_41782_() ? " with tag" : ""));
            if (options.containsKey("use")) {
                player.m_6672_(InteractionHand.MAIN_HAND);
                // The game lowers this by one each tick; here it is cut at once, so a use time of
                // 72000 with --use 20 leaves 71980.
                player.useItemRemaining -= Integer.parseInt(options.get("use"));
                System.out.println("in use for " + options.get("use") + " ticks");
            }
        }

        int frames = Integer.parseInt(options.getOrDefault("frames", "60"));
        render(frames);
        List<Vec3> cubes = boxes(false);
        List<Vec3> planes = boxes(true);
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        System.out.println("last frame: " + cubes.size() + " cubes, " + buffers.vertices(RenderType.m_110504_()).size() / 2 + " line segments");
        if (!cubes.isEmpty()) {
            System.out.println("first cube at " + format(cubes.get(0)) + ", last cube at " + format(cubes.get(cubes.size() - 1)));
        }
        planes.forEach(at -> System.out.println("red plane at " + format(at)));
        Map<String, Integer> heard = new LinkedHashMap<>();
        Minecraft.m_91087_().sounds.forEach(sound -> heard.merge(sound.toString(), 1, Integer::sum));
        System.out.println("sounds over " + frames + " frames: " + (heard.isEmpty() ? "none" : heard));
    }

    /**
     * The host's start: the mods given and the mod that META-INF/mods.toml declares are loaded, and that mod's class is
     * constructed. Handlers registered before are dropped first. Returns the mods loaded, with their versions.
     */
    public static Map<String, String> start(Map<String, String> mods) throws IOException {
        MinecraftForge.EVENT_BUS.getRegistered().forEach(MinecraftForge.EVENT_BUS::unregister);
        String toml = readModsToml();
        String modId = tomlValue(toml, "modId");
        Map<String, String> loaded = new LinkedHashMap<>();
        loaded.put(modId, tomlValue(toml, "version"));
        loaded.putAll(mods);
        ModList.get().load(loaded);
        if (!TjeMod.class.getAnnotation(Mod.class).value().equals(modId)) {
            throw new IllegalStateException("mods.toml declares " + modId + ", which no @Mod class carries");
        }
        new TjeMod();
        return loaded;
    }

    /**
     * A new world for the client: solid below y = 64 and, with a wall, at z >= wall; the player stands at (0.5, 64, 0.5),
     * is the camera entity and sees from its eyes. Nothing drawn or heard before stays.
     */
    public static LocalPlayer world(Double wall) {
        ClientLevel level = new ClientLevel(pos -> pos.m_123342_() < 64 || (wall != null && pos.m_123343_() >= wall));
        LocalPlayer player = new LocalPlayer(level);
        player.m_6034_(0.5D, 64.0D, 0.5D);
        player.f_19790_ = 0.5D;
        player.f_19791_ = 64.0D;
        player.f_19792_ = 0.5D;
        level.entities.add(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        mc.f_91075_ = player;
        mc.m_91290_().f_114358_.setPosition(player.m_20299_(1.0F));
        mc.m_91269_().m_110104_().m_109911_();
        mc.sounds.clear();
        return player;
    }

    /** Renders frames as the game does: each frame starts with empty buffers and posts one event per stage. */
    public static void render(int frames) {
        for (int frame = 0; frame < frames; frame++) {
            // No game tick runs between frames, unlike the game, so positions, rotation and the
            // use time stay as set.
            Minecraft.m_91087_().m_91269_().m_110104_().m_109911_();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack()));
            }
        }
    }

    /**
     * The centres, in world coordinates, of the boxes of 24 vertices drawn into ModUtils.BUFFS in the last frame: the
     * red planes (255, 0, 0, alpha 60) if planes, else the cubes.
     */
    public static List<Vec3> boxes(boolean planes) {
        Vec3 camera = Minecraft.m_91087_().m_91290_().f_114358_.m_90583_();
        List<float[]> vertices = Minecraft.m_91087_().m_91269_().m_110104_().vertices(ModUtils.BUFFS);
        List<Vec3> centres = new ArrayList<>();
        for (int i = 0; i + 24 <= vertices.size(); i += 24) {
            double x = 0, y = 0, z = 0;
            for (float[] v : vertices.subList(i, i + 24)) {
                x += v[0] / 24.0D;
                y += v[1] / 24.0D;
                z += v[2] / 24.0D;
            }
            float[] v = vertices.get(i);
            if (planes == (v[3] == 255 && v[4] == 0 && v[5] == 0 && v[6] == 60)) {
                centres.add(camera.m_82520_(x, y, z));
            }
        }
        return centres;
    }

    /** Loads the crossbow (or revolver) with one of each projectile, as its tag keeps them: "Charged", "ChargedProjectiles". */
    public static ItemStack load(ItemStack weapon, Item... projectiles) {
        ListTag list = new ListTag();
        for (Item projectile : projectiles) {
            list.add(new ItemStack(projectile).m_41739_(new CompoundTag()));
        }
        weapon.m_41784_().m_128379_("Charged", true);
        weapon.m_41784_().m_128365_("ChargedProjectiles", list);
        return weapon;
    }

    /** "<class>[:<description id>][@<count>]": an item built from its class, with that id if one is given. */
    private static ItemStack stackOf(String spec, int defaultCount) throws ReflectiveOperationException {
        Matcher m = Pattern.compile("([\\w.$]+)(?::([^@]+))?(?:@(\\d+))?").matcher(spec);
        if (!m.matches()) {
            throw new IllegalArgumentException("not an item: " + spec);
        }
        Class<?> type = Class.forName(m.group(1));
        Item item = (Item) (m.group(2) != null ? type.getConstructor(String.class).newInstance(m.group(2)) : type.getConstructor().newInstance());
        return new ItemStack(item, m.group(3) != null ? Integer.parseInt(m.group(3)) : defaultCount);
    }

    /** Sets "a.b.c" in the tag, making the compounds on the way; the value is a boolean, a whole number, a number or text. */
    private static void putPath(CompoundTag tag, String path, String value) {
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            CompoundTag inner = tag.m_128469_(keys[i]);
            tag.m_128365_(keys[i], inner);
            tag = inner;
        }
        String key = keys[keys.length - 1];
        if (value.equals("true") || value.equals("false")) {
            tag.m_128379_(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d+")) {
            tag.m_128405_(key, Integer.parseInt(value));
        } else if (value.matches("-?\\d*\\.\\d+")) {
            tag.m_128347_(key, Double.parseDouble(value));
        } else {
            tag.m_128359_(key, value);
        }
    }

    private static String readModsToml() throws IOException {
        try (InputStream in = Main.class.getResourceAsStream("/META-INF/mods.toml")) {
            if (in == null) {
                throw new IllegalStateException("no META-INF/mods.toml on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) {
            throw new IllegalStateException("mods.toml has no " + key);
        }
        return m.group(1);
    }

    private static String format(Vec3 v) {
        return String.format("(%.2f, %.2f, %.2f)", v.f_82479_, v.f_82480_, v.f_82481_);
    }
}
