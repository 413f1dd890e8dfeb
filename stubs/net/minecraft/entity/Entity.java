// Stand-in for Minecraft 1.12.2's Entity.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class Entity {
    public World field_70170_p;
    public int field_71093_bK;
    protected String name;
    protected UUID uuid;
    private final NBTTagCompound entityData = new NBTTagCompound();

    /**
     * Null unless set, unlike Minecraft's random per-entity UUID.
     */
    public UUID func_110124_au() { return uuid; }
    public String func_70005_c_() { return name; }
    public NBTTagCompound getEntityData() { return entityData; }
}
