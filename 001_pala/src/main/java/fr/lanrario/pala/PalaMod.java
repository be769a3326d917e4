/*
 * Point d'entrée du mod : enregistre les objets, le réseau, le contrôle AFK et la fonte des
 * minerais.
 */
package fr.lanrario.pala;

import fr.lanrario.pala.events.PalaAfk;
import fr.lanrario.pala.events.PalaSmeltEvents;
import fr.lanrario.pala.network.PalaNetwork;

import net.fabricmc.api.ModInitializer;

public final class PalaMod implements ModInitializer {
    @Override
    public void onInitialize() {
        PalaItems.register();
        PalaNetwork.register();
        PalaAfk.register();
        PalaSmeltEvents.register();
    }
}
