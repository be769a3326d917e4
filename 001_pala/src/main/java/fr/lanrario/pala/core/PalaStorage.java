/*
 * Données des joueurs (rang, XP des métiers, argent), gardées dans config/pala-players.json que le
 * serveur relit au démarrage.
 */
package fr.lanrario.pala.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PalaStorage {
    private static final String FILE = "pala-players.json";
    private static PalaStorage instance;

    private Map<UUID, PlayerData> players = new HashMap<>();

    public static final class PlayerData {
        public String rank = "default";
        public Map<String, Double> xp = new HashMap<>();
        public int money;
    }

    public static synchronized PalaStorage get() {
        if (instance == null) instance = PalaConfig.load(FILE, PalaStorage.class, PalaStorage::new);
        return instance;
    }

    /** Un joueur sans entrée en reçoit une neuve, de rang "default". */
    public synchronized PlayerData data(UUID id) {
        return players.computeIfAbsent(id, k -> new PlayerData());
    }

    public synchronized void save() {
        PalaConfig.save(FILE, this);
    }
}
