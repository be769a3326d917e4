/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    static RandomSource create() { return new Random()::nextInt; }
}
