// Stand-in for Minecraft 1.12.2's NBTBase.
package net.minecraft.nbt;

public abstract class NBTBase {
    public abstract NBTBase func_74737_b();
}
