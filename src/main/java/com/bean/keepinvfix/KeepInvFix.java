/*
 * Keeps a player's inventory and experience through death while they are in one of a configured
 * set of dimension IDs. Snapshots (an "inv" list plus xpLevel, xpTotal and xp) are taken on
 * entering such a dimension, on a hit that would be lethal, at death, on joining a world and on
 * every server tick while the value from func_110143_aJ() is above zero. Each snapshot is stored
 * both in SAVED_DATA, keyed by UUID, and under keepinvfix_data in the player's PlayerPersisted
 * tag. At death, onDrops cancels drops whenever a snapshot exists, and onClone copies the snapshot
 * into the new player. onJoinWorld then schedules 20 ticks of restoring, which onPlayerTick
 * carries out before clearing everything. KEEP_INV_DIMS is filled only in preInit, so no dimension
 * counts as protected before that runs.
 */
package com.bean.keepinvfix;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * acceptableRemoteVersions "*" lets clients without this mod connect; every handler that changes
 * state skips the client side, so all work happens on the server.
 */
@Mod(
        modid = "keepinvfix",
        name = "KeepInvFix",
        version = "1.2.0",
        acceptableRemoteVersions = "*"
)
public class KeepInvFix {
    /**
     * Kept in a field so that preInit's finally block can save it when config.hasChanged() reports
     * a change.
     */
    private static Configuration config;

    // Default protected dimensions, configurable via keepinvfix.cfg
    private static int[] keepInventoryDimensions = {2150, 2151, 2152, 2153, 2154, 2155, 2156, 2157};

    /**
     * Latest snapshot per player. The presence of an entry alone makes onDrops cancel drops, and
     * it stops savePlayerData from replacing the snapshot with a zero-slot one.
     */
    private static final Map<UUID, NBTTagCompound> SAVED_DATA = new ConcurrentHashMap<UUID, NBTTagCompound>();
    /**
     * Remaining restore passes per player: set to 20 by onJoinWorld, decremented by onPlayerTick
     * and removed when it reaches zero or when no snapshot can be found.
     */
    private static final Map<UUID, Integer> RESTORE_TICKS = new ConcurrentHashMap<UUID, Integer>();
    /**
     * Records the protected dimension a backup was last taken in; entries are removed together
     * with SAVED_DATA by the stale cleanup in onPlayerTick.
     */
    private static final Map<UUID, Integer> LAST_DIM = new ConcurrentHashMap<UUID, Integer>();
    /**
     * A plain HashSet that is written only in preInit and only read after that; it is empty until
     * preInit runs.
     */
    private static final Set<Integer> KEEP_INV_DIMS = new HashSet<Integer>();

    public KeepInvFix() {
        System.out.println("=== KEEPINVFIX CONSTRUCTOR / REGISTERING EVENTS ===");
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Backs up as soon as the player enters a protected dimension, so a snapshot already exists
     * before the first tick there.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.player;
        // This field_72995_K guard recurs in most handlers so that only the server-side player is
        // saved or restored.
        if (player.field_70170_p.field_72995_K) {
            return;
        }

        if (!KEEP_INV_DIMS.contains(event.toDim)) {
            return;
        }

        savePlayerData(player, "ChangedDimensionEvent", true);
        LAST_DIM.put(player.func_110124_au(), event.toDim);
        System.out.println("[KeepInvFix] Immediate backup after dimension change into dim " + event.toDim);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        System.out.println("=== KEEPINVFIX INIT ===");
    }

    /**
     * Saves before death when this hit brings the value to zero or below. For example, 4.0 minus
     * an amount of 6.0 gives -2.0, which is not above zero, so it saves; 4.0 minus 3.0 gives 1.0,
     * so it returns.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntityLiving() instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.getEntityLiving();
        if (player.field_70170_p.field_72995_K) {
            return;
        }

        if (!KEEP_INV_DIMS.contains(player.field_71093_bK)) {
            return;
        }

        if (player.func_110143_aJ() - event.getAmount() > 0.0f) {
            return;
        }

        savePlayerData(player, "LivingDeathEvent", true);
    }

    /**
     * Saves once more at death. If the inventory is already empty by then and a snapshot exists,
     * savePlayerData leaves the earlier snapshot in place.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntityLiving() instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.getEntityLiving();
        if (player.field_70170_p.field_72995_K) {
            return;
        }

        boolean keepInv = KEEP_INV_DIMS.contains(player.field_71093_bK);
        System.out.println("[KeepInvFix] Death event fired. dim=" + player.field_71093_bK + " keepInv=" + keepInv);

        if (!keepInv) {
            return;
        }

        savePlayerData(player, "LivingDeathEvent", true);
    }

    /**
     * Decides only on whether a snapshot exists for this UUID, not on the current dimension; it
     * both cancels the event and empties the drops list.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onDrops(PlayerDropsEvent event) {
        if (!(event.getEntityPlayer() instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.getEntityPlayer();
        if (player.field_70170_p.field_72995_K) {
            return;
        }

        boolean shouldKeep = SAVED_DATA.containsKey(player.func_110124_au());
        System.out.println("[KeepInvFix] Drops event fired. cancel=" + shouldKeep);

        if (shouldKeep) {
            event.setCanceled(true);
            event.getDrops().clear();
        }
    }

    /**
     * Handles only clones caused by death. If SAVED_DATA has no entry, it falls back to the old
     * player's PlayerPersisted data, which is accepted only when the restore flag and the data key
     * are both present.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onClone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        if (!event.isWasDeath()) {
            return;
        }

        if (!(event.getEntityPlayer() instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP newPlayer = (EntityPlayerMP) event.getEntityPlayer();
        EntityPlayer oldPlayer = event.getOriginal();
        UUID uuid = newPlayer.func_110124_au();

        NBTTagCompound saved = SAVED_DATA.get(uuid);
        if (saved == null) {
            NBTTagCompound oldPersist = oldPlayer.getEntityData().func_74775_l("PlayerPersisted");
            if (oldPersist.func_74767_n("keepinvfix_restore") && oldPersist.func_74764_b("keepinvfix_data")) {
                saved = oldPersist.func_74775_l("keepinvfix_data");
                SAVED_DATA.put(uuid, saved);
            }
        }

        System.out.println("[KeepInvFix] Clone event fired. hasSaved=" + (saved != null));
        if (saved == null) {
            return;
        }

        // Writes the snapshot and flag into the new player so that onJoinWorld and onPlayerTick
        // can find them even if the map entry is gone.
        NBTTagCompound newPersist = newPlayer.getEntityData().func_74775_l("PlayerPersisted");
        newPersist.func_74782_a("keepinvfix_data", saved.func_74737_b());
        newPersist.func_74757_a("keepinvfix_restore", true);
        newPlayer.getEntityData().func_74782_a("PlayerPersisted", newPersist);
    }

    /**
     * Runs at LOWEST priority, after other listeners. Joining a protected dimension with a value
     * above zero first takes a fresh snapshot, so the restore that gets scheduled reapplies that
     * current state.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onJoinWorld(EntityJoinWorldEvent event) {
        if (!(event.getEntity() instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.getEntity();
        if (player.field_70170_p.field_72995_K) {
            return;
        }

        if (KEEP_INV_DIMS.contains(player.field_71093_bK) && player.func_110143_aJ() > 0.0f) {
            savePlayerData(player, "JoinWorldKeepDim", true);
            LAST_DIM.put(player.func_110124_au(), player.field_71093_bK);
        }

        UUID uuid = player.func_110124_au();
        NBTTagCompound saved = SAVED_DATA.get(uuid);
        if (saved == null) {
            NBTTagCompound persist = player.getEntityData().func_74775_l("PlayerPersisted");
            if (persist.func_74767_n("keepinvfix_restore") && persist.func_74764_b("keepinvfix_data")) {
                saved = persist.func_74775_l("keepinvfix_data");
                SAVED_DATA.put(uuid, saved);
            }
        }

        System.out.println("[KeepInvFix] JoinWorld fired. hasSaved=" + (saved != null));
        if (saved != null) {
            // Schedules 20 passes; onPlayerTick reapplies the snapshot on each of the next 20
            // server ticks rather than once.
            RESTORE_TICKS.put(uuid, 20);
            System.out.println("[KeepInvFix] Scheduled delayed restore for " + player.func_70005_c_());
        }
    }

    /**
     * Builds the snapshot from the list filled by field_71071_by.func_70442_a and updates both
     * SAVED_DATA and PlayerPersisted. print is false only for the per-tick backup, to keep the log
     * quiet.
     */
    private static void savePlayerData(EntityPlayerMP player, String source, boolean print) {
        NBTTagCompound saved = new NBTTagCompound();
        NBTTagList invList = new NBTTagList();

        player.field_71071_by.func_70442_a(invList);

        // A zero-slot list is rejected only when a snapshot already exists; with no prior entry,
        // an empty inventory is saved normally.
        if (invList.func_74745_c() == 0 && SAVED_DATA.containsKey(player.func_110124_au())) {
            if (print) {
                System.out.println("[KeepInvFix] Skipped empty overwrite from " + source);
            }
            return;
        }

        saved.func_74782_a("inv", invList);
        saved.func_74768_a("xpLevel", player.field_71068_ca);
        saved.func_74768_a("xpTotal", player.field_71067_cb);
        saved.func_74776_a("xp", player.field_71106_cc);

        SAVED_DATA.put(player.func_110124_au(), saved);

        NBTTagCompound persist = player.getEntityData().func_74775_l("PlayerPersisted");
        persist.func_74782_a("keepinvfix_data", saved.func_74737_b());
        persist.func_74757_a("keepinvfix_restore", true);
        player.getEntityData().func_74782_a("PlayerPersisted", persist);

        if (print) {
            System.out.println("[KeepInvFix] Saved inventory from " + source + " for " + player.func_70005_c_() + ", slots=" + invList.func_74745_c());
        }
    }

    /**
     * Replaces the inventory only when the snapshot has an "inv" key, but always overwrites the
     * three experience fields from whatever the snapshot holds. The container calls then push the
     * changes to the client.
     */
    private static void restorePlayer(EntityPlayerMP player, NBTTagCompound saved) {
        if (saved.func_74764_b("inv")) {
            player.field_71071_by.func_174888_l();
            NBTTagList inv = saved.func_150295_c("inv", 10);
            player.field_71071_by.func_70443_b(inv);
            player.field_71069_bz.func_75142_b();
            player.field_71070_bA.func_75142_b();
        }

        player.field_71068_ca = saved.func_74762_e("xpLevel");
        player.field_71067_cb = saved.func_74762_e("xpTotal");
        player.field_71106_cc = saved.func_74760_g("xp");

        player.field_71071_by.func_70296_d();
        player.field_71069_bz.func_75142_b();
        player.field_71070_bA.func_75142_b();
        player.func_71120_a(player.field_71069_bz);
    }

    /**
     * Removing both keys stops onClone, onJoinWorld and onPlayerTick from loading this snapshot
     * again.
     */
    private static void cleanup(EntityPlayerMP player) {
        NBTTagCompound persist = player.getEntityData().func_74775_l("PlayerPersisted");
        persist.func_82580_o("keepinvfix_data");
        persist.func_82580_o("keepinvfix_restore");
        player.getEntityData().func_74782_a("PlayerPersisted", persist);
    }

    /**
     * Runs once per server tick at the END phase and does three things in order: a silent backup,
     * stale cleanup, then one pass of any pending restore.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(event.player instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.player;
        if (player.field_70170_p.field_72995_K) {
            return;
        }

        UUID uuid = player.func_110124_au();
        boolean inKeepDim = KEEP_INV_DIMS.contains(player.field_71093_bK);

        if (inKeepDim && player.func_110143_aJ() > 0.0f) {
            savePlayerData(player, "AliveBackup", false);
            LAST_DIM.put(uuid, player.field_71093_bK);
        }

        // Clean stale backups outside whitelist
        if (!inKeepDim && !RESTORE_TICKS.containsKey(uuid)) {
            NBTTagCompound persist = player.getEntityData().func_74775_l("PlayerPersisted");
            if (!persist.func_74767_n("keepinvfix_restore")) {
                SAVED_DATA.remove(uuid);
                LAST_DIM.remove(uuid);
            }
        }

        Integer ticksLeft = RESTORE_TICKS.get(uuid);
        if (ticksLeft == null) {
            return;
        }

        // Reloads from PlayerPersisted if the map lost the entry; with no snapshot in either
        // place, the pending count is discarded.
        NBTTagCompound saved = SAVED_DATA.get(uuid);
        if (saved == null) {
            NBTTagCompound persist = player.getEntityData().func_74775_l("PlayerPersisted");
            if (persist.func_74767_n("keepinvfix_restore") && persist.func_74764_b("keepinvfix_data")) {
                saved = persist.func_74775_l("keepinvfix_data");
                SAVED_DATA.put(uuid, saved);
            }
        }

        if (saved == null) {
            RESTORE_TICKS.remove(uuid);
            return;
        }

        restorePlayer(player, saved);
        System.out.println("[KeepInvFix] Delayed restore tick for " + player.func_70005_c_() + ", ticksLeft=" + ticksLeft);

        // Starting at 20, passes run with ticksLeft 20 down to 1; the pass that takes 1 to 0
        // clears the persisted keys and both map entries.
        ticksLeft = ticksLeft - 1;
        if (ticksLeft <= 0) {
            cleanup(player);
            SAVED_DATA.remove(uuid);
            RESTORE_TICKS.remove(uuid);
            System.out.println("[KeepInvFix] Finished delayed restore for " + player.func_70005_c_());
        } else {
            RESTORE_TICKS.put(uuid, ticksLeft);
        }
    }

    /**
     * Reads keepinvfix.cfg from the mod config directory, category "general". config.get writes
     * the default list when the key is absent, and the finally block saves the file if anything
     * changed, even when loading throws.
     */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        File configFile = new File(event.getModConfigurationDirectory(), "keepinvfix.cfg");
        config = new Configuration(configFile);
        try {
            config.load();
            keepInventoryDimensions = config.get(
                    "general",
                    "keepInventoryDimensions",
                    keepInventoryDimensions,
                    "Dimension IDs where KeepInvFix should save/restore inventory. Example: 2151, 2152, 2153"
            ).getIntList();

            // Clears the set before refilling it, so only the loaded IDs count; duplicate IDs in
            // the list collapse into one entry.
            KEEP_INV_DIMS.clear();
            for (int dim : keepInventoryDimensions) {
                KEEP_INV_DIMS.add(dim);
            }

            System.out.println("[KeepInvFix] Loaded protected dimensions: " + KEEP_INV_DIMS);
        } finally {
            if (config.hasChanged()) {
                config.save();
            }
        }
    }
}
