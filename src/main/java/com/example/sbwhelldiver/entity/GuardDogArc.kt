/*
 * Chains an electric arc outward from a first target as a breadth-first tree over DEPTH rounds,
 * then damages every linked target once. In each round, every link in the frontier picks up to
 * BRANCHES new nearby targets inside a forward cone and puts their indices into the next frontier.
 * The returned list keeps each link's parent index so a caller can rebuild the chain; index 0 is
 * the first target, whose parent is -1.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.effect.FlameDamage
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.ClipContext
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3

object GuardDogArc {
    const val INTERVAL_TICKS = 100
    const val DEPTH = 2
    const val BRANCHES = 5
    const val DISTANCE = 55.0
    const val SPREAD_DISTANCE = 40.0
    const val CONE_DEGREES = 60.0
    const val DAMAGE_MULTIPLIER = 0.4f

    data class Link(val parent: Int, val point: Vec3, val target: LivingEntity)

    fun discharge(
        drone: GuardDogEntity,
        owner: Player,
        first: LivingEntity,
    ): List<Link> {
        /**
         * Runs only on the server; an ineligible first target yields no chain and no damage.
         */
        if (drone.level().isClientSide || !TeslaArc.eligible(first)) return emptyList()
        val links = mutableListOf(Link(-1, first.boundingBox.center, first))
        /**
         * The owner starts as visited so it is never chained, and each target joins visited as
         * soon as it is linked, so no target is hit twice.
         */
        val visited = hashSetOf(first.uuid, owner.uuid)
        var frontier = listOf(0)
        repeat(DEPTH) {
            val next = mutableListOf<Int>()
            for (parent in frontier) {
                val from = links[parent]
                val origin = from.point
                // The heading runs into this link: from the drone's muzzle for the root, otherwise
                // from the parent link's point.
                val heading = origin.subtract(
                    if (from.parent < 0) drone.muzzleOrigin() else links[from.parent].point,
                ).normalize()
                val candidates = drone.level().getEntitiesOfClass(
                    LivingEntity::class.java,
                    AABB(origin, origin).inflate(DISTANCE),
                ) { candidate ->
                    TeslaArc.eligible(candidate) &&
                        candidate.uuid !in visited &&
                        !owner.isAlliedTo(candidate)
                }.sortedWith(compareBy<LivingEntity> { origin.distanceToSqr(it.boundingBox.center) }.thenBy { it.id })
                var added = 0
                for (candidate in candidates) {
                    val aim = candidate.boundingBox.center
                    val offset = aim.subtract(origin)
                    val bend = Math.toDegrees(
                        kotlin.math.acos(
                            heading.dot(offset.normalize()).coerceIn(-1.0, 1.0),
                        ),
                    )
                    // Reach shrinks linearly with the bend angle: 0° allows 55, 30° allows 55 +
                    // (40 - 55) * 0.5 = 47.5, and 60° allows 40.
                    val allowedDistance = DISTANCE + (SPREAD_DISTANCE - DISTANCE) * (bend / CONE_DEGREES)
                    // Skips candidates outside the cone, beyond reach, or with a block between the
                    // origin and the aim point.
                    if (bend > CONE_DEGREES || offset.lengthSqr() > allowedDistance * allowedDistance ||
                        drone.level().clip(
                            ClipContext(origin, aim, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, drone),
                        ).type != HitResult.Type.MISS
                    ) {
                        continue
                    }
                    visited += candidate.uuid
                    next += links.size
                    links += Link(parent, aim, candidate)
                    if (++added >= BRANCHES) {
                        break
                    }
                }
            }
            frontier = next
        }
        for (link in links) {
            link.target.hurt(
                FlameDamage.source(link.target, "tesla_arc", owner),
                TeslaClock.DAMAGE * DAMAGE_MULTIPLIER,
            )
        }
        return links
    }
}
