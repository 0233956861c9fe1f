/*
 * Exercises the guard dog backpacks on the shared run's server level: wearing each pack, deploying
 * and recalling with the G key, refusing a deploy, docking, and the Curios back slot limit. Tests
 * make players through player() and put packs on through wear(), which picks the Curios equip or
 * the item's m_7203_ from StratagemBackpacks.usesCurios. Pack state is then read and changed
 * through GuardDogBackpack's helpers on the worn stack. Time moves only by level.tick(), and the
 * tests discard most of the players and drones they create.
 */
package com.example.sbwhelldiver

import com.example.sbwhelldiver.client.GuardDogVisual
import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.item.BackpackStratagemItem
import com.example.sbwhelldiver.item.GuardDogBackpack
import com.example.sbwhelldiver.item.StratagemBackpacks
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.item.ItemStack
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import top.theillusivec4.curios.api.CuriosApi
import top.theillusivec4.curios.api.type.capability.ICurioItem

/** Runs in both test runs: without Curios the packs go on the chest, with it into the back slot. */
class BackpackTest {
    /**
     * One started run is shared by every test, so state left on its level or its player carries
     * into later tests.
     */
    private val run = Started.run
    private val level = run.level()
    private val packs = listOf(ModItems.GUARD_DOG, ModItems.LASER_GUARD_DOG, ModItems.STUN_GUARD_DOG,
        ModItems.FLAME_GUARD_DOG, ModItems.GAS_GUARD_DOG)

    /**
     * The player is added to the level, so level ticks and the entity lists see it.
     */
    private fun player() = ServerPlayer(level).also { it.setPos(0.0, 64.0, 0.0); level.addFreshEntity(it) }

    /** Puts the pack on as a player would: right-click from hand, into the back slot with Curios, else on the chest. */
    private fun wear(player: ServerPlayer, stack: ItemStack): ItemStack {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack)
        // With Curios the equip from hand must report success; without it, the test relies on the
        // item's m_7203_ to move the stack onto the chest.
        if (StratagemBackpacks.usesCurios) assertTrue(CuriosApi.equipFromUse(player, InteractionHand.MAIN_HAND))
        else stack.item.m_7203_(level, player, InteractionHand.MAIN_HAND)
        // The !! makes wear fail at once if the pack did not end up worn.
        return GuardDogBackpack.equipped(player)!!
    }

    /**
     * Only drones not yet removed count, so discarded dogs from earlier steps are left out.
     */
    private fun dogs() = level.allEntities().filterIsInstance<GuardDogEntity>().filter { !it.isRemoved }

    @Test
    fun eachGuardDogPackIsWornInItsSlot() {
        for (pack in packs) {
            val player = player()
            val worn = wear(player, ItemStack(pack.get()))
            assertSame(pack.get(), worn.item)
            assertTrue(worn.`is`(StratagemBackpacks.tag))
            // A pack item is an ICurioItem exactly when Curios is in use.
            assertEquals(StratagemBackpacks.usesCurios, pack.get() is ICurioItem)
            // The chest slot holds the very same worn stack only when Curios is absent.
            assertEquals(!StratagemBackpacks.usesCurios, player.getItemBySlot(EquipmentSlot.CHEST) === worn)
            player.discard()
        }
        assertNull(GuardDogBackpack.equipped(player()))
    }

    @Test
    fun theGKeyDeploysAndRecallsTheWornDrone() {
        // This test puts the pack on the run's own player rather than a fresh one, and the finally
        // block strips it again.
        val server = run.player()
        val pack = wear(server, ItemStack(ModItems.GUARD_DOG.get()))
        val minecraft = Minecraft.m_91087_()
        val client = LocalPlayer(ClientLevel())
        // The local player also wears a pack and becomes the client player below, so the client
        // side has a worn pack when the key is handled.
        client.m_8061_(EquipmentSlot.CHEST, ItemStack(ModItems.GUARD_DOG.get()))
        minecraft.f_91074_ = client
        try {
            KeyMapping.click(GuardDogVisual.key.key)
            // The click is only acted on when an END-phase client tick is posted.
            MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
            val dog = dogs().single()
            assertEquals(dog.uuid, GuardDogBackpack.active(pack))
            assertEquals(GuardDogEntity.Flight.LAUNCH, dog.flight)
            // This ticks at most 200 times and stops as soon as the dog leaves LAUNCH, so the next
            // assert checks where it ended.
            repeat(200) { if (dog.flight == GuardDogEntity.Flight.LAUNCH) level.tick() }
            assertEquals(GuardDogEntity.Flight.PATROL, dog.flight)
            KeyMapping.click(GuardDogVisual.key.key)
            MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
            assertEquals(GuardDogEntity.Flight.RETURN, dog.flight)
            dog.discard()
        } finally {
            minecraft.f_91074_ = null
            server.m_8061_(EquipmentSlot.CHEST, ItemStack.EMPTY)
            CuriosApi.getCuriosInventory(server).orElse(null)?.getStacksHandler("back")?.orElse(null)?.stacks?.setStackInSlot(0, ItemStack.EMPTY)
        }
    }

    @Test
    fun deployRefusesWhileServicingOrOutOfAmmoAndLoadsASpare() {
        val player = player()
        val pack = wear(player, ItemStack(ModItems.GUARD_DOG.get()))
        // Health 40 and a dock at the current game time put the pack into servicing, so the toggle
        // is refused with the servicing message.
        GuardDogBackpack.updateHealth(pack, 40f)
        GuardDogBackpack.dock(pack, level.gameTime)
        GuardDogBackpack.toggle(player)
        assertEquals("message.sbw_helldiver.guard_dog_servicing", player.messages.last().string)
        // After 60 ticks of servicing, health is back to 100.
        repeat(60) { level.tick() }
        assertEquals(100f, GuardDogBackpack.health(pack))
        // loadSpare returns true while it loads one, so this loop uses up every spare; with ammo
        // then 0, the toggle is refused with no_ammo.
        while (GuardDogBackpack.loadSpare(pack)) Unit
        GuardDogBackpack.updateAmmo(pack, 0)
        GuardDogBackpack.toggle(player)
        assertEquals("message.sbw_helldiver.guard_dog_no_ammo", player.messages.last().string)
        assertTrue(dogs().none { it.belongsTo(player) })

        // A fresh flamer pack is set to 1 round; on deploy the test expects one spare spent, ammo
        // reading 80 and an active drone.
        val flamer = ItemStack(ModItems.FLAME_GUARD_DOG.get())
        GuardDogBackpack.updateAmmo(flamer, 1)
        player.discard()
        val second = player()
        val worn = wear(second, flamer)
        GuardDogBackpack.toggle(second)
        assertEquals(GuardDogBackpack.reserveCapacity(worn) - 1, GuardDogBackpack.spareMags(worn))
        assertEquals(80, GuardDogBackpack.ammo(worn))
        assertNotNull(GuardDogBackpack.active(worn))
        dogs().forEach { it.discard() }
        second.discard()
    }

    @Test
    fun aDroppedPackDocksAndTheWornTickDocksAVanishedDrone() {
        val player = player()
        val pack = wear(player, ItemStack(ModItems.GUARD_DOG.get()))
        GuardDogBackpack.toggle(player)
        val dog = dogs().single { it.belongsTo(player) }
        // The dropped copy is docked after one tick.
        val dropped = player.drop(pack.copy(), false)!!
        level.tick()
        assertNull(GuardDogBackpack.active(dropped.item))
        dog.discard()
        // Once the drone is discarded, 11 ticks give the worn pack's tick time to clear its active
        // drone.
        repeat(11) { level.tick() }
        assertNull(GuardDogBackpack.active(pack))
        dropped.discard()
        player.discard()
    }

    @Test
    fun theCuriosBackSlotHoldsOneBackpack() {
        assumeTrue(StratagemBackpacks.usesCurios)
        // The player is made while two back slots are allowed, so its handler has slot 1; the
        // limit then drops to 1, so equips into slot 1 are refused.
        CuriosApi.backSlots = 2
        val player = player()
        val slots = CuriosApi.getCuriosInventory(player).orElse(null)!!.getStacksHandler("back").orElse(null)!!.stacks
        CuriosApi.backSlots = 1
        val first = ItemStack(ModItems.GUARD_DOG.get())
        assertTrue(CuriosApi.tryEquip(player, "back", 0, first))
        assertFalse(CuriosApi.tryEquip(player, "back", 1, ItemStack(ModItems.GAS_GUARD_DOG.get())))
        assertFalse(CuriosApi.tryEquip(player, "back", 1, ItemStack(ModItems.TACTICAL_TERMINAL.get())))
        // Slot 0 still takes another pack in place of the first.
        assertTrue(CuriosApi.tryEquip(player, "back", 0, ItemStack(ModItems.LASER_GUARD_DOG.get())))
        assertFalse((first.item as BackpackStratagemItem).canEquip(first, EquipmentSlot.CHEST, player))
        // A pack forced into slot 1 is expected to be moved into the main inventory within 10
        // ticks.
        slots.setStackInSlot(1, ItemStack(ModItems.STUN_GUARD_DOG.get()))
        repeat(10) { level.tick() }
        assertTrue(slots.getStackInSlot(1).isEmpty)
        assertTrue(player.inventory.items.any { it.item == ModItems.STUN_GUARD_DOG.get() })
        player.discard()
    }
}
