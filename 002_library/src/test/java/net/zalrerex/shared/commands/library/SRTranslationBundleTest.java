/*
 * Checks how SRTranslationBundle picks caption text. Each sender maps to a Locale, and here the
 * sender is the Locale itself. A locale with no file, or a file with no key, falls back to the
 * base file's text, and each locale's translations are read once and kept.
 */
package net.zalrerex.shared.commands.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Locale;

import org.incendo.cloud.caption.Caption;
import org.junit.jupiter.api.Test;

class SRTranslationBundleTest {
  private static final Caption BOOLEAN = Caption.of("argument.parse.failure.boolean");

  @Test
  void coreGivesTheSendersLanguageAndBaseTextForALocaleWithNoFile() {
    final SRTranslationBundle<Locale> bundle = SRTranslationBundle.core(sender -> sender);
    assertEquals("Kunde inte läsa booleskt värde från '<input>'", bundle.provide(BOOLEAN, new Locale("sv")));
    // There is no Japanese file, so the base English text comes back.
    assertEquals("Could not parse boolean from '<input>'", bundle.provide(BOOLEAN, Locale.JAPANESE));
  }

  @Test
  void minecraftExtrasMergesCountryAndLanguageOverTheBaseFile() {
    final SRTranslationBundle<Locale> bundle = SRTranslationBundle.minecraftExtras(sender -> sender);
    assertEquals("Aide", bundle.provide(Caption.of("help.minecraft.help"), Locale.FRANCE));
    // messages_fr has no arguments key, so the base file's text stays.
    assertEquals("Arguments", bundle.provide(Caption.of("help.minecraft.arguments"), Locale.FRANCE));
    // Locale.ROOT reads only the base file.
    assertEquals("Help", bundle.provide(Caption.of("help.minecraft.help"), Locale.ROOT));
  }

  @Test
  void eachLocaleIsReadOnce() {
    final SRTranslationBundle<Locale> bundle = SRTranslationBundle.core(sender -> sender);
    // assertSame rather than assertEquals: the second call returns the object already loaded
    // instead of reading the file again.
    assertSame(bundle.translations(Locale.GERMAN), bundle.translations(Locale.GERMAN));
  }
}
