/*
 * Drives the shared static KeepInvFix through ExampleServer's event helpers against a temporary
 * config folder, checking drops, restored inventory and XP, and the snapshot kept in the
 * PlayerPersisted compound under keepinvfix_data. preInit loads the config once for the class; the
 * one test that rewrites the file restores the defaults and reloads them in finally. Results are
 * compared as strings built from the inventory's and stacks' toString output.
 */
package com.bean.keepinvfix;

import static com.bean.keepinvfix.example.ExampleServer.changeDimension;
import static com.bean.keepinvfix.example.ExampleServer.die;
import static com.bean.keepinvfix.example.ExampleServer.respawn;
import static com.bean.keepinvfix.example.ExampleServer.tick;
import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent.Clone;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.Phase;
import net.minecraftforge.fml.common.gameevent.TickEvent.PlayerTickEvent;

public class KeepInvFixTest {
    @ClassRule
    public static final TemporaryFolder CONFIG = new TemporaryFolder();
    private static final KeepInvFix MOD = new KeepInvFix();
    private static final String TORCH = "[32x minecraft:torch]";
    private static final ItemStack APPLE = new ItemStack("minecraft:apple", 1);

    @BeforeClass
    public static void preInit() {
        MOD.preInit(new FMLPreInitializationEvent(CONFIG.getRoot()));
    }

    private static File file() {
        return new File(CONFIG.getRoot(), "keepinvfix.cfg");
    }

    /** A new player each time, as the mod's maps are static. */
    private static EntityPlayerMP player(NBTTagCompound persisted) {
        EntityPlayerMP player = new EntityPlayerMP(new World(false), "Tester", UUID.randomUUID());
        player.getEntityData().func_74782_a("PlayerPersisted", persisted);
        return player;
    }

    /**
     * The dimension is set before the join event is posted, so join(2151) starts the player inside
     * that dimension.
     */
    private static EntityPlayerMP join(int dim) {
        EntityPlayerMP player = player(new NBTTagCompound());
        player.field_71093_bK = dim;
        player.field_71071_by.field_70462_a[0] = new ItemStack("minecraft:torch", 32);
        player.field_71068_ca = 3;
        EVENT_BUS.post(new EntityJoinWorldEvent(player));
        return player;
    }

    private static NBTTagCompound persisted(EntityPlayerMP player) {
        return player.getEntityData().func_74775_l("PlayerPersisted");
    }

    private static int savedSlots(EntityPlayerMP player) {
        // Counts the entries of the snapshot's inv list; 10 is NBT's compound type, and a missing
        // snapshot counts 0.
        return persisted(player).func_74775_l("keepinvfix_data").func_150295_c("inv", 10).func_74745_c();
    }

    /** The drops, then the inventory and XP level 20 ticks after the respawn. */
    private static String death(EntityPlayerMP player) {
        String drops = die(player).toString();
        player = respawn(player);
        tick(player, 20);
        // For example "[32x minecraft:torch][]0": everything dropped, nothing restored, level 0.
        return drops + player.field_71071_by + player.field_71068_ca;
    }

    @Test
    public void loadWritesTheDefaults() throws Exception {
        // Greedy (?s).* deletes up to the last '<' and \s removes all whitespace, leaving only the
        // list values and the closing ">}".
        String ids = new String(Files.readAllBytes(file().toPath()), "UTF-8").replaceAll("(?s).*<|\\s", "");
        assertEquals("21502151215221532154215521562157>}", ids);
    }

    @Test
    public void nextStartProtectsExactlyTheEditedIds() throws Exception {
        String defaults = new String(Files.readAllBytes(file().toPath()), "UTF-8");
        try {
            // The duplicate 7 must be harmless, and "" gives an empty list, since
            // Property.getIntList skips the lone empty entry.
            for (String ids : new String[] {"7\n7\n2151", ""}) {
                Files.write(file().toPath(), defaults.replaceAll("(?s)<.*>", "<\n" + ids + "\n>").getBytes("UTF-8"));
                preInit();
                // With 7 listed nothing drops and the torch and level 3 return; with the empty
                // list, dimension 7 behaves like dimension 0.
                assertEquals(ids.isEmpty() ? TORCH + "[]0" : "[]" + TORCH + "3", death(join(7)));
                // 2150, a default left out of the edited list, drops everything in both runs.
                assertEquals(TORCH + "[]0", death(join(2150)));
            }
        } finally {
            Files.write(file().toPath(), defaults.getBytes("UTF-8"));
            preInit();
        }
    }

    @Test
    public void deathInAProtectedDimensionRestoresOnTwentyEndTicks() {
        EntityPlayerMP player = join(0);
        // Moved without an event; the test expects no snapshot even after the hurt, yet nothing
        // drops.
        player.field_71093_bK = 2151;
        EVENT_BUS.post(new LivingHurtEvent(player, 19.5f));
        assertEquals(0, savedSlots(player));
        assertEquals("[]", die(player).toString());
        player = respawn(player);
        // The apple added after 19 ticks is gone after the 20th, so the restore replaces the whole
        // inventory.
        tick(player, 19);
        player.field_71071_by.field_70462_a[1] = APPLE;
        tick(player, 1);
        assertEquals(TORCH + "3false", player.field_71071_by + "" + player.field_71068_ca + persisted(player).func_74764_b("keepinvfix_data"));
        player.field_71071_by.field_70462_a[1] = APPLE;
        // A second apple survives, so the restore happens only once.
        tick(player, 1);
        assertEquals(APPLE, player.field_71071_by.field_70462_a[1]);
    }

    @Test
    public void deathElsewhereDropsAndRestoresNothing() {
        assertEquals(TORCH + "[]0", death(join(0)));
    }

    @Test
    public void snapshotFollowsTheLivingPlayerInProtectedDimensions() {
        assertEquals(1, savedSlots(join(2151)));
        EntityPlayerMP player = join(0);
        changeDimension(player, 2151);
        assertEquals(1, savedSlots(player));
        player.field_71071_by.field_70462_a[1] = APPLE;
        // The test expects the two-slot snapshot with the apple to outlast the cleared inventory
        // and the next tick.
        tick(player, 1);
        player.field_71071_by.func_174888_l();
        tick(player, 1);
        assertEquals(2, savedSlots(player));
        for (boolean flagged : new boolean[] {true, false}) {
            player = join(0);
            changeDimension(player, 2151);
            // Back in dimension 0, the test expects the keepinvfix_restore flag alone to decide
            // whether the death drops anything.
            changeDimension(player, 0);
            persisted(player).func_74757_a("keepinvfix_restore", flagged);
            tick(player, 1);
            assertEquals(flagged ? "[]" : TORCH, die(player).toString());
        }
    }

    @Test
    public void persistedSnapshotRestoresWithNothingInMemory() {
        NBTTagCompound saved = persisted(join(2151));
        // A deep copy, so this player shares no NBT with the one that saved it, as after a
        // restart.
        EntityPlayerMP restarted = player(saved.func_74737_b());
        EVENT_BUS.post(new EntityJoinWorldEvent(restarted));
        EntityPlayerMP cloned = player(new NBTTagCompound());
        // Here the snapshot reaches the new entity only through the Clone event's original.
        EVENT_BUS.post(new Clone(cloned, player(saved), true));
        EVENT_BUS.post(new EntityJoinWorldEvent(cloned));
        tick(restarted, 20);
        tick(cloned, 20);
        assertEquals(TORCH + TORCH, restarted.field_71071_by + "" + cloned.field_71071_by);
    }

    @Test
    public void clientEntitiesOtherClonesAndStartTicksAreLeftAlone() {
        EntityPlayerMP client = join(0);
        // A remote world makes this a client-side entity; the test expects no snapshot and a
        // normal drop.
        client.field_70170_p = new World(true);
        changeDimension(client, 2151);
        tick(client, 1);
        assertEquals(TORCH, die(client).toString());
        EntityPlayerMP cloned = join(0);
        EVENT_BUS.post(new Clone(cloned, join(2151), false));
        cloned.field_71093_bK = 2151;
        EVENT_BUS.post(new PlayerTickEvent(Phase.START, cloned));
        assertEquals(0, savedSlots(client) + savedSlots(cloned));
    }
}
