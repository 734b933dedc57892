/*
 * Holds one manager per server, tracking each player's reputation with three factions, the quest
 * offers shown to them, and the quests they accepted. Reputation and accepted quests are written
 * as tab-separated lines to a text file in the world's data folder, and the whole file is
 * rewritten on each save. Offers live only in memory. createOffer generates or reuses an offer,
 * acceptOffer moves it to the active quests, and kills and tryTurnIn advance progress until
 * tryTurnIn pays the mark and reputation reward. Marks are counted, taken and paid as item stacks
 * in the player's inventory, and every public instance method is synchronized on the manager.
 */
package com.zalletec.rangesfalloutwasteland.faction;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.trade.MerchantPricing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

public final class FactionManager {
    /**
     * This threshold also separates "Friendly" from "Allied" in standing().
     */
    private static final int HIRE_REPUTATION = 250;
    private static final int HIRE_COST_MARKS = 80;
    // Journal and offer menus sync values as shorts, so reputation stays well inside that range.
    private static final int MIN_REPUTATION = -1000;
    /**
     * Clamping happens only in addReputation; values read by load are kept as written.
     */
    private static final int MAX_REPUTATION = 1000;
    /**
     * Keyed weakly by the server, so a server that is no longer referenced drops its manager.
     * Access goes through the synchronized get.
     */
    private static final Map<MinecraftServer, FactionManager> INSTANCES = new WeakHashMap<>();

    /**
     * Ordinals index the reputation arrays and the journal data, and names are written to the save
     * file. Reordering or renaming constants therefore changes how saved data and synced values
     * are read.
     */
    public enum Faction {
        IRON_COMPACT("Iron Compact", "wasteland_plains"),
        WAYFARERS("Wayfarers", "dead_forest"),
        VERDANT_UNION("Verdant Union", "irradiated_wastes");

        public final String displayName;
        public final String homeBiome;

        Faction(String displayName, String homeBiome) {
            this.displayName = displayName;
            this.homeBiome = homeBiome;
        }

        // Never null: callers compare homeBiome with the path to reject biomes no faction calls home.
        public static Faction forBiome(String biomePath) {
            for (Faction faction : values()) {
                if (faction.homeBiome.equals(biomePath)) {
                    return faction;
                }
            }
            return IRON_COMPACT;
        }
    }

    public enum QuestType {
        KILL_RAIDERS,
        DELIVER_ITEMS,
        FIGHT_RIVAL
    }

    public enum TurnInResult {
        COMPLETED,
        IN_PROGRESS,
        NO_QUEST
    }

    /**
     * progress is the only mutable field. The owning faction and the giving NPC stay
     * package-private and are used by cancelQuestsFromGiver and the save format.
     */
    public static final class Quest {
        final Faction faction;
        final UUID giver;
        public final QuestType type;
        public final Faction targetFaction;
        public final int deliveryItemIndex;
        public final int required;
        /**
         * Changed in place by kills and deliveries; each change is followed by a save so the file
         * keeps it.
         */
        public int progress;
        public final int rewardMarks;
        public final int rewardReputation;

        Quest(Faction faction, UUID giver, QuestType type, Faction targetFaction, int deliveryItemIndex,
              int required, int progress, int rewardMarks, int rewardReputation) {
            this.faction = faction;
            this.giver = giver;
            this.type = type;
            this.targetFaction = targetFaction;
            this.deliveryItemIndex = deliveryItemIndex;
            this.required = required;
            this.progress = progress;
            this.rewardMarks = rewardMarks;
            this.rewardReputation = rewardReputation;
        }

        public String objectiveText() {
            return switch (type) {
                case KILL_RAIDERS -> "Kill raiders";
                case DELIVER_ITEMS -> "Deliver " + deliveryItemName(deliveryItemIndex);
                case FIGHT_RIVAL -> "Defeat members of " + (targetFaction == null ? "a rival faction" : targetFaction.displayName);
            };
        }
    }

    /**
     * min and max bound the required count, both inclusive.
     */
    private record Delivery(String name, Supplier<Item> item, int min, int max) {
    }

    // Static so the screens can name delivery items on the client.
    private static final List<Delivery> DELIVERIES = List.of(
            new Delivery("Scrap Metal", () -> RangesFalloutWasteland.SCRAP_METAL.get(), 12, 24),
            new Delivery("Fuelroot", () -> RangesFalloutWasteland.FUELROOT.get(), 12, 24),
            new Delivery("Biofuel Can", () -> RangesFalloutWasteland.BIOFUEL_CAN.get(), 2, 4),
            new Delivery("Stimpak", () -> RangesFalloutWasteland.STIMPAK.get(), 1, 3),
            new Delivery("Iron Ingot", () -> Items.IRON_INGOT, 6, 12),
            new Delivery("Bread", () -> Items.BREAD, 8, 16));

    /**
     * The constructor, and so load(), runs once per server on first request.
     */
    public static synchronized FactionManager get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, FactionManager::new);
    }

    private final Path file;
    /**
     * One int array per player, Faction.values().length long and indexed by ordinal. LinkedHashMap
     * keeps the save order stable.
     */
    private final Map<UUID, int[]> reputation = new LinkedHashMap<>();
    /**
     * EnumMap per player, so a player has at most one active quest per faction.
     */
    private final Map<UUID, Map<Faction, Quest>> active = new LinkedHashMap<>();
    /**
     * Not written by save(), so pending offers are lost when the server stops.
     */
    private final Map<UUID, Map<Faction, Quest>> offers = new LinkedHashMap<>();

    private FactionManager(MinecraftServer server) {
        this.file = server.getWorldPath(LevelResource.ROOT)
                .resolve("data")
                .resolve("rangesfalloutwasteland-factions.txt");
        load();
    }

    /**
     * Bands: ≤-250 Hostile, -249..-1 Distrusted, 0..99 Neutral, 100..249 Friendly, 250 and up
     * Allied.
     */
    public static String standing(int reputation) {
        if (reputation <= -250) return "Hostile";
        if (reputation < 0) return "Distrusted";
        if (reputation < 100) return "Neutral";
        if (reputation < HIRE_REPUTATION) return "Friendly";
        return "Allied";
    }

    /**
     * Any index outside the list, including a negative one, reads as "supplies".
     */
    public static String deliveryItemName(int index) {
        return index >= 0 && index < DELIVERIES.size() ? DELIVERIES.get(index).name() : "supplies";
    }

    public static int countMarks(ServerPlayer player) {
        return countItems(player, RangesFalloutWasteland.WASTELAND_MARK.get());
    }

    /**
     * Zero or negative amounts succeed without touching the inventory. Checking the count first
     * avoids draining part of the marks when the player is short.
     */
    public static boolean consumeMarks(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return true;
        }
        if (countMarks(player) < amount) {
            return false;
        }
        return removeItems(player, RangesFalloutWasteland.WASTELAND_MARK.get(), amount) == amount;
    }

    /**
     * Paid in stacks of at most 64, so 150 marks become 64, 64 and 22. A stack that add reports as
     * not fitting is dropped at the player instead.
     */
    public static void giveMarks(ServerPlayer player, int amount) {
        while (amount > 0) {
            int count = Math.min(64, amount);
            amount -= count;
            ItemStack stack = new ItemStack(RangesFalloutWasteland.WASTELAND_MARK.get(), count);
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    /**
     * Scans every slot the inventory reports, not only the main rows.
     */
    private static int countItems(ServerPlayer player, Item item) {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Takes from slots in index order until the amount is met, and returns how many were actually
     * removed, which can be fewer.
     */
    private static int removeItems(ServerPlayer player, Item item, int amount) {
        int removed = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize() && removed < amount; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(item)) {
                int take = Math.min(amount - removed, stack.getCount());
                stack.shrink(take);
                removed += take;
            }
        }
        return removed;
    }

    /**
     * Players with no entry read 0 with every faction.
     */
    private int reputation(UUID player, Faction faction) {
        int[] values = reputation.get(player);
        return values == null ? 0 : values[faction.ordinal()];
    }

    /**
     * Creates the player's array on first change and clamps the sum, so 990 + 30 stores 1000.
     */
    private void addReputation(UUID player, Faction faction, int amount) {
        int[] values = reputation.computeIfAbsent(player, id -> new int[Faction.values().length]);
        values[faction.ordinal()] = Math.max(MIN_REPUTATION, Math.min(MAX_REPUTATION, values[faction.ordinal()] + amount));
    }

    public synchronized Quest questFor(UUID player, Faction faction) {
        Map<Faction, Quest> quests = active.get(player);
        return quests == null ? null : quests.get(faction);
    }

    /**
     * Returns the cached offer when the same NPC is asked again, so reopening the dialogue does
     * not reroll it. Asking another NPC of the same faction replaces the offer.
     */
    public synchronized Quest createOffer(ServerPlayer player, Faction giver, UUID npcId) {
        Map<Faction, Quest> pending = offers.computeIfAbsent(player.getUUID(), id -> new EnumMap<>(Faction.class));
        Quest existing = pending.get(giver);
        if (existing != null && existing.giver.equals(npcId)) {
            return existing;
        }
        Quest quest = generate(player.getRandom(), giver, npcId);
        pending.put(giver, quest);
        return quest;
    }

    /**
     * Picks a type uniformly. KILL_RAIDERS needs 3..6 kills and pays 10 marks and 8 reputation per
     * kill, so 5 kills pay 50 and 40. DELIVER_ITEMS needs min..max items and pays 90% of unit
     * price × count, rounded, at least 10 marks, plus 30 reputation; a unit price of 2 and 20
     * items give 36 marks. FIGHT_RIVAL needs 2..4 defeats at 18 marks and 15 reputation each.
     */
    private static Quest generate(RandomSource random, Faction giver, UUID npcId) {
        QuestType type = QuestType.values()[random.nextInt(QuestType.values().length)];
        return switch (type) {
            case KILL_RAIDERS -> {
                int required = 3 + random.nextInt(4);
                yield new Quest(giver, npcId, type, null, 0, required, 0, required * 10, required * 8);
            }
            case DELIVER_ITEMS -> {
                int index = random.nextInt(DELIVERIES.size());
                Delivery delivery = DELIVERIES.get(index);
                int required = delivery.min() + random.nextInt(delivery.max() - delivery.min() + 1);
                int marks = Math.max(10, Math.round(MerchantPricing.unitPrice(delivery.item().get()) * required * 0.9F));
                yield new Quest(giver, npcId, type, null, index, required, 0, marks, 30);
            }
            case FIGHT_RIVAL -> {
                // Adds 1 or 2 to the giver's ordinal modulo 3, so the rival is never the giver.
                // For WAYFARERS (1): 1+1+1 = 3, and 3 % 3 = 0 gives IRON_COMPACT.
                Faction rival = Faction.values()[(giver.ordinal() + 1 + random.nextInt(2)) % Faction.values().length];
                int required = 2 + random.nextInt(3);
                yield new Quest(giver, npcId, type, rival, 0, required, 0, required * 18, required * 15);
            }
        };
    }

    public synchronized void acceptOffer(ServerPlayer player, Faction faction) {
        Map<Faction, Quest> pending = offers.get(player.getUUID());
        // The offer is removed before the duplicate check, so an accept refused below still uses
        // up the offer.
        Quest quest = pending == null ? null : pending.remove(faction);
        if (quest == null) {
            return;
        }
        if (questFor(player.getUUID(), faction) != null) {
            player.displayClientMessage(Component.literal("You already have a " + faction.displayName + " mission."), false);
            return;
        }
        active.computeIfAbsent(player.getUUID(), id -> new EnumMap<>(Faction.class)).put(faction, quest);
        save();
        player.displayClientMessage(Component.literal(faction.displayName + " mission accepted: " + quest.objectiveText()
                + " (" + quest.required + ")."), false);
    }

    /**
     * Offers are not saved, so nothing is written here.
     */
    public synchronized void declineOffer(UUID player, Faction faction) {
        Map<Faction, Quest> pending = offers.get(player);
        if (pending != null) {
            pending.remove(faction);
        }
    }

    public synchronized TurnInResult tryTurnIn(ServerPlayer player, Faction faction) {
        Quest quest = questFor(player.getUUID(), faction);
        if (quest == null) {
            return TurnInResult.NO_QUEST;
        }
        // Deliveries accept partial hand-ins. With 20 required, 5 delivered and 8 held, all 8 are
        // taken, progress becomes 13, and IN_PROGRESS is returned. The index is clamped into the
        // list range before lookup.
        if (quest.type == QuestType.DELIVER_ITEMS && quest.progress < quest.required) {
            Item item = DELIVERIES.get(Math.max(0, Math.min(DELIVERIES.size() - 1, quest.deliveryItemIndex))).item().get();
            int take = Math.min(quest.required - quest.progress, countItems(player, item));
            if (take > 0) {
                quest.progress += removeItems(player, item, take);
                save();
            }
        }
        if (quest.progress < quest.required) {
            return TurnInResult.IN_PROGRESS;
        }
        // Cannot be null, because questFor found the quest in this map.
        active.get(player.getUUID()).remove(faction);
        addReputation(player.getUUID(), faction, quest.rewardReputation);
        giveMarks(player, quest.rewardMarks);
        save();
        return TurnInResult.COMPLETED;
    }

    public synchronized void onRaiderKilled(ServerPlayer killer) {
        Map<Faction, Quest> quests = active.get(killer.getUUID());
        if (quests == null) {
            return;
        }
        boolean changed = false;
        // One kill advances every unfinished raider quest the player holds, across all factions.
        for (Quest quest : quests.values()) {
            if (quest.type == QuestType.KILL_RAIDERS && quest.progress < quest.required) {
                quest.progress++;
                changed = true;
                killer.displayClientMessage(Component.literal(quest.faction.displayName + ": raiders " + quest.progress + "/" + quest.required), true);
            }
        }
        if (changed) {
            save();
        }
    }

    public synchronized void onFactionNpcKilled(ServerPlayer killer, Faction victimFaction) {
        // The −25 applies to the victim's faction whether or not a quest is involved, and the file
        // is saved after every such kill.
        addReputation(killer.getUUID(), victimFaction, -25);
        Map<Faction, Quest> quests = active.get(killer.getUUID());
        if (quests != null) {
            for (Quest quest : quests.values()) {
                if (quest.type == QuestType.FIGHT_RIVAL && quest.targetFaction == victimFaction && quest.progress < quest.required) {
                    quest.progress++;
                    killer.displayClientMessage(Component.literal(quest.faction.displayName + ": " + victimFaction.displayName
                            + " defeated " + quest.progress + "/" + quest.required), true);
                }
            }
        }
        save();
    }

    public synchronized void cancelQuestsFromGiver(UUID npcUuid) {
        boolean changed = false;
        for (Map<Faction, Quest> quests : active.values()) {
            // Removes both accepted quests and pending offers from that NPC. Only changes to
            // accepted quests trigger a save, since offers are not stored.
            changed |= quests.values().removeIf(quest -> npcUuid.equals(quest.giver));
        }
        for (Map<Faction, Quest> pending : offers.values()) {
            pending.values().removeIf(quest -> npcUuid.equals(quest.giver));
        }
        if (changed) {
            save();
        }
    }

    public synchronized boolean payHireCost(ServerPlayer player, Faction faction) {
        // Needs at least HIRE_REPUTATION with that faction and HIRE_COST_MARKS marks; the marks
        // are removed only when both hold.
        if (reputation(player.getUUID(), faction) < HIRE_REPUTATION || countMarks(player) < HIRE_COST_MARKS) {
            return false;
        }
        return consumeMarks(player, HIRE_COST_MARKS);
    }

    // Layout read by FactionJournalMenu: 3 reputations, quest count, then 7 values per quest.
    public synchronized int[] journalData(UUID player) {
        int[] data = new int[FactionJournalMenu.DATA_COUNT];
        for (Faction faction : Faction.values()) {
            data[faction.ordinal()] = reputation(player, faction);
        }
        Map<Faction, Quest> quests = active.get(player);
        int count = 0;
        if (quests != null) {
            for (Quest quest : quests.values()) {
                // Entries start at index 4 + count × 7, so the first quest fills 4..10 and the
                // second 11..17. At most six entries are written.
                if (count >= 6) {
                    break;
                }
                int base = 4 + count * 7;
                data[base] = quest.faction.ordinal();
                data[base + 1] = quest.type.ordinal();
                // The third field is the target faction's ordinal for rival quests with a target,
                // and the delivery index otherwise.
                data[base + 2] = quest.type == QuestType.FIGHT_RIVAL && quest.targetFaction != null
                        ? quest.targetFaction.ordinal() : quest.deliveryItemIndex;
                data[base + 3] = quest.required;
                data[base + 4] = quest.progress;
                data[base + 5] = quest.rewardMarks;
                data[base + 6] = quest.rewardReputation;
                count++;
            }
        }
        data[3] = count;
        return data;
    }

    /**
     * Reads lines of the form "rep, player, one value per faction" and "quest, player, faction,
     * giver, type, target or blank, delivery index, required, progress, marks, reputation". Blank
     * and #-prefixed lines are skipped, and a line that fails to parse is logged and skipped
     * without stopping the rest.
     */
    private void load() {
        if (!Files.exists(file)) {
            return;
        }

        try {
            for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }

                try {
                    String[] p = line.split("\\t", -1);
                    // Lines with more fields than needed are accepted and the extra fields
                    // ignored.
                    if (p[0].equals("rep") && p.length >= 2 + Faction.values().length) {
                        int[] values = new int[Faction.values().length];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = Integer.parseInt(p[2 + i]);
                        }
                        reputation.put(UUID.fromString(p[1]), values);
                    } else if (p[0].equals("quest") && p.length >= 11) {
                        Faction faction = Faction.valueOf(p[2]);
                        Quest quest = new Quest(faction,
                                UUID.fromString(p[3]),
                                QuestType.valueOf(p[4]),
                                p[5].isBlank() ? null : Faction.valueOf(p[5]),
                                Integer.parseInt(p[6]),
                                Integer.parseInt(p[7]),
                                Integer.parseInt(p[8]),
                                Integer.parseInt(p[9]),
                                Integer.parseInt(p[10]));
                        // A later quest line for the same player and faction replaces the earlier
                        // one.
                        active.computeIfAbsent(UUID.fromString(p[1]), id -> new EnumMap<>(Faction.class)).put(faction, quest);
                    }
                } catch (RuntimeException e) {
                    RangesFalloutWasteland.LOGGER.error("Skipping unreadable faction data line: {}", line, e);
                }
            }
        } catch (Exception e) {
            RangesFalloutWasteland.LOGGER.error("Could not load faction data; keeping any readable data in memory.", e);
        }
    }

    /**
     * Rebuilds the whole file from the maps on every call, while the caller still holds the
     * manager's lock. Write failures are logged, not thrown.
     */
    private void save() {
        try {
            Files.createDirectories(file.getParent());
            List<String> lines = new ArrayList<>();
            lines.add("# Range's Fallout Wasteland faction data");

            for (Map.Entry<UUID, int[]> entry : reputation.entrySet()) {
                StringBuilder line = new StringBuilder("rep\t").append(entry.getKey());
                for (int value : entry.getValue()) {
                    line.append('\t').append(value);
                }
                lines.add(line.toString());
            }
            for (Map.Entry<UUID, Map<Faction, Quest>> entry : active.entrySet()) {
                for (Quest q : entry.getValue().values()) {
                    lines.add("quest\t" + entry.getKey() + "\t"
                            + q.faction.name() + "\t"
                            + q.giver + "\t"
                            + q.type.name() + "\t"
                            + (q.targetFaction == null ? "" : q.targetFaction.name()) + "\t"
                            + q.deliveryItemIndex + "\t"
                            + q.required + "\t"
                            + q.progress + "\t"
                            + q.rewardMarks + "\t"
                            + q.rewardReputation);
                }
            }

            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            RangesFalloutWasteland.LOGGER.error("Could not save faction data.", e);
        }
    }
}
