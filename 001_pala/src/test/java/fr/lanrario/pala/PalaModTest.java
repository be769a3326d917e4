/*
 * Drives the mod end to end: each test joins a fresh player to a new server, then acts through
 * ticks, block breaks, item use or incoming payloads, and reads what the player was sent through
 * last(). PalaConfig.get() and PalaStorage.get() return static singletons, so settings a test
 * changes, like the AFK limit or staff permissions, stay set for the tests after it. Each test
 * therefore sets the values it relies on.
 */
package fr.lanrario.pala;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lanrario.pala.core.PalaConfig;
import fr.lanrario.pala.core.PalaStorage;
import fr.lanrario.pala.network.CombatRulesPayload;
import fr.lanrario.pala.network.CouplePayload;
import fr.lanrario.pala.network.JobsDataPayload;
import fr.lanrario.pala.network.JobsRequestPayload;
import fr.lanrario.pala.network.PopupPayload;
import fr.lanrario.pala.network.ShopActionPayload;
import fr.lanrario.pala.network.ShopDataPayload;
import fr.lanrario.pala.network.ShopOpenPayload;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job played in the stand-in host, after the mod was started once from fabric.mod.json. */
class PalaModTest {
    /**
     * These plain items are never registered; the recipe and breakWith drops use them directly,
     * and COBBLESTONE has no recipe, so it shows what smelting leaves alone.
     */
    private static final Item RAW_IRON = new Item(new Item.Properties());
    private static final Item IRON_INGOT = new Item(new Item.Properties());
    private static final Item COBBLESTONE = new Item(new Item.Properties());
    /**
     * Registered as minecraft:iron_ore with the iron ores tag and minecraft:stone with none, so
     * the fortune test can tell an ore from any other block.
     */
    private static final BlockState IRON_ORE = block("iron_ore", Set.of(BlockTags.IRON_ORES));
    private static final BlockState STONE = block("stone", Set.of());

    private MinecraftServer server;
    private ServerPlayer player;
    /**
     * Counts breakWith calls, so each break lands 10 blocks further along x and its AABB never
     * picks up drops from an earlier break.
     */
    private int breaks;

    @BeforeAll
    static void startMod() throws Exception {
        // Starts the mod once for the class; the first test checks the items this registers.
        FabricLoader.getInstance().initializeMods();
    }

    @BeforeEach
    void join() {
        server = new MinecraftServer();
        // One smelting recipe, raw iron to one ingot; smelted drops keep their count, so 3 raw
        // iron becomes 3 ingots.
        server.overworld().recipeAccess().add(RecipeType.SMELTING, new SmeltingRecipe(RAW_IRON, new ItemStack(IRON_INGOT, 1)));
        player = new ServerPlayer(server);
        // Joining sends the combat rules, which the first test reads as the latest payload.
        server.getPlayerList().placeNewPlayer(player);
    }

    private static BlockState block(String name, Set<net.minecraft.tags.TagKey<Block>> tags) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", name), new Block(tags)).defaultBlockState();
    }

    /**
     * Throws ClassCastException if another payload came after the expected one, and fails on an
     * empty list, so it also checks order.
     */
    private <T extends CustomPacketPayload> T last(Class<T> type) {
        List<CustomPacketPayload> received = player.connection.received;
        return type.cast(received.get(received.size() - 1));
    }

    private void checks(int count) {
        // At the game's 20 ticks a second, checks(60) is 1200 ticks, one minute, which matches
        // afkKickMinutes = 1.
        for (int i = 0; i < count * 20; i++) server.tick();
    }

    @Test
    void startRegistersTheItemsAndJoinSendsTheCombatRules() {
        assertTrue(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("pala", "god_smelt_upgrade")) instanceof fr.lanrario.pala.item.GodSmeltUpgradeItem);
        assertEquals(PalaItems.PICKAXE_OF_THE_GOD, BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("pala", "pickaxe_of_the_god")));
        PalaConfig config = PalaConfig.get();
        // Built from the current config flags rather than fixed values, so it holds whatever
        // pala.json sets.
        assertEquals(new CombatRulesPayload(config.combatKnockback, config.combatSprintCrit, config.combatHitbox), last(CombatRulesPayload.class));
    }

    @Test
    void afkKickAfterTheLimitAndMovingResetsTheCount() {
        PalaConfig.get().afkKickMinutes = 1;
        checks(60);
        // Turning the head counts as activity, so the next 60 checks start from zero and the kick
        // comes only on check 61.
        player.setRot(10f, 0f);
        checks(60);
        assertNull(player.connection.disconnectReason);
        checks(1);
        // The message names the configured minutes, and the kicked player is removed from the
        // player list.
        assertEquals("§cExpulse pour AFK (1 min sans activite).", player.connection.disconnectReason.getString());
        assertFalse(server.getPlayerList().getPlayers().contains(player));
    }

    @Test
    void afkRankGraceAndBypassNode() {
        PalaConfig.get().afkKickMinutes = 1;
        // The only rank given pala.afk.bypass is staff, and PalaPermissions.hasNode finds it
        // through the player's stored rank.
        PalaConfig.get().permissions.put("staff", List.of("pala.afk.bypass"));
        ServerPlayer staff = new ServerPlayer(server);
        server.getPlayerList().placeNewPlayer(staff);
        // vip has no bypass node but gets more time: with a 1-minute limit the vip player survives
        // 660 checks, eleven minutes, and is kicked on the 661st.
        PalaStorage.get().data(player.getUUID()).rank = "vip";
        PalaStorage.get().data(staff.getUUID()).rank = "staff";
        checks(660);
        assertNull(player.connection.disconnectReason);
        checks(1);
        assertTrue(player.connection.disconnectReason != null);
        // Staff stays idle for the same 661 checks and is never kicked, because its rank grants
        // the bypass node.
        assertNull(staff.connection.disconnectReason);
    }

    /**
     * Puts a god pickaxe carrying mods as custom data in the main hand, breaks the block at a
     * fresh position and returns the item entities in that block's box; callers index them in the
     * order of the drops.
     */
    private List<ItemEntity> breakWith(CompoundTag mods, BlockState state, ItemStack... drops) {
        ItemStack tool = new ItemStack(PalaItems.PICKAXE_OF_THE_GOD, 1);
        tool.set(DataComponents.CUSTOM_DATA, CustomData.of(mods));
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        BlockPos pos = new BlockPos(10 * breaks++, 64, 0);
        server.overworld().destroyBlock(player, pos, state, drops);
        return server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(pos), e -> true);
    }

    @Test
    void smeltingToolSmeltsDropsAndLeavesItemsWithNoRecipe() {
        CompoundTag mods = new CompoundTag();
        mods.putInt("pala_mod_smelt", 1);
        // Breaking stone, not an ore, shows that smelting applies to the drops of any block.
        List<ItemEntity> drops = breakWith(mods, STONE, new ItemStack(RAW_IRON, 3), new ItemStack(COBBLESTONE, 2));
        assertTrue(drops.get(0).getItem().is(IRON_INGOT));
        assertEquals(3, drops.get(0).getItem().getCount());
        assertTrue(drops.get(1).getItem().is(COBBLESTONE));

        // An empty tag has no smelt flag, so raw iron drops unchanged.
        List<ItemEntity> plain = breakWith(new CompoundTag(), STONE, new ItemStack(RAW_IRON, 1));
        assertTrue(plain.get(0).getItem().is(RAW_IRON));
    }

    @Test
    void fortuneMultipliesOnOresOnly() {
        CompoundTag mods = new CompoundTag();
        mods.putInt("pala_mod_smelt", 1);
        mods.putInt("pala_mod_fortune", 2);
        Set<Integer> counts = new java.util.HashSet<>();
        for (int i = 0; i < 40; i++) {
            // Forty ore breaks are needed to see all three counts: if the multiplier is 1, 2 or 3
            // with odds 2/4, 1/4 and 1/4, missing 6 or 9 has chance (3/4)^40, about 1 in 100,000
            // each.
            counts.add(breakWith(mods, IRON_ORE, new ItemStack(RAW_IRON, 3)).get(0).getItem().getCount());
            // Stone lacks the iron ores tag, so fortune leaves its 3 drops unchanged on every
            // break.
            assertEquals(3, breakWith(mods, STONE, new ItemStack(RAW_IRON, 3)).get(0).getItem().getCount());
        }
        // nextInt(fortune + 2) gives 0 to 3, and 0 counts as 1.
        assertEquals(Set.of(3, 6, 9), counts);
    }

    private InteractionResult useUpgrade(ItemStack upgrade) {
        player.setItemInHand(InteractionHand.MAIN_HAND, upgrade);
        // Calls use directly with the main hand, as a right click would.
        return upgrade.getItem().use(server.overworld(), player, InteractionHand.MAIN_HAND);
    }

    @Test
    void smeltUpgradeSetsTheFlagOnceAndRefusesWithoutThePickaxe() {
        ItemStack upgrade = new ItemStack(PalaItems.GOD_SMELT_UPGRADE, 2);
        // With nothing in the off hand, the upgrade returns FAIL and sends a popup.
        assertEquals(InteractionResult.FAIL, useUpgrade(upgrade));
        assertEquals("§cTenez la Pickaxe of the Gods en seconde main.", last(PopupPayload.class).text());

        ItemStack pickaxe = new ItemStack(PalaItems.PICKAXE_OF_THE_GOD, 1);
        player.setItemInHand(InteractionHand.OFF_HAND, pickaxe);
        // With the pickaxe in the off hand, the call returns SUCCESS, sets pala_mod_smelt to 1 in
        // the pickaxe's custom data and uses up one upgrade, 2 to 1.
        assertEquals(InteractionResult.SUCCESS, useUpgrade(upgrade));
        assertEquals(1, pickaxe.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr("pala_mod_smelt", 0));
        assertEquals(1, upgrade.getCount());

        // An already flagged pickaxe is refused and the upgrade is not consumed.
        assertEquals(InteractionResult.FAIL, useUpgrade(upgrade));
        assertEquals("§cLa POG fond déjà les minerais.", last(PopupPayload.class).text());
        assertEquals(1, upgrade.getCount());
    }

    @Test
    void jobsRequestIsAnsweredWithEachJobsLevelAndThresholds() {
        // 450.7 xp: xpForLevel(2) = 400 ≤ 450.7 < 900 = xpForLevel(3), so the level is 2; the line
        // shows the xp cut to 450, then the thresholds of the current and next levels.
        PalaStorage.get().data(player.getUUID()).xp.put("mineur", 450.7);
        ServerPlayNetworking.receive(player, new JobsRequestPayload());
        String text = last(JobsDataPayload.class).text();
        // startsWith shows mineur comes first, in PalaJobs.JOBS order, and each line ends in a
        // newline.
        assertTrue(text.startsWith("mineur|2|450|400|900\n"), text);
        // No stored xp defaults to 0.0, which gives level 0 and thresholds 0 and 100.
        assertTrue(text.contains("bucheron|0|0|0|100\n"), text);
    }

    @Test
    void shopOpensRefreshesAndBuysOrRefuses() {
        PalaStorage.PlayerData data = PalaStorage.get().data(player.getUUID());
        data.money = 1500;
        ServerPlayNetworking.receive(player, new ShopOpenPayload(false));
        // The list is the config's default, one god_smelt_upgrade for 1000.
        assertEquals(new ShopDataPayload(true, 1500, PalaConfig.get().shopOffers), last(ShopDataPayload.class));
        // A refresh sends the same data with open cleared.
        ServerPlayNetworking.receive(player, new ShopOpenPayload(true));
        assertFalse(last(ShopDataPayload.class).open());

        // 1500 − 1000 = 500, and the item goes to the first inventory slot.
        ServerPlayNetworking.receive(player, new ShopActionPayload(0));
        assertEquals(500, last(ShopDataPayload.class).money());
        assertTrue(player.inventory.get(0).is(PalaItems.GOD_SMELT_UPGRADE));

        // 500 < 1000, so only a popup comes back; money and inventory stay as they were.
        ServerPlayNetworking.receive(player, new ShopActionPayload(0));
        assertTrue(last(PopupPayload.class).text().startsWith("§cPas assez d'argent"));
        assertEquals(500, data.money);
        assertEquals(1, player.inventory.size());
    }

    @Test
    void coupleAndCombatRulesCodecs() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        CombatRulesPayload.CODEC.encode(buf, new CombatRulesPayload(true, false, true));
        // The three flags share one byte, knockback as bit 0, sprint crit as bit 1 and hitbox as
        // bit 2: true, false, true gives 1 + 4 = 5.
        assertEquals(5, buf.readByte());
        buf.writeByte(0xFA);
        // 0xFA is 11111010; bits 0 to 2 read false, true, false, so higher bits are ignored.
        assertEquals(new CombatRulesPayload(false, true, false), CombatRulesPayload.CODEC.decode(buf));

        Map<UUID, CouplePayload.Owner> owners = new HashMap<>();
        UUID lonely = UUID.randomUUID(), tamed = UUID.randomUUID(), owner = UUID.randomUUID();
        owners.put(lonely, null);
        owners.put(tamed, new CouplePayload.Owner(owner, "x".repeat(70)));
        // The test reuses one buffer, so each decode reads on from where the previous read
        // stopped.
        CouplePayload.CODEC.encode(buf, new CouplePayload(true, owners));
        CouplePayload decoded = CouplePayload.CODEC.decode(buf);
        // A null owner survives the round trip as a key mapped to null.
        assertTrue(decoded.replace() && decoded.owners().containsKey(lonely) && decoded.owners().get(lonely) == null);
        // A 70-character name comes back cut to its first 64 characters.
        assertEquals(new CouplePayload.Owner(owner, "x".repeat(64)), decoded.owners().get(tamed));

        buf.writeBoolean(false);
        buf.writeVarInt(4097);
        // A hand-written header, replace false and a count of 4097 entries, makes decode throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CouplePayload.CODEC.decode(buf));
    }
}
