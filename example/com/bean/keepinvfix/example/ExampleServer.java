// The start: plays a Forge 1.12.2 server's part. It loads the mod, then posts one player's death and
// respawn in the server's order. Arguments: the dimension of the death, then the items (id:count).
package com.bean.keepinvfix.example;

import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.bean.keepinvfix.KeepInvFix;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent.Clone;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerChangedDimensionEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.Phase;
import net.minecraftforge.fml.common.gameevent.TickEvent.PlayerTickEvent;

public class ExampleServer {
    public static void main(String[] args) {
        KeepInvFix mod = new KeepInvFix();
        // preInit reads run/config under the working directory and runs before init, as in Forge's
        // load order.
        mod.preInit(new FMLPreInitializationEvent(new File("run/config")));
        mod.init(new FMLInitializationEvent());

        EntityPlayerMP player = new EntityPlayerMP(new World(false), "Player", UUID.randomUUID());
        for (int i = 1; i < args.length; i++) {
            // Split at the last colon: "minecraft:torch:32" gives "minecraft:torch" and 32; an
            // argument with no colon makes substring(0, -1) throw.
            int colon = args[i].lastIndexOf(':');
            // Argument i fills slot i - 1 of the 36.
            player.field_71071_by.field_70462_a[i - 1] =
                    new ItemStack(args[i].substring(0, colon), Integer.parseInt(args[i].substring(colon + 1)));
        }
        // Level 5 and half of the next level; only these two are printed at the end.
        player.field_71068_ca = 5;
        player.field_71067_cb = 85;
        player.field_71106_cc = 0.5f;
        // Joins and ticks once in dimension 0 before the move.
        EVENT_BUS.post(new EntityJoinWorldEvent(player));
        tick(player, 1);
        // No event is posted when args[0] is 0, the starting dimension; an empty args array throws
        // here.
        changeDimension(player, Integer.parseInt(args[0]));
        tick(player, 1);

        System.out.println("Drops spawned: " + die(player));
        // Later ticks and prints must use the new entity.
        player = respawn(player);
        // More than the 20 end ticks the tests wait for before checking a restore.
        tick(player, 25);
        System.out.println("Inventory after respawn: " + player.field_71071_by);
        System.out.println("XP after respawn: " + player.field_71068_ca + " levels, " + player.field_71106_cc + " of the next");
    }

    public static void tick(EntityPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            EVENT_BUS.post(new PlayerTickEvent(Phase.START, player));
            EVENT_BUS.post(new PlayerTickEvent(Phase.END, player));
        }
    }

    public static void changeDimension(EntityPlayerMP player, int dim) {
        int from = player.field_71093_bK;
        if (from != dim) {
            // Set before posting, so handlers see the new dimension on the player.
            player.field_71093_bK = dim;
            EVENT_BUS.post(new PlayerChangedDimensionEvent(player, from, dim));
        }
    }

    /** Returns the drops that spawn. */
    public static List<ItemStack> die(EntityPlayerMP player) {
        // Damage equals the current health, 20 for a new entity; the death goes ahead whatever
        // handlers do with this or the death event.
        EVENT_BUS.post(new LivingHurtEvent(player, player.func_110143_aJ()));
        player.func_70606_j(0.0f);
        EVENT_BUS.post(new LivingDeathEvent(player));
        List<ItemStack> drops = new ArrayList<ItemStack>();
        ItemStack[] slots = player.field_71071_by.field_70462_a;
        // Slots are emptied as they are collected, so the inventory is empty by PlayerDropsEvent.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                drops.add(slots[i]);
                slots[i] = null;
            }
        }
        // Cancelled drops spawn nothing; otherwise handlers may have edited the shared list.
        return EVENT_BUS.post(new PlayerDropsEvent(player, drops)) ? new ArrayList<ItemStack>() : drops;
    }

    /** The new entity, in the overworld. */
    public static EntityPlayerMP respawn(EntityPlayerMP dead) {
        // Only world, name and UUID carry over: empty inventory, XP 0, dimension 0.
        EntityPlayerMP player = new EntityPlayerMP(dead.field_70170_p, dead.func_70005_c_(), dead.func_110124_au());
        // Hands over the same PlayerPersisted compound before the Clone event; a missing one
        // becomes a new empty compound that is stored.
        player.getEntityData().func_74782_a("PlayerPersisted", dead.getEntityData().func_74775_l("PlayerPersisted"));
        EVENT_BUS.post(new Clone(player, dead, true));
        EVENT_BUS.post(new EntityJoinWorldEvent(player));
        return player;
    }
}
