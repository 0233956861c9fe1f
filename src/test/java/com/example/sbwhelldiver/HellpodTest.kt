/*
 * Integration tests for the two hellpod entities, run in the one level that Started.run creates
 * for the whole test run. Each test lands a pod on a placed block with land(), and a ServerPlayer
 * placed by aim() interacts from the front or rear. The tests then check the returned
 * InteractionResult, the player's stored and inventory ammo, the pack refills and the sounds
 * recorded in level.sounds. They also cover save/load round trips, damage and removal. Because the
 * level is shared, each test lands at its own x column and, in finally, discards its entities and
 * sets its placed blocks back to air.
 */
package com.example.sbwhelldiver

import com.atsuishio.superbwarfare.data.gun.Ammo
import com.atsuishio.superbwarfare.data.gun.AmmoConsumer
import com.atsuishio.superbwarfare.data.gun.AmmoConsumer.AmmoConsumeType
import com.atsuishio.superbwarfare.item.GunItem
import com.example.sbwhelldiver.entity.AbstractHellpodEntity
import com.example.sbwhelldiver.entity.AbstractHellpodEntity.Phase
import com.example.sbwhelldiver.entity.ItemDeliveryHellpodEntity
import com.example.sbwhelldiver.entity.ItemDeliveryHellpodEntity.Side
import com.example.sbwhelldiver.entity.ResupplyHellpodEntity
import com.example.sbwhelldiver.entity.SupplyCaseEntity
import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.init.ModSounds
import com.example.sbwhelldiver.item.GuardDogBackpack
import com.tacz.guns.api.TimelessAPI
import com.tacz.guns.api.item.IGun
import com.tacz.guns.api.item.builder.AmmoItemBuilder
import com.tacz.guns.resource.index.CommonGunIndex
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraftforge.fml.ModList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HellpodTest {
    /**
     * Started.run is made once per run, so every test in this class and in StartTest ticks and
     * mutates this same level.
     */
    private val level = Started.run.level()
    private val hand = InteractionHand.MAIN_HAND
    /**
     * Every block set through block() is recorded here so clearBlocks() can set it back to air
     * after the test.
     */
    private val placed = mutableListOf<BlockPos>()

    /**
     * A bare item that implements TaCZ's IGun, so the resupply pod can treat the stack as a TaCZ
     * gun once it carries a GunId tag.
     */
    private class TaczGun : Item(Item.Properties().stacksTo(1)), IGun

    /**
     * Kotlin's Map.getValue throws for an unknown name, so a misspelt sound fails the test instead
     * of matching nothing.
     */
    private fun sound(name: String) = ModSounds.EVENTS.getValue(name).get()
    /**
     * Looks only at sounds recorded after index from. Tests take level.sounds.size just before an
     * action, so the counts cover that action alone; for example, with from = 12, sounds 0 to 11
     * are skipped.
     */
    private fun played(from: Int, name: String) = level.sounds.drop(from).filter { it.sound == sound(name) }

    /**
     * Flag 3 is Minecraft's usual block update plus client notify; the position is remembered
     * whether or not the set succeeded.
     */
    private fun block(pos: BlockPos) = level.setBlock(pos, ground, 3).also { placed += pos }

    /**
     * Does not empty placed, so calling it twice only sets the same positions to air again.
     */
    private fun clearBlocks() = placed.forEach { level.setBlock(it, BlockState.AIR, 3) }
    /** Drops the pod onto a block and ticks until it is ACTIVE, checking the fall and the deploy sounds. */
    private fun <T : AbstractHellpodEntity> land(pod: T, x: Int): T {
        // All pods land at z = 700, one column per x. The block at y 64 has its top at 65, and the
        // pod starts at y 67, two blocks above it, centred on the block.
        block(BlockPos(x, 64, 700))
        pod.moveTo(x + 0.5, 67.0, 700.5, 180f, 0f)
        assertTrue(level.addFreshEntity(pod))
        // Taken before the first tick so that the deploy sounds played while landing are counted.
        val start = level.sounds.size
        // A single tick must already leave the pod falling rather than active.
        level.tick()
        assertEquals(Phase.FALLING, pod.phase)
        // At most 40 ticks; once ACTIVE, no further ticks run, so the later time-based checks
        // start right at activation.
        repeat(40) { if (pod.phase != Phase.ACTIVE) level.tick() }
        assertEquals(Phase.ACTIVE, pod.phase)
        // Between 65 and 66 means it sits on top of the block whose top face is at y 65.
        assertTrue(pod.y >= 65.0 && pod.y < 66.0, "rests on the block: ${pod.y}")
        // Each of the two deploy sounds must play exactly once during the landing, not once per
        // tick.
        listOf("a", "b").forEach { assertEquals(1, played(start, "sfx_item_delivery_deploy_$it").size) }
        return pod
    }

    /** Stands the player two blocks in front (side -1) or behind (side 1) the pod, looking at it. */
    private fun aim(player: ServerPlayer, pod: Entity, side: Int, pitch: Float = 0f) =
        player.moveTo(pod.x, pod.y, pod.z + 2.0 * side, if (side < 0) 0f else 180f, pitch)

    /** A gun on player-stored ammo (load 1) or, without one, on the item (load 4). */
    private fun gun(magazine: Int, ammo: Ammo?, item: ItemStack = ItemStack.EMPTY) = ItemStack(GunItem(Item.Properties(), magazine,
        AmmoConsumer(if (ammo != null) AmmoConsumeType.PLAYER_AMMO else AmmoConsumeType.ITEM, if (ammo != null) 1 else 4, ammo, item)))

    /**
     * The pod must still exist one tick before getRetractTicks() runs out and be gone within three
     * more ticks. If getRetractTicks() were 20, it must be present after 19 ticks and removed by
     * tick 22.
     */
    private fun retracts(pod: AbstractHellpodEntity) {
        repeat(pod.getRetractTicks() - 1) { level.tick() }
        assertFalse(pod.isRemoved)
        repeat(3) { if (!pod.isRemoved) level.tick() }
        assertTrue(pod.isRemoved)
    }

    /**
     * Sums the counts over the main inventory stacks only; the armor and offhand slots are not in
     * inventory.items.
     */
    private fun count(player: ServerPlayer, item: Item) = player.inventory.items.filter { it.`is`(item) }.sumOf { it.count }

    /**
     * A carried guard dog pack with a spare loaded and 3 rounds sits in slot 35, clear of the gun
     * slots 0 to 4. A worn flame pack with 1 round goes in the chest slot. Both stacks are
     * returned so refills can be read back.
     */
    private fun packs(player: ServerPlayer): Pair<ItemStack, ItemStack> {
        val carried = ItemStack(ModItems.GUARD_DOG.get())
        GuardDogBackpack.loadSpare(carried)
        GuardDogBackpack.updateAmmo(carried, 3)
        val worn = ItemStack(ModItems.FLAME_GUARD_DOG.get())
        GuardDogBackpack.updateAmmo(worn, 1)
        player.inventory.setItem(35, carried)
        player.setItemSlot(EquipmentSlot.CHEST, worn)
        return carried to worn
    }

    @Test
    fun resupplyPodLandsAndEachCaseFillsTheGunsAndPacksCarried() {
        // The EQUIPMENT_BEACON entity type creates the resupply pod; the cast fails fast if it
        // makes anything else.
        val pod = ModEntities.EQUIPMENT_BEACON.get().create(level) as ResupplyHellpodEntity
        val player = ServerPlayer(level)
        val gunId = ResourceLocation("test", "rifle")
        try {
            land(pod, 700)
            // Case indices used below: 0 and 2 face the front (upper, lower), 1 and 3 face the
            // rear.
            assertTrue((0..3).all(pod::hasCase))
            val shell = Item(Item.Properties())
            val tacz = ItemStack(TaczGun()).also { it.getOrCreateTag().putString("GunId", gunId.toString()) }
            // forEachIndexed passes each index as the slot. Slots 0 to 4 hold two rifle guns
            // (magazines 30 and 20), a handgun, an item-fed gun holding 7 shells, and the TaCZ
            // gun.
            listOf(gun(30, Ammo.RIFLE), gun(20, Ammo.RIFLE), gun(30, Ammo.HANDGUN), gun(30, null, ItemStack(shell, 7)), tacz)
                .forEachIndexed(player.inventory::setItem)
            // Registers the TaCZ gun id with ammo id test:762, which the TaCZ ammo given later
            // must carry.
            TimelessAPI.GUNS[gunId] = CommonGunIndex(ResourceLocation("test", "762"), 30)
            // Leaves handgun storage 50 short of its limit, so part of the refill must overflow
            // into box items.
            Ammo.HANDGUN.set(player, Ammo.HANDGUN.limit - 50)
            val (carried, worn) = packs(player)

            // Front upper case 0; without TaCZ loaded its gun gets nothing.
            var start = level.sounds.size
            aim(player, pod, -1)
            // Standing in front at pitch 0 takes the front upper case, 0.
            assertEquals(InteractionResult.CONSUME, pod.interact(player, hand))
            assertEquals(listOf(false, true, true, true), (0..3).map(pod::hasCase))
            assertEquals(180, Ammo.RIFLE.get(player))
            // Storage is topped up by the missing 50, and the rest of the handgun refill arrives
            // as 130 box items in the inventory.
            assertEquals(Ammo.HANDGUN.limit, Ammo.HANDGUN.get(player))
            assertEquals(130, count(player, Ammo.HANDGUN.itemStack.item))
            assertEquals(45, count(player, shell))
            // With TaCZ not marked loaded, the TaCZ gun gets no ammo items at all.
            assertEquals(0, count(player, AmmoItemBuilder.AMMO))
            assertEquals(45 to 8, GuardDogBackpack.ammo(carried) to GuardDogBackpack.spareMags(carried))
            assertEquals(80 to 6, GuardDogBackpack.ammo(worn) to GuardDogBackpack.spareMags(worn))
            val pickup = played(start, "sfx_supply_pickup").single()
            // The pickup sound plays at the pod's x and z, one block above its y.
            assertEquals(listOf(pod.x, pod.y + 1.0, pod.z), listOf(pickup.x, pickup.y, pickup.z))

            // Front lower case 2 with TaCZ loaded: TaCZ ammo too; the emptied front closes.
            ModList.get().setLoaded("tacz", true)
            start = level.sounds.size
            // A 22 degree downward pitch from the front selects the lower case, 2.
            aim(player, pod, -1, 22f)
            assertEquals(InteractionResult.CONSUME, pod.interact(player, hand))
            assertEquals(listOf(false, true, false, true), (0..3).map(pod::hasCase))
            // This second case adds another 180 rifle rounds to storage, giving 360.
            assertEquals(360, Ammo.RIFLE.get(player))
            val taczAmmo = player.inventory.items.filter { it.`is`(AmmoItemBuilder.AMMO) }
            // 180 TaCZ rounds are split into stacks of at most 64: 64 + 64 + 52.
            assertEquals(listOf(64, 64, 52), taczAmmo.map { it.count })
            assertTrue(taczAmmo.all { it.tag!!.getString("AmmoId") == "test:762" })
            assertEquals(1, played(start, "sfx_supply_pickup").size)
            assertEquals(1, played(start, "sfx_item_delivery_shutter_a").size)
            // The front shutter closed at the current game time, so 5 ticks later its age reads 5.
            assertEquals(5f, pod.shieldAge(Side.FRONT, level.gameTime + 5.0))

            // An emptied side, and a wall in the way, give nothing.
            aim(player, pod, -1)
            // The front has no cases left, so interacting there does nothing.
            assertEquals(InteractionResult.PASS, pod.interact(player, hand))
            aim(player, pod, 1)
            // The block at z 701 lies between the rear player at z 702.5 and the pod at z 700.5,
            // so the view to the case is blocked.
            val wall = BlockPos(700, (pod.y + 1.53).toInt(), 701)
            block(wall)
            assertEquals(InteractionResult.PASS, pod.interact(player, hand))
            // The wall is removed again, so the rear interactions below can reach the pod.
            level.setBlock(wall, BlockState.AIR, 3)

            // Save and load keep cases, phase and shutter; no saved cases loads all four.
            val tag = pod.saveWithoutId(CompoundTag())
            val loaded = ModEntities.EQUIPMENT_BEACON.get().create(level) as ResupplyHellpodEntity
            loaded.load(tag)
            assertEquals(listOf(false, true, false, true), (0..3).map(loaded::hasCase))
            assertEquals(Phase.ACTIVE, loaded.phase)
            assertEquals(5f, loaded.shieldAge(Side.FRONT, level.gameTime + 5.0))
            // Without the SupplyCases key, loading into the same entity restores all four cases
            // rather than keeping the two gaps it had.
            tag.remove("SupplyCases")
            loaded.load(tag)
            assertTrue((0..3).all(loaded::hasCase))

            // Rear cases 1 and 3: the emptied pod retracts and leaves.
            assertEquals(InteractionResult.CONSUME, pod.interact(player, hand))
            aim(player, pod, 1, 22f)
            start = level.sounds.size
            // Taking the last case, 3, must switch the pod to RETRACTING in the same call.
            assertEquals(InteractionResult.CONSUME, pod.interact(player, hand))
            assertTrue((0..3).none(pod::hasCase))
            assertEquals(Phase.RETRACTING, pod.phase)
            listOf("shutter_a", "retract_a", "retract_b").forEach { assertEquals(1, played(start, "sfx_item_delivery_$it").size, it) }
            retracts(pod)
        } finally {
            // Runs even when an assertion fails, so the shared level, ModList and TimelessAPI.GUNS
            // return to their state before the test.
            ModList.get().setLoaded("tacz", false)
            TimelessAPI.GUNS.remove(gunId)
            pod.discard()
            clearBlocks()
        }
    }

    @Test
    fun aDestroyedResupplyPodDropsItsCasesAndALooseCaseRefillsOnce() {
        val pod = ModEntities.EQUIPMENT_BEACON.get().create(level) as ResupplyHellpodEntity
        val player = ServerPlayer(level)
        var cases = emptyList<SupplyCaseEntity>()
        try {
            land(pod, 704)
            aim(player, pod, -1)
            // One front case is taken first, so destruction should drop only the three that
            // remain.
            assertEquals(InteractionResult.CONSUME, pod.interact(player, hand))
            assertTrue(pod.hurt(level.damageSources().generic(), 100f))
            assertTrue(pod.isRemoved)
            // The loose cases are looked up within one block around the destroyed pod's bounding
            // box.
            cases = level.getEntitiesOfClass(SupplyCaseEntity::class.java, pod.boundingBox.inflate(1.0))
            assertEquals(3, cases.size)

            // The packs are set up only now, so the refills below come from the loose case alone.
            val (carried, worn) = packs(player)
            val case = cases.first()
            val start = level.sounds.size
            assertEquals(InteractionResult.CONSUME, case.interact(player, hand))
            assertTrue(case.isRemoved)
            // A loose case refills the packs to the same 45 rounds and 8 spares as a case taken
            // from the pod.
            assertEquals(45 to 8, GuardDogBackpack.ammo(carried) to GuardDogBackpack.spareMags(carried))
            assertEquals(80, GuardDogBackpack.ammo(worn))
            // The pickup sound plays at the loose case's own height.
            assertEquals(case.y, played(start, "sfx_supply_pickup").single().y)
            // A used case and a spectator get nothing.
            assertEquals(InteractionResult.PASS, case.interact(player, hand))
            // A spectator is refused even on a fresh case, and no second pickup sound plays.
            player.setSpectator(true)
            assertEquals(InteractionResult.PASS, cases[1].interact(player, hand))
            assertEquals(1, played(start, "sfx_supply_pickup").size)
        } finally {
            // The cases are discarded explicitly because they outlive the pod in the shared level.
            cases.forEach(Entity::discard)
            pod.discard()
            clearBlocks()
        }
    }

    @Test
    fun itemDeliveryPodHandsOverItsPayloadSideBySideThenRetracts() {
        val pod = ModEntities.MACHINE_CONTAINER.get().create(level) as ItemDeliveryHellpodEntity
        val player = ServerPlayer(level)
        try {
            // The first stack is the front payload and the second the rear one.
            pod.setPayload(ItemStack(ModItems.SHIELD_GENERATOR.get()), ItemStack(ModItems.GUARD_DOG.get()))
            aim(player, pod, -1)
            // Before landing, the pod hands nothing over.
            assertEquals(InteractionResult.PASS, pod.interact(player, hand))
            land(pod, 708)

            // A full inventory refuses the front item, which stays in the pod.
            val inv = player.inventory
            // Filling every slot with guard dogs leaves no room, so the front item is refused with
            // FAIL and stays in the pod.
            repeat(inv.containerSize) { inv.setItem(it, ItemStack(ModItems.GUARD_DOG.get())) }
            aim(player, pod, -1)
            assertEquals(InteractionResult.FAIL, pod.interact(player, hand))
            assertTrue(pod.item(Side.FRONT).`is`(ModItems.SHIELD_GENERATOR.get()))
            repeat(inv.containerSize) { inv.setItem(it, ItemStack.EMPTY) }

            var start = level.sounds.size
            assertEquals(InteractionResult.CONSUME, pod.interact(player, hand))
            assertEquals(1, count(player, ModItems.SHIELD_GENERATOR.get()))
            assertTrue(pod.item(Side.FRONT).isEmpty)
            // The rear still holds its item, so the pod stays ACTIVE after the front is emptied.
            assertEquals(Phase.ACTIVE, pod.phase)
            listOf("a", "b").forEach { assertEquals(1, played(start, "sfx_item_delivery_shutter_$it").size) }
            // Thirty ticks on, the age reads exactly SHUTTER_TICKS, so it stops growing there.
            assertEquals(ItemDeliveryHellpodEntity.SHUTTER_TICKS.toFloat(), pod.shieldAge(Side.FRONT, level.gameTime + 30.0))
            // An emptied front gives PASS, not FAIL.
            assertEquals(InteractionResult.PASS, pod.interact(player, hand))

            // Save and load keep the payload left, the phase and the closed front.
            val loaded = ModEntities.MACHINE_CONTAINER.get().create(level) as ItemDeliveryHellpodEntity
            // The copy must keep the front empty, the rear item, the phase and the shutter age.
            loaded.load(pod.saveWithoutId(CompoundTag()))
            assertTrue(loaded.item(Side.FRONT).isEmpty)
            assertTrue(loaded.item(Side.REAR).`is`(ModItems.GUARD_DOG.get()))
            assertEquals(Phase.ACTIVE, loaded.phase)
            assertEquals(3f, loaded.shieldAge(Side.FRONT, level.gameTime + 3.0))

            aim(player, pod, 1)
            start = level.sounds.size
            assertEquals(InteractionResult.CONSUME, pod.interact(player, hand))
            // Only once the rear item is taken as well does the pod begin to retract.
            assertEquals(1, count(player, ModItems.GUARD_DOG.get()))
            assertEquals(Phase.RETRACTING, pod.phase)
            listOf("a", "b").forEach { assertEquals(1, played(start, "sfx_item_delivery_retract_$it").size) }
            retracts(pod)
        } finally {
            pod.discard()
            clearBlocks()
        }
    }

    @Test
    fun itemDeliveryPodTakesDamageAndDropsWhatItStillHoldsWhenDestroyed() {
        val pod = ModEntities.MACHINE_CONTAINER.get().create(level) as ItemDeliveryHellpodEntity
        var drops = emptyList<ItemEntity>()
        try {
            pod.setPayload(ItemStack(ModItems.SHIELD_GENERATOR.get()), ItemStack(ModItems.BEACON.get()))
            land(pod, 712)
            val damage = level.damageSources()
            // Zero damage is refused, and hurt returns false.
            assertFalse(pod.hurt(damage.generic(), 0f))
            assertTrue(pod.hurt(damage.explosion(null, null), 40f))
            assertEquals(80f, pod.health)
            // Generic damage costs its full amount: 80 − 30 = 50.
            assertTrue(pod.hurt(damage.generic(), 30f))
            assertEquals(50f, pod.health)

            val loaded = ModEntities.MACHINE_CONTAINER.get().create(level) as ItemDeliveryHellpodEntity
            loaded.load(pod.saveWithoutId(CompoundTag()))
            // Health survives a save and load.
            assertEquals(50f, loaded.health)

            // 60 exceeds the remaining 50, so the pod is destroyed.
            assertTrue(pod.hurt(damage.generic(), 60f))
            assertTrue(pod.isRemoved)
            drops = level.getEntitiesOfClass(ItemEntity::class.java, pod.boundingBox.inflate(1.0))
            assertEquals(setOf(ModItems.SHIELD_GENERATOR.get(), ModItems.BEACON.get()), drops.map { it.item.item }.toSet())
            // Each remaining payload item drops on its own side, 0.405 in front of or behind the
            // pod's z.
            assertEquals(setOf(pod.z - 0.405, pod.z + 0.405), drops.map { it.z }.toSet())
            // A removed pod refuses further damage.
            assertFalse(pod.hurt(damage.generic(), 10f))
        } finally {
            drops.forEach(Entity::discard)
            pod.discard()
            clearBlocks()
        }
    }

    companion object {
        /**
         * One plain block state, shared by all tests, used as the landing ground and as the wall.
         */
        private val ground = Block(BlockBehaviour.Properties.of()).defaultBlockState()
    }
}
