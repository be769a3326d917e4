/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }
}
