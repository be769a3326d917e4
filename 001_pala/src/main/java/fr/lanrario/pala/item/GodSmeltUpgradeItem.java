/*
 * Server-side right-click handler that turns one upgrade item into a lasting smelt flag on the
 * off-hand pickaxe. It refuses with a popup when that pickaxe is missing or already flagged.
 */
package fr.lanrario.pala.item;

import fr.lanrario.pala.PalaItems;
import fr.lanrario.pala.network.PalaPopup;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Amelioration de la Pickaxe of the Gods : clic droit avec la POG en
 * seconde main pour qu'elle fonde les minerais casses.
 * Pose la cle pala_mod_smelt, lue par PalaSmeltEvents.
 */
public class GodSmeltUpgradeItem extends Item {
    public GodSmeltUpgradeItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client only reports success; the check and the change happen on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Use from the off hand is ignored but still reports success.
        if (!(player instanceof ServerPlayer sp) || hand != InteractionHand.MAIN_HAND) return InteractionResult.SUCCESS;
        ItemStack pog = sp.getOffhandItem();
        if (!pog.is(PalaItems.PICKAXE_OF_THE_GOD)) {
            PalaPopup.send(sp, "§cTenez la Pickaxe of the Gods en seconde main.");
            return InteractionResult.FAIL;
        }
        // copyTag returns a copy, so the edit only takes effect once the component is set back on
        // the stack below.
        CompoundTag tag = pog.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (tag.getIntOr("pala_mod_smelt", 0) > 0) {
            PalaPopup.send(sp, "§cLa POG fond déjà les minerais.");
            return InteractionResult.FAIL;
        }
        tag.putInt("pala_mod_smelt", 1);
        pog.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // Shrinking comes after the flag is written, and both refusal paths return earlier, so a
        // refused use never costs the upgrade.
        sp.getMainHandItem().shrink(1); // consomme l'amelioration
        PalaPopup.send(sp, "§6La Pickaxe of the Gods fond désormais les minerais.");
        return InteractionResult.SUCCESS;
    }
}
