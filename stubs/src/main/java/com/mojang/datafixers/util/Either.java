// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package com.mojang.datafixers.util;

// One of two values (a spawner block entity or a spawner entity, for spawn events). The stand-in has no spawners
// that own their spawns, so none is ever made; the type is here for the event's signature.
public abstract class Either<L, R> {
    private Either() {
    }
}
