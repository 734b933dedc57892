// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;

/** Draws a block's model; the stand-in model of every block is the full unit cube. */
public class BlockRenderDispatcher {
    private static final int[][] FACES = {
            {0, 2, 6, 4}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 5, 7, 6}};

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (state.isAir()) {
            return;
        }
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.solid());
        for (int[] face : FACES) {
            for (int corner : face) {
                consumer.addVertex(poseStack.last(), corner & 1, corner >> 1 & 1, corner >> 2 & 1)
                        .setColor(-1).setLight(packedLight).setOverlay(packedOverlay);
            }
        }
    }
}
