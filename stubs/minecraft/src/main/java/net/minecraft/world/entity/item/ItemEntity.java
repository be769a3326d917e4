/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** A dropped stack; its age counts the ticks since it spawned. */
public class ItemEntity extends Entity {
    private ItemStack item;
    private int age;

    public ItemEntity(double x, double y, double z, ItemStack item) {
        setPos(x, y, z);
        this.item = item;
    }

    public int getAge() { return age; }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack item) { this.item = item; }

    @Override public void tick() { age++; }
}
