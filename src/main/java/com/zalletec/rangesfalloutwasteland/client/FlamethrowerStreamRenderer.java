/*
 * A holder class with no members; its private constructor blocks instantiation.
 */
package com.zalletec.rangesfalloutwasteland.client;

public final class FlamethrowerStreamRenderer {
    private FlamethrowerStreamRenderer() {}
}
