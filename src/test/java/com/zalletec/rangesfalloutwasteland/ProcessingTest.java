/*
 * Tests the weapon scrapping bench and the biofuel processor through the same clicks a player
 * makes, using the helpers borrowed from SettlementTest. Items are shift-clicked from the hotbar
 * into the machine's menu. The host then ticks, and the test checks the machine's input and output
 * slots, its progress, and whether a hopper could insert into it. The bench test also saves and
 * reloads the block entity part way through a job and mines the block to check what it drops. The
 * processor test runs the same machine outside and inside a settlement while changing the
 * settlement's power supply and demand.
 */
package com.zalletec.rangesfalloutwasteland;

import static com.zalletec.rangesfalloutwasteland.SettlementTest.click;
import static com.zalletec.rangesfalloutwasteland.SettlementTest.found;
import static com.zalletec.rangesfalloutwasteland.SettlementTest.moveTo;
import static com.zalletec.rangesfalloutwasteland.SettlementTest.place;
import static com.zalletec.rangesfalloutwasteland.SettlementTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.block.entity.BiofuelProcessorBlockEntity;
import com.zalletec.rangesfalloutwasteland.block.entity.WeaponScrappingBenchBlockEntity;
import com.zalletec.rangesfalloutwasteland.processing.BiofuelProcessorMenu;
import com.zalletec.rangesfalloutwasteland.processing.WeaponScrappingBenchMenu;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.Test;

class ProcessingTest {
    /**
     * Column where these tests place their blocks, apart from the columns other shown tests use.
     */
    private static final int X = 13000;
    // Menu slots: 2 machine slots, 27 inventory slots, then the hotbar.
    private static final int HOTBAR = 2 + 27;

    @Test
    void benchScrapsOneWeaponAtATimeByDurabilityKeepsItThroughSaveAndDropsItWhenBroken() {
        // SettlementTest.host closes any open menu and empties the inventory, so each test starts
        // clean.
        StandInHost host = SettlementTest.host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos pos = new BlockPos(X, 64, 0);
        moveTo(player, pos);
        place(player, RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH_ITEM.get(), pos);
        host.tick(0);
        WeaponScrappingBenchBlockEntity bench = (WeaponScrappingBenchBlockEntity) level.getBlockEntity(pos);
        ItemStack worn = new ItemStack(RangesFalloutWasteland.PISTOL.get());
        worn.setDamageValue(worn.getMaxDamage() / 2);
        player.getInventory().setItem(0, new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        player.getInventory().setItem(1, worn);
        player.getInventory().setItem(2, new ItemStack(Items.BREAD, 5));

        use(player, pos);
        WeaponScrappingBenchMenu menu = assertInstanceOf(WeaponScrappingBenchMenu.class, player.containerMenu);
        // Hotbar slot 2 holds the bread; shift-clicking it must leave all 5 in the inventory.
        click(player, HOTBAR + 2, ClickType.QUICK_MOVE);
        assertTrue(bench.getItem(0).isEmpty(), "bread can't be scrapped");
        // A hopper asks before it inserts: only a weapon, and only into the input.
        assertEquals(List.of(false, true, false), List.of(bench.canPlaceItem(0, new ItemStack(Items.BREAD)),
                bench.canPlaceItem(0, worn), bench.canPlaceItem(1, new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get()))));
        assertEquals(5, player.getInventory().getItem(2).getCount());
        // The new pistol in hotbar slot 0 goes into the input; the worn one in slot 1 finds the
        // input taken and stays.
        click(player, HOTBAR, ClickType.QUICK_MOVE);
        click(player, HOTBAR + 1, ClickType.QUICK_MOVE);
        assertTrue(bench.getItem(0).is(RangesFalloutWasteland.PISTOL.get()));
        assertFalse(player.getInventory().getItem(1).isEmpty(), "the input holds one weapon");

        // One tick before the end the progress is 99 and the output is empty; with the 40 + 60
        // ticks later on that finish a job, progress counts ticks and PROCESS_TICKS is 100.
        host.tick(WeaponScrappingBenchBlockEntity.PROCESS_TICKS - 1);
        assertEquals(99, menu.progress());
        assertTrue(bench.getItem(1).isEmpty());
        host.tick(1);
        // Base 3 for a pistol, undamaged: 3.
        assertEquals(3, bench.getItem(1).getCount());
        assertTrue(bench.getItem(1).is(RangesFalloutWasteland.SCRAP_METAL.get()));
        assertTrue(bench.getItem(0).isEmpty());

        // Half worn: round(3 x (0.35 + 0.65 x 0.5)) = 2 more. Stopped half way through, it is saved and loaded back.
        click(player, HOTBAR + 1, ClickType.QUICK_MOVE);
        host.tick(40);
        // Saving with full metadata and loading through loadStatic builds a new block entity from
        // the saved tag alone.
        BlockEntity loaded = BlockEntity.loadStatic(pos, bench.getBlockState(), bench.saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        WeaponScrappingBenchBlockEntity copy = assertInstanceOf(WeaponScrappingBenchBlockEntity.class, loaded);
        assertEquals(List.of(3, 1, 40), List.of(copy.getItem(1).getCount(), copy.getItem(0).getCount(),
                copy.createMenu(0, player.getInventory(), player) instanceof WeaponScrappingBenchMenu m ? m.progress() : -1));
        // 60 more ticks finish the second job: 3 + 2 = 5 scrap, and progress goes back to 0.
        host.tick(60);
        assertEquals(5, bench.getItem(1).getCount());
        assertEquals(0, menu.progress());
        player.closeContainer();

        // Breaking the bench drops its contents, so the 5 scrap land near it as one stack.
        SettlementTest.mine(player, pos);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2.0D));
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(RangesFalloutWasteland.SCRAP_METAL.get()) && e.getItem().getCount() == 5), drops.toString());
        // The drops and the inventory are cleared so that nothing is left for later tests.
        drops.forEach(ItemEntity::discard);
        player.getInventory().clearContent();
    }

    /**
     * The processor needs 5 settlement power. It runs on a settlement's power only when enough is
     * left over after other utilities have taken theirs.
     */
    @Test
    void biofuelProcessorRunsOnlyOnSpareSettlementPower() {
        StandInHost host = SettlementTest.host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();

        // Outside any settlement it never runs.
        BlockPos lone = new BlockPos(X, 64, 300);
        moveTo(player, lone);
        place(player, RangesFalloutWasteland.BIOFUEL_PROCESSOR_ITEM.get(), lone);
        // host.tick(0) advances no time and gives back the messages the player was sent.
        assertEquals(List.of("This is outside any settlement, so it does not count for one."), host.tick(0));
        BiofuelProcessorBlockEntity loneProcessor = (BiofuelProcessorBlockEntity) level.getBlockEntity(lone);
        player.getInventory().setItem(0, new ItemStack(RangesFalloutWasteland.FUELROOT.get(), 4));
        use(player, lone);
        click(player, HOTBAR, ClickType.QUICK_MOVE);
        assertEquals(4, loneProcessor.getItem(0).getCount());
        // PROCESS_TICKS + 20 is longer than one full job, yet the output stays empty.
        host.tick(BiofuelProcessorBlockEntity.PROCESS_TICKS + 20);
        assertTrue(loneProcessor.getItem(1).isEmpty());
        player.closeContainer();
        SettlementTest.mine(player, lone);

        BlockPos beacon = new BlockPos(X, 64, 600);
        // Founded at z 600, farther than 64 blocks from the lone processor at z 300.
        SettlementManager.Settlement s = found(host, beacon);
        place(player, RangesFalloutWasteland.SETTLEMENT_GENERATOR_ITEM.get(), beacon.offset(2, 0, 0));
        BlockPos pos = beacon.offset(4, 0, 0);
        place(player, RangesFalloutWasteland.BIOFUEL_PROCESSOR_ITEM.get(), pos);
        BiofuelProcessorBlockEntity processor = (BiofuelProcessorBlockEntity) level.getBlockEntity(pos);
        player.getInventory().clearContent();
        player.getInventory().setItem(0, new ItemStack(RangesFalloutWasteland.FUELROOT.get(), 4));
        player.getInventory().setItem(1, new ItemStack(Items.BREAD, 4));
        use(player, pos);
        assertInstanceOf(BiofuelProcessorMenu.class, player.containerMenu);
        // The bread in hotbar slot 1 is tried first and stays (4 are still in the inventory); the
        // fuelroot in slot 0 goes in.
        click(player, HOTBAR + 1, ClickType.QUICK_MOVE);
        click(player, HOTBAR, ClickType.QUICK_MOVE);
        assertTrue(processor.getItem(0).is(RangesFalloutWasteland.FUELROOT.get()), "only fuelroot goes in");
        assertEquals(List.of(false, true, false), List.of(processor.canPlaceItem(0, new ItemStack(Items.BREAD)),
                processor.canPlaceItem(0, new ItemStack(RangesFalloutWasteland.FUELROOT.get())),
                processor.canPlaceItem(1, new ItemStack(RangesFalloutWasteland.FUELROOT.get()))), "a hopper feeds only the input");
        assertEquals(4, player.getInventory().getItem(1).getCount());

        // Within a second the settlement's power is refreshed; the next tick sends it to the client's copy of the menu.
        host.tick(21);
        // The working processor uses 5 of 10.
        BiofuelProcessorMenu shown = (BiofuelProcessorMenu) Minecraft.getInstance().player.containerMenu;
        // The screen's values are read from the client's menu, so this also checks that they reach
        // the client.
        assertEquals(List.of(true, 5, 10), List.of(shown.powerAvailable(), shown.settlementPowerUsed(), shown.settlementPowerTotal()));
        // One job turns 4 fuelroot into 2 and makes one biofuel can, so a can costs 2 fuelroot.
        host.tick(BiofuelProcessorBlockEntity.PROCESS_TICKS);
        assertTrue(processor.getItem(1).is(RangesFalloutWasteland.BIOFUEL_CAN.get()));
        assertEquals(1, processor.getItem(1).getCount());
        assertEquals(2, processor.getItem(0).getCount());

        // Two pumps take the generator's 10 power first: the processor stops.
        place(player, RangesFalloutWasteland.SETTLEMENT_WATER_PUMP_ITEM.get(), beacon.offset(6, 0, 0));
        place(player, RangesFalloutWasteland.SETTLEMENT_WATER_PUMP_ITEM.get(), beacon.offset(8, 0, 0));
        host.tick(BiofuelProcessorBlockEntity.PROCESS_TICKS + 20);
        assertEquals(1, processor.getItem(1).getCount());
        // The menu shows the settlement using all 10 of 10 and no power available for the
        // processor.
        assertEquals(List.of(false, 10, 10), List.of(shown.powerAvailable(), shown.settlementPowerUsed(), shown.settlementPowerTotal()));

        // A second generator makes 20 power: the pumps take 10 and the processor gets its 5, so a
        // second can is made.
        place(player, RangesFalloutWasteland.SETTLEMENT_GENERATOR_ITEM.get(), beacon.offset(10, 0, 0));
        host.tick(BiofuelProcessorBlockEntity.PROCESS_TICKS + 20);
        assertEquals(2, processor.getItem(1).getCount());
        assertEquals(20, s.power);
        player.closeContainer();
        // cleanUp mines the beacon, which ends the settlement.
        SettlementTest.cleanUp(host, beacon);
    }
}
