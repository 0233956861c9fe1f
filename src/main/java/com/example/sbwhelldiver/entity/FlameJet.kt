/*
 * Sprays a flame jet on the server: a block ray cast fixes where the jet stops, then living
 * entities and anti-personnel mines within a cone around that segment are burned or detonated.
 * Each target also needs a clear ray from start to its centre. Upward block faces at the end and
 * beneath the jet spawn ground fire.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.effect.FlameDamage
import kotlin.math.abs
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.level.ClipContext
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3

object FlameJet {
    const val HALF_WIDTH = 0.3
    /**
     * The radius grows 0.045 per block from 0.3, so at distance 10 it is 0.75; negative distances
     * give 0.3.
     */
    fun radiusAt(distance: Double) = HALF_WIDTH + distance.coerceAtLeast(0.0) * 0.045
    /**
     * A living target counts only if its extent projected on the jet overlaps 0..len and its box,
     * widened by the radius at its distance, holds the start or touches the segment.
     */
    fun spray(
        level: ServerLevel,
        emitter: Entity,
        start: Vec3,
        direction: Vec3,
        range: Double = FlameClock.RANGE,
        damage: Float = FlameClock.DIRECT_DAMAGE_PER_JET,
        attacker: Entity = emitter,
    ) {
        val dir = direction.normalize()
        val block = level.clip(ClipContext(start, start.add(dir.scale(range)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, emitter))
        val end = block.location
        val len = start.distanceTo(end)
        val box = AABB(start, end).inflate(radiusAt(range))
        for (e in level.getEntitiesOfClass(LivingEntity::class.java, box) { ent ->
            val eb = ent.boundingBox
            val d = eb.center.subtract(start).dot(dir)
            val half = (abs(dir.x) * eb.xsize + abs(dir.y) * eb.ysize + abs(dir.z) * eb.zsize) * .5
            ent.isAlive && !ent.isSpectator && d - half <= len && d + half >= 0.0 &&
                eb.inflate(radiusAt(d.coerceAtMost(range))).let { it.contains(start) || it.clip(start, end).isPresent } &&
                level.clip(ClipContext(start, eb.center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, emitter)).type == HitResult.Type.MISS
        }) FlameDamage.hit(e, attacker, damage)
        // Mines use a fixed HALF_WIDTH margin along the jet instead of their box extent.
        val mineBox = AABB(start, end).inflate(radiusAt(range))
        for (mine in level.getEntitiesOfClass(AntiPersonnelMineEntity::class.java, mineBox) { m ->
            val mb = m.boundingBox
            val d = mb.center.subtract(start).dot(dir)
            !m.isRemoved && d >= -HALF_WIDTH && d <= len + HALF_WIDTH &&
                mb.inflate(radiusAt(d.coerceAtMost(range))).let { it.contains(start) || it.clip(start, end).isPresent } &&
                level.clip(ClipContext(start, mb.center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, emitter)).type == HitResult.Type.MISS
        }) mine.detonate()
        // Walls and ceilings hit by the jet spawn no fire.
        if (block.type == HitResult.Type.BLOCK && block.direction == Direction.UP) GroundFireEntity.create(level, end, attacker)
        // Ignite upward-facing floor surfaces found just below the jet, sampled every block along its length.
        var d = 0.0
        while (d <= len) {
            val p = start.add(dir.scale(d))
            val hit = level.clip(ClipContext(p, p.add(0.0, -.45, 0.0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, emitter))
            if (hit.type == HitResult.Type.BLOCK && hit.direction == Direction.UP) GroundFireEntity.create(level, hit.location, attacker)
            d += 1.0
        }
    }
}
