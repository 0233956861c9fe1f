/*
 * Decides whether a living entity counts as a foe of a player: monsters do, as does any entity
 * that last attacked the player or that the player last attacked; allies never do.
 */
package com.example.sbwhelldiver.entity

import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.monster.Enemy
import net.minecraft.world.entity.player.Player

object CombatHostility {
    fun isHostileTo(entity: LivingEntity, owner: Player): Boolean =
        entity !== owner && !owner.isAlliedTo(entity) &&
            (entity is Enemy || owner.getLastAttacker() === entity || entity.getLastAttacker() === owner)
}
