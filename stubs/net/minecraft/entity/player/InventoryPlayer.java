// Stand-in for Minecraft 1.12.2's InventoryPlayer.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Only the 36 main slots, null when empty; Minecraft 1.12.2 uses ItemStack.EMPTY and also saves
 * armor and offhand.
 */
public class InventoryPlayer {
    /** An empty slot is null. */
    public final ItemStack[] field_70462_a = new ItemStack[36];

    public NBTTagList func_70442_a(NBTTagList list) {
        for (int i = 0; i < field_70462_a.length; i++) {
            if (field_70462_a[i] != null) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74768_a("Slot", i);
                list.func_74742_a(field_70462_a[i].func_77955_b(tag));
            }
        }
        return list;
    }

    public void func_70443_b(NBTTagList list) {
        func_174888_l();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            field_70462_a[tag.func_74762_e("Slot")] = new ItemStack(tag);
        }
    }

    public void func_174888_l() { Arrays.fill(field_70462_a, null); }

    public void func_70296_d() {
        // Nothing keeps track of changes here.
    }

    @Override
    public String toString() {
        List<ItemStack> items = new ArrayList<ItemStack>(Arrays.asList(field_70462_a));
        items.removeAll(Collections.singleton(null));
        return items.toString();
    }
}
