// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package com.mojang.datafixers.types;

// Only named by BlockEntityType.Builder.build(Type) (the mod passes null); no data fixing happens here.
public abstract class Type<A> {
}
