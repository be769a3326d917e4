/*
 * Stand-in for the class of the same name in org.incendo:cloud-translations-minecraft-extras,
 * which no registry here serves. SRTranslationBundle only uses it as the anchor whose class
 * loader finds the extras message files beside it.
 */
package org.incendo.cloud.translations.minecraft.extras;

public final class MinecraftExtrasTranslationBundle {
  private MinecraftExtrasTranslationBundle() {}
}
