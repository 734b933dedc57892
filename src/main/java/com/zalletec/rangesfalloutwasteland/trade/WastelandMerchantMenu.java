/*
 * Vendor trade menu whose slots run 0–26 for stock, 27–35 for the sell row and 36–71 for the
 * player's inventory and hotbar. Buying is a pickup from a stock slot: the server allows it only
 * when the player holds enough marks, and it charges them as the stack is taken. Selling waits
 * until the menu closes. Then each sell-row stack is offered to the merchant's stock, and marks
 * are paid for what the stock accepted. Whatever it refuses goes back to the player.
 */
package com.zalletec.rangesfalloutwasteland.trade;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** 3×9 buy stock + one player sell row (9 slots). Closing sells sell-row items for Wasteland Marks. */
public final class WastelandMerchantMenu extends AbstractContainerMenu {
    public static final int STOCK_SIZE = 27;
    public static final int SELL_SIZE = 9;

    private final SimpleContainer stock;
    /**
     * Owned by this menu alone and emptied in removed().
     */
    private final SimpleContainer sell = new SimpleContainer(SELL_SIZE);
    private final MerchantStockProvider merchant;

    public WastelandMerchantMenu(int id, Inventory inv) {
        this(id, inv, null);
    }

    public WastelandMerchantMenu(int id, Inventory inv, MerchantStockProvider merchant) {
        super(RangesFalloutWasteland.WASTELAND_MERCHANT_MENU.get(), id);
        this.merchant = merchant;
        // With no merchant the stock is a fresh empty container and removed() sells nothing.
        this.stock = merchant == null ? new SimpleContainer(STOCK_SIZE) : merchant.stock();

        // Vendor stock
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int idx = col + row * 9;
                addSlot(new Slot(stock, idx, 8 + col * 18, 30 + row * 18) {
                    @Override public boolean mayPlace(ItemStack stack) { return false; }
                    @Override public boolean mayPickup(Player player) {
                        // Only the server checks marks, against the price of the whole stack in
                        // the slot; any other player may pick up.
                        return !(player instanceof ServerPlayer sp)
                            || FactionManager.countMarks(sp) >= MerchantPricing.buyPrice(getItem());
                    }
                    @Override public void onTake(Player player, ItemStack stack) {
                        if (player instanceof ServerPlayer sp) {
                            // Charges for the stack actually taken, which can be smaller than what
                            // the slot held.
                            FactionManager.consumeMarks(sp, MerchantPricing.buyPrice(stack));
                        }
                        super.onTake(player, stack);
                    }
                });
            }
        }

        // Player sell row
        for (int col = 0; col < SELL_SIZE; col++) {
            addSlot(new Slot(sell, col, 8 + col * 18, 94));
        }

        // Player inventory + hotbar
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory rows are indices 9–35, since 0–8 are the hotbar added below.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 126 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 8 + col * 18, 184));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Stays open while the merchant lives and is within 8 blocks (64 is 8 squared).
        return merchant == null
            || (merchant.merchantEntity().isAlive()
                && player.distanceToSqr(merchant.merchantEntity()) < 64.0);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        // Vendor stock can't be shift-clicked; it is bought by picking it up.
        if (index < STOCK_SIZE) return ItemStack.EMPTY;

        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();

        // Sell-row items return to player slots filling from the end; player items go into the
        // sell row.
        if (index < 36) {
            if (!moveItemStackTo(source, 36, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(source, STOCK_SIZE, 36, false)) {
            return ItemStack.EMPTY;
        }

        if (source.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Selling runs only on the server and only with a merchant.
        if (!(player instanceof ServerPlayer sp) || merchant == null) return;

        int paid = 0;
        for (int i = 0; i < SELL_SIZE; i++) {
            ItemStack offered = sell.removeItemNoUpdate(i);
            if (offered.isEmpty()) continue;

            int original = offered.getCount();
            // addStock returns what did not fit: offering 16 with 6 returned sells 10.
            ItemStack remainder = merchant.addStock(offered);
            int sold = original - remainder.getCount();
            if (sold > 0) {
                // Pays only for the accepted count, using a copy sized to it.
                ItemStack priced = offered.copy();
                priced.setCount(sold);
                paid += MerchantPricing.sellPrice(priced);
            }
            // Leftovers return to the inventory, or drop at the player when it is full.
            if (!remainder.isEmpty() && !sp.getInventory().add(remainder)) {
                sp.drop(remainder, false);
            }
        }

        if (paid > 0) {
            FactionManager.giveMarks(sp, paid);
            sp.displayClientMessage(Component.literal("Sold goods for " + paid + " Wasteland Marks."), false);
        }
    }

    public SimpleContainer stock() {
        return stock;
    }
}
