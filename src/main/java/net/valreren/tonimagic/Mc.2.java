package net.valreren.tonimagic;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1927;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3730;
import net.minecraft.class_3966;
import net.minecraft.class_4048;
import net.minecraft.class_4770;
import net.minecraft.class_5354;
import net.minecraft.class_5362;
import net.minecraft.class_5532;
import net.minecraft.class_9381;
import net.valreren.tonimagic.api.Factions;

/** Thin wrappers around the Minecraft calls the spells use. */
public final class Mc {
    private Mc() {}

    // ---- combat ----
    public static class_1282 magic(class_1297 direct, class_1297 owner) {
        return direct.method_48923().method_48815(direct, owner);
    }

    /**
     * Damage is dealt only when the entity sits in a server level. Anywhere else this returns
     * false and nothing is hurt.
     */
    public static boolean hurt(class_1297 e, class_1282 src, float amount) {
        return e.method_73183() instanceof class_3218 level && e.method_64397(level, src, amount);
    }

    public static void ignite(class_1297 e, int seconds) {
        e.method_5639(seconds);
    }

    public static void freeze(class_1309 e, int ticks) {
        // Adds ticks on top of the current frozen time but never sets less than method_32312().
        // For example, 100 current plus 40 gives 140 unless method_32312() is larger.
        e.method_32317(Math.max(e.method_32312(), e.method_32315() + ticks));
    }

    public static void effect(class_1309 e, class_1293 inst, class_1297 source) {
        e.method_37222(inst, source);
    }

    // ---- world: owner-attributed explosions that spare entities the owner may not harm ----
    public static void explode(class_3218 level, class_1297 orb, class_1297 owner, class_243 at,
                               float radius, boolean fire, boolean breaks) {
        // Decides per entity whether the blast may hurt it. With no owner every entity is hit;
        // otherwise only those Factions.canHarm allows.
        class_5362 calc = new class_5362() {
            @Override
            public boolean method_55504(class_1927 explosion, class_1297 e) {
                return owner == null || Factions.canHarm(owner, e);
            }
        };
        // The damage source names the orb as direct cause and the owner as attacker, so kills are
        // credited to the owner.
        level.method_55117(orb,
                orb.method_48923().method_48819(orb, owner),
                calc,
                at.field_1352, at.field_1351, at.field_1350,
                radius,
                fire,
                breaks ? class_1937.class_7867.field_40891 : class_1937.class_7867.field_40888);
    }

    // ---- particles ----
    /** Dust particle with the given colour (components 0..1) packed into RGB. */
    public static class_2390 dust(float r, float g, float b, float size) {
        // Each component must stay within 0..1. A larger value spills into the next channel's
        // bits. For example, r=1, g=0.5, b=0 gives 255<<16 | 128<<8 | 0 = 0xFF8000.
        return new class_2390(Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255), size);
    }

    public static void swirl(class_1937 level, float r, float g, float b, double x, double y, double z) {
        // Zero velocity keeps the particle where it was spawned.
        level.method_8406(class_9381.method_58255(class_2398.field_11226, r, g, b), x, y, z, 0, 0, 0);
    }

    public static class_2394 snow() { return class_2398.field_28013; }
    public static class_2394 glow() { return class_2398.field_28479; }
    public static class_2394 soul() { return class_2398.field_23114; }
    public static class_2394 soulFlame() { return class_2398.field_22246; }
    public static class_2394 reversePortal() { return class_2398.field_23190; }

    // ---- sounds ----
    public static class_3414 chime() { return class_3417.field_26942; }
    public static class_3414 resonate() { return class_3417.field_43154; }
    public static class_3414 powderSnow() { return class_3417.field_27848; }

    // ---- entities ----
    public static <T extends class_1297> T create(class_1299<T> type, class_1937 level) { return type.method_5883(level, class_3730.field_16471); }
    public static void moveTo(class_1297 e, double x, double y, double z, float yaw, float pitch) { e.method_5808(x, y, z, yaw, pitch); }
    public static void finalizeSpawn(class_1308 mob, class_3218 level, class_2338 pos) {
        mob.method_5943(level, level.method_8404(pos), class_3730.field_16471, null);
    }
    /** Spawns an entity into the level. */
    public static void addWithPassengers(class_3218 level, class_1297 e) { level.method_30771(e); }

    /** Spawns a lightning bolt at {@code at}, credited to {@code cause} when that is a player. */
    public static void lightning(class_3218 level, class_243 at, class_1309 cause, boolean visual) {
        class_1538 bolt = create(class_1299.field_6112, level);
        // If the bolt cannot be created, nothing spawns and the call does nothing.
        if (bolt == null) return;
        moveTo(bolt, at.field_1352, at.field_1351, at.field_1350, 0, 0);
        bolt.method_29498(visual);                // true = visual only
        // Only a player cause credits the bolt; any other cause leaves it uncredited.
        if (cause instanceof class_3222 player) bolt.method_6961(player);
        level.method_8649(bolt);
    }

    // ---- positions, geometry, dimensions ----
    public static class_2338 pos(double x, double y, double z) { return class_2338.method_49637(x, y, z); }
    /**
     * Centres the point on the block horizontally and keeps the block's floor height. For example,
     * (3, 64, -2) gives (3.5, 64, -1.5).
     */
    public static class_243 bottom(class_2338 pos) { class_2382 v = pos; return new class_243(v.method_10263() + 0.5, v.method_10264(), v.method_10260() + 0.5); }
    public static class_238 box(class_4048 d, double x, double y, double z) { return d.method_30231(x, y, z); }
    public static double y(class_1297 e, double f) { return e.method_23323(f); }

    // ---- entity state ----
    public static Set<String> tags(class_1297 e) { return e.method_5752(); }
    public static boolean neutral(class_1297 e) { return e instanceof class_5354; }
    public static boolean sees(class_1309 a, class_1297 b) { return a.method_6057(b); }
    public static boolean senses(class_1308 a, class_1297 b) { return a.method_5985().method_6369(b); }
    public static boolean randomTeleport(class_1309 e, double x, double y, double z) { return e.method_6082(x, y, z, false); }
    public static void resetFall(class_1297 e) { e.method_38785(); }
    public static class_243 away(class_1314 mob, class_243 from) { return class_5532.method_31511(mob, 10, 5, from); }

    // ---- hit testing and blocks ----
    public static class_3966 entityHit(class_1937 level, class_1297 from, class_243 a, class_243 b, class_238 box, Predicate<class_1297> filter, float margin) {
        return class_1675.method_37226(level, from, a, b, box, filter, margin);
    }
    public static class_2680 fire(class_1937 level, class_2338 pos) { return class_4770.method_24416(level, pos); }
    public static boolean mobGriefing(class_3218 level) { return level.method_64395().method_8355(class_1928.field_19388); }

    // ---- player and usage plumbing ----
    public static boolean creative(class_1657 p) { return p.method_56992(); }
    /**
     * A stack the inventory cannot take is dropped at the player instead of being lost.
     */
    public static void give(class_1657 p, class_1799 stack) { if (!p.method_31548().method_7394(stack)) p.method_7328(stack, false); }
    public static void cooldown(class_1657 p, class_1799 stack, int ticks) { p.method_7357().method_62835(stack, ticks); }
    public static class_1269 pass(class_1799 s) { return class_1269.field_5811; }
    public static class_1269 fail(class_1799 s) { return class_1269.field_5814; }
    public static class_1269 consume(class_1799 s) { return class_1269.field_21466; }
    public static class_1269 success(class_1799 s) { return class_1269.field_5812; }

    /**
     * The message goes only to the command source and is not broadcast to other operators.
     */
    public static void ok(class_2168 src, class_2561 msg) { src.method_9226(() -> msg, false); }
    /**
     * Requires permission level 2 or higher.
     */
    public static boolean op(class_2168 src) { return src.method_9259(2); }
    public static boolean sneaking(class_1657 p) { return p.method_5715(); }
}
