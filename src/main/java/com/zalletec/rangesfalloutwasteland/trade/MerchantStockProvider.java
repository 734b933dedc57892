package com.zalletec.rangesfalloutwasteland.trade;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Stock access used by wasteland vendor screens. */
public interface MerchantStockProvider {
    SimpleContainer stock();
    /**
     * The returned stack is what the merchant did not accept. The merchant menu hands it back to
     * the player unpaid.
     */
    ItemStack addStock(ItemStack incoming);
    Entity merchantEntity();
}
