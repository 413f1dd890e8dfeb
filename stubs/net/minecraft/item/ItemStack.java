// Stand-in for Minecraft 1.12.2's ItemStack.
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

public class ItemStack {
    private final String id;
    private final int count;

    public ItemStack(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public ItemStack(NBTTagCompound tag) { this(tag.func_74779_i("id"), tag.func_74762_e("Count")); }

    public NBTTagCompound func_77955_b(NBTTagCompound tag) {
        tag.func_74778_a("id", id);
        // Minecraft writes Count as a byte, plus Damage.
        tag.func_74768_a("Count", count);
        return tag;
    }

    @Override
    public String toString() { return count + "x " + id; }
}
