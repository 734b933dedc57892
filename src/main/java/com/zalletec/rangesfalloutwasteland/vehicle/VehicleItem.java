/*
 * An item that places a vehicle where it is used. On the server it creates an entity from the
 * supplied type and centres it on the block next to the clicked face. It faces the entity the
 * player's way, adds it to the level, and uses up one item unless the player can build instantly.
 * The type is fetched from the supplier each time the item is used.
 */
package com.zalletec.rangesfalloutwasteland.vehicle;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class VehicleItem extends Item {
    private final Supplier<EntityType<WastelandVehicleEntity>> type;

    public VehicleItem(Supplier<EntityType<WastelandVehicleEntity>> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!level.isClientSide()) {
            // A null result ends the use with FAIL, and the item is not consumed.
            WastelandVehicleEntity vehicle = type.get().create(level);
            if (vehicle == null) {
                return InteractionResult.FAIL;
            }
            Player player = context.getPlayer();
            // The block beside the clicked face. For example, clicking the top of a block at y 64
            // gives y 65.
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            // Adding 0.5 centres it on X and Z, and Y is the block's bottom. The yaw follows the
            // player, or 0 when the context has no player; the pitch is 0.
            vehicle.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player == null ? 0.0F : player.getYRot(), 0.0F);
            level.addFreshEntity(vehicle);
            // Without a player, one item is always consumed.
            if (player == null || !player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
