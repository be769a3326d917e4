/*
 * Réglages du mod, lus dans config/pala.json (Gson) ; valeurs par défaut si le fichier manque.
 * Les fichiers JSON du mod (réglages et données des joueurs) passent par load et save.
 */
package fr.lanrario.pala.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

public final class PalaConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static PalaConfig instance;

    /** Minutes sans bouger avant l'expulsion AFK. */
    public int afkKickMinutes = 5;
    /** Noeuds de permission de chaque rang. */
    public Map<String, List<String>> permissions = new HashMap<>();
    /** Règles de combat envoyées au client à la connexion. */
    public boolean combatKnockback = true;
    public boolean combatSprintCrit = true;
    public boolean combatHitbox = true;
    /** Offres de la boutique. */
    public List<Offer> shopOffers = new ArrayList<>(List.of(new Offer("pala:god_smelt_upgrade", 1, 1000)));

    /** count objets item (identifiant de registre) pour price pièces. */
    public record Offer(String item, int count, int price) {}

    public static synchronized PalaConfig get() {
        if (instance == null) instance = load("pala.json", PalaConfig.class, PalaConfig::new);
        return instance;
    }

    /** XP qu'il faut pour atteindre un niveau : 0 au niveau 0, puis 100 x niveau². */
    public long xpForLevel(int level) {
        return level <= 0 ? 0L : 100L * level * level;
    }

    static <T> T load(String name, Class<T> type, Supplier<T> fallback) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(name);
        if (!Files.exists(file)) return fallback.get();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException("Lecture impossible de " + file, e);
        }
    }

    static void save(String name, Object value) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(name);
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(value, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Écriture impossible de " + file, e);
        }
    }
}
