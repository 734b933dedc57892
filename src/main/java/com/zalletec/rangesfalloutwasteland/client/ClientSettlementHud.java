/*
 * Holds the client's settlement HUD state in static fields: accept overwrites all three values
 * together and turns null strings into empty ones so readers never see null, and the getters
 * return whatever was last accepted.
 */
package com.zalletec.rangesfalloutwasteland.client;

public final class ClientSettlementHud {
    private static boolean active;
    private static String name = "";
    private static String detail = "";

    private ClientSettlementHud() {}

    public static boolean active() {
        return active;
    }

    public static String name() {
        return name;
    }

    public static String detail() {
        return detail;
    }

    public static void accept(boolean nextActive, String nextName, String nextDetail) {
        active = nextActive;
        name = nextName == null ? "" : nextName;
        detail = nextDetail == null ? "" : nextDetail;
    }
}
