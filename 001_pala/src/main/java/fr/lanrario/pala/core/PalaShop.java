/*
 * Boutique : les offres viennent des réglages, l'argent des données du joueur. Un achat retire
 * le prix, donne les objets, sauvegarde et renvoie l'état ; sans assez d'argent, rien ne change.
 */
package fr.lanrario.pala.core;

import fr.lanrario.pala.core.PalaConfig.Offer;
import fr.lanrario.pala.network.PalaPopup;
import fr.lanrario.pala.network.ShopActionPayload;
import fr.lanrario.pala.network.ShopDataPayload;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PalaShop {
    private PalaShop() {}

    /**
     * Sends the same data as a refresh, but with open set so the client shows the screen.
     */
    public static void open(ServerPlayer player) {
        sendData(player, true);
    }

    public static void sendData(ServerPlayer player, boolean open) {
        int money = PalaStorage.get().data(player.getUUID()).money;
        ServerPlayNetworking.send(player, new ShopDataPayload(open, money, PalaConfig.get().shopOffers));
    }

    public static void handle(ServerPlayer player, ShopActionPayload action) {
        List<Offer> offers = PalaConfig.get().shopOffers;
        // An index outside the current offer list, negative ones included, is dropped with no
        // reply at all.
        if (action.offer() < 0 || action.offer() >= offers.size()) return;
        Offer offer = offers.get(action.offer());
        PalaStorage.PlayerData data = PalaStorage.get().data(player.getUUID());
        // Checked before anything changes, so a refused purchase leaves money and inventory as
        // they were; for example, 500 money against a 1000 price only sends the popup.
        if (data.money < offer.price()) {
            PalaPopup.send(player, "§cPas assez d'argent (" + offer.price() + " requis).");
            return;
        }
        data.money -= offer.price();
        player.addItem(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(offer.item())), offer.count()));
        // Saved only after both the charge and the item, so the file matches the player;
        // sendData(false) then pushes the new balance without reopening the screen.
        PalaStorage.get().save();
        sendData(player, false);
    }
}
