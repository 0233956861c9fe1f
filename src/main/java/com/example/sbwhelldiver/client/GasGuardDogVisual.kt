/*
 * Keeps a short-lived trail of gas clouds for each spraying guard dog and draws the spray jet as
 * one camera-facing tapered quad. tick adds or refreshes clouds at most every EMISSION_INTERVAL
 * ticks while the camera is within 64 blocks. mistVolumes and sprayVolumes turn that state into
 * frustum-culled volumes for the caller to render. The three synchronized methods share the clouds
 * map under this object's lock, and render reads only the dog's own fields.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.entity.GuardDogGas
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import java.util.WeakHashMap
import kotlin.math.sin
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.Mth
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3

object GasGuardDogVisual {
    const val MIST_RADIUS = 2.8f
    const val MIST_HEIGHT = 1.6f
    const val MIST_DEPTH = 2.65f

    private const val SPRAY_EDGE = 0.85
    private const val SPRAY_DROP = 0.4
    private const val EMISSION_INTERVAL = 7L
    private const val MIST_LIFETIME = 60L

    private val jetType = RenderType.m_110473_(ResourceLocation("sbw_helldiver", "textures/effect/gas_jet.png"))
    /**
     * Weak keys let a dog that is no longer referenced drop out with its trail; mistVolumes also
     * removes dogs that are in another level or have no clouds left.
     */
    private val clouds = WeakHashMap<GuardDogEntity, ArrayDeque<Cloud>>()

    private class Cloud(
            val center: Vec3,
            val flow: Vec3,
            val born: Long,
            var lastEmission: Long = born
    )

    data class MistVolume(
            val center: Vec3,
            val flow: Vec3,
            val terrainKey: Any,
            val density: Float,
            val age: Float
    )

    data class SprayVolume(
            val center: Vec3,
            val axis: Vec3,
            val length: Float,
            val bounds: AABB
    )

    /**
     * Uses the previous and current rotation blended by partial, so the jet does not step between
     * ticks; tick passes 1f to take the current rotation.
     */
    private fun direction(dog: GuardDogEntity, partial: Float): Vec3 =
            Vec3.m_82498_(
                    Mth.m_14179_(partial, dog.f_19860_, dog.m_146909_()),
                    Mth.m_14189_(partial, dog.f_19859_, dog.m_146908_())
            )

    fun render(
            dog: GuardDogEntity,
            partial: Float,
            pose: PoseStack,
            buffers: MultiBufferSource,
            light: Int
    ) {
        // The jet is skipped in the shadow pass, so it casts no shadow.
        if (!dog.gasSpraying || ShaderPackCompat.shadowPass()) return

        val guideStart = GuardDogVisual.firingMuzzle(dog, partial)
        val direction = direction(dog, partial)
        val camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
        val side = direction.m_82537_(camera.m_82546_(guideStart)).m_82541_()
        // A near-zero side vector means the camera lies on the spray line; there is no usable
        // width direction, so nothing is drawn.
        if (side.m_82556_() < 1.0e-6) return

        // Points are made relative to the dog's interpolated position, matching the pose the
        // caller passes in.
        val start = guideStart.m_82546_(dog.m_20318_(partial))
        val end = start.m_82549_(direction.m_82490_(dog.gasSprayLength.toDouble()))
        val pulse = (dog.f_19797_ + partial) * 1.4f
        // The far end's half-width pulses between 0.070 and 0.094, while the muzzle end stays at
        // 0.028, so the quad widens along its length.
        val width = 0.082 + 0.012 * sin(pulse.toDouble()).toFloat()
        val backing = side.m_82490_(0.028)
        val spread = side.m_82490_(width)
        val consumer = buffers.m_6299_(jetType)
        renderVertex(consumer, pose, light, start.m_82546_(backing), 0f, 0f)
        renderVertex(consumer, pose, light, end.m_82546_(spread), 1f, 0f)
        renderVertex(consumer, pose, light, end.m_82549_(spread), 1f, 1f)
        renderVertex(consumer, pose, light, start.m_82549_(backing), 0f, 1f)
    }

    @Synchronized
    fun tick(dog: GuardDogEntity) {
        if (!dog.gasSpraying) return
        val camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
        // 4096 is 64 squared, so trails are only fed while the camera is within 64 blocks.
        if (camera.m_82557_(dog.m_20182_()) > 4096.0) return

        val now = dog.m_9236_().m_46467_()
        val trail = clouds.getOrPut(dog) { ArrayDeque(4) }
        // A cloud expires MIST_LIFETIME ticks after its last refresh, not after its birth.
        trail.removeAll { now - it.lastEmission >= MIST_LIFETIME }
        val lastEmission = trail.maxOfOrNull { it.lastEmission }
        if (lastEmission != null && now - lastEmission < EMISSION_INTERVAL) return

        val direction = direction(dog, 1f)
        // lateral stays within ±0.52 and repeats every 61 ticks, which sways successive clouds
        // from side to side.
        val lateral = sin((now % 61L) * 2.4) * 0.52
        val forward = Vec3(direction.f_82479_, 0.0, direction.f_82481_)
        val right = Vec3(-direction.f_82481_, 0.0, direction.f_82479_)
        val flow = forward.m_82549_(right.m_82490_(lateral))
        // With lateral 0.52 and a spray length of 10, the range is 10 × 0.9516 = 9.516, so clouds
        // sit short of the jet tip.
        val range = dog.gasSprayLength * (0.91 + 0.08 * lateral)
        val center = GuardDogVisual.firingMuzzle(dog, 1f)
                .m_82549_(direction.m_82490_(range))
                .m_82549_(right.m_82490_(lateral * 0.36))
        // A recent cloud within 0.75 blocks is kept alive instead of adding a new one.
        trail.lastOrNull { it.center.m_82557_(center) <= GuardDogGas.CLOUD_MERGE_DISTANCE_SQR }
                ?.let {
                    // Only lastEmission moves forward; born stays the same, so the cloud's age
                    // keeps growing while its life is extended.
                    it.lastEmission = now
                    return
                }
        trail.addLast(Cloud(center, flow, now))
    }

    @Synchronized
    fun mistVolumes(
            level: ClientLevel,
            partial: Float,
            camera: Vec3,
            frustum: Frustum
    ): List<MistVolume> {
        val now = level.m_46467_()
        val volumes = mutableListOf<MistVolume>()
        val iterator = clouds.entries.iterator()
        while (iterator.hasNext()) {
            val (dog, trail) = iterator.next()
            trail.removeAll { now - it.lastEmission >= MIST_LIFETIME }
            if (dog.m_9236_() !== level || trail.isEmpty()) {
                iterator.remove()
                continue
            }
            for (cloud in trail) {
                // Clouds beyond 64 blocks are skipped here but stay stored.
                if (cloud.center.m_82557_(camera) > 4096.0) continue
                // The box reaches MIST_DEPTH below the centre but only MIST_HEIGHT above it.
                val bounds =
                        AABB(
                                cloud.center.f_82479_ - MIST_RADIUS,
                                cloud.center.f_82480_ - MIST_DEPTH,
                                cloud.center.f_82481_ - MIST_RADIUS,
                                cloud.center.f_82479_ + MIST_RADIUS,
                                cloud.center.f_82480_ + MIST_HEIGHT,
                                cloud.center.f_82481_ + MIST_RADIUS
                        )
                if (frustum.m_113029_(bounds)) {
                    val age = (now - cloud.born + partial).coerceAtLeast(0f)
                    val emit = (age / 5f).coerceAtMost(1f)
                    // Smoothstep over the first 5 ticks: at age 2.5, emit is 0.5 and emitFade is
                    // 0.5 × 0.5 × 2 = 0.5.
                    val emitFade = emit * emit * (3f - 2f * emit)
                    // supply is 0 for 20 ticks after the last refresh and then rises to 1 by 60
                    // ticks. At 40 ticks it is 0.5, which halves the density before the cloud
                    // expires.
                    val supply =
                            ((now - cloud.lastEmission + partial - 20f) / 40f)
                                    .coerceIn(0f, 1f)
                    volumes.add(
                            MistVolume(
                                    cloud.center,
                                    cloud.flow,
                                    cloud,
                                    emitFade * (1f - supply),
                                    age / 20f
                            )
                    )
                }
            }
        }
        // The result is ordered farthest first.
        return volumes.sortedByDescending { it.center.m_82557_(camera) }
    }

    @Synchronized
    fun sprayVolumes(
            level: ClientLevel,
            partial: Float,
            camera: Vec3,
            frustum: Frustum
    ): List<SprayVolume> {
        val volumes = mutableListOf<SprayVolume>()
        // Only dogs already in clouds are checked, so a spraying dog shows no spray volume until
        // tick has stored a trail for it.
        for (dog in clouds.keys) {
            if (dog.m_9236_() !== level ||
                            !dog.gasSpraying ||
                            dog.m_20238_(camera) > 4096.0
            ) {
                continue
            }
            val length = dog.gasSprayLength
            val guideStart = GuardDogVisual.firingMuzzle(dog, partial)
            val direction = direction(dog, partial)
            val spray = guideStart.m_82549_(direction.m_82490_(length.toDouble()))
            // The box spans muzzle to tip, grown by SPRAY_EDGE on every side and stretched a
            // further SPRAY_DROP downward.
            val bounds = AABB(guideStart, spray).m_82400_(SPRAY_EDGE).m_82363_(0.0, -SPRAY_DROP, 0.0)
            if (frustum.m_113029_(bounds)) {
                volumes.add(SprayVolume(guideStart.m_165921_(spray, 0.5), direction, length, bounds))
            }
        }
        return volumes
    }

    private fun renderVertex(
            consumer: VertexConsumer,
            pose: PoseStack,
            light: Int,
            point: Vec3,
            u: Float,
            v: Float
    ) {
        // Every vertex gets the same colour and alpha, the no-overlay value, the given light and
        // an upward normal; only position and UV differ.
        consumer.m_252986_(
                        pose.m_85850_().m_252922_(),
                        point.f_82479_.toFloat(),
                        point.f_82480_.toFloat(),
                        point.f_82481_.toFloat()
                )
                .m_6122_(107, 153, 71, 136)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_85850_().m_252943_(), 0f, 1f, 0f)
                .m_5752_()
    }
}
