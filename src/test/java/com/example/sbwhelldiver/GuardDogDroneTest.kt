/*
 * Drives deployed guard dogs on the shared run's level: their flight phases, target choice through
 * CombatHostility, each weapon variant's damage, the bullet's spawn data and a save and load. Each
 * test instance has one ServerPlayer at the origin who wears packs on the chest. deploy toggles
 * the pack and finds the single drone that player owns, and tickUntil advances the level until a
 * condition holds. After each test, clear discards every entity but the run's player, ticks once
 * and turns the floor back to air. Villager and Raider differ only in the Enemy marker, which is
 * how hostility is told apart.
 */
package com.example.sbwhelldiver

import com.example.sbwhelldiver.entity.CombatHostility
import com.example.sbwhelldiver.entity.FlameJet
import com.example.sbwhelldiver.entity.GroundFireEntity
import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.entity.GuardDogEntity.Flight
import com.example.sbwhelldiver.entity.GuardDogGas
import com.example.sbwhelldiver.entity.SentryBulletEntity
import com.example.sbwhelldiver.init.ModEffects
import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.item.GuardDogBackpack
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.server.level.ServerPlayer
import net.minecraft.tags.DamageTypeTags
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.entity.monster.Enemy
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3
import net.minecraftforge.registries.RegistryObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GuardDogDroneTest {
    /**
     * A bare living entity with its own type that is not an Enemy, so it only counts as hostile
     * after it has been hurt by the player.
     */
    open class Villager(level: Level) : LivingEntity(VILLAGER, level)
    /**
     * The Enemy marker is the only difference from Villager.
     */
    class Raider(level: Level) : Villager(level), Enemy

    companion object {
        /**
         * The type is built here and not registered.
         */
        val VILLAGER: EntityType<Villager> = EntityType.Builder.of<Villager>({ _, level -> Villager(level) }, MobCategory.MISC).sized(0.6f, 1.8f).build("villager")
        /**
         * A plain block used as ground in the spray test.
         */
        val FLOOR: BlockState = Block(BlockBehaviour.Properties.of()).defaultBlockState()
    }

    private val level = Started.run.level()
    /**
     * A 25 by 25 grid at y 63, x from -12 to 12 and z from -16 to 8, just below where mobs are
     * placed at y 64.
     */
    private val floor = (-12..12).flatMap { x -> (-16..8).map { z -> BlockPos(x, 63, z) } }
    /**
     * JUnit makes a new instance for each test, so each test gets its own player.
     */
    private val player = ServerPlayer(level).also { it.setPos(0.0, 64.0, 0.0); level.addFreshEntity(it) }

    @AfterEach
    fun clear() {
        level.allEntities().filter { it !== Started.run.player() }.forEach { it.discard() }
        level.tick()
        // The floor is reset in every test, even those that never placed it; flag 3 is the usual
        // block update and client notify.
        floor.forEach { level.setBlock(it, BlockState.AIR, 3) }
    }

    private fun <T : LivingEntity> place(mob: T, x: Double, z: Double) = mob.also { it.setPos(x, 64.0, z); level.addFreshEntity(it) }

    private fun deploy(pack: RegistryObject<out Item>): Pair<GuardDogEntity, ItemStack> {
        val stack = ItemStack(pack.get())
        // The pack goes straight into the chest slot; single() fails unless the toggle made
        // exactly one drone owned by this player.
        player.setItemSlot(EquipmentSlot.CHEST, stack)
        GuardDogBackpack.toggle(player)
        val dog = level.allEntities().filterIsInstance<GuardDogEntity>().single { it.belongsTo(player) }
        return dog to stack
    }

    private fun tickUntil(limit: Int = 400, done: () -> Boolean): Boolean {
        // This checks before each tick and returns true at once when done, then checks once more
        // after the last tick; with the default 400, the result reflects at most 400 ticks.
        repeat(limit) { if (done()) return true; level.tick() }
        return done()
    }

    @Test
    fun theDroneFliesItsPhasesAndPicksOnlyFoes() {
        val (dog, pack) = deploy(ModItems.LASER_GUARD_DOG)
        val seen = mutableListOf(dog.flight)
        // When the phase changes, add returns true and && false keeps that branch false, so each
        // new phase is recorded and the loop only stops on PATROL.
        tickUntil { dog.flight != seen.last() && seen.add(dog.flight) && false || dog.flight == Flight.PATROL }
        dog.recall()
        // After the recall, phases are recorded until the drone is removed, which should also
        // clear the pack's active drone.
        tickUntil { if (dog.flight != seen.last()) seen += dog.flight; dog.isRemoved }
        assertEquals(listOf(Flight.LAUNCH, Flight.PATROL, Flight.RETURN, Flight.DOCK), seen)
        assertNull(GuardDogBackpack.active(pack))

        val villager = place(Villager(level), 3.0, 3.0)
        assertTrue(CombatHostility.isHostileTo(place(Raider(level), 4.0, 4.0), player))
        assertFalse(CombatHostility.isHostileTo(villager, player))
        assertFalse(CombatHostility.isHostileTo(player, player))
        // A mob attack from the player turns the villager hostile.
        villager.hurt(level.damageSources().mobAttack(player), 1f)
        assertTrue(CombatHostility.isHostileTo(villager, player))
    }

    @Test
    fun theBaseDroneShootsBulletsThatCarryTheirSpawnData() {
        // The raider is 8 blocks north and the villager 4 blocks east of it.
        val raider = place(Raider(level), 0.0, -8.0)
        val villager = place(Villager(level), 4.0, -8.0)
        val (dog, pack) = deploy(ModItems.GUARD_DOG)
        assertTrue(tickUntil { level.allEntities().any { it is SentryBulletEntity } })
        val bullet = level.allEntities().filterIsInstance<SentryBulletEntity>().first()
        assertEquals(dog.id, bullet.emitterId)
        assertEquals(player, bullet.owner)
        // The first bullet costs one round from the magazine.
        assertEquals(GuardDogBackpack.capacity(pack) - 1, GuardDogBackpack.ammo(pack))

        // The spawn data goes through a byte buffer into a client-side bullet.
        val buffer = FriendlyByteBuf()
        bullet.writeSpawnData(buffer)
        val received = SentryBulletEntity(ModEntities.SENTRY_BULLET.get(), ClientLevel())
        received.readSpawnData(FriendlyByteBuf(buffer.toByteArray()))
        assertEquals(bullet.launchPosition, received.launchPosition)
        assertEquals(bullet.deltaMovement, received.initialSpawnMotion)
        assertEquals(dog.id, received.emitterId)
        // The capped client motion update is filtered out; any other passes.
        received.lerpMotion(3.9, 0.0, 0.0)
        assertEquals(bullet.deltaMovement, received.deltaMovement)
        received.lerpMotion(0.5, 0.0, 0.0)
        assertEquals(0.5, received.deltaMovement.x)

        tickUntil(200) { raider.health < raider.maxHealth }
        assertTrue(raider.health < raider.maxHealth)
        assertEquals(villager.maxHealth, villager.health)
    }

    @Test
    fun energyDronesBurnAndChainTheirTargets() {
        val raider = place(Raider(level), 0.0, -8.0)
        val villager = place(Villager(level), -4.0, -8.0)
        deploy(ModItems.LASER_GUARD_DOG)
        assertTrue(tickUntil { raider.health < raider.maxHealth })
        assertTrue(raider.isOnFire)
        assertEquals("sbw_helldiver.laser_beam", raider.lastDamageSource.msgId)
        assertEquals(villager.maxHealth, villager.health)

        // Taking the pack off and ticking comes before the stun deploy, whose single() passes only
        // if the laser drone is no longer counted.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY)
        raider.discard()
        villager.discard()
        level.tick()
        // The raiders are 5 blocks apart (3 east, 4 north), and a Count of 2 means the arc reached
        // both.
        val first = place(Raider(level), 0.0, -10.0)
        val second = place(Raider(level), 3.0, -14.0)
        val (stun, _) = deploy(ModItems.STUN_GUARD_DOG)
        assertTrue(tickUntil { stun.arcData.getInt("Count") > 0 })
        assertEquals(2, stun.arcData.getInt("Count"))
        assertTrue(first.health < first.maxHealth && second.health < second.maxHealth)
        assertEquals("sbw_helldiver.tesla_arc", first.lastDamageSource.msgId)
    }

    @Test
    fun sprayDronesLeaveGroundFireAndGas() {
        // The floor gives ground fire blocks to land on.
        floor.forEach { level.setBlock(it, FLOOR, 3) }
        val burning = place(Raider(level), 0.0, -7.0)
        val (_, flamer) = deploy(ModItems.FLAME_GUARD_DOG)
        assertTrue(tickUntil { burning.isOnFire })
        assertEquals("sbw_helldiver.flame", burning.lastDamageSource.msgId)
        assertTrue(burning.lastDamageSource.`is`(DamageTypeTags.IS_FIRE))
        assertTrue(tickUntil(60) { level.allEntities().any { it is GroundFireEntity } })
        assertTrue(GuardDogBackpack.ammo(flamer) < GuardDogBackpack.capacity(flamer))
        // A target whose box holds the jet's start is burned point-blank.
        val close = place(Raider(level), 5.0, -3.0)
        // The jet starts inside the raider's box and points north.
        FlameJet.spray(level, player, close.boundingBox.center, Vec3(0.0, 0.0, -1.0))
        assertEquals("sbw_helldiver.flame", close.lastDamageSource?.msgId)

        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY)
        burning.discard()
        level.tick()
        val gassed = place(Raider(level), 0.0, -7.0)
        // The villager is placed well away from the raider, south-east of the player.
        val villager = place(Villager(level), 8.0, 6.0)
        deploy(ModItems.GAS_GUARD_DOG)
        assertTrue(tickUntil { gassed.hasEffect(ModEffects.GAS.get()) })
        assertTrue(gassed.hasEffect(ModEffects.CONFUSION.get()))
        assertFalse(villager.hasEffect(ModEffects.GAS.get()))
        // hits still counts the villager when the spray starts at its centre, so it was spared by
        // target choice and not by the hit test.
        assertTrue(GuardDogGas.hits(villager, villager.boundingBox.center, Vec3(0.0, 0.0, -1.0), 6.0))
    }

    @Test
    fun aSavedDroneLoadsAsTheSameEntityAndThenDocksItsPack() {
        val (dog, pack) = deploy(ModItems.GUARD_DOG)
        repeat(5) { level.tick() }
        val tag = dog.saveWithoutId(CompoundTag())
        dog.discard()
        // A fresh entity loaded from the tag keeps the uuid and position.
        val loaded = ModEntities.GUARD_DOG.get().create(level)!!
        loaded.load(tag)
        assertEquals(dog.uuid, loaded.uuid)
        assertEquals(dog.position(), loaded.position())
        level.addFreshEntity(loaded)
        // Adding the loaded copy matches the pack's active id, since the uuid is the same.
        assertEquals(loaded.uuid, GuardDogBackpack.active(pack))
        // The drone keeps no owner across a save, so it ends itself and the pack's service docks it.
        tickUntil(20) { GuardDogBackpack.active(pack) == null }
        assertTrue(loaded.isRemoved)
        assertNull(GuardDogBackpack.active(pack))
        // The pack is still worn after the dock.
        assertNotNull(GuardDogBackpack.equipped(player))
    }
}
