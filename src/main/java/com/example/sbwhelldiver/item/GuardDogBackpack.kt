/*
 * Keeps a deployable guard dog's state in the backpack stack's NBT tag: the deployed dog's UUID,
 * loaded ammo, spare magazines, chassis health and a servicing deadline. toggle deploys or recalls
 * the dog for the player's equipped backpack. service runs from inventoryTick on every tenth game
 * tick; it docks the stack once the dog is gone, no longer belongs to the player, or the pack is
 * no longer equipped, and it clears servicing after the deadline passes. Every write goes through
 * update, which copies the tag, edits the copy and sets it back on the stack.
 */
package com.example.sbwhelldiver.item

import com.example.sbwhelldiver.client.GuardDogVisual
import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.init.ModEntities
import java.util.function.Consumer
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraftforge.client.extensions.common.IClientItemExtensions

/** Backpack stratagem that deploys a guard dog drone and keeps its state while docked. */
open class GuardDogBackpack(
    properties: Item.Properties,
    val laser: Boolean = false,
    val stun: Boolean = false,
    val flame: Boolean = false,
    val gas: Boolean = false,
) : BackpackStratagemItem(properties) {
    override fun initializeClient(consumer: Consumer<IClientItemExtensions>) {
        consumer.accept(object : IClientItemExtensions {
            override fun getCustomRenderer() = GuardDogVisual.itemRenderer
        })
    }

    /**
     * Only server-side players are serviced, so client ticks and non-player holders do nothing.
     */
    override fun inventoryTick(stack: ItemStack, level: Level, entity: Entity, slot: Int, selected: Boolean) {
        if (level is ServerLevel && entity is ServerPlayer) service(stack, level, entity)
    }

    /**
     * Returning false lets the item entity's normal update continue.
     */
    override fun onEntityItemUpdate(stack: ItemStack, entity: ItemEntity): Boolean {
        val level = entity.level() as? ServerLevel ?: return false
        if (active(stack) != null) {
            // The backpack was dropped while its dog was deployed: dock the dropped copy.
            val dropped = stack.copy(); dock(dropped, level.gameTime, emptyFold(dropped)); entity.item = dropped
        }
        return false
    }

    internal fun service(stack: ItemStack, level: ServerLevel, player: ServerPlayer) {
        // Only service every tenth tick.
        if (level.gameTime % 10L != 0L) return
        val id = active(stack)
        if (id != null) {
            val dog = level.getEntity(id) as? GuardDogEntity
            // The reference check requires this exact stack instance to be the equipped one, so a
            // copy held in another slot docks itself.
            if (equipped(player) !== stack || dog == null || !dog.belongsTo(player)) {
                dock(stack, level.gameTime, false)
            }
        }
        val ready = data(stack).getLong(READY_AT)
        // A stored value of 0 means no deadline, because getLong returns 0 for a missing key. For
        // example, with ready 1050 and gameTime 1050 the deadline is cleared, and health() then
        // reports the default of 100.
        if (ready in 1..level.gameTime) update(stack) { it.remove(READY_AT); it.remove(HEALTH) }
    }

    companion object {
        private const val ACTIVE = "GuardDogActive"
        private const val AMMO = "GuardDogAmmo"
        private const val SPARE_MAGS = "GuardDogSpareMags"
        private const val EMPTY_FOLD = "GuardDogEmptyFold"
        private const val HEALTH = "GuardDogHealth"
        private const val READY_AT = "GuardDogReadyAt"

        fun isLaser(stack: ItemStack) = (stack.item as? GuardDogBackpack)?.laser ?: false
        fun isStun(stack: ItemStack) = (stack.item as? GuardDogBackpack)?.stun ?: false
        fun isFlame(stack: ItemStack) = (stack.item as? GuardDogBackpack)?.flame ?: false
        fun isGas(stack: ItemStack) = (stack.item as? GuardDogBackpack)?.gas ?: false
        /**
         * Gas is checked first, so a pack flagged both gas and flame gets 100 rather than 80.
         */
        fun capacity(stack: ItemStack) = if (isGas(stack)) GuardDogEntity.GAS_MAGAZINE else if (isFlame(stack)) GuardDogEntity.FLAME_MAGAZINE else GuardDogEntity.MAGAZINE
        fun reserveCapacity(stack: ItemStack) = if (isGas(stack)) GuardDogEntity.GAS_RESERVES else if (isFlame(stack)) GuardDogEntity.FLAME_RESERVES else GuardDogEntity.SPARE_MAGAZINES
        fun isEnergy(stack: ItemStack) = isLaser(stack) || isStun(stack)
        fun equipped(player: Player) =
            StratagemBackpacks.equipped(player)?.takeIf { it.item is GuardDogBackpack }
        /**
         * Returns a copy, so a read never touches the live tag; a stack without a tag yields an
         * empty compound.
         */
        private fun data(stack: ItemStack) = stack.tag?.copy() ?: CompoundTag()
        private fun update(stack: ItemStack, edit: (CompoundTag) -> Unit) = data(stack).also(edit).let(stack::setTag)
        fun active(stack: ItemStack) = data(stack).takeIf { it.hasUUID(ACTIVE) }?.getUUID(ACTIVE)
        /**
         * A missing key means a full magazine, and stored values are clamped to the capacity. For
         * example, 120 stored on a flamer reads as 80.
         */
        fun ammo(stack: ItemStack) = data(stack).takeIf { it.contains(AMMO) }
            ?.getInt(AMMO)?.coerceIn(0, capacity(stack)) ?: capacity(stack)
        fun spareMags(stack: ItemStack) = data(stack).takeIf { it.contains(SPARE_MAGS) }
            ?.getInt(SPARE_MAGS)?.coerceIn(0, reserveCapacity(stack))
            ?: reserveCapacity(stack)
        fun loadSpare(stack: ItemStack): Boolean {
            val mags = spareMags(stack); if (mags <= 0) return false
            // Removing AMMO instead of writing a number makes ammo() report full capacity for the
            // new magazine.
            update(stack) { it.putInt(SPARE_MAGS, mags - 1); it.remove(AMMO) }
            return true
        }
        fun health(stack: ItemStack) = data(stack).takeIf { it.contains(HEALTH) }?.getFloat(HEALTH)?.coerceIn(0f, GuardDogEntity.MAX_HEALTH) ?: GuardDogEntity.MAX_HEALTH
        fun refill(stack: ItemStack) =
            update(stack) { it.putInt(AMMO, capacity(stack)); it.putInt(SPARE_MAGS, reserveCapacity(stack)); it.remove(EMPTY_FOLD) }
        fun updateAmmo(stack: ItemStack, ammo: Int) = update(stack) { it.putInt(AMMO, ammo) }
        fun updateHealth(stack: ItemStack, health: Float) = update(stack) { it.putFloat(HEALTH, health) }
        fun emptyFold(stack: ItemStack) = data(stack).getBoolean(EMPTY_FOLD)
        /**
         * An existing READY_AT is left in place when no new deadline is set. For example, a
         * non-energy dog docked at health 40 with now 1000 gets READY_AT 1050; energy packs never
         * get a deadline.
         */
        fun dock(stack: ItemStack, now: Long, emptyFold: Boolean = false) = update(stack) { tag ->
            tag.remove(ACTIVE)
            if (emptyFold) tag.putBoolean(EMPTY_FOLD, true) else tag.remove(EMPTY_FOLD)
            // Only a damaged non-energy chassis has to be serviced before it can deploy again.
            if (!isEnergy(stack) && tag.contains(HEALTH) && tag.getFloat(HEALTH) < GuardDogEntity.MAX_HEALTH) tag.putLong(READY_AT, now + GuardDogEntity.REARM_TICKS)
        }

        fun toggle(player: ServerPlayer) {
            if (!player.isAlive || player.isSpectator) return
            val stack = equipped(player) ?: return
            val level = player.serverLevel()
            // A live dog owned by this player is recalled and the call ends. A missing dog, or one
            // owned by someone else, is docked, and deployment continues in the same call.
            active(stack)?.let { id ->
                val dog = level.getEntity(id) as? GuardDogEntity
                if (dog != null && dog.belongsTo(player)) {
                    dog.recall()
                    return
                }
                dock(stack, level.gameTime, false)
            }
            val now = level.gameTime
            // A deadline that is still in the future blocks deployment until service or this check
            // sees it pass.
            val ready = data(stack).getLong(READY_AT); if (ready > now) {
                player.displayClientMessage(Component.translatable("message.sbw_helldiver.guard_dog_servicing"), true)
                return
            }
            // Flamers need at least two rounds loaded to deploy.
            val minimumAmmo = if (isFlame(stack)) 2 else 1
            // Energy packs skip the ammo check. A flamer with 1 round loaded and spare magazines
            // left loads a spare, which resets ammo to full capacity.
            if (!isEnergy(stack) && ammo(stack) < minimumAmmo) {
                if (spareMags(stack) == 0) {
                    player.displayClientMessage(Component.translatable("message.sbw_helldiver.guard_dog_no_ammo"), true)
                    return
                }
                // The return value is ignored because spareMags was just checked to be above zero.
                loadSpare(stack)
            }
            val dog = ModEntities.GUARD_DOG.get().create(level) ?: return
            if (!dog.attach(player, stack) || !level.addFreshEntity(dog)) return
            // Record the deployed dog only once it is attached and added to the world.
            update(stack) {
                // Servicing has finished: clear the pending state.
                if (ready > 0L) { it.remove(READY_AT); it.remove(HEALTH) }
                it.putUUID(ACTIVE, dog.uuid)
            }
        }
    }
}
