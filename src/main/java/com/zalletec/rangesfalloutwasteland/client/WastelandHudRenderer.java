/*
 * After the GUI is drawn each frame, draws a settlement banner while ClientSettlementHud is
 * active. While the sniper scope is active, it also blacks out the screen outside a circle and
 * adds a crosshair, range marks and a zoom readout. The banner is drawn first, so the scope mask
 * covers it.
 */
package com.zalletec.rangesfalloutwasteland.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland", value = Dist.CLIENT)
public final class WastelandHudRenderer {
    private WastelandHudRenderer() {}

    private static void renderSettlementHud(GuiGraphics g) {
        if (!ClientSettlementHud.active()) return;
        Minecraft mc = Minecraft.getInstance();
        int w = g.guiWidth();
        String name = ClientSettlementHud.name();
        String detail = ClientSettlementHud.detail();
        // Fits the wider of the two strings plus 18 pixels of padding, then keeps the result
        // between 160 and w-16; with w=400 and 100-pixel text the banner is 160 wide. If w-16 is
        // below 160, the upper limit wins.
        int tw = Math.max(mc.font.width(name), mc.font.width(detail)) + 18;
        tw = Math.min(w - 16, Math.max(160, tw));
        int x = (w - tw) / 2;
        int y = 7;
        g.fill(x, y, x + tw, y + 29, 0xb0101412);
        g.fill(x, y, x + tw, y + 1, 0xcc6e846c);
        g.drawCenteredString(mc.font, name, w / 2, y + 5, 0xfff1e6b8);
        g.drawCenteredString(mc.font, detail, w / 2, y + 17, 0xffe2e2e2);
    }

    @SubscribeEvent
    public static void renderScope(RenderGuiEvent.Post event) {
        GuiGraphics g = event.getGuiGraphics();
        renderSettlementHud(g);
        if (!WastelandKeyMappings.isSniperScoped()) return;
        int w = g.guiWidth();
        int h = g.guiHeight();
        int cx = w / 2;
        int cy = h / 2;
        // The radius is 46% of the shorter side but never below 42; for example a 480x270 GUI
        // gives 124.
        int radius = Math.max(42, (int) (Math.min(w, h) * 0.46F));
        int outside = 0xff050606;

        // Black out everything outside the circular scope view.
        g.fill(0, 0, w, Math.max(0, cy - radius), outside);
        g.fill(0, Math.min(h, cy + radius + 1), w, h, outside);
        // For each row inside the circle, dx is the half-chord sqrt(r²-dy²); with r=124 and dy=100
        // it is 73, so that row stays clear only from cx-73 to cx+73.
        for (int dy = -radius; dy <= radius; dy++) {
            int y = cy + dy;
            if (y < 0 || y >= h) continue;
            int dx = (int) Math.sqrt(Math.max(0, radius * radius - dy * dy));
            g.fill(0, y, Math.max(0, cx - dx), y + 1, outside);
            g.fill(Math.min(w, cx + dx + 1), y, w, y + 1, outside);
        }

        double mag = WastelandKeyMappings.sniperMagnification();
        String zoomText = String.format(Locale.ROOT, "ZOOM %.1fx", mag);
        // Puts the readout near the circle's lower right edge, clamped so it stays at least 8 from
        // the left and 18 from the bottom.
        g.drawString(Minecraft.getInstance().font, zoomText, Math.max(8, cx + radius - 74), Math.min(h - 18, cy + radius - 14), 0xddebefe7, false);
        int reticle = 0xddebefe7;
        int shadow = 0xaa101612;
        int gap = 5;
        // The gap keeps the centre open, and each arm reaches at least 20 pixels.
        int arm = Math.max(20, radius / 3);

        // The 2-pixel dark shadow bars go first so the 1-pixel reticle lines drawn next sit on top
        // of them.
        g.fill(cx - arm, cy - 1, cx - gap, cy + 1, shadow);
        g.fill(cx + gap, cy - 1, cx + arm, cy + 1, shadow);
        g.fill(cx - 1, cy - arm, cx + 1, cy - gap, shadow);
        g.fill(cx - 1, cy + gap, cx + 1, cy + arm, shadow);

        g.fill(cx - arm, cy, cx - gap, cy + 1, reticle);
        g.fill(cx + gap, cy, cx + arm, cy + 1, reticle);
        g.fill(cx, cy - arm, cx + 1, cy - gap, reticle);
        g.fill(cx, cy + gap, cx + 1, cy + arm, reticle);

        // Range marks below the crosshair.
        for (int i = 1; i <= 4; i++) {
            // Marks step 11 pixels down and widen by 2 each side; for example i=1 is at cy+16 and
            // 19 pixels wide, and i=4 is at cy+49 and 31 pixels wide.
            int y = cy + gap + i * 11;
            int half = 7 + i * 2;
            g.fill(cx - half, y, cx + half + 1, y + 1, reticle);
        }
    }
}
