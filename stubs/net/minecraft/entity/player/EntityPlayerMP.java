// Stand-in for Minecraft 1.12.2's EntityPlayerMP.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.inventory.Container;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
    public EntityPlayerMP(World world, String name, UUID uuid) {
        this.field_70170_p = world;
        this.name = name;
        this.uuid = uuid;
    }

    public void func_71120_a(Container container) {
        // There is no client here to send the container to.
    }
}
