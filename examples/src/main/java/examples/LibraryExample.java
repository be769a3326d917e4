/*
 * Builds the core and minecraft-extras caption bundles and prints one caption from each for US
 * English, French and Swedish senders.
 */
package examples;

import java.util.Locale;

import net.zalrerex.shared.commands.library.SRTranslationBundle;
import org.incendo.cloud.caption.Caption;

/** Asks both bundles for captions as a command framework would, for two senders' locales. */
public final class LibraryExample {
  public static void main(final String[] args) {
    // Each bundle maps a sender to its locale, and here every sender is a locale.
    final SRTranslationBundle<Locale> core = SRTranslationBundle.core(sender -> sender);
    final SRTranslationBundle<Locale> extras = SRTranslationBundle.minecraftExtras(sender -> sender);
    for (final Locale sender : new Locale[] {Locale.US, Locale.FRANCE, new Locale("sv", "SE")}) {
      System.out.println(sender + ": " + core.provide(Caption.of("argument.parse.failure.boolean"), sender)
          + " | " + extras.provide(Caption.of("help.minecraft.no_description"), sender));
    }
  }
}
