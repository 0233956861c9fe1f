/*
 * Draws sentry projectiles as short tracer streaks whose visible length grows from the launch
 * point up to a speed-based cap, with the front end kept at the projectile tip. When a
 * SentryBulletEntity's emitter resolves to a GuardDogEntity, the streak is built by hand as two
 * nested square tubes, and its tail is pulled toward the drone's muzzle during the first ticks.
 * Every other projectile is drawn by scaling the entity's model along its velocity. When a JVM
 * system property is set, that model path also checks streak geometry and decoded spawn motion,
 * recording progress in companion-object counters shared by all renderer instances.
 */
package com.example.sbwhelldiver.client

import com.atsuishio.superbwarfare.entity.projectile.ProjectileEntity
import com.atsuishio.superbwarfare.entity.vehicle.utils.VehicleVecUtils
import com.example.sbwhelldiver.LOGGER
import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.entity.SentryBulletEntity
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import com.mojang.math.Axis
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.phys.Vec3
import org.joml.Vector3f
import kotlin.math.abs

class SentryBulletRenderer(context: EntityRendererProvider.Context) : EntityRenderer<ProjectileEntity>(context) {

    override fun m_5478_(entity: ProjectileEntity): ResourceLocation = TEXTURE

    /**
     * Returns true for every frustum and position, so this override never excludes a projectile
     * from drawing.
     */
    override fun m_5523_(
        entity: ProjectileEntity,
        frustum: Frustum,
        x: Double,
        y: Double,
        z: Double,
    ): Boolean = true

    /**
     * Gives the same value, 15, for every block position.
     */
    override fun m_6086_(entity: ProjectileEntity, pos: BlockPos): Int = 15

    override fun m_7392_(
        entity: ProjectileEntity,
        yaw: Float,
        partial: Float,
        pose: PoseStack,
        buffers: MultiBufferSource,
        light: Int,
    ) {
        // With no model instance nothing is drawn, not even the hand-built drone tracer.
        val model = entity.modelInstance ?: return
        val velocity = entity.m_20184_()
        if (velocity.m_82556_() < 1.0E-8) {
            return
        }
        // The drone path is chosen only when the entity is a SentryBulletEntity and its emitterId
        // resolves in the current level to a GuardDogEntity; otherwise the model path below runs.
        val bullet = entity as? SentryBulletEntity
        val emitter = bullet?.let { entity.m_9236_().m_6815_(it.emitterId) } as? GuardDogEntity
        if (bullet != null && emitter != null) {
            drawDroneTracer(bullet, emitter, partial, pose, buffers, light)
            return
        }
        // The pose origin and the velocity direction in camera space feed only the smoke-test
        // check, via expectedTimelineCenter.
        val cameraSpaceOrigin = pose.m_85850_().m_252922_().transformPosition(Vector3f())
        val cameraSpaceDirection = pose.m_85850_().m_252922_()
            .transformDirection(Vector3f(velocity.m_82541_().m_252839_()))
        /*
         * Keep the projectile tip on its path, but limit the visible
         * streak to the distance actually flown since launch.
         */
        val launchPosition = bullet?.launchPosition ?: entity.m_20182_()
        // Projects interpolated travel since launch onto the unit velocity and clamps it at 0, so
        // a point behind the launch position counts as no travel.
        val distanceSinceLaunch = entity.m_20318_(partial).m_82546_(launchPosition)
            .m_82526_(velocity.m_82541_())
            .coerceAtLeast(0.0)
        // The length cap grows with speed: at 4 blocks per tick it is 0.7 * 4 / 4 = 0.7.
        val fullLength = 0.7 * velocity.m_82553_() / 4
        // The 0.15 floor keeps a new bullet visible. For example, with 0.3 flown at speed 4,
        // min(0.7, 0.3) gives 0.3.
        val visibleLength = minOf(fullLength, distanceSinceLaunch.coerceAtLeast(0.15)).toFloat()
        // Nonzero only while the floor applies. With 0.05 flown, the length is 0.15 and the offset
        // is 0.1, which pushes the streak forward so its tail does not reach behind the launch
        // point.
        val tipOffset = (visibleLength - distanceSinceLaunch).coerceAtLeast(0.0).toFloat()
        // The streak should run from tipOffset back to tipOffset minus visibleLength along the
        // direction, so its midpoint is the value computed here.
        val expectedTimelineCenter = Vector3f(cameraSpaceOrigin).add(
            Vector3f(cameraSpaceDirection).mul(tipOffset - visibleLength / 2)
        )
        // The matching pop sits in finally, so a failed smoke-test check cannot leave the pose
        // stack unbalanced.
        pose.m_85836_()
        try {
            val forward = velocity.m_82541_().m_82490_(tipOffset.toDouble())
            pose.m_85837_(forward.f_82479_, forward.f_82480_, forward.f_82481_)
            pose.m_252781_(Axis.f_252436_.m_252977_(VehicleVecUtils.getYRotFromVector(velocity).toFloat()))
            pose.m_252781_(Axis.f_252529_.m_252977_(-VehicleVecUtils.getXRotFromVector(velocity).toFloat()))
            // The translation on the next line is applied after this scale, so it is measured in
            // scaled model units.
            pose.m_85841_(0.12f, 0.12f, visibleLength * 4)
            pose.m_85837_(0.0, -0.125, -0.125)
            val data = entity.m_20088_()
            val consumer = buffers.m_6299_(RenderType.m_110436_(TEXTURE, 15.0f, 15.0f))
            model.renderToBuffer(
                pose,
                consumer,
                light,
                OverlayTexture.f_118083_,
                (data.m_135370_(ProjectileEntity.COLOR_R) as Number).toFloat(),
                (data.m_135370_(ProjectileEntity.COLOR_G) as Number).toFloat(),
                (data.m_135370_(ProjectileEntity.COLOR_B) as Number).toFloat(),
                1.0f,
            )
            // Boolean.getBoolean is true only when the named system property equals "true". At
            // most 24 renders are checked, and the first 5 also log motion state.
            if (java.lang.Boolean.getBoolean("sbw_helldiver.clientSmokeTest") &&
                checkedVertices < 24
            ) {
                if (checkedVertices < 5) {
                    LOGGER.info("TRACER_MOTION_STATE: tick={} pos={} velocity={}", entity.f_19797_, entity.m_20182_(), velocity)
                }
                // Renders the same model into a collector that only records vertex extents, so the
                // check compares the real drawn geometry with the expected midpoint.
                val bounds = BoundsConsumer()
                model.renderToBuffer(
                    pose,
                    bounds,
                    light,
                    OverlayTexture.f_118083_,
                    1.0f,
                    1.0f,
                    1.0f,
                    1.0f,
                    true,
                )
                // The tolerance is 2e-5 blocks. A violation throws IllegalStateException, and that
                // skips the counter increment below.
                check(bounds.center().distance(expectedTimelineCenter) < 2.0e-5f) {
                    "Visible tracer is off its projectile path by ${bounds.center().distance(expectedTimelineCenter)} blocks"
                }
                checkedVertices++
                if (checkedVertices == 24) {
                    LOGGER.info("TRACER_GEOMETRY_PASSED: 24 live tracers stay on their path and trail their bullet tip")
                }
            }
            // Each entity id is checked at most once, for up to 8 distinct ids. An id with no
            // recorded server motion, or with no initialSpawnMotion, is left unmarked and tried
            // again on a later frame.
            if (java.lang.Boolean.getBoolean("sbw_helldiver.clientSmokeTest") &&
                checkedSpawnMotion.size < 8 &&
                entity.m_19879_() !in checkedSpawnMotion
            ) {
                ClientSmokeTest.bulletSpawnMotion[entity.m_19879_()]?.let { serverMotion ->
                    val decodedMotion = bullet?.initialSpawnMotion ?: return@let
                    // The decoded spawn motion must lie within 1e-8 of the recorded server value.
                    check(serverMotion.m_82554_(decodedMotion) < 1.0e-8) {
                        "Spawned bullet velocity was clipped: server=$serverMotion decoded=$decodedMotion"
                    }
                    checkedSpawnMotion += entity.m_19879_()
                    if (checkedSpawnMotion.size == 8) {
                        LOGGER.info("BULLET_SPAWN_MOTION_PASSED: decoded full-speed spawn data matches the server without clipping")
                    }
                }
            }
        } finally {
            pose.m_85849_()
        }
    }

    private fun drawDroneTracer(
        bullet: SentryBulletEntity,
        drone: GuardDogEntity,
        partial: Float,
        pose: PoseStack,
        buffers: MultiBufferSource,
        light: Int,
    ) {
        val direction = bullet.m_20184_().m_82541_()
        val ticks = bullet.f_19797_ + partial
        // Progress runs from 0 at tick 1 to 1 at tick 3. Smoothstep then makes muzzleSmoothing
        // fall from 1 to 0, so at tick 2 both values are 0.5.
        val progress = ((ticks - 1f) / 2f).coerceIn(0f, 1f)
        val muzzleSmoothing = 1f - progress * progress * (3f - 2f * progress)
        // Scales the offset from the launch position to the drone's current muzzle, so the tracer
        // starts at the muzzle and eases onto the true path.
        val muzzleOffset = GuardDogVisual.firingMuzzle(drone, partial)
            .m_82546_(bullet.launchPosition)
            .m_82490_(muzzleSmoothing.toDouble())
        val tip = bullet.m_20318_(partial)
        // Uses the same clamped projection and length rule as the model path.
        val distanceSinceLaunch = tip.m_82546_(bullet.launchPosition).m_82526_(direction).coerceAtLeast(0.0)
        val visibleLength = minOf(
            0.7 * bullet.m_20184_().m_82553_() / 4,
            distanceSinceLaunch.coerceAtLeast(0.15),
        )
        // Applies the muzzle offset and the forward push that keeps the tail from crossing behind
        // launch, mirroring tipOffset above.
        val end = tip.m_82549_(muzzleOffset).m_82549_(direction.m_82490_((visibleLength - distanceSinceLaunch).coerceAtLeast(0.0)))
        val start = end.m_82546_(direction.m_82490_(visibleLength))
        // The observer receives the final endpoints before any vertex is emitted.
        droneTracerObserver?.invoke(bullet, start, end)
        // The reference axis switches when the direction is within 0.99 of vertical, to avoid a
        // near-zero cross product.
        val side = direction.m_82537_(
            if (abs(direction.f_82480_) > 0.99) Vec3(1.0, 0.0, 0.0) else Vec3(0.0, 1.0, 0.0)
        ).m_82541_()
        val up = side.m_82537_(direction).m_82541_()
        val consumer = buffers.m_6299_(RenderType.m_110436_(TEXTURE, 15f, 15f))
        val data = bullet.m_20088_()
        // Draws an outer colored shell with half-width 0.015, then a white core at half that width
        // inside it.
        drawDroneTracerShell(
            side, up, start, end, tip, consumer, pose, light, 0.015,
            (data.m_135370_(ProjectileEntity.COLOR_R) as Number).toFloat(),
            (data.m_135370_(ProjectileEntity.COLOR_G) as Number).toFloat(),
            (data.m_135370_(ProjectileEntity.COLOR_B) as Number).toFloat(),
        )
        drawDroneTracerShell(
            side, up, start, end, tip, consumer, pose, light, 0.0075, 1f, 1f, 1f,
        )
    }

    private fun drawDroneTracerShell(
        side: Vec3,
        up: Vec3,
        start: Vec3,
        end: Vec3,
        renderOrigin: Vec3,
        consumer: VertexConsumer,
        pose: PoseStack,
        light: Int,
        width: Double,
        r: Float,
        g: Float,
        b: Float,
    ) {
        // Four corners at side+up, side-up, -side-up and up-side go around the axis in order,
        // which gives a square cross-section with sides 2 * width.
        val corners = listOf(side.m_82549_(up), side.m_82546_(up), side.m_82490_(-1.0).m_82546_(up), up.m_82546_(side))
            .map { it.m_82490_(width) }
        // Each adjacent corner pair, wrapping from the last back to the first, gives one quad from
        // start to end, for 4 quads and 16 vertices per shell.
        for (index in corners.indices) {
            val nextIndex = (index + 1) % corners.size
            listOf(
                start.m_82549_(corners[index]),
                start.m_82549_(corners[nextIndex]),
                end.m_82549_(corners[nextIndex]),
                end.m_82549_(corners[index]),
            ).forEachIndexed { vertexIndex, point ->
                val relative = point.m_82546_(renderOrigin)
                consumer.m_252986_(pose.m_85850_().m_252922_(), relative.f_82479_.toFloat(), relative.f_82480_.toFloat(), relative.f_82481_.toFloat())
                    .m_85950_(r, g, b, 1f)
                    .m_7421_(if (vertexIndex == 1 || vertexIndex == 2) 1f else 0f, if (vertexIndex >= 2) 1f else 0f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(), 0f, 1f, 0f)
                    .m_5752_()
            }
        }
    }

    /**
     * Keeps a running per-axis minimum and maximum of vertex positions and ignores all other
     * vertex attributes.
     */
    private class BoundsConsumer : VertexConsumer {
        private val min = Vector3f(Float.POSITIVE_INFINITY)
        private val max = Vector3f(Float.NEGATIVE_INFINITY)

        override fun m_5483_(x: Double, y: Double, z: Double): VertexConsumer {
            val point = Vector3f(x.toFloat(), y.toFloat(), z.toFloat())
            min.min(point)
            max.max(point)
            return this
        }

        override fun m_6122_(r: Int, g: Int, b: Int, a: Int): VertexConsumer = this
        override fun m_7421_(u: Float, v: Float): VertexConsumer = this
        override fun m_7122_(u: Int, v: Int): VertexConsumer = this
        override fun m_7120_(u: Int, v: Int): VertexConsumer = this
        override fun m_5601_(x: Float, y: Float, z: Float): VertexConsumer = this
        override fun m_5752_() = Unit
        override fun m_7404_(r: Int, g: Int, b: Int, a: Int) = Unit
        override fun m_141991_() = Unit

        /**
         * Returns the midpoint of the recorded extents.
         */
        fun center(): Vector3f = Vector3f(min).add(max).mul(0.5f)
    }

    companion object {
        private val TEXTURE = ResourceLocation(
            "superbwarfare",
            "textures/bedrock/projectile/projectile.png",
        )
        /**
         * Other classes can read this counter, but only this class changes it; it stops growing at
         * 24.
         */
        var checkedVertices = 0
            private set
        /**
         * Holds the entity ids whose spawn motion has passed the check.
         */
        val checkedSpawnMotion = mutableSetOf<Int>()

        /** Receives the start and end points of each drawn drone tracer. */
        internal var droneTracerObserver: ((SentryBulletEntity, Vec3, Vec3) -> Unit)? = null
    }
}
