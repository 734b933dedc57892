/*
 * A faction NPC built on the settler entity. It carries a faction and a role, and both are
 * mirrored into synced entity data so clients can show them in the name tag. Each server tick
 * keeps the NPC leashed to an optional faction base, assigns a role if none is set, equips armor
 * and a weapon once, and restocks merchant goods when they are due. A right-click is routed by
 * role to a merchant menu, a hiring flow for the player's settlement, a guard line, or a quest
 * turn-in or offer. All of this state persists through NBT keys prefixed "Rfw".
 */
package com.zalletec.rangesfalloutwasteland.entity;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.faction.FactionQuestOfferMenu;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.trade.MerchantStockProvider;
import com.zalletec.rangesfalloutwasteland.trade.WastelandMerchantMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class FactionNpcEntity extends SettlerEntity implements MerchantStockProvider {
	/**
	 * Holds the faction ordinal for clients. Server calls to setFaction are not reflected in the
	 * client's field, so getFaction reads this value on the client side.
	 */
	private static final EntityDataAccessor<Integer> SYNCED_FACTION = 
		SynchedEntityData.defineId(FactionNpcEntity.class, EntityDataSerializers.INT);
	/**
	 * Holds the role ordinal, with -1 meaning no role has been assigned yet. On the client,
	 * getRole shows any out-of-range value, -1 included, as GUARD.
	 */
	private static final EntityDataAccessor<Integer> SYNCED_ROLE = 
		SynchedEntityData.defineId(FactionNpcEntity.class, EntityDataSerializers.INT);

	private FactionManager.Faction faction = FactionManager.Faction.IRON_COMPACT;
	/**
	 * Stays null until ensureRole or setRole runs. Server code reads this field directly, but only
	 * after calling ensureRole.
	 */
	private NpcRole role;
	/**
	 * Makes the armor fill a one-shot step. The flag is saved to NBT, so a reload does not grant
	 * the gear again.
	 */
	private boolean factionArmorInitialized;
	private boolean factionLoadoutInitialized;
	private final SimpleContainer merchantStock = new SimpleContainer(27);
	/**
	 * Game time at which the next restock is due. It starts at 0, so a merchant restocks on its
	 * first server tick.
	 */
	private long nextMerchantRestock;
	/**
	 * When null, the NPC has no base leash. When set, it is paired with a radius of at least 8.
	 */
	private BlockPos factionBaseHome;
	private int factionBaseRadius;

	public FactionNpcEntity(EntityType<? extends FactionNpcEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(SYNCED_FACTION, FactionManager.Faction.IRON_COMPACT.ordinal());
		builder.define(SYNCED_ROLE, -1);
	}

	/**
	 * A null faction falls back to IRON_COMPACT. Writing the entity data in the same call keeps
	 * the client copy in step.
	 */
	public void setFaction(FactionManager.Faction faction) {
		this.faction = faction == null ? FactionManager.Faction.IRON_COMPACT : faction;
		this.entityData.set(SYNCED_FACTION, this.faction.ordinal());
	}

	public FactionManager.Faction getFaction() {
		if (this.level().isClientSide()) {
			int i = this.entityData.get(SYNCED_FACTION);
			FactionManager.Faction[] values = FactionManager.Faction.values();
			return i < 0 || i >= values.length ? FactionManager.Faction.IRON_COMPACT : values[i];
		}
		return this.faction;
	}

	/**
	 * On the server this can assign and sync a role as a side effect, through ensureRole.
	 */
	public NpcRole getRole() {
		if (this.level().isClientSide()) {
			int i = this.entityData.get(SYNCED_ROLE);
			NpcRole[] values = NpcRole.values();
			return i < 0 || i >= values.length ? NpcRole.GUARD : values[i];
		}
		ensureRole();
		return this.role;
	}

	public void setRole(NpcRole role) {
		this.role = role == null ? NpcRole.GUARD : role;
		this.entityData.set(SYNCED_ROLE, this.role.ordinal());
	}

	/**
	 * The radius is clamped upward, so a requested radius of 5 becomes 8. A null center clears the
	 * home, and tick then stops pulling the NPC back.
	 */
	public void setFactionBaseHome(BlockPos center, int radius) {
		this.factionBaseHome = center == null ? null : center.immutable();
		this.factionBaseRadius = Math.max(8, radius);
		if (this.factionBaseHome != null) {
			this.restrictTo(this.factionBaseHome, this.factionBaseRadius);
		}
	}

	// Picks a stable role derived from the UUID and faction when none is set yet.
	private void ensureRole() {
		if (this.role != null) {
			return;
		}
		// The result depends only on the UUID and the faction. The same NPC therefore rolls the
		// same role again whenever its role is null, for example after loading a save with no
		// valid role.
		long mixed = this.getUUID().getMostSignificantBits()
			^ Long.rotateLeft(this.getUUID().getLeastSignificantBits(), 23)
			^ ((long) this.faction.ordinal() << 42);
		// floorMod keeps the roll in 0..99 even for a negative int, so -7 becomes 93. The bands
		// are 0-29 QUEST_GIVER (30%), 30-51 RECRUITER (22%), 52-75 MERCHANT (24%) and 76-99 GUARD
		// (24%).
		int roll = Math.floorMod((int) (mixed ^ (mixed >>> 32)), 100);
		this.setRole(roll < 30 ? NpcRole.QUEST_GIVER : roll < 52 ? NpcRole.RECRUITER : roll < 76 ? NpcRole.MERCHANT : NpcRole.GUARD);
	}

	/**
	 * Lists the entity types that tick forces into the GUARD role whenever they have no faction
	 * base home.
	 */
	private boolean isWildernessGuardType() {
		return this.getType() == RangesFalloutWasteland.FACTION_NPC.get()
			|| this.getType() == RangesFalloutWasteland.IRON_COMPACT_NPC.get()
			|| this.getType() == RangesFalloutWasteland.WAYFARER_NPC.get()
			|| this.getType() == RangesFalloutWasteland.VERDANT_UNION_NPC.get();
	}

	@Override
	public void tick() {
		// The leash is re-applied on every server tick. Without a target, the NPC walks back to
		// the block center at speed 0.85 once it is beyond the radius. With radius 16, it returns
		// when the squared distance exceeds 256.
		if (!this.level().isClientSide() && this.factionBaseHome != null) {
			this.restrictTo(this.factionBaseHome, this.factionBaseRadius);
			double max = Math.max(8, this.factionBaseRadius);
			if (this.getTarget() == null && this.distanceToSqr(this.factionBaseHome.getX() + 0.5D, this.factionBaseHome.getY(), this.factionBaseHome.getZ() + 0.5D) > max * max) {
				this.getNavigation().moveTo(this.factionBaseHome.getX() + 0.5D, this.factionBaseHome.getY(), this.factionBaseHome.getZ() + 0.5D, 0.85D);
			}
		}
		super.tick();
		if (!this.level().isClientSide()) {
			ensureRole();
			// Clearing the loadout flag lets ensureFactionLoadout run again. It fills only an
			// empty weapon slot, so a weapon the NPC already holds stays. A hired NPC of one of
			// these types also has a null home, so it becomes GUARD on its next tick.
			if (this.factionBaseHome == null && this.isWildernessGuardType() && this.role != NpcRole.GUARD) {
				this.setRole(NpcRole.GUARD);
				this.factionLoadoutInitialized = false;
			}
			ensureFactionArmor();
			ensureFactionLoadout();
			// Restocks when the stock is empty or the due time has passed. nextInt(24000) yields
			// 0..23999, so the next restock falls 36000 to 59999 ticks later.
			if (this.role == NpcRole.MERCHANT && (this.merchantStock.isEmpty() || this.level().getGameTime() >= this.nextMerchantRestock)) {
				restockMerchant();
				this.nextMerchantRestock = this.level().getGameTime() + 36000L + this.getRandom().nextInt(24000);
			}
		}
	}

	private void ensureFactionArmor() {
		if (this.factionArmorInitialized) {
			return;
		}
		// The switch expression must cover every faction constant. The result is the prefix joined
		// with "_helmet" and similar suffixes to look up armor items.
		String id = switch (this.faction) {
			case IRON_COMPACT -> "iron_compact";
			case WAYFARERS -> "wayfarer";
			case VERDANT_UNION -> "verdant_union";
		};
		// Slots 0-3 hold the armor. Only empty slots are filled, so gear already present is kept.
		SimpleContainer inv = this.getSettlerInventory();
		if (inv.getItem(0).isEmpty())
			inv.setItem(0, new ItemStack(RangesFalloutWasteland.ARMOR_ITEMS.get(id + "_helmet").get()));
		if (inv.getItem(1).isEmpty())
			inv.setItem(1, new ItemStack(RangesFalloutWasteland.ARMOR_ITEMS.get(id + "_chestplate").get()));
		if (inv.getItem(2).isEmpty())
			inv.setItem(2, new ItemStack(RangesFalloutWasteland.ARMOR_ITEMS.get(id + "_leggings").get()));
		if (inv.getItem(3).isEmpty())
			inv.setItem(3, new ItemStack(RangesFalloutWasteland.ARMOR_ITEMS.get(id + "_boots").get()));
		this.factionArmorInitialized = true;
	}

	private void ensureFactionLoadout() {
		if (this.factionLoadoutInitialized) {
			return;
		}
		SimpleContainer inv = this.getSettlerInventory();
		// Slot 4 holds the weapon. Every non-guard role gets a pistol, and guards get a weapon
		// chosen by faction.
		if (inv.getItem(4).isEmpty()) {
			ItemStack weapon = switch (this.role) {
				case QUEST_GIVER, RECRUITER, MERCHANT -> new ItemStack(RangesFalloutWasteland.PISTOL.get());
				case GUARD -> {
					yield new ItemStack(this.faction == FactionManager.Faction.IRON_COMPACT ? RangesFalloutWasteland.ASSAULT_RIFLE.get()
						: this.faction == FactionManager.Faction.WAYFARERS ? RangesFalloutWasteland.MICRO_SMG.get()
						: RangesFalloutWasteland.SHOTGUN.get());
				}
			};
			inv.setItem(4, weapon);
		}
		// The 38% torch roll happens only once, because the flag is set whether or not the roll
		// succeeds.
		if (inv.getItem(5).isEmpty() && this.getRandom().nextInt(100) < 38) {
			inv.setItem(5, new ItemStack(Items.TORCH));
		}
		this.factionLoadoutInitialized = true;
	}

	private void restockMerchant() {
		// An empty stock gets 14 rolls and a partial stock gets 7. Any remainder that addStock
		// returns once all 27 slots are full is not kept.
		int additions = this.merchantStock.isEmpty() ? 14 : 7;
		for (int i = 0; i < additions; i++) {
			this.addStock(this.randomFactionTrade());
		}
	}

	private ItemStack randomFactionTrade() {
		// r is 0..9, so each case is worth 10% per label. For Iron Compact, cases 0 and 1 give
		// 5.56 ammo 20% of the time, and default covers 6-9 for biofuel at 40%. A count such as 5
		// + nextInt(12) spans 5..16.
		int r = this.getRandom().nextInt(10);
		if (this.faction == FactionManager.Faction.IRON_COMPACT) {
			return switch (r) {
				case 0, 1 -> new ItemStack(RangesFalloutWasteland.AMMO_556.get(), 5 + this.getRandom().nextInt(12));
				case 2 -> new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 6 + this.getRandom().nextInt(14));
				case 3 -> new ItemStack(Items.IRON_INGOT, 1 + this.getRandom().nextInt(4));
				case 4 -> new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), 2 + this.getRandom().nextInt(7));
				case 5 -> new ItemStack(RangesFalloutWasteland.PISTOL.get());
				default -> new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get(), 1 + this.getRandom().nextInt(2));
			};
		}
		if (this.faction == FactionManager.Faction.VERDANT_UNION) {
			return switch (r) {
				case 0, 1 -> new ItemStack(Items.BREAD, 2 + this.getRandom().nextInt(6));
				case 2 -> new ItemStack(Items.CARROT, 2 + this.getRandom().nextInt(6));
				case 3 -> new ItemStack(Items.POTATO, 2 + this.getRandom().nextInt(6));
				case 4 -> new ItemStack(RangesFalloutWasteland.FUELROOT_SEEDS.get(), 1 + this.getRandom().nextInt(4));
				case 5, 6 -> new ItemStack(RangesFalloutWasteland.STIMPAK.get(), 1 + this.getRandom().nextInt(2));
				case 7 -> new ItemStack(Items.SUGAR_CANE, 2 + this.getRandom().nextInt(5));
				default -> new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get(), 1);
			};
		}
		// Covers WAYFARERS, and any other faction that did not match the two checks above.
		return switch (r) {
			case 0, 1 -> new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 5 + this.getRandom().nextInt(12));
			case 2 -> new ItemStack(RangesFalloutWasteland.AMMO_308.get(), 2 + this.getRandom().nextInt(6));
			case 3 -> new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), 2 + this.getRandom().nextInt(7));
			case 4 -> new ItemStack(RangesFalloutWasteland.STIMPAK.get(), 1);
			case 5 -> new ItemStack(RangesFalloutWasteland.MICRO_SMG.get());
			default -> new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get(), 1);
		};
	}

	@Override
	public SimpleContainer stock() {
		return this.merchantStock;
	}

	@Override
	public Entity merchantEntity() {
		return this;
	}

	@Override
	public ItemStack addStock(ItemStack input) {
		// Works on a copy, so the caller's stack is left untouched. The first pass tops up
		// matching partial stacks. The second pass places the rest into empty slots, up to the max
		// stack size. For example, 20 items against an existing 60/64 stack merge 4 and put 16
		// into the first empty slot. The method returns what did not fit, which is empty when
		// everything fit.
		ItemStack stack = input.copy();
		for (int i = 0; i < this.merchantStock.getContainerSize() && !stack.isEmpty(); i++) {
			ItemStack existing = this.merchantStock.getItem(i);
			if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
				int move = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
				existing.grow(move);
				stack.shrink(move);
			}
		}
		for (int i = 0; i < this.merchantStock.getContainerSize() && !stack.isEmpty(); i++) {
			if (this.merchantStock.getItem(i).isEmpty()) {
				int move = Math.min(stack.getCount(), stack.getMaxStackSize());
				ItemStack copy = stack.copy();
				copy.setCount(move);
				this.merchantStock.setItem(i, copy);
				stack.shrink(move);
			}
		}
		return stack;
	}

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		// Off-hand clicks and the client side fall through to the settler handling.
		if (hand != InteractionHand.MAIN_HAND || this.level().isClientSide()) {
			return super.mobInteract(player, hand);
		}
		if (!(this.level() instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
			return InteractionResult.PASS;
		}
		SettlementManager settlements = SettlementManager.get(serverLevel.getServer());
		// An NPC already listed as some settlement's settler behaves as a plain settler and skips
		// the faction roles.
		if (settlements.settlementForSettler(this.getUUID()) != null) {
			return super.mobInteract(player, hand);
		}
		ensureGeneratedName();
		// The role checks below read the field directly, so it must be assigned first.
		ensureRole();
		FactionManager manager = FactionManager.get(serverLevel.getServer());
		if (this.role == NpcRole.MERCHANT) {
			if (this.merchantStock.isEmpty()) {
				restockMerchant();
			}
			serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) ->
				new WastelandMerchantMenu(id, inv, this),
				Component.literal(this.faction.displayName + " Merchant - " + super.getName().getString())));
			return InteractionResult.SUCCESS;
		}
		if (this.role == NpcRole.RECRUITER) {
			// Searches for a settlement within 128 blocks of the player. The player must also be
			// allowed to manage it.
			SettlementManager.Settlement settlement = settlements.nearest(serverLevel.dimension(), player.blockPosition(), 128);
			if (settlement == null || !settlements.canManage(settlement, player)) {
				player.displayClientMessage(Component.literal("Recruiter: You need to be near a settlement you own to hire someone."), false);
				return InteractionResult.SUCCESS;
			}
			// When payHireCost returns false, nothing is hired and only the requirement message is
			// shown.
			if (!manager.payHireCost(serverPlayer, this.faction)) {
				player.displayClientMessage(Component.literal("Recruiter: Hiring requires 250 reputation with " + this.faction.displayName + " and 80 Wasteland Marks."), false);
				return InteractionResult.SUCCESS;
			}
			settlements.addSettler(settlement, this.getUUID());
			// Hired: the settlement is home now, so the faction base no longer pulls the NPC back.
			this.factionBaseHome = null;
			// With factionBaseHome null, tick no longer re-applies the leash. Dropping the
			// restriction here frees the NPC right away, so it can walk to the beacon.
			this.clearRestriction();
			player.displayClientMessage(Component.literal(this.getName().getString() + " joined " + settlement.name + "."), false);
			this.getNavigation().moveTo(settlement.beacon.getX() + 0.5D, settlement.beacon.getY() + 1.0D, settlement.beacon.getZ() + 0.5D, 0.9D);
			return InteractionResult.SUCCESS;
		}
		if (this.role == NpcRole.GUARD) {
			player.displayClientMessage(Component.literal(this.faction.displayName + " Guard: Stay out of trouble."), false);
			return InteractionResult.SUCCESS;
		}
		// QUEST_GIVER is the only role left at this point. An active quest for this faction is
		// either turned in or reported with its progress and reward.
		FactionManager.Quest active = manager.questFor(player.getUUID(), this.faction);
		if (active != null) {
			FactionManager.TurnInResult result = manager.tryTurnIn(serverPlayer, this.faction);
			if (result == FactionManager.TurnInResult.COMPLETED) {
				player.displayClientMessage(Component.literal(this.faction.displayName + " mission complete. Payment and reputation awarded."), false);
			} else {
				player.displayClientMessage(Component.literal(active.objectiveText() + ": " + active.progress + "/" + active.required
					+ " | Reward " + active.rewardMarks + " Marks, +" + active.rewardReputation + " rep"), false);
			}
			return InteractionResult.SUCCESS;
		}
		// With no active quest, the offer menu is opened and bound to this NPC's UUID as the quest
		// giver.
		serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) -> FactionQuestOfferMenu.server(id, inv, serverPlayer, this.faction, this.getUUID()),
			Component.literal(this.faction.displayName + " Mission Offer")));
		return InteractionResult.SUCCESS;
	}

	@Override
	public void die(DamageSource source) {
		// Cancels every quest this NPC handed out, keyed by its UUID, before the normal death
		// handling runs.
		if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
			FactionManager.get(serverLevel.getServer()).cancelQuestsFromGiver(this.getUUID());
		}
		super.die(source);
	}

	@Override
	public Component getName() {
		// Uses the getters rather than the fields, so the label is right on both sides and reads
		// like "[<faction> - Guard] <name>".
		FactionManager.Faction shownFaction = this.getFaction();
		NpcRole shownRole = this.getRole();
		Component base = super.getName();
		return Component.literal("[" + shownFaction.displayName + " - " + shownRole.displayName + "] ").append(base);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// Makes sure role is non-null before name() is called on it. Faction and role are stored
		// by enum name, not ordinal.
		ensureRole();
		tag.putString("RfwFaction", this.faction.name());
		tag.putString("RfwFactionRole", this.role.name());
		tag.putBoolean("RfwFactionArmor", this.factionArmorInitialized);
		tag.putBoolean("RfwFactionLoadout", this.factionLoadoutInitialized);
		tag.putLong("RfwFactionMerchantRestock", this.nextMerchantRestock);
		// The base keys are written only when a home exists. The read side uses their presence to
		// decide whether to restore the leash.
		if (this.factionBaseHome != null) {
			tag.putLong("RfwFactionBaseHome", this.factionBaseHome.asLong());
			tag.putInt("RfwFactionBaseRadius", this.factionBaseRadius);
		}
		tag.put("RfwFactionMerchantStock", this.merchantStock.createTag(this.level().registryAccess()));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.contains("RfwFaction")) {
			try {
				// An unknown or corrupt faction name falls back to IRON_COMPACT.
				setFaction(FactionManager.Faction.valueOf(tag.getString("RfwFaction")));
			} catch (Exception ignored) {
				this.setFaction(FactionManager.Faction.IRON_COMPACT);
			}
		} else {
			this.setFaction(this.faction);
		}
		if (tag.contains("RfwFactionRole")) {
			try {
				this.setRole(NpcRole.valueOf(tag.getString("RfwFactionRole")));
			} catch (Exception ignored) {
				// A missing or invalid role is left null with the synced value -1, so ensureRole
				// derives it again from the UUID on next use.
				this.role = null;
				this.entityData.set(SYNCED_ROLE, -1);
			}
		} else {
			this.role = null;
			this.entityData.set(SYNCED_ROLE, -1);
		}
		// Absent keys read as false or 0, so saves without these keys re-equip on the next tick
		// and restock at once.
		this.factionArmorInitialized = tag.getBoolean("RfwFactionArmor");
		this.factionLoadoutInitialized = tag.getBoolean("RfwFactionLoadout");
		this.nextMerchantRestock = tag.getLong("RfwFactionMerchantRestock");
		if (tag.contains("RfwFactionBaseHome")) {
			this.factionBaseHome = BlockPos.of(tag.getLong("RfwFactionBaseHome"));
			this.factionBaseRadius = Math.max(8, tag.getInt("RfwFactionBaseRadius"));
			this.restrictTo(this.factionBaseHome, this.factionBaseRadius);
		} else {
			this.factionBaseHome = null;
			this.factionBaseRadius = 0;
		}
		// 9 = list tag, 10 = compound tag
		if (tag.contains("RfwFactionMerchantStock", 9)) {
			this.merchantStock.fromTag(tag.getList("RfwFactionMerchantStock", 10), this.level().registryAccess());
		}
	}

	/**
	 * Ordinals are what is synced to clients and what ensureRole selects among. NBT stores names,
	 * so renaming a constant sends old saves to re-derivation.
	 */
	public enum NpcRole {
		QUEST_GIVER("Quest Giver"),
		RECRUITER("Recruiter"),
		MERCHANT("Merchant"),
		GUARD("Guard");

		public final String displayName;

		NpcRole(String displayName) {
			this.displayName = displayName;
		}
	}
}
