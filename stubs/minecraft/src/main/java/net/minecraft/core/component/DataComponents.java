/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();
}
