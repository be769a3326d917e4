/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
