/*
 * Holds the fixed stats of four armor sets, each with a string id, defense points for the helmet,
 * chestplate, leggings and boots, toughness, knockback resistance, a durability scale and a
 * default dye color given as a 24-bit hex value. Callers read a piece's defense by passing the
 * piece's name to defense, and every other value comes from a plain accessor.
 */
package com.zalletec.rangesfalloutwasteland.armor;

public enum WastelandArmorSet {
    /**
     * Constructor arguments, in order: id, helmet, chestplate, leggings, boots, toughness,
     * knockback resistance, durability scale, default dye.
     */
    RAIDER("raider", 2, 5, 4, 1, 0.0F, 0.0F, 12, 0x6B4A2F),
    IRON_COMPACT("iron_compact", 3, 7, 5, 2, 1.0F, 0.05F, 20, 0x59616B),
    WAYFARER("wayfarer", 2, 5, 4, 2, 0.0F, 0.0F, 15, 0x8C6F4A),
    VERDANT_UNION("verdant_union", 2, 6, 5, 2, 0.5F, 0.0F, 16, 0x4F7A3A);

    private final String id;
    private final int helmet;
    private final int chestplate;
    private final int leggings;
    private final int boots;
    private final float toughness;
    private final float knockbackResistance;
    private final int durabilityScale;
    private final int defaultDye;

    WastelandArmorSet(String id, int helmet, int chestplate, int leggings, int boots,
                      float toughness, float knockbackResistance, int durabilityScale, int defaultDye) {
        this.id = id;
        this.helmet = helmet;
        this.chestplate = chestplate;
        this.leggings = leggings;
        this.boots = boots;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.durabilityScale = durabilityScale;
        this.defaultDye = defaultDye;
    }

    public String id() {
        return id;
    }

    /**
     * Only the four exact lowercase names match, so a name such as "Helmet" or "gloves" gives 0
     * rather than an error, while a null piece throws NullPointerException from the String switch.
     */
    public int defense(String piece) {
        return switch (piece) {
            case "helmet" -> helmet;
            case "chestplate" -> chestplate;
            case "leggings" -> leggings;
            case "boots" -> boots;
            default -> 0;
        };
    }

    public float toughness() {
        return toughness;
    }

    public float knockbackResistance() {
        return knockbackResistance;
    }

    public int durabilityScale() {
        return durabilityScale;
    }

    public int defaultDye() {
        return defaultDye;
    }
}
