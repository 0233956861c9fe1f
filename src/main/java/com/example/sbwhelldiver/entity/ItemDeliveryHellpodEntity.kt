/*
 * Runs a delivery pod that holds one item stack behind each of two shutters, front and rear, and
 * syncs both stacks to clients through entity data. setPayload fills both sides. When a player
 * interacts, the pod picks the side facing the player's eye, ray-tests that side's pick box in the
 * pod's local frame and, on the server, gives the item to the player. It then stamps that side's
 * close time, plays the shutter sounds and starts retracting once both sides are empty. shieldAge
 * turns the stamp into an animation age, and damage, destroy and kill drop any items still held.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.init.ModSounds
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataAccessor
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.DamageTypeTags
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.ClipContext
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3

open class ItemDeliveryHellpodEntity(type: EntityType<*>, level: Level) : AbstractHellpodEntity(type, level) {
    private val deployAnimation = "animation.hellpod.item_delivery_deploy"
    private val retractAnimation = "animation.hellpod.item_delivery_retract"

    /**
     * sign puts FRONT on local negative z and REAR on positive z. Every position and box below is
     * mirrored through it, so the two sides differ only in that sign.
     */
    enum class Side(val sign: Int, val shield: String, val stackKey: String, val stackData: EntityDataAccessor<ItemStack>, val closedAt: EntityDataAccessor<Long>) {
        FRONT(-1, "front_shield", "FrontItem", FRONT_ITEM, FRONT_CLOSED),
        REAR(1, "rear_shield", "RearItem", REAR_ITEM, REAR_CLOSED);
        /**
         * Local point where a side's item sits and where its sounds and drops come from: FRONT is
         * (0, 1.4, -0.405) and REAR is (0, 1.4, 0.405). It is rotated into world space by toWorld.
         */
        val mount get() = Vec3(0.0, 1.4, sign * 0.405)
        /**
         * For FRONT the z bounds are -0.33 and -0.6. AABB orders each axis into min and max, so
         * the box spans z from -0.6 to -0.33 in local coordinates.
         */
        val pickArea get() = AABB(-0.28, 0.83, 0.33 * sign, 0.28, 1.97, 0.6 * sign)
    }

    override fun m_8097_() {
        super.m_8097_()
        // Both sides start empty, with a close time of -1, which means the shutter has not closed
        // yet.
        Side.entries.forEach { f_19804_.m_135372_(it.stackData, ItemStack.f_41583_); f_19804_.m_135372_(it.closedAt, -1L) }
    }

    override fun getDeployAnimation() = deployAnimation
    override fun getRetractAnimation() = retractAnimation
    override fun getDeployTicks() = 14
    override fun getRetractTicks() = 25

    /**
     * Stores copies, so later changes to the caller's stacks do not reach the synced data.
     */
    fun setPayload(front: ItemStack, rear: ItemStack) {
        f_19804_.m_135381_(Side.FRONT.stackData, front.m_41777_())
        f_19804_.m_135381_(Side.REAR.stackData, rear.m_41777_())
    }

    protected fun closeSide(side: Side) {
        f_19804_.m_135381_(side.closedAt, m_9236_().m_46467_())
        playRackSound("shutter", toWorld(side.mount))
    }

    fun item(side: Side): ItemStack = f_19804_.m_135370_(side.stackData)

    /**
     * sampleTime may be fractional for smooth rendering. For example, closed at 100 and sampled at
     * 105.5 gives 5.5, while a sample at 130 is clamped to SHUTTER_TICKS (14). An unclosed side
     * returns 0.
     */
    open fun shieldAge(side: Side, sampleTime: Double): Float {
        val closed = f_19804_.m_135370_(side.closedAt)
        if (closed < 0) return 0.0f
        return (sampleTime - closed).toFloat().coerceIn(0.0f, SHUTTER_TICKS.toFloat())
    }

    /**
     * Rotates the local offset about Y by the model angle, then adds the entity position. toLocal
     * undoes this in reverse order.
     */
    fun toWorld(local: Vec3): Vec3 = m_20182_().m_82549_(local.m_82524_(modelRotation()))
    protected fun toLocal(world: Vec3): Vec3 = world.m_82546_(m_20182_()).m_82524_(-modelRotation())
    /**
     * A yaw of 0 gives 180° (π radians) and a yaw of 90 gives 90°, which lines the model's local
     * axes up with its facing.
     */
    private fun modelRotation() = Math.toRadians(180.0 - m_146908_().toDouble()).toFloat()

    override fun m_7111_(player: Player, hit: Vec3, hand: InteractionHand): InteractionResult = m_6096_(player, hand)

    override fun m_6096_(player: Player, hand: InteractionHand): InteractionResult {
        if (phase != Phase.ACTIVE || player.m_5833_()) return InteractionResult.PASS
        val eye = player.m_146892_()
        val reachEnd = eye.m_82549_(player.m_20252_(1f).m_82490_(player.entityReach))
        val eyeLocal = toLocal(eye)
        // The player can only reach the side facing their eye
        val side = if (eyeLocal.f_82481_ < 0.0) Side.FRONT else Side.REAR
        val stack = item(side)
        if (stack.m_41619_()) return InteractionResult.PASS
        // The reach ray is moved into local space so it can be clipped against the axis-aligned
        // pick box. If the ray misses the box, the interaction passes.
        val interactHit = side.pickArea.m_82371_(eyeLocal, toLocal(reachEnd)).orElse(null) ?: return InteractionResult.PASS
        // Any block collider between the eye and the hit point on the box blocks the pickup.
        if (m_9236_().m_45547_(ClipContext(eye, toWorld(interactHit), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_6662_() != HitResult.Type.MISS) return InteractionResult.PASS
        if (!m_9236_().f_46443_) {
            // The inventory receives a copy. If the copy does not fit, the method returns FAIL and
            // the side keeps its stack.
            val given = stack.m_41777_()
            if (!player.m_36356_(given)) return InteractionResult.FAIL
            f_19804_.m_135381_(side.stackData, ItemStack.f_41583_)
            f_19804_.m_135381_(side.closedAt, m_9236_().m_46467_())
            playRackSound("shutter", toWorld(side.mount))
            // Retraction starts only after the last side has been emptied.
            if (shouldRetract()) enterPhase(Phase.RETRACTING)
        }
        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.m_19078_(m_9236_().f_46443_)
    }

    override fun m_8119_() {
        super.m_8119_()
        if (m_9236_().f_46443_) return
        // The deploy sound plays on the server on the single tick when the deploy phase age equals
        // LIFT_START (9).
        if (phase == Phase.DEPLOYING && phaseAge == LIFT_START) {
            playRackSound("deploy", this.m_20182_())
        }
    }

    override fun onRetracting() {
        playRackSound("retract", this.m_20182_())
    }

    protected fun playRackSound(action: String, pos: Vec3) {
        // Each action plays two sound events, one named with suffix a and one with suffix b, at
        // the same position.
        for (layer in listOf("a", "b")) {
            val sound = ModSounds.EVENTS.getValue("sfx_item_delivery_${action}_$layer").get()
            m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.BLOCKS, 1f, 1f)
        }
    }

    override fun automaticRetractionEnabled(): Boolean = true

    override fun shouldRetract() = Side.entries.all { item(it).m_41619_() }

    override fun m_6469_(source: DamageSource, amount: Float): Boolean {
        if (m_9236_().f_46443_ || m_213877_()) return false
        if (amount.isInfinite() || amount.isNaN() || amount <= 0f || m_6673_(source)) return false
        // Damage with the tested damage-type tag is halved, for example 10 becomes 5. All other
        // damage goes through damageModifier.
        val modified = if (source.m_269533_(DamageTypeTags.f_268415_)) amount * 0.5f else damageModifier.compute(this, source, amount)
        val before = health
        onHurt(modified, source.m_7639_(), true)
        if (health <= 0f) destroy()
        // Reports a hit when health fell or when the hit removed the pod.
        return health < before || m_213877_()
    }

    override fun destroy() {
        if (m_9236_().f_46443_ || m_213877_()) return
        // The payload drops before discard, while the pod is not yet removed and its position is
        // still valid.
        dropPayload()
        m_146870_()
    }

    override fun m_6074_() {
        if (!m_9236_().f_46443_ && !m_213877_()) dropPayload()
        super.m_6074_()
    }

    private fun dropPayload() {
        for (side in Side.entries) {
            val stack = item(side)
            if (stack.m_41619_()) continue
            // Each side is cleared before its drop is spawned. A second call from destroy or kill
            // then finds empty stacks and drops nothing twice.
            f_19804_.m_135381_(side.stackData, ItemStack.f_41583_)
            val worldPos = toWorld(side.mount)
            val drop = ItemEntity(m_9236_(), worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_, stack)
            drop.m_32060_()
            m_9236_().m_7967_(drop)
        }
    }

    override fun m_7380_(tag: CompoundTag) {
        super.m_7380_(tag)
        Side.entries.forEach {
            val stack = item(it)
            // Empty stacks are not written. The close time is always written, including -1.
            if (!stack.m_41619_()) tag.m_128365_(it.stackKey, stack.m_41739_(CompoundTag()))
            tag.m_128356_("${it.stackKey}ClosedAt", f_19804_.m_135370_(it.closedAt))
        }
    }

    override fun m_7378_(tag: CompoundTag) {
        super.m_7378_(tag)
        Side.entries.forEach {
            val stack = ItemStack.m_41712_(tag.m_128469_(it.stackKey))
            // A missing key gives an empty stack. A loaded stack is limited to one item.
            f_19804_.m_135381_(it.stackData, if (stack.m_41619_()) stack else stack.m_255036_(1))
            // Without a saved close time the side loads as open (-1).
            f_19804_.m_135381_(it.closedAt, if (tag.m_128441_("${it.stackKey}ClosedAt")) tag.m_128454_("${it.stackKey}ClosedAt") else -1L)
        }
    }

    companion object {
        const val SHUTTER_TICKS = 14; const val SHUTTER_START = 14f / 3f; const val LIFT_START = 9; const val LIFT_END = 14
        const val LOWER_MAIN_START = 9; const val LOWER_TICKS = 16
        /**
         * The four keys are registered against this class: two item-stack slots and two long
         * close-time stamps, one of each per side.
         */
        private val FRONT_ITEM = SynchedEntityData.m_135353_(ItemDeliveryHellpodEntity::class.java, EntityDataSerializers.f_135033_)
        private val REAR_ITEM = SynchedEntityData.m_135353_(ItemDeliveryHellpodEntity::class.java, EntityDataSerializers.f_135033_)
        private val FRONT_CLOSED = SynchedEntityData.m_135353_(ItemDeliveryHellpodEntity::class.java, EntityDataSerializers.f_244073_)
        private val REAR_CLOSED = SynchedEntityData.m_135353_(ItemDeliveryHellpodEntity::class.java, EntityDataSerializers.f_244073_)
    }
}
