/*
 * Objets du mod, enregistrés sous l'espace de noms pala.
 */
package fr.lanrario.pala;

import fr.lanrario.pala.item.GodSmeltUpgradeItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class PalaItems {
    private PalaItems() {}

    /**
     * Static fields are set in declaration order when the class loads, so loading it puts both
     * items into BuiltInRegistries.ITEM; PalaMod does this by calling the empty register().
     */
    public static final Item PICKAXE_OF_THE_GOD = register("pickaxe_of_the_god", new Item(new Item.Properties()));
    public static final Item GOD_SMELT_UPGRADE = register("god_smelt_upgrade", new GodSmeltUpgradeItem(new Item.Properties()));

    /** Loading the class registers the items above. */
    public static void register() {}

    /**
     * Registers the item under the pala namespace and returns the same instance, so each field is
     * the exact object the registry holds.
     */
    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("pala", name), item);
    }
}
