/*
 * Draws the guard-dog backpack and its drone on the client, and turns presses of the drone key
 * into a toggle packet to the server. The player layer and the item renderer both go through
 * drawPack. drawPack reads the drone's flight phase and age to pick clips, clocks, the
 * socket-to-flight blend, thruster flame and the magazine transfer and ejection, then draws
 * everything through MachineMesh. DroneRenderer draws the drone on its own, either in free flight
 * or along its pack transition. Both paths run smoothDockHandoff on the finished model pose, which
 * shares the weak returnPoses map across frames so that a docking drone starts from where it was
 * last drawn while returning.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.entity.GuardDogMotion
import com.example.sbwhelldiver.item.GuardDogBackpack
import com.example.sbwhelldiver.network.BeaconNetwork
import com.example.sbwhelldiver.network.GuardDogTogglePacket
import com.mojang.blaze3d.platform.InputConstants
import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Axis
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.WeakHashMap
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.model.PlayerModel
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.AbstractClientPlayer
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.entity.RenderLayerParent
import net.minecraft.client.renderer.entity.layers.RenderLayer
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.Mth
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemDisplayContext
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.Vec3
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.settings.KeyConflictContext
import net.minecraftforge.event.TickEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod
import org.lwjgl.glfw.GLFW
import org.joml.Matrix3f
import org.joml.Matrix4f
import org.joml.Quaternionf
import org.joml.Vector3f

/**
 * Registered on the client-side Forge event bus, so tick receives every client tick event.
 */
@Mod.EventBusSubscriber(Dist.CLIENT, modid = "sbw_helldiver")
object GuardDogVisual {
    const val PACK = "guard_dog_backpack"
    const val DRONE = "guard_dog"

    /**
     * Snapshot of one RETURN frame: the world position the model was drawn at and the entity tick
     * plus partial of that frame. dockStartedAt stays NaN until the first DOCK frame, which fills
     * it and sets correction to the gap between that saved position and the dock pose.
     */
    private data class ReturnPose(
        val position: Vec3,
        val renderedAt: Float,
        var dockStartedAt: Float = Float.NaN,
        var correction: Vec3 = Vec3.f_82478_,
    )

    val key: KeyMapping = KeyMapping(
        "key.sbw_helldiver.guard_dog",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_G,
        "key.categories.sbw_helldiver",
    )

    /**
     * Receives the drone and a copy of its final model pose after rotation and dock smoothing. It
     * is called from DroneRenderer every frame, and from drawPack only when observe is set, where
     * the drone argument can be null.
     */
    internal var poseObserver: ((GuardDogEntity, Matrix4f) -> Unit)? = null
    /**
     * Receives the clip name, the load time in seconds, the pack source and loader matrices, the
     * gun socket pose and the blended magazine pose, once per drawPack call that draws a transfer
     * with observe set.
     */
    internal var magazineObserver: ((String, Float, Matrix4f, Matrix4f, Matrix4f, Matrix4f) -> Unit)? =
        null
    /**
     * Keys are weak, so an entry disappears once its drone is otherwise unreachable, and an
     * explicit remove is needed only for stale or finished handoffs.
     */
    private val returnPoses = WeakHashMap<GuardDogEntity, ReturnPose>()

    /**
     * Remembers the most recent drone paired with each player. A stale
     * reference is replaced or discarded when read.
     */
    private val packDrones = WeakHashMap<Player, WeakReference<GuardDogEntity>>()

    /**
     * Called on every item render with the display context and whether that context is one of the
     * four hand views.
     */
    var heldItemObserver: ((ItemDisplayContext, Boolean) -> Unit)? = null

    /**
     * Built on first use, because the base constructor reads its arguments from the client
     * instance.
     */
    val itemRenderer: PackItemRenderer by lazy { PackItemRenderer() }

    @SubscribeEvent
    fun tick(event: TickEvent.ClientTickEvent) {
        // Polls only in the END phase, so there is one poll per client tick.
        if (event.phase == TickEvent.Phase.END) pollKey()
    }

    /**
     * The toggle is sent only when the client field f_91080_ is null, a local player exists, and
     * that player has a pack equipped. The trailing loop then calls m_90859_ until it returns
     * false, so several clicks queued in one tick send at most one packet. Clicks made while those
     * conditions fail are discarded.
     */
    fun pollKey() {
        val minecraft = Minecraft.m_91087_()
        if (key.m_90859_() && minecraft.f_91080_ == null) {
            val player = minecraft.f_91074_
            if (player != null && GuardDogBackpack.equipped(player) != null) {
                BeaconNetwork.CHANNEL.sendToServer(GuardDogTogglePacket)
            }
        }
        while (key.m_90859_()) Unit
    }

    /**
     * Smoothstep on a clamped input, with zero slope at both ends. For example, 0.25 gives 0.0625
     * × 2.5 = 0.15625, 0.5 gives 0.5, and anything at or below 0 gives 0.
     */
    private fun ease(value: Float): Float {
        val t = value.coerceIn(0f, 1f)
        return t * t * (3f - 2f * t)
    }

    /** Interpolates translation, rotation and scale separately. */
    private fun blendPose(from: Matrix4f, to: Matrix4f, amount: Float): Matrix4f {
        val position = from.getTranslation(Vector3f()).lerp(to.getTranslation(Vector3f()), amount)
        val rotation =
            from.getUnnormalizedRotation(Quaternionf()).normalize()
                .slerp(to.getUnnormalizedRotation(Quaternionf()).normalize(), amount)
        val scale = from.getScale(Vector3f()).lerp(to.getScale(Vector3f()), amount)
        return Matrix4f().translationRotateScale(position, rotation, scale)
    }

    /** Pack-local source -> gripped hand socket -> gun-local seated magazine. */
    internal fun magazineTransferPose(
        source: Matrix4f,
        carried: Matrix4f,
        socket: Matrix4f,
        time: Float,
    ): Matrix4f {
        // time is in seconds since the magazine swap began. The grip blend runs from 0.30 s to
        // 0.55 s and the seat blend from 0.55 s to 0.9 s. At 0.425 s the grip is ease(0.5) = 0.5
        // and the seat is 0, so the magazine is halfway between source and carried. From 0.9 s on,
        // the result equals the socket.
        val grip = ease((time - 0.30f) / 0.25f)
        val seat = ease((time - 0.55f) / (0.9f - 0.55f))
        val carriedPose = blendPose(source, carried, grip)
        return blendPose(carriedPose, socket, seat)
    }

    /** Yaw follows the LivingEntity convention; pitch tilts about the local X axis. */
    private fun flightRotation(yaw: Float, pitch: Float): Matrix4f =
        Matrix4f()
            .rotationY((180.0f - yaw) * (Math.PI.toFloat() / 180.0f))
            .rotateX(-pitch * (Math.PI.toFloat() / 180.0f))

    /** Converts the drone's interpolated flight pose into the camera's view space. */
    private fun freeFlightPose(
        entity: GuardDogEntity,
        partial: Float,
        camera: Vec3,
    ): Matrix4f {
        // The owner is used only while the drone is on its pack transition. Otherwise position and
        // yaw come from the entity's own previous and current values.
        val owner = entity.clientOwner()?.takeIf { entity.usesPackPose }
        val position =
            owner?.let { entity.transitionPosition(it, entity.phaseAge + partial.toDouble(), partial) }
            ?: Vec3(
                Mth.m_14139_(partial.toDouble(), entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partial.toDouble(), entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partial.toDouble(), entity.f_19792_, entity.m_20189_()),
            )
        val yaw =
            owner?.let { Mth.m_14189_(partial, it.f_20884_, it.f_20883_) }
                ?: Mth.m_14189_(partial, entity.f_19859_, entity.m_146908_())
        // Camera-relative offset rotated into view space.
        val inverseViewRotation =
            Matrix4f(Matrix3f(RenderSystem.getInverseViewRotationMatrix()).invert())
        // Inverting the inverse view rotation gives the view rotation, so the camera-relative
        // offset ends up in view space. The PACK_LAYER_Y lift matches the offset DroneRenderer
        // applies before rotating. The pitch is zero while an owner drives the pose.
        return inverseViewRotation
            .translate(
                (position.f_82479_ - camera.f_82479_).toFloat(),
                (position.f_82480_ + GuardDogEntity.PACK_LAYER_Y - camera.f_82480_).toFloat(),
                (position.f_82481_ - camera.f_82481_).toFloat(),
            )
            .mul(
                flightRotation(
                    yaw,
                    if (owner != null) 0.0f else Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_()),
                ),
            )
    }

    /**
     * Records the rendered position while the drone returns and, once docking
     * starts, blends out the offset between that position and the docking pose.
     */
    private fun smoothDockHandoff(
        entity: GuardDogEntity,
        partial: Float,
        modelPose: Matrix4f,
    ) {
        val flight = entity.flight
        if (flight != GuardDogEntity.Flight.RETURN && flight != GuardDogEntity.Flight.DOCK) return
        // Frames for which ShaderPackCompat.shadowPass() is true neither record a return position
        // nor start the docking timer.
        if (ShaderPackCompat.shadowPass()) return
        val now = entity.f_19797_ + partial
        val camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
        val inverseView = RenderSystem.getInverseViewRotationMatrix()
        // The model translation is in view space. Rotating it by the inverse view rotation and
        // adding the camera position gives the world position the drone is drawn at this frame.
        val relative = inverseView.transform(modelPose.getTranslation(Vector3f()))
        val current = camera.m_82520_(relative.x.toDouble(), relative.y.toDouble(), relative.z.toDouble())
        // During RETURN, each frame overwrites the record and leaves the pose untouched.
        if (flight == GuardDogEntity.Flight.RETURN) {
            returnPoses[entity] = ReturnPose(current, now)
            return
        }
        // With no saved RETURN frame, for example when docking is first seen without a return, no
        // smoothing is done.
        val saved = returnPoses[entity] ?: return
        if (saved.dockStartedAt.isNaN()) {
            // A dock that starts more than 3 ticks after the last RETURN frame treats the record
            // as stale and drops it instead of jumping toward an old position.
            if (now - saved.renderedAt > 3f) {
                returnPoses.remove(entity)
                return
            }
            // The first DOCK frame fixes the start time and the world offset from the dock pose
            // back to the last return position.
            saved.dockStartedAt = now
            saved.correction = saved.position.m_82546_(current)
        }
        // The correction fades over 5 ticks. For example, 2.5 ticks in gives 1 − ease(0.5) = 0.5,
        // so half the offset is still applied, and at 5 ticks the record is removed.
        val remaining = 1.0 - ease((now - saved.dockStartedAt) / 5f)
        if (remaining <= 0.0) {
            returnPoses.remove(entity)
            return
        }
        // The offset world position is made camera-relative again and rotated back into view space
        // before replacing the translation. Rotation and scale are left as they are.
        val smoothed = current.m_82549_(saved.correction.m_82490_(remaining)).m_82546_(camera)
        val correctedView =
            Matrix3f(inverseView)
                .invert()
                .transform(
                    Vector3f(
                        smoothed.f_82479_.toFloat(),
                        smoothed.f_82480_.toFloat(),
                        smoothed.f_82481_.toFloat(),
                    ),
                )
        modelPose.setTranslation(correctedView)
    }

    /** World-space muzzle from the mesh's local muzzle point and the interpolated flight rotation. */
    internal fun firingMuzzle(
        entity: GuardDogEntity,
        partial: Float,
    ): Vec3 {
        // Time is passed in seconds, as entity ticks plus partial divided by 20. When the mesh has
        // no muzzle point for this variant, the entity's own muzzle origin is used.
        val local =
            MachineMesh.guardDogMuzzle(
                entity.isLaser,
                (entity.f_19797_ + partial) / 20f,
                entity.isStun,
                entity.isFlame,
                entity.isGas,
            )
        if (local == null) return entity.muzzleOrigin(partial)
        // JOML's transformPosition writes its result back into local, so the rotated point is what
        // the return adds.
        flightRotation(
            Mth.m_14189_(partial, entity.f_19859_, entity.m_146908_()),
            Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_()),
        ).transformPosition(local)
        // Interpolated entity position plus the same PACK_LAYER_Y lift used for rendering, plus the
        // rotated mesh offset.
        return entity
            .m_20318_(partial)
            .m_82520_(0.0, GuardDogEntity.PACK_LAYER_Y, 0.0)
            .m_82520_(local.x.toDouble(), local.y.toDouble(), local.z.toDouble())
    }

    /**
     * Flame at or below 0.02 draws nothing. Socket and axis are copied before being transformed so
     * the mesh's vectors are not changed, and the direction is normalized before it is passed to
     * GuardDogThrusters.capture.
     */
    private fun jet(
        pose: PoseStack,
        buffers: MultiBufferSource,
        transform: Matrix4f,
        socket: Vector3f,
        axis: Vector3f,
        flame: Float,
        age: Float,
    ) {
        if (flame <= 0.02f) return
        val origin = transform.transformPosition(Vector3f(socket))
        val direction = transform.transformDirection(Vector3f(axis)).normalize()
        GuardDogThrusters.capture(pose, origin, direction, flame, age)
    }

    /**
     * Defaults let callers without a drone draw an idle or docked pack, and the four variant flags
     * fall back to the drone's own flags.
     */
    fun drawPack(
        pose: PoseStack,
        buffers: MultiBufferSource,
        light: Int,
        docked: Boolean,
        drone: GuardDogEntity? = null,
        partial: Float = 0f,
        spares: Int = GuardDogEntity.SPARE_MAGAZINES,
        emptyFold: Boolean = false,
        flightPose: Matrix4f? = null,
        observe: Boolean = false,
        laser: Boolean = drone?.isLaser == true,
        stun: Boolean = drone?.isStun == true,
        flameDog: Boolean = drone?.isFlame == true,
        gasDog: Boolean = drone?.isGas == true,
        reducedModel: Boolean = false,
    ) {
        // age counts ticks plus partial into the drone's current phase, and is 0 without a drone.
        val age = if (drone != null) drone.phaseAge + partial else 0f
        val launch = drone?.flight == GuardDogEntity.Flight.LAUNCH
        val docking = drone?.flight == GuardDogEntity.Flight.DOCK
        // Reload state is read only while docking, so launch and idle never show a magazine swap.
        val reload = if (docking) drone?.reload else null
        // reloadAge counts ticks from tick 67 and loadTime converts them to seconds. For example,
        // age 80 gives 13 ticks and 0.65 s.
        val reloadAge = (age - GuardDogEntity.TRANSITION_TICKS).coerceAtLeast(0f)
        // The magazine swap starts once the docking drone reaches tick 67.
        val loading =
            reload?.changesMagazine == true &&
                age >= GuardDogEntity.TRANSITION_TICKS
        val loadTime = reloadAge / 20f
        val transferFrom = 0.3f
        val insertion = 0.9f
        // inTransit covers loadTime in [0.3, 0.9), the same window in which magazineTransferPose
        // moves from grip to seat.
        val inTransit = loading && loadTime >= transferFrom && loadTime < insertion
        // docking can only be true when a drone is present, so this branch always has a drone to
        // read spares from.
        val displayedSpares = if (docking && reload?.changesMagazine == true) drone!!.dockingSpares else spares
        // Launch takes priority over docking, docking over docked, and anything else is idle.
        val animation = if (launch) "deploy" else if (docking) "retract" else if (docked) "docked" else "idle"
        val contact = 1.55f
        val minClock = 1f
        val carrierAge = GuardDogMotion.carrierAge(laser || stun, launch, age)
        val clock = carrierAge / 20f
        // During launch the socket clock stops at the 1.55 s contact time. During docking it never
        // goes below 1 s. Otherwise it follows the carrier clock.
        val socketTime =
            if (launch) clock.coerceAtMost(contact)
            else if (docking) clock.coerceAtLeast(minClock)
            else clock

        // A null result ends the call. Otherwise pack supplies the socket, magazine and loader
        // matrices used below.
        val pack =
            MachineMesh.drawGuardDogPack(
                animation,
                clock,
                socketTime,
                pose,
                buffers,
                light,
                displayedSpares,
                if (loading) reload?.clip else null,
                loadTime,
                inTransit,
                laser,
                stun,
                flameDog,
                gasDog,
                reducedModel,
            ) ?: return
        // The drone is drawn on the pack only while docked, launching or docking.
        if (!docked && !launch && !docking) return

        // During launch, travel eases from 0 at the lift tick to 1 at tick 67. During docking it
        // eases from 1 at age 0 to 0 at the contact tick. It is 0 in every other state.
        val travel =
            when {
                launch ->
                    ease(
                        (age - GuardDogMotion.liftTick(laser || stun)) /
                            (GuardDogEntity.TRANSITION_TICKS -
                                GuardDogMotion.liftTick(laser || stun)),
                    )
                docking -> 1f - ease(age / GuardDogMotion.contactTick(laser || stun))
                else -> 0f
            }
        // Orientation of the drone seated in the pack socket.
        val attached =
            Matrix4f(pack.socket)
                .rotateY(Math.PI.toFloat())
                .rotateX(Math.PI.toFloat() / 2f)
        // At travel 0 the drone sits exactly on the socket. Otherwise it is blended part by part
        // toward the flight pose, and with no flight pose the target equals the socket, so nothing
        // moves.
        val mount =
            if (travel == 0f) {
                attached
            } else {
                val target = flightPose ?: attached
                val position =
                    attached.getTranslation(Vector3f())
                        .lerp(target.getTranslation(Vector3f()), travel)
                val rotation =
                    attached.getUnnormalizedRotation(Quaternionf())
                        .normalize()
                        .slerp(
                            target.getUnnormalizedRotation(Quaternionf()).normalize(),
                            travel,
                        )
                val scale =
                    attached.getScale(Vector3f())
                        .lerp(target.getScale(Vector3f()), travel)
                Matrix4f().translationRotateScale(position, rotation, scale)
            }
        // Docked drones reuse the deploy clip. Only docking uses retract.
        val droneClip = if (launch) "deploy" else if (docking) "retract" else "deploy"
        // Overlay clip on the drone's gun: the fold for energy dogs, otherwise
        // the reload or empty state.
        val clip =
            when {
                laser || stun ->
                    if (docked) {
                        "empty"
                    } else if (launch || docking) {
                        "empty_fold"
                    } else {
                        null
                    }
                loading && !flameDog && !gasDog -> reload?.clip
                docking &&
                    reload == GuardDogEntity.Reload.EMPTY &&
                    age >= GuardDogEntity.TRANSITION_TICKS -> reload?.clip
                docked && emptyFold -> "empty"
                launch && emptyFold && age < 10f -> "empty_fold"
                else -> null
            }
        // Energy dogs use the fold clock from GuardDogMotion. An empty-fold launch counts down
        // from 0.5 s at age 0 to 0 at age 10. All other cases use the reload clock.
        val clipTime =
            when {
                laser || stun -> GuardDogMotion.foldTime(launch, age)
                launch && emptyFold -> (10f - age) / 20f
                else -> loadTime
            }
        // Thruster flame fades in after lift-off and out while docking.
        val flame = when {
            launch -> ease((carrierAge - GuardDogEntity.LIFT_TICK) / 15f)
            docking -> 1f - ease((carrierAge - 7f) / 15f)
            else -> 0f
        }
        // The old magazine is shown ejected from age 5 until loading reaches the 0.9 s insertion.
        val ejected =
            docking &&
                reload?.changesMagazine == true &&
                age >= GuardDogEntity.EJECT_TICK &&
                loadTime < insertion

        // mount is multiplied into the pose entry, and its 3x3 part into the entry's second
        // matrix, so both stay consistent for the drone mesh.
        pose.m_85836_()
        pose.m_252931_(mount)
        pose.m_85850_().m_252943_().mul(Matrix3f(mount))
        // Called after the mount is applied, so the handoff rewrites the final drone translation.
        if (docking) smoothDockHandoff(drone!!, partial, pose.m_85850_().m_252922_())
        if (observe) {
            // Without a drone the observer receives null.
            @Suppress("UNCHECKED_CAST")
            val observer = poseObserver as ((GuardDogEntity?, Matrix4f) -> Unit)?
            observer?.invoke(drone, Matrix4f(pose.m_85850_().m_252922_()))
        }
        // The engine-angle callback returns 0, so pack-mounted engines are never tilted. The
        // thruster callback forwards each socket to jet with this frame's flame. The returned
        // magazine socket is in drone-local space.
        val magazineSocket =
            MachineMesh.drawGuardDog(
                droneClip,
                clock,
                pose,
                buffers,
                light,
                { 0f },
                clip,
                clipTime,
                ejected,
                laser,
                stun,
                flameDog,
                gasDog,
                reducedModel = reducedModel,
            ) { transform, origin, axis ->
                jet(pose, buffers, transform, origin, axis, flame, age)
            }
        pose.m_85849_()
        // Without a magazine socket, neither the transfer nor the ejected magazine is drawn.
        if (magazineSocket == null) return
        // The drone's pose entry has already been restored here, so mount is applied explicitly to
        // place the socket in pack space.
        val poseAtMuzzle = Matrix4f(mount).mul(magazineSocket)
        val transferSource = pack.magazine
        val transferLoader = pack.loader
        // The moving magazine is drawn only when the pack mesh supplies both a source and a loader
        // matrix.
        if (transferSource != null && transferLoader != null) {
            val magazine = magazineTransferPose(
                transferSource,
                transferLoader,
                poseAtMuzzle,
                loadTime,
            )
            if (observe) {
                magazineObserver?.invoke(reload!!.clip!!, loadTime, transferSource, transferLoader, poseAtMuzzle, magazine)
            }
            MachineMesh.drawGuardDogMagazine(magazine, pose, buffers, light)
        }
        // drop is seconds since tick 5. A RIGHT reload drifts to negative x, any other to positive
        // x, at 0.65 per second, with a quadratic fall in y. At drop 0.5 the offset is (±0.325,
        // −1.15, −0.325). The magazine is drawn until drop reaches 0.55, near age 16.
        val drop = (age - GuardDogEntity.EJECT_TICK) / 20f
        if (ejected && drop < 0.55f) {
            val side = if (reload == GuardDogEntity.Reload.RIGHT) -drop * 0.65f else drop * 0.65f
            val dropped =
                Matrix4f()
                    .translation(side, 0.15f * drop - 4.9f * drop * drop, -0.65f * drop)
                    .mul(poseAtMuzzle)
                    .rotateX(drop * 10f)
                    .rotateZ(drop * 5f)
            MachineMesh.drawGuardDogMagazine(dropped, pose, buffers, light)
        }
    }

    /**
     * With no active id on the pack, any drone owned by the player matches. With an active id,
     * only the drone with that UUID matches.
     */
    private fun matchesPack(drone: GuardDogEntity, owner: Player, active: UUID?): Boolean =
        drone.belongsTo(owner) && (active == null || drone.m_20148_() == active)

    /**
     * The cached drone is returned while it is still present and still matches. Otherwise every
     * entity in the client level is scanned for the first match, which is cached. When nothing
     * matches, the entry is removed, so the next call scans again.
     */
    private fun packDrone(owner: Player, active: UUID?): GuardDogEntity? {
        val cached = packDrones[owner]?.get()
        if (cached != null && !cached.m_213877_() && matchesPack(cached, owner, active)) {
            return cached
        }
        val local = owner.m_9236_() as? ClientLevel
        val match =
            local?.m_104735_()?.asSequence()
                ?.mapNotNull { it as? GuardDogEntity }
                ?.firstOrNull { !it.m_213877_() && matchesPack(it, owner, active) }
        if (match != null) {
            packDrones[owner] = WeakReference(match)
        } else {
            packDrones.remove(owner)
        }
        return match
    }

    class DroneRenderer(context: EntityRendererProvider.Context) : EntityRenderer<GuardDogEntity>(context) {
        /**
         * The texture path is built from the variant's model name plus "_0.png".
         */
        override fun m_5478_(entity: GuardDogEntity): ResourceLocation =
            ResourceLocation(
                "sbw_helldiver",
                "textures/mesh/" +
                    MachineMesh.guardDogModel(entity.isLaser, entity.isStun, entity.isFlame, entity.isGas) +
                    "_0.png",
            )

        /**
         * A free-flying drone uses the base check plus its own box against the frustum. A
         * pack-pose drone is hidden when its owner has no pack or the pack points at another
         * drone. Otherwise visibility is tested with the owner's box grown by 3 in every
         * direction, because the drone moves around the owner.
         */
        override fun m_5523_(entity: GuardDogEntity, frustum: Frustum, x: Double, y: Double, z: Double): Boolean {
            val minecraft = Minecraft.m_91087_()
            if (!entity.usesPackPose) {
                return super.m_5523_(entity, frustum, x, y, z) && frustum.m_113029_(entity.m_6921_())
            }
            val owner = entity.clientOwner() ?: return super.m_5523_(entity, frustum, x, y, z)
            val pack = GuardDogBackpack.equipped(owner) ?: return false
            if (!matchesPack(entity, owner, GuardDogBackpack.active(pack))) return false
            val camera = minecraft.f_91063_.m_109153_()
            // In first person the pack is always drawn, so only the frustum matters.
            if (camera.m_90592_() == owner && !camera.m_90594_() && !owner.m_5803_()) {
                return frustum.m_113029_(owner.m_20191_().m_82400_(3.0))
            }
            // In third person, the drone is drawn here only when the f_114476_ check for the owner
            // is false. When that check is true, the pack layer draws the drone on the pack during
            // launch and docking.
            return !f_114476_.m_114397_(owner, frustum, x, y, z) &&
                frustum.m_113029_(owner.m_20191_().m_82400_(3.0))
        }

        /**
         * The two sides scale differently, so input −1 maps to −47.1 and +1 to 51.8, matching the
         * clamp in the flight branch. For example, 0.5 maps to 25.9.
         */
        private fun engineOffset(thrust: Float): Float =
            if (thrust < 0f) thrust * 47.1f else thrust * 51.800003f

        override fun m_7392_(
            entity: GuardDogEntity,
            yaw: Float,
            partial: Float,
            pose: PoseStack,
            buffers: MultiBufferSource,
            light: Int,
        ) {
            // The level of detail is chosen from the drone's distance to the camera.
            val reducedModel =
                ModelLod.reduced(entity.m_20238_(Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()))
            val pitch = Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_())
            pose.m_85836_()
            val owner = entity.clientOwner()?.takeIf { entity.usesPackPose }
            if (owner != null) {
                // Shift from the entity's interpolated position to the pack transition position.
                val actual = entity.transitionPosition(owner, entity.phaseAge.toDouble() + partial, partial)
                pose.m_85837_(
                    actual.f_82479_ - Mth.m_14139_(partial.toDouble(), entity.f_19790_, entity.m_20185_()),
                    actual.f_82480_ - Mth.m_14139_(partial.toDouble(), entity.f_19791_, entity.m_20186_()),
                    actual.f_82481_ - Mth.m_14139_(partial.toDouble(), entity.f_19792_, entity.m_20189_()),
                )
            }
            // This PACK_LAYER_Y lift matches freeFlightPose and firingMuzzle, so all three agree on the
            // model origin.
            pose.m_85837_(0.0, GuardDogEntity.PACK_LAYER_Y, 0.0)
            // On the pack transition the owner's interpolated body yaw is used with zero pitch. In
            // free flight the renderer's yaw and the interpolated pitch are used.
            val flightMatrix =
                flightRotation(
                    owner?.let { Mth.m_14189_(partial, it.f_20884_, it.f_20883_) } ?: yaw,
                    if (owner != null) 0f else pitch,
                )
            pose.m_252931_(flightMatrix)
            pose.m_85850_().m_252943_().mul(Matrix3f(flightMatrix))
            // This returns immediately outside RETURN and DOCK, so free flight is not affected.
            smoothDockHandoff(entity, partial, pose.m_85850_().m_252922_())
            poseObserver?.invoke(entity, Matrix4f(pose.m_85850_().m_252922_()))
            // Any pack-pose phase other than LAUNCH is treated as docking here. The model turns by
            // (1 − travel) quarter turns, so it is fully turned at travel 0 and level at travel 1.
            if (entity.usesPackPose) {
                val age = entity.phaseAge + partial
                val launch = entity.flight == GuardDogEntity.Flight.LAUNCH
                val travel =
                    if (launch) {
                        ease(
                            (age - GuardDogMotion.liftTick(entity.isEnergy)) /
                                (GuardDogEntity.TRANSITION_TICKS - GuardDogMotion.liftTick(entity.isEnergy)),
                        )
                    } else {
                        1f - ease(age / GuardDogMotion.contactTick(entity.isEnergy))
                    }
                pose.m_252781_(Axis.f_252529_.m_252961_((1f - travel) * (Math.PI.toFloat() / 2f)))
                // The reload is ignored during launch.
                val reload = entity.reload.takeIf { !launch }
                val reloadAge = age - GuardDogEntity.TRANSITION_TICKS
                // reloadAge < 18 is the same 0.9 s insertion limit that drawPack uses, since 0.9 ×
                // 20 = 18.
                val ejected =
                    reload?.changesMagazine == true &&
                        age >= GuardDogEntity.EJECT_TICK &&
                        reloadAge < GuardDogEntity.INSERT_TICK
                val carrierAge = GuardDogMotion.carrierAge(entity.isEnergy, launch, age)
                val flame =
                    if (launch) ease((carrierAge - GuardDogEntity.LIFT_TICK) / 15f)
                    else 1f - ease((carrierAge - 7f) / 15f)
                // Energy dogs always show the fold overlay. Others show the reload clip only once
                // age reaches 67.
                val overlay =
                    if (entity.isEnergy) "empty_fold"
                    else reload?.clip?.takeIf { reloadAge >= 0f }
                val overlayTime =
                    if (entity.isEnergy) GuardDogMotion.foldTime(launch, age)
                    else reloadAge.coerceAtLeast(0f) / 20f
                MachineMesh.drawGuardDog(
                    if (launch) "deploy" else "retract",
                    carrierAge / 20f,
                    pose,
                    buffers,
                    light,
                    { 0f },
                    overlay,
                    overlayTime,
                    ejected,
                    entity.isLaser,
                    entity.isStun,
                    entity.isFlame,
                    entity.isGas,
                    reducedModel = reducedModel,
                ) { transform, origin, axis ->
                    jet(pose, buffers, transform, origin, axis, flame, age)
                }
            } else {
                val age = entity.f_19797_ + partial
                val drive = -entity.thrustAlong(yaw, partial)
                val turn = entity.thrustTurn(partial)
                // The clip clock loops every 0.4 s for dogs that are neither energy nor sprayer,
                // and every 0.15 s otherwise. For each engine, drive plus or minus turn is clamped
                // to [−1, 1], scaled by engineOffset, added to pitch in degrees, clamped again and
                // converted to radians. For example, drive 0.5, turn 0.3 and pitch 0 give 41.44
                // degrees on the left engine. Thrusters always burn at full flame in this branch.
                MachineMesh.drawGuardDog(
                    "flight",
                    age / 20f % (if (!entity.isEnergy && !entity.isSprayer) 0.4f else 0.15f),
                    pose,
                    buffers,
                    light,
                    { left ->
                        // Engine tilt from drive and turn input, clamped to the nacelle range.
                        val input = (drive + if (left) turn else -turn).coerceIn(-1f, 1f)
                        (engineOffset(input) + pitch).coerceIn(-47.1f, 51.8f) * (Math.PI.toFloat() / 180f)
                    },
                    laser = entity.isLaser,
                    stun = entity.isStun,
                    flame = entity.isFlame,
                    gas = entity.isGas,
                    thrust = Vector3f(
                        entity.thrustAlong(yaw, partial),
                        entity.thrustAcross(yaw, partial) + turn,
                        pitch * (Math.PI.toFloat() / 180f),
                    ),
                    spinTime = age / 20f % 0.3f,
                    reducedModel = reducedModel,
                ) { transform, origin, axis ->
                    jet(pose, buffers, transform, origin, axis, 1f, age)
                }
            }
            pose.m_85849_()
            // The gas visual is drawn with the caller's pose after the model transforms have been
            // removed.
            if (entity.isGas) {
                GasGuardDogVisual.render(entity, partial, pose, buffers, light)
            }
            super.m_7392_(entity, yaw, partial, pose, buffers, light)
        }
    }

    class PackItemRenderer : BlockEntityWithoutLevelRenderer(
        Minecraft.m_91087_().m_167982_(),
        Minecraft.m_91087_().m_167973_(),
    ) {
        override fun m_108829_(
            stack: ItemStack,
            context: ItemDisplayContext,
            pose: PoseStack,
            buffers: MultiBufferSource,
            light: Int,
            overlay: Int,
        ) {
            pose.m_85836_()
            // The pack is offset and scaled by 1.25 within the item's space before drawing.
            pose.m_85837_(0.5, 0.5, 0.6)
            pose.m_85841_(1.25f, 1.25f, 1.25f)
            val handPerspective = when (context) {
                ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                -> true
                else -> false
            }
            heldItemObserver?.invoke(context, handPerspective)
            val spares = GuardDogBackpack.spareMags(stack)
            // An item pack is drawn as docked when it has no active drone. With no drone and
            // partial 0, it never launches or docks, so travel stays 0.
            drawPack(
                pose,
                buffers,
                light,
                GuardDogBackpack.active(stack) == null,
                spares = spares,
                emptyFold = GuardDogBackpack.emptyFold(stack),
                laser = GuardDogBackpack.isLaser(stack),
                stun = GuardDogBackpack.isStun(stack),
                flameDog = GuardDogBackpack.isFlame(stack),
                gasDog = GuardDogBackpack.isGas(stack),
                // A pack held in hand uses the reduced model.
                reducedModel = handPerspective,
            )
            pose.m_85849_()
        }
    }


    class PackLayer(
        parent: RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>,
    ) : RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>(parent) {
        override fun m_6494_(
            pose: PoseStack,
            buffers: MultiBufferSource,
            light: Int,
            player: AbstractClientPlayer,
            swing: Float,
            amount: Float,
            partial: Float,
            age: Float,
            yaw: Float,
            pitch: Float,
        ) {
            // Nothing is drawn for a player without an equipped pack.
            val pack = GuardDogBackpack.equipped(player) ?: return
            val active = GuardDogBackpack.active(pack)
            val drone = packDrone(player, active)
            pose.m_85836_()
            m_117386_().f_102810_.m_104299_(pose)
            // After the parent model's f_102810_ transform, the pack is offset 0.24 up and 0.27
            // along z and turned 180 degrees.
            pose.m_85837_(0.0, GuardDogEntity.PACK_LAYER_Y, GuardDogEntity.PACK_LAYER_Z)
            pose.m_252781_(Axis.f_252529_.m_252977_(180f))
            val spares = GuardDogBackpack.spareMags(pack)
            // While the drone uses the pack pose, express its free-flight pose in pack space.
            val fly =
                drone?.takeIf(GuardDogEntity::usesPackPose)?.let { entity ->
                    val camera = Minecraft.m_91087_().f_91063_.m_109153_()
                    // The current pose maps pack space to camera space, so its inverse times the
                    // camera-space flight pose gives the flight pose relative to the pack, which
                    // drawPack blends toward by travel.
                    val poseToCamera = Matrix4f(pose.m_85850_().m_252922_()).invert()
                    poseToCamera.mul(freeFlightPose(entity, partial, camera.m_90583_()))
                }
            // The pack counts as docked only when no drone is found and no drone is active. An
            // active drone that is not found leaves the pack drawn without a drone. observe is
            // true here, so the observers fire from this path.
            drawPack(pose, buffers, light, drone == null && active == null, drone, partial, spares, GuardDogBackpack.emptyFold(pack), fly, true, GuardDogBackpack.isLaser(pack), GuardDogBackpack.isStun(pack), GuardDogBackpack.isFlame(pack), GuardDogBackpack.isGas(pack), ModelLod.reduced(player.m_20238_(Minecraft.m_91087_().f_91063_.m_109153_().m_90583_())))
            pose.m_85849_()
        }
    }
}
