// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = create("armor", 0.0D, 0.0D, 30.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = create("attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> FOLLOW_RANGE = create("follow_range", 32.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = create("knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Holder<Attribute> MAX_HEALTH = create("max_health", 20.0D, 1.0D, 1024.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = create("movement_speed", 0.7D, 0.0D, 1024.0D);
    public static final Holder<Attribute> STEP_HEIGHT = create("step_height", 0.6D, 0.0D, 10.0D);

    private Attributes() {
    }

    /**
     * Returns unregistered direct holders, whereas Minecraft registers each attribute and hands
     * out registry reference holders.
     */
    private static Holder<Attribute> create(String name, double defaultValue, double min, double max) {
        return Holder.direct(new Attribute("attribute.name.generic." + name, defaultValue, min, max));
    }
}
