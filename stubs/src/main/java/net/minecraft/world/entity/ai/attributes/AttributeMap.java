// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();

    /**
     * Builds every instance up front, whereas Minecraft creates each one lazily on first
     * getInstance.
     */
    public AttributeMap(AttributeSupplier supplier) {
        for (Map.Entry<Holder<Attribute>, Double> entry : supplier.values().entrySet()) {
            instances.put(entry.getKey(), new AttributeInstance(entry.getKey(), entry.getValue()));
        }
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("No attribute " + attribute.value().getDescriptionId());
        }
        return instance.getValue();
    }
}
