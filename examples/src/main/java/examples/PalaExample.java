/*
 * Runs the Pala mod inside a simulated server. It initializes mods from fabric.mod.json, registers
 * raw iron, an iron ingot, a smelting recipe and an iron ore block, and joins one player. Then it
 * sends the jobs request, shop open and shop buy payloads, uses the bought item with the god
 * pickaxe in the off hand, and breaks ore. Finally it ticks until the player is disconnected.
 * After each step it prints the last packet sent to the player.
 */
package examples;

import fr.lanrario.pala.PalaItems;
import fr.lanrario.pala.core.PalaStorage;
import fr.lanrario.pala.network.JobsRequestPayload;
import fr.lanrario.pala.network.ShopActionPayload;
import fr.lanrario.pala.network.ShopOpenPayload;

import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

/** Plays the host: starts the mod from fabric.mod.json, then one player goes through each job. */
public final class PalaExample {
  public static void main(String[] args) throws Exception {
    // Mods are initialized first so their payload receivers, join and tick listeners exist before
    // any step runs. Registering an id that a mod already registered throws IllegalStateException.
    FabricLoader.getInstance().initializeMods();

    MinecraftServer server = new MinecraftServer();
    Item rawIron = Registry.register(BuiltInRegistries.ITEM, Identifier.parse("raw_iron"), new Item(new Item.Properties()));
    Item ironIngot = Registry.register(BuiltInRegistries.ITEM, Identifier.parse("iron_ingot"), new Item(new Item.Properties()));
    // A smelting lookup for raw iron finds one iron ingot.
    server.overworld().recipeAccess().add(RecipeType.SMELTING, new SmeltingRecipe(rawIron, new ItemStack(ironIngot, 1)));
    Block ironOre = Registry.register(BuiltInRegistries.BLOCK, Identifier.parse("iron_ore"), new Block(Set.of(BlockTags.IRON_ORES)));

    ServerPlayer player = new ServerPlayer(server);
    server.getPlayerList().placeNewPlayer(player);
    print("join", player);

    ServerPlayNetworking.receive(player, new JobsRequestPayload());
    print("jobs", player);

    // The player gets 1200 money before the shop opens and offer 0 is bought.
    PalaStorage.get().data(player.getUUID()).money = 1200;
    ServerPlayNetworking.receive(player, new ShopOpenPayload(false));
    print("shop open", player);
    ServerPlayNetworking.receive(player, new ShopActionPayload(0));
    print("shop buy", player);

    // The upgrade step moves the bought item from inventory slot 0 into the main hand, puts the
    // god pickaxe in the off hand, and uses the main-hand item.
    player.setItemInHand(InteractionHand.MAIN_HAND, player.inventory.get(0));
    player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(PalaItems.PICKAXE_OF_THE_GOD, 1));
    player.getMainHandItem().getItem().use(server.overworld(), player, InteractionHand.MAIN_HAND);
    print("upgrade", player);

    player.setItemInHand(InteractionHand.MAIN_HAND, player.getOffhandItem());
    BlockPos pos = new BlockPos(0, 64, 0);
    // The block is broken with the pickaxe in the main hand and a drop of 2 raw iron. The drops
    // are then listed from the box around the block's position.
    server.overworld().destroyBlock(player, pos, ironOre.defaultBlockState(), new ItemStack(rawIron, 2));
    for (ItemEntity drop : server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(pos), e -> true)) {
      ItemStack stack = drop.getItem();
      System.out.println("break: drop " + stack.getCount() + " x " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    int ticks = 0;
    // The loop counts server ticks until the player leaves the player list. The afk step is
    // expected to end it by disconnecting the player.
    while (server.getPlayerList().getPlayers().contains(player)) {
      server.tick();
      ticks++;
    }
    System.out.println("afk: disconnected after " + ticks + " ticks: " + player.connection.disconnectReason.getString());
  }

  private static void print(String step, ServerPlayer player) {
    // This assumes the step sent at least one packet. An empty received list would throw
    // IndexOutOfBoundsException.
    System.out.println(step + ": " + player.connection.received.get(player.connection.received.size() - 1));
  }
}
