package com.zalletec.rangesfalloutwasteland;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.StandInHost;

/** One example host per test run: the mod's registers and configs are static, as in the game. */
final class TestHost {
    private static StandInHost host;
    static Path runDir;

    private TestHost() {
    }

    /**
     * Synchronized so that only one host is ever booted. The temporary directory is created first
     * because booting writes configs into it. runDir is set only here, so read it after calling
     * get().
     */
    static synchronized StandInHost get() {
        if (host == null) {
            try {
                runDir = Files.createTempDirectory("rfw-run");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            host = StandInHost.boot(runDir);
        }
        return host;
    }
}
