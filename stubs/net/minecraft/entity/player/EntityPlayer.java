// Stand-in for Minecraft 1.12.2's EntityPlayer.
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.Container;

public abstract class EntityPlayer extends EntityLivingBase {
    public InventoryPlayer field_71071_by = new InventoryPlayer();
    /**
     * Plain Container, unlike Minecraft's ContainerPlayer.
     */
    public Container field_71069_bz = new Container();
    public Container field_71070_bA = field_71069_bz;
    public int field_71068_ca;
    public int field_71067_cb;
    public float field_71106_cc;
}
