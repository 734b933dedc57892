// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of(System.getProperty("user.dir"));
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The host sets the run directory before the mod's classes load. */
    public static void loadAbsolutePaths(Path runDir) {
        gameDir = runDir.toAbsolutePath().normalize();
    }

    public Path get() {
        Path path = gameDir.resolve(relative);
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }
}
