// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /**
     * Unlike Minecraft's Context, which also carries dispatchers, item and block renderers,
     * resources and the font, this stub holds only models.
     */
    class Context {
        private final EntityModelSet modelSet;
        private final ModelManager modelManager;

        public Context(EntityModelSet modelSet, ModelManager modelManager) {
            this.modelSet = modelSet;
            this.modelManager = modelManager;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }

        public ModelManager getModelManager() {
            return modelManager;
        }
    }
}
