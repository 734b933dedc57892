/*
 * Drives faction NPCs, quests, the journal command, merchants and saved faction state the way a
 * client would: by right-clicks on entities and by menu button and slot packets. The host's
 * tick(0) returns the messages the player received, and the tests compare them word for word.
 * Entities are placed beside the player along z at x = X + 2.5 and recorded in spawned, and
 * settlement beacons go in beacons. tearDown cancels quests tied to each recorded entity, discards
 * the entities and removes the settlements, so one test's faction state does not leak into the
 * next test through the shared FactionManager.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity;
import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity.NpcRole;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.entity.WanderingMerchantEntity;
import com.zalletec.rangesfalloutwasteland.faction.FactionJournalMenu;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager.Faction;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager.QuestType;
import com.zalletec.rangesfalloutwasteland.faction.FactionQuestOfferMenu;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.trade.WastelandMerchantMenu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Faction NPC roles, quests, journal, merchants and saved faction state, from a right-click or a command. */
class FactionTradeTest {
    /**
     * Puts this class's entities in its own strip of the world, away from CreatureRulesTest at
     * 9000.
     */
    private static final int X = 14000;
    private StandInHost host;
    private ServerPlayer player;
    private ServerLevel level;
    /**
     * Every entity added through add() is recorded here, so tearDown can cancel its quests and
     * discard it.
     */
    private final List<Entity> spawned = new ArrayList<>();
    private final List<BlockPos> beacons = new ArrayList<>();

    @BeforeEach
    void setUp() {
        host = TestHost.get();
        player = host.player();
        level = host.server().overworld();
        player.closeContainer();
        player.getInventory().clearContent();
        player.moveTo(X + 0.5D, 64.0D, 0.5D);
        host.tick(0);
    }

    /**
     * Quests are cancelled by giver UUID before the givers are discarded. Otherwise a quest
     * accepted in one test would stay active for the player's faction, and the next giver of that
     * faction would show progress instead of an offer.
     */
    @AfterEach
    void tearDown() {
        player.closeContainer();
        player.getInventory().clearContent();
        for (Entity entity : spawned) {
            manager().cancelQuestsFromGiver(entity.getUUID());
            entity.discard();
        }
        // The box runs to z = 3064 to cover the drops from the rules test, which works around z =
        // 3000.
        level.getEntitiesOfClass(ItemEntity.class, new AABB(X - 64, 0, -64, X + 64, 128, 3064)).forEach(Entity::discard);
        beacons.forEach(beacon -> SettlementManager.get(host.server()).removeAt(level, beacon));
    }

    @Test
    void guardAnswersWithALine() {
        FactionNpcEntity guard = spawn(RangesFalloutWasteland.IRON_COMPACT_NPC.get(), 2);
        assertEquals(List.of("Iron Compact Guard: Stay out of trouble."), rightClick(guard));
        assertNull(player.containerMenu);
    }

    @Test
    void questGiverOffersDeliveryQuestShowsProgressAndPaysOnTurnIn() {
        FactionNpcEntity giver = npc(Faction.IRON_COMPACT, NpcRole.QUEST_GIVER, 2);
        // The first right-click opens an offer of any type. Declining it leaves no quest for the
        // faction.
        rightClick(giver);
        FactionQuestOfferMenu first = assertInstanceOf(FactionQuestOfferMenu.class, player.containerMenu);
        // faction() reports the faction's ordinal, not the enum value.
        assertEquals(Faction.IRON_COMPACT.ordinal(), first.faction());
        choose(first, FactionQuestOfferMenu.DECLINE);
        assertNull(manager().questFor(player.getUUID(), Faction.IRON_COMPACT));

        FactionQuestOfferMenu offer = offer(giver, QuestType.DELIVER_ITEMS);
        Item item = deliveryItem(offer.deliveryItem());
        int required = offer.required();
        int repBefore = rep(Faction.IRON_COMPACT);
        assertEquals(List.of("Iron Compact mission accepted: Deliver " + FactionManager.deliveryItemName(offer.deliveryItem())
                + " (" + required + ")."), choose(offer, FactionQuestOfferMenu.ACCEPT));

        // Handing in required - 1 items shows partial progress and takes all of them. For example,
        // with required 5: 4 are taken and progress reads 4/5.
        give(item, required - 1);
        assertEquals(List.of("Deliver " + FactionManager.deliveryItemName(offer.deliveryItem()) + ": " + (required - 1) + "/" + required
                + " | Reward " + offer.marks() + " Marks, +" + offer.reputation() + " rep"), rightClick(giver));
        assertEquals(0, count(item));

        // Three more items complete the quest. Only the one still owed is taken, so 2 remain.
        give(item, 3);
        assertEquals(List.of("Iron Compact mission complete. Payment and reputation awarded."), rightClick(giver));
        assertEquals(2, count(item));
        // The inventory held no marks before, so the mark count equals the reward.
        assertEquals(offer.marks(), FactionManager.countMarks(player));
        assertEquals(repBefore + offer.reputation(), rep(Faction.IRON_COMPACT));
        assertNull(manager().questFor(player.getUUID(), Faction.IRON_COMPACT));
    }

    @Test
    void killRaidersQuestCountsPlayerKills() {
        FactionNpcEntity giver = npc(Faction.IRON_COMPACT, NpcRole.QUEST_GIVER, 2);
        FactionQuestOfferMenu offer = offer(giver, QuestType.KILL_RAIDERS);
        choose(offer, FactionQuestOfferMenu.ACCEPT);
        // Each raider is killed by a player attack, and each kill must bring an action-bar line
        // with the running count.
        for (int i = 1; i <= offer.required(); i++) {
            RaiderEntity raider = spawn(RangesFalloutWasteland.RAIDER.get(), 4);
            raider.hurt(player.damageSources().playerAttack(player), 1000.0F);
            assertTrue(messages().contains("[action bar] Iron Compact: raiders " + i + "/" + offer.required()));
        }
        assertEquals(List.of("Iron Compact mission complete. Payment and reputation awarded."), rightClick(giver));
        assertEquals(offer.marks(), FactionManager.countMarks(player));
    }

    @Test
    void fightRivalQuestCountsTargetKillsAndCostsVictimReputation() {
        FactionNpcEntity giver = npc(Faction.IRON_COMPACT, NpcRole.QUEST_GIVER, 2);
        FactionQuestOfferMenu offer = offer(giver, QuestType.FIGHT_RIVAL);
        Faction target = Faction.values()[offer.targetFaction()];
        // Pairs factions by 3 - ordinal, so a target with ordinal 1 gets the faction with ordinal
        // 2 as its bystander. The next line requires that neither is Iron Compact.
        Faction bystander = Faction.values()[3 - target.ordinal()];
        assertTrue(target != Faction.IRON_COMPACT && bystander != Faction.IRON_COMPACT);
        choose(offer, FactionQuestOfferMenu.ACCEPT);

        int targetRep = rep(target);
        int bystanderRep = rep(bystander);
        // Killing a bystander faction's guard does not advance the quest, but it still costs 25
        // reputation with that faction.
        kill(npc(bystander, NpcRole.GUARD, 5));
        assertEquals(0, manager().questFor(player.getUUID(), Faction.IRON_COMPACT).progress);
        assertEquals(bystanderRep - 25, rep(bystander));
        for (int i = 1; i <= offer.required(); i++) {
            kill(npc(target, NpcRole.GUARD, 5));
            assertTrue(messages().contains("[action bar] Iron Compact: " + target.displayName + " defeated " + i + "/" + offer.required()));
        }
        // Every target kill costs 25 reputation with the target faction: with 3 kills required,
        // the loss is 75.
        assertEquals(targetRep - 25 * offer.required(), rep(target));
        assertEquals(List.of("Iron Compact mission complete. Payment and reputation awarded."), rightClick(giver));
    }

    @Test
    void journalCommandShowsReputationAndActiveQuests() {
        FactionNpcEntity giver = npc(Faction.IRON_COMPACT, NpcRole.QUEST_GIVER, 2);
        FactionQuestOfferMenu offer = offer(giver, QuestType.KILL_RAIDERS);
        choose(offer, FactionQuestOfferMenu.ACCEPT);

        // The command opens the journal menu directly, without any right-click.
        host.runCommand("/rfwjournal");
        FactionJournalMenu journal = assertInstanceOf(FactionJournalMenu.class, player.containerMenu);
        for (Faction faction : Faction.values()) {
            assertEquals(rep(faction), journal.reputation(faction.ordinal()));
        }
        // The journal's quest count must match element 3 of the manager's journal data.
        assertEquals(manager().journalData(player.getUUID())[3], journal.questCount());
        int found = -1;
        // Quest rows are searched by faction (column 0), because the player may hold quests for
        // other factions too.
        for (int i = 0; i < journal.questCount(); i++) {
            if (journal.questValue(i, 0) == Faction.IRON_COMPACT.ordinal()) found = i;
        }
        assertTrue(found >= 0, "no Iron Compact quest in the journal");
        // The remaining columns are checked as type (1), required (3), progress (4, still 0),
        // reward marks (5) and reputation (6).
        assertEquals(QuestType.KILL_RAIDERS.ordinal(), journal.questValue(found, 1));
        assertEquals(offer.required(), journal.questValue(found, 3));
        assertEquals(0, journal.questValue(found, 4));
        assertEquals(offer.marks(), journal.questValue(found, 5));
        assertEquals(offer.reputation(), journal.questValue(found, 6));
    }

    @Test
    void recruiterHiresIntoOwnedSettlement() {
        // Reputation is raised to the 250 needed for hiring. earnReputation leaves the inventory
        // empty.
        earnReputation(Faction.IRON_COMPACT, 250);
        SettlementManager.Settlement settlement = settlement(0);
        FactionNpcEntity recruiter = npc(Faction.IRON_COMPACT, NpcRole.RECRUITER, 3);
        // The recruiter's base home is at z = 150, far from the settlement at z = 0.
        recruiter.setFactionBaseHome(new BlockPos(X, 64, 150), 24);
        player.getInventory().clearContent();
        // Hiring costs 80 marks, so 100 leaves 20.
        give(RangesFalloutWasteland.WASTELAND_MARK.get(), 100);

        List<String> messages = rightClick(recruiter);
        assertEquals(List.of(recruiter.getName().getString() + " joined " + settlement.name + "."), messages);
        assertEquals(20, FactionManager.countMarks(player));
        assertTrue(settlement.settlers.contains(recruiter.getUUID()));
        // After 600 ticks the recruiter must be within the settlement's radius of its centre (z =
        // 0.5), not back at the base.
        host.tick(600);
        assertTrue(Math.abs(recruiter.getZ() - 0.5D) < settlement.radius, "stays in the settlement, not at its base: " + recruiter.position());
    }

    @Test
    void wanderingMerchantSellsStockForMarks() {
        WanderingMerchantEntity merchant = spawn(RangesFalloutWasteland.WANDERING_MERCHANT.get(), 2);
        // The merchant gets 3 stimpaks through addStock, and its slot 1 is set to one more. The
        // assertion after the clicks requires both slots 0 and 1 to be empty.
        merchant.addStock(new ItemStack(RangesFalloutWasteland.STIMPAK.get(), 3));
        merchant.stock().setItem(1, new ItemStack(RangesFalloutWasteland.STIMPAK.get()));
        give(RangesFalloutWasteland.WASTELAND_MARK.get(), 100);
        rightClick(merchant);
        WastelandMerchantMenu menu = assertInstanceOf(WastelandMerchantMenu.class, player.containerMenu);

        // Slot 0 picks the stock up on the cursor, slot 1 adds to it, and slot 36 puts the cursor
        // down in the player's part of the menu. That is 4 stimpaks at 24 marks each: 100 - 96 = 4
        // marks left.
        click(menu, 0);
        click(menu, 1); // stimpaks in hand take the next stimpak too
        click(menu, 36);
        assertEquals(4, count(RangesFalloutWasteland.STIMPAK.get()));
        assertEquals(100 - 4 * 24, FactionManager.countMarks(player));
        assertTrue(merchant.stock().getItem(0).isEmpty() && merchant.stock().getItem(1).isEmpty());
    }

    @Test
    void factionMerchantBuysTheSellRowWhenTheMenuCloses() {
        FactionNpcEntity merchant = spawn(RangesFalloutWasteland.WAYFARER_MERCHANT_NPC.get(), 2);
        rightClick(merchant);
        WastelandMerchantMenu menu = assertInstanceOf(WastelandMerchantMenu.class, player.containerMenu);
        int scrapStock = stockCount(merchant, RangesFalloutWasteland.SCRAP_METAL.get());
        // Inventory slots 9 and 10 hold the goods to sell. The clicks pick up from menu slots 36
        // and 37 and put them down in slots 27 and 28, and nothing is paid until the menu closes.
        player.getInventory().setItem(9, new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), 10));
        player.getInventory().setItem(10, new ItemStack(RangesFalloutWasteland.STIMPAK.get(), 2));
        click(menu, 36);
        click(menu, 27);
        click(menu, 37);
        click(menu, 28);

        player.closeContainer();
        // scrap 4 x 0.55 -> 2 each, stimpak 24 x 0.55 -> 13 each
        assertEquals(List.of("Sold goods for " + (10 * 2 + 2 * 13) + " Wasteland Marks."), host.tick(0));
        // 46 marks is 10 × 2 for the scrap plus 2 × 13 for the stimpaks. The scrap ends up in the
        // merchant's stock.
        assertEquals(46, FactionManager.countMarks(player));
        assertEquals(0, count(RangesFalloutWasteland.SCRAP_METAL.get()));
        assertEquals(scrapStock + 10, stockCount(merchant, RangesFalloutWasteland.SCRAP_METAL.get()));
    }

    @Test
    void factionStateLoadsBackFromTheWorldFolder() throws IOException {
        FactionNpcEntity giver = npc(Faction.IRON_COMPACT, NpcRole.QUEST_GIVER, 2);
        FactionQuestOfferMenu offer = offer(giver, QuestType.FIGHT_RIVAL);
        choose(offer, FactionQuestOfferMenu.ACCEPT);
        // An unreadable line before the others costs only itself.
        Path file = TestHost.runDir.resolve("world").resolve("data").resolve("rangesfalloutwasteland-factions.txt");
        List<String> lines = new ArrayList<>(Files.readAllLines(file));
        // The bad line goes in at index 1, after the first line of the saved file and before the
        // rest.
        lines.add(1, "rep\tnot-a-player\t1\t2\t3");
        Files.write(file, lines);

        // A second manager loads from the same world folder. Its journal data and the accepted
        // rival quest must match the live manager's.
        FactionManager reloaded = FactionManager.get(new MinecraftServer(TestHost.runDir.resolve("world")));
        assertArrayEquals(manager().journalData(player.getUUID()), reloaded.journalData(player.getUUID()));
        FactionManager.Quest quest = reloaded.questFor(player.getUUID(), Faction.IRON_COMPACT);
        assertNotNull(quest);
        assertEquals(Faction.values()[offer.targetFaction()], quest.targetFaction);
        assertEquals(offer.required(), quest.required);
        assertEquals(offer.marks(), quest.rewardMarks);
    }

    @Test
    void rulesMarksReputationAndActiveQuest() {
        // Not enough marks to buy: the stock slot can't be picked up.
        WanderingMerchantEntity merchant = spawn(RangesFalloutWasteland.WANDERING_MERCHANT.get(), 2);
        merchant.addStock(new ItemStack(RangesFalloutWasteland.STIMPAK.get(), 3));
        // 71 marks is less than the cost of the stack of 3 stimpaks, so the stock and the marks
        // stay as they were.
        give(RangesFalloutWasteland.WASTELAND_MARK.get(), 71);
        rightClick(merchant);
        click(assertInstanceOf(WastelandMerchantMenu.class, player.containerMenu), 0);
        player.closeContainer();
        assertEquals(3, merchant.stock().getItem(0).getCount());
        assertEquals(71, FactionManager.countMarks(player));
        assertEquals(0, count(RangesFalloutWasteland.STIMPAK.get()));

        // Recruiters: no owned settlement near, then too little reputation, then too few marks.
        earnReputation(Faction.IRON_COMPACT, 250);
        // At z = 3000 the player is far from any settlement, because the earlier settlements were
        // removed in tearDown.
        player.moveTo(X + 0.5D, 64.0D, 3000.5D);
        FactionNpcEntity ironCompact = npc(Faction.IRON_COMPACT, NpcRole.RECRUITER, 3002);
        assertEquals(List.of("Recruiter: You need to be near a settlement you own to hire someone."), rightClick(ironCompact));
        SettlementManager.Settlement settlement = settlement(3000);
        FactionNpcEntity verdant = npc(Faction.VERDANT_UNION, NpcRole.RECRUITER, 3003);
        assertTrue(rep(Faction.VERDANT_UNION) < 250);
        player.getInventory().clearContent();
        give(RangesFalloutWasteland.WASTELAND_MARK.get(), 100);
        // A Verdant Union recruiter refuses for too little reputation, and the 100 marks are left
        // untouched.
        assertEquals(List.of("Recruiter: Hiring requires 250 reputation with Verdant Union and 80 Wasteland Marks."), rightClick(verdant));
        assertEquals(100, FactionManager.countMarks(player));
        player.getInventory().clearContent();
        give(RangesFalloutWasteland.WASTELAND_MARK.get(), 79);
        // The Iron Compact reputation is high enough, but 79 marks is one short of 80, so the hire
        // is refused and no settler joins.
        assertEquals(List.of("Recruiter: Hiring requires 250 reputation with Iron Compact and 80 Wasteland Marks."), rightClick(ironCompact));
        assertEquals(79, FactionManager.countMarks(player));
        assertTrue(settlement.settlers.isEmpty());

        // Quest already active: another giver of the faction shows progress instead of a new offer.
        FactionQuestOfferMenu offer = offer(npc(Faction.IRON_COMPACT, NpcRole.QUEST_GIVER, 3004), QuestType.KILL_RAIDERS);
        choose(offer, FactionQuestOfferMenu.ACCEPT);
        assertEquals(List.of("Kill raiders: 0/" + offer.required() + " | Reward " + offer.marks() + " Marks, +" + offer.reputation() + " rep"),
                rightClick(npc(Faction.IRON_COMPACT, NpcRole.QUEST_GIVER, 3005)));
        assertNull(player.containerMenu);
    }

    // ---- helpers: the player's right-click and the client's menu packets, as the host receives them

    /** The registered item with the name FactionManager gives the delivery ("Scrap Metal" is scrap_metal). */
    private static Item deliveryItem(int index) {
        String path = FactionManager.deliveryItemName(index).toLowerCase(Locale.ROOT).replace(' ', '_');
        // The path is matched in any namespace, and the first registered item with that path is
        // returned.
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (id.getPath().equals(path)) return BuiltInRegistries.ITEM.get(id);
        }
        // fail throws, and its generic return type lets the method end with return.
        return fail("no item " + path);
    }

    private FactionManager manager() {
        return FactionManager.get(host.server());
    }

    /**
     * A faction's reputation is the journal data element at that faction's ordinal.
     */
    private int rep(Faction faction) {
        return manager().journalData(player.getUUID())[faction.ordinal()];
    }

    /**
     * interactOn stands in for the player's right-click on the entity. The returned list holds the
     * messages the player received in the following tick(0).
     */
    private List<String> rightClick(Entity entity) {
        player.interactOn(entity, InteractionHand.MAIN_HAND);
        return host.tick(0);
    }

    private List<String> messages() {
        // Action-bar messages come back prefixed with "[action bar]".
        return host.tick(0);
    }

    /** A button of the offer screen: the client sends the click, then closes its screen. */
    private List<String> choose(FactionQuestOfferMenu menu, int button) {
        player.handleContainerButtonClick(menu.containerId, button);
        player.closeContainer();
        return host.tick(0);
    }

    private void click(WastelandMerchantMenu menu, int slot) {
        // PICKUP with button 0 is a left-click on that menu slot.
        player.handleContainerClick(menu.containerId, slot, 0, ClickType.PICKUP);
    }

    /** Right-clicks the giver until it offers the wanted type, declining the others. */
    private FactionQuestOfferMenu offer(FactionNpcEntity giver, QuestType type) {
        // Each refused offer is declined, so the giver offers again. Giving up after 200 tries
        // fails the test instead of looping forever.
        for (int i = 0; i < 200; i++) {
            List<String> said = rightClick(giver);
            FactionQuestOfferMenu menu = assertInstanceOf(FactionQuestOfferMenu.class, player.containerMenu, said.toString());
            if (menu.type() == type.ordinal()) return menu;
            choose(menu, FactionQuestOfferMenu.DECLINE);
        }
        return fail("no " + type + " offer");
    }

    /**
     * Runs delivery quests with a giver at z = 6 until reputation reaches the wanted value. It
     * then clears the inventory, so leftover items and earned marks do not skew later mark counts.
     */
    private void earnReputation(Faction faction, int wanted) {
        FactionNpcEntity giver = npc(faction, NpcRole.QUEST_GIVER, 6);
        while (rep(faction) < wanted) {
            FactionQuestOfferMenu offer = offer(giver, QuestType.DELIVER_ITEMS);
            choose(offer, FactionQuestOfferMenu.ACCEPT);
            give(deliveryItem(offer.deliveryItem()), offer.required());
            rightClick(giver);
        }
        player.getInventory().clearContent();
    }

    private SettlementManager.Settlement settlement(int z) {
        BlockPos beacon = new BlockPos(X, 64, z);
        beacons.add(beacon);
        // assertInstanceOf also fails when create returns null.
        return assertInstanceOf(SettlementManager.Settlement.class, SettlementManager.get(host.server()).create(level, beacon, player));
    }

    private void kill(Mob mob) {
        mob.hurt(player.damageSources().playerAttack(player), 1000.0F);
        // 1000 damage from a player attack must kill the mob, so each kill counts as the player's.
        assertTrue(!mob.isAlive());
    }

    /** A faction NPC as a faction base places it: faction, role, base home. */
    private FactionNpcEntity npc(Faction faction, NpcRole role, int z) {
        // The NPC is created, not spawned, so it has only the faction, role and base home set
        // here.
        FactionNpcEntity npc = RangesFalloutWasteland.FACTION_NPC.get().create(level);
        npc.setFaction(faction);
        npc.setRole(role);
        npc.setFactionBaseHome(new BlockPos(X, 64, z), 24);
        return add(npc, z);
    }

    private <T extends Entity> T spawn(EntityType<T> type, int z) {
        return add(type.create(level), z);
    }

    private <T extends Entity> T add(T entity, int z) {
        // Entities stand 2 blocks east of the player at a block centre, and z keeps them apart
        // from one another.
        entity.moveTo(X + 2.5D, 64.0D, z + 0.5D);
        level.addFreshEntity(entity);
        spawned.add(entity);
        return entity;
    }

    private void give(Item item, int count) {
        // A count of 0 is skipped, for example required - 1 when a delivery needs only 1 item.
        if (count > 0) player.getInventory().add(new ItemStack(item, count));
    }

    private int count(Item item) {
        int total = 0;
        // Counts over every slot the inventory reports.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) total += player.getInventory().getItem(i).getCount();
        }
        return total;
    }

    private static int stockCount(FactionNpcEntity merchant, Item item) {
        int total = 0;
        for (int i = 0; i < merchant.stock().getContainerSize(); i++) {
            if (merchant.stock().getItem(i).is(item)) total += merchant.stock().getItem(i).getCount();
        }
        return total;
    }
}
