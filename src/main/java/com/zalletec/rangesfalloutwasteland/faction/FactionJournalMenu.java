/*
 * A container menu with no item slots whose only job is to carry faction journal numbers from
 * server to client through 46 synced data slots. The server builds it with server(), copying an
 * int array into the slots. The client constructor starts with empty slots that menu sync then
 * fills. The accessors read fixed positions: reputation by faction ordinal, the quest count at
 * index 3, and quest entries after that.
 */
package com.zalletec.rangesfalloutwasteland.faction;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class FactionJournalMenu extends AbstractContainerMenu {
    public static final int DATA_COUNT = 46;
    private final ContainerData data;

    public FactionJournalMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainerData(DATA_COUNT));
    }

    public FactionJournalMenu(int containerId, Inventory inventory, ContainerData data) {
        super(RangesFalloutWasteland.FACTION_JOURNAL_MENU.get(), containerId);
        this.data = data;
        addDataSlots(data);
    }

    public static FactionJournalMenu server(int containerId, Inventory inventory, int[] values) {
        SimpleContainerData data = new SimpleContainerData(DATA_COUNT);
        // Copies at most DATA_COUNT values. A shorter array leaves the remaining slots at 0, and
        // values past index 45 are dropped.
        for (int i = 0; i < Math.min(values.length, DATA_COUNT); i++) {
            data.set(i, values[i]);
        }
        return new FactionJournalMenu(containerId, inventory, data);
    }

    public int reputation(int factionOrdinal) { return data.get(factionOrdinal); }
    /**
     * Clamped to 0..6 because six quests of seven values starting at index 4 end exactly at index
     * 45, the last slot. For example, questValue(2, 3) reads slot 4 + 14 + 3 = 21.
     */
    public int questCount() { return Math.max(0, Math.min(6, data.get(3))); }
    // Quest entries start at index 4, seven values per quest.
    public int questValue(int index, int field) { return data.get(4 + index * 7 + field); }
    @Override public boolean stillValid(Player player) { return true; }
    /**
     * There are no slots, so a shift-click moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player player, int slot) { return ItemStack.EMPTY; }
}
