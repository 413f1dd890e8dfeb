// Stand-in for Forge 1.12.2's PlayerDropsEvent.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Forge's holds EntityItem drops, not ItemStacks.
 */
public class PlayerDropsEvent extends PlayerEvent {
    private final List<ItemStack> drops;

    public PlayerDropsEvent(EntityPlayer player, List<ItemStack> drops) {
        super(player);
        this.drops = drops;
    }

    public List<ItemStack> getDrops() { return drops; }
}
