/*
 * Loads cloud command caption translations from UTF-8 properties files on the classpath and caches
 * one caption provider per locale. The two factories pick the anchor class and base path for
 * either the core bundle or the Minecraft extras bundle. On the first request for a locale, the
 * base file and the language and country variants are merged into one map. The merged map is then
 * wrapped in a record that looks captions up by key.
 */
package net.zalrerex.shared.commands.library;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.incendo.cloud.caption.Caption;
import org.incendo.cloud.translations.LocaleExtractor;
import org.incendo.cloud.translations.TranslatedCaptionProvider;
import org.incendo.cloud.translations.TranslationBundle;
import org.incendo.cloud.translations.minecraft.extras.MinecraftExtrasTranslationBundle;
import org.jetbrains.annotations.Nullable;

public final class SRTranslationBundle<C> implements TranslationBundle<C> {
  private final Class<?> anchor;
  private final String basePath;
  private final LocaleExtractor<C> localeExtractor;

  /**
   * Caches one provider per locale, so each locale's files are read at most once.
   */
  private final Map<Locale, TranslatedCaptionProvider<C>> translations = new ConcurrentHashMap<>();

  private SRTranslationBundle(final Class<?> anchor, final String basePath, final LocaleExtractor<C> localeExtractor) {
    this.anchor = anchor;
    this.basePath = basePath;
    this.localeExtractor = localeExtractor;
  }

  /**
   * The path starts with "/", so the anchor class only supplies the class loader to search and the
   * path is absolute.
   */
  public static <C> SRTranslationBundle<C> core(final LocaleExtractor<C> localeExtractor) {
    return new SRTranslationBundle<>(TranslationBundle.class, "/org/incendo/cloud/core/lang/messages", localeExtractor);
  }

  public static <C> SRTranslationBundle<C> minecraftExtras(final LocaleExtractor<C> localeExtractor) {
    return new SRTranslationBundle<>(
      MinecraftExtrasTranslationBundle.class,
      "/org/incendo/cloud/minecraft/extras/lang/messages",
      localeExtractor
    );
  }

  @Override
  public LocaleExtractor<C> localeExtractor() {
    return this.localeExtractor;
  }

  @Override
  public TranslatedCaptionProvider<C> translations(final Locale locale) {
    // A result with no messages is cached too, so missing files are not looked up again. If
    // loading throws, computeIfAbsent stores no entry.
    return this.translations.computeIfAbsent(locale, this::loadTranslations);
  }

  private TranslatedCaptionProvider<C> loadTranslations(final Locale locale) {
    // Ordered from least to most specific, so more specific files override earlier entries
    final List<String> suffixes = new ArrayList<>();
    suffixes.add("");
    // For a de_DE locale this reads messages.properties, then messages_de.properties, then
    // messages_de_DE.properties. A locale with no language reads only the base file.
    if (!locale.getLanguage().isEmpty()) {
      suffixes.add("_" + locale.getLanguage());
      if (!locale.getCountry().isEmpty()) {
        suffixes.add("_" + locale.getLanguage() + "_" + locale.getCountry());
      }
    }

    final Map<String, String> messages = new HashMap<>();
    for (final String suffix : suffixes) {
      final Properties properties = this.loadProperties(this.basePath + suffix + ".properties");
      if (properties != null) {
        properties.forEach((key, value) -> messages.put((String) key, (String) value));
      }
    }
    // This happens when none of the candidate files exist or all of them are empty.
    if (messages.isEmpty()) {
      return TranslatedCaptionProvider.empty();
    }
    // Map.copyOf stores an unmodifiable snapshot of the merged map.
    return new Translations<>(locale, Map.copyOf(messages));
  }

  private @Nullable Properties loadProperties(final String path) {
    try (final InputStream stream = this.anchor.getResourceAsStream(path)) {
      // A missing file is skipped rather than treated as an error.
      if (stream == null) {
        return null;
      }
      final Properties properties = new Properties();
      // Reads through a UTF-8 reader, because Properties.load(InputStream) would decode the bytes
      // as ISO-8859-1.
      properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
      return properties;
    } catch (final IOException e) {
      throw new UncheckedIOException("Failed to load translations from " + path, e);
    }
  }

  private record Translations<C>(Locale locale, Map<String, String> messages) implements TranslatedCaptionProvider<C> {
    @Override
    public boolean isEmpty() {
      return this.messages.isEmpty();
    }

    @Override
    public @Nullable String provide(final Caption caption, final C sender) {
      // Returns null for a key found in none of the merged files. The sender is not used.
      return this.messages.get(caption.key());
    }
  }
}
