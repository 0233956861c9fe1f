/*
 * Runs a drone that launches from the owner's back pack, patrols or fights, returns and docks
 * again, with a weapon kind taken from the pack at attach. On the server, the tick first checks
 * that the owner and pack are still valid and then dispatches on the synced flight phase, and
 * every phase change goes through enter, which resets the per-phase clocks. During patrol the gas,
 * flame, stun, laser and bullet paths each pick a target with selectTarget, turn with aim, test
 * lines of sight with clear and spend ammo on the pack stack. Clients read the synced phase, phase
 * start, dock offset, reload choice, beam and spray lengths, flame state and arc chain, and use
 * them to rebuild pack poses, smooth movement and derive thrust and turn values for rendering.
 * attach has to succeed before the drone means anything, because it sets the owner, the weapon
 * flags and the first LAUNCH phase.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.config.TurretConfigs
import com.example.sbwhelldiver.effect.FlameDamage
import com.example.sbwhelldiver.init.ModEffects
import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.init.ModSounds
import com.example.sbwhelldiver.item.GuardDogBackpack
import java.util.UUID
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.sin
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataAccessor
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundSource
import net.minecraft.util.Mth
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.ClipContext
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3
import org.joml.Vector3f

/**
 * One instance serves a single owner and a single pack stack; on the server the pack is matched to
 * this drone through its active id.
 */
class GuardDogEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
	/**
	 * Ordinals are synced as integers, so reordering entries changes what clients decode.
	 */
	enum class Flight { LAUNCH, PATROL, RETURN, DOCK }
	/**
	 * changesMagazine is true only for RIGHT and LEFT, and only those zero the ammo at EJECT_TICK
	 * and load a spare at the insert tick while docking.
	 */
	enum class Reload(val clip: String?) { NONE(null), RIGHT("reload_r"), LEFT("reload_l"), EMPTY("empty_fold"); val changesMagazine get() = this == RIGHT || this == LEFT }
	/**
	 * born can be changed so a new spray near a cloud refreshes it in place; tickGasClouds drops a
	 * cloud 60 ticks after born.
	 */
	private data class GasCloud(val center: Vec3, var born: Long)

	/**
	 * Server side only; clients identify the owner by the network id synced in OWNER.
	 */
	private var ownerId: UUID? = null
	/**
	 * Kept so clearDeployment can dock this stack even when the owner no longer has it equipped.
	 */
	private var deployedPack: ItemStack? = null
	/**
	 * Server only; enter clears it on every phase change, and selectTarget drops it when it stops
	 * being hostile or visible.
	 */
	private var target: LivingEntity? = null
	/**
	 * Offset from the dock point when docking starts, stored unrotated by the owner's yaw so
	 * transitionPosition can re-rotate it as the owner turns.
	 */
	private var dockApproachOffset: Vec3 = Vec3.f_82478_
	/**
	 * Counts consecutive settled RETURN ticks; docking starts at 3 and any unsettled tick resets
	 * it.
	 */
	private var dockApproachTicks = 0
	/**
	 * Set by recall during LAUNCH, and read once the launch ends to go to RETURN instead of
	 * PATROL.
	 */
	private var recallQueued = false
	/**
	 * Its meaning depends on the weapon: a 100-tick cooldown for stun, a rounds accumulator for
	 * bullets, and a two-tick toggle that spaces gas ammo use.
	 */
	private var shotClock: Int = 0
	/**
	 * Gas clouds are kept in creation order; a refresh looks for the newest match.
	 */
	private val gasClouds = ArrayDeque<GasCloud>()
	/**
	 * Consecutive ticks each entity has spent inside any cloud, keyed by UUID.
	 */
	private val gasExposure = mutableMapOf<UUID, Int>()
	/**
	 * Client tick count backdated to when the current phase began, so phaseAge can be read on the
	 * client without the game time.
	 */
	private var clientPhaseStartedAt = 0
	/**
	 * Remaining client blend ticks toward lerpPosition; 0 means no blending.
	 */
	private var lerpTicks = 0
	private var hasTrackedPosition = false
	private var lerpPosition = Vec3.f_82478_
	private var lerpYaw = 0f
	private var lerpPitch = 0f
	/**
	 * Client-only smoothed motion values, kept with their previous tick copies so the thrust
	 * getters can interpolate by partial tick.
	 */
	private var thrustVelocity = Vec3.f_82478_
	private var thrustAcceleration = Vec3.f_82478_
	private var previousThrustVelocity = Vec3.f_82478_
	private var previousThrustAcceleration = Vec3.f_82478_
	private var turnRate = 0f
	private var previousTurnRate = 0f
	/**
	 * Timing for the flame jets; reset on every phase entry.
	 */
	private val flameClock = FlameClock()

	val isLaser get() = f_19804_.m_135370_(LASER)
	val isStun get() = f_19804_.m_135370_(STUN)
	val isGas get() = f_19804_.m_135370_(GAS)
	/**
	 * 0 when not spraying, otherwise the muzzle-to-target distance, so clients can draw a spray of
	 * that length.
	 */
	val gasSprayLength get() = f_19804_.m_135370_(GAS_SPRAY_LENGTH)
	val gasSpraying get() = gasSprayLength > 0f
	val isSprayer get() = isFlame || isGas
	val isFlame get() = f_19804_.m_135370_(FLAME)
	/**
	 * The synced value is an ordinal index into FlameClock.State.
	 */
	val flameState: FlameClock.State get() = FlameClock.State.entries[f_19804_.m_135370_(FLAME_STATE)]
	val isEnergy get() = isLaser || isStun

	/** Latest stun arc chain, synced to clients. */
	val arcData get() = f_19804_.m_135370_(ARC_DATA)
	/** Client tick when the latest arc chain arrived. */
	var arcReceivedTick: Int = -1000
		private set

	/**
	 * -1 means no beam, otherwise the distance from the laser origin to the traced end.
	 */
	val beamLength
		get() = f_19804_.m_135370_(BEAM_LENGTH)

	/**
	 * Interpolates the rotation by partial, picks the local muzzle by priority gas, flame, stun,
	 * laser, then bullet gun, tilts it by pitch, turns it by 180 minus yaw, and adds it to the
	 * interpolated position raised by PACK_LAYER_Y; partial 1 gives the current pose.
	 */
	fun muzzleOrigin(partial: Float = 1f): Vec3 {
		val yaw = Mth.m_14189_(partial, f_19859_, m_146908_())
		val pitch = Mth.m_14179_(partial, f_19860_, m_146909_())
		val local = when { isGas -> GAS_MUZZLE; isFlame -> FLAME_MUZZLE; isStun -> STUN_MUZZLE; isLaser -> LASER_MUZZLE; else -> MG_MUZZLE }
			.m_82496_(pitch * ((PI / 180.0).toFloat())).m_82524_((180.0f - yaw) * ((PI / 180.0).toFloat()))
		return m_20318_(partial).m_82520_(0.0, PACK_LAYER_Y, 0.0).m_82549_(local)
	}

	fun laserOrigin(partial: Float = 1f) = muzzleOrigin(partial)

	/** Position while launching from or docking onto the owner's pack. */
	fun transitionPosition(owner: Player, age: Double, partial: Float? = null): Vec3 {
		val dock = dockPosition(owner, partial)
		if (flight == Flight.LAUNCH) {
			val t = ease((age - GuardDogMotion.liftTick(isEnergy)) / (TRANSITION_TICKS - GuardDogMotion.liftTick(isEnergy)))
			return dock.m_165921_(freePosition(owner, true, partial), t)
		}
		// Clients only have the synced offset, while the server uses its own field; both hold the
		// same value set when RETURN hands over to DOCK.
		val offset = if (m_9236_().f_46443_) f_19804_.m_135370_(DOCK_OFFSET).let { Vec3(it.x.toDouble(), it.y.toDouble(), it.z.toDouble()) } else dockApproachOffset
		val yaw = if (partial == null) owner.f_20883_ else Mth.m_14189_(partial, owner.f_20884_, owner.f_20883_)
		// The offset shrinks by 1 minus ease(age / contact tick), so it is at full size at age 0,
		// reaches the dock exactly at the contact tick and stays there afterwards.
		return dock.m_82549_(offset.m_82524_(-yaw * ((PI / 180.0).toFloat())).m_82490_(1.0 - ease(age / GuardDogMotion.contactTick(isEnergy))))
	}

	/**
	 * Decodes the synced ordinal; enter is the only writer.
	 */
	val flight: Flight get() = Flight.entries[f_19804_.m_135370_(FLIGHT)]
	/** Spare magazines recorded when docking began. */
	val dockingSpares get() = f_19804_.m_135370_(DOCKING_SPARES)
	val reload: Reload get() = Reload.entries[f_19804_.m_135370_(RELOAD)]
	/** Ticks since the current flight phase began. */
	val phaseAge: Long get() = if (m_9236_().f_46443_) (f_19797_ - clientPhaseStartedAt).toLong().coerceAtLeast(0) else (m_9236_().m_46467_() - f_19804_.m_135370_(PHASE_START)).coerceAtLeast(0)

	/**
	 * Clients compare the synced network id, with -1 meaning no owner yet, while the server
	 * compares UUIDs.
	 */
	fun belongsTo(player: Player) = if (m_9236_().f_46443_) f_19804_.m_135370_(OWNER)?.let { it == player.m_19879_() } == true else ownerId == player.m_20148_()

	fun clientOwner(): Player? = m_9236_().m_6815_(f_19804_.m_135370_(OWNER)) as? Player

	val usesPackPose get() = flight == Flight.LAUNCH || flight == Flight.DOCK

	/**
	 * Client reactions to synced values arriving from the server.
	 */
	override fun m_7350_(key: EntityDataAccessor<*>) {
		super.m_7350_(key)
		if (m_9236_().f_46443_) {
			if (key == FLIGHT) {
				// Pack phases snap because tick rebuilds the pose every tick, and with no tracked
				// position there is nothing to blend from; otherwise the phase change blends over
				// 3 ticks.
				lerpTicks = if (usesPackPose || !hasTrackedPosition) 0 else 3
			}
			if (key == PHASE_START) {
				// Works out how much of the phase already passed and clamps it to
				// 0..TRANSITION_TICKS. For example, with start 1000, game time 1010 and tick count
				// 500, clientPhaseStartedAt becomes 490, so phaseAge reads 10.
				val age = (m_9236_().m_46467_() - f_19804_.m_135370_(PHASE_START)).coerceIn(0L, TRANSITION_TICKS.toLong()).toInt()
				clientPhaseStartedAt = f_19797_ - age
			}
		}
		// The default tag has no Count, so only real discharges set the arrival tick.
		if (key == ARC_DATA && m_9236_().f_46443_ && arcData.m_128451_("Count") > 0) {
			arcReceivedTick = f_19797_
		}
	}

	init {
		f_19811_ = true
	}

	/**
	 * Defaults hold until attach: no owner (-1), no beam (-1), phase LAUNCH, and a full spare
	 * count.
	 */
	override fun m_8097_() {
		f_19804_.m_135372_(LASER, false)
		f_19804_.m_135372_(STUN, false)
		f_19804_.m_135372_(GAS, false)
		f_19804_.m_135372_(GAS_SPRAY_LENGTH, 0f)
		f_19804_.m_135372_(FLAME, false)
		f_19804_.m_135372_(FLAME_STATE, FlameClock.State.OFF.ordinal)
		f_19804_.m_135372_(ARC_DATA, CompoundTag())
		f_19804_.m_135372_(BEAM_LENGTH, -1f)
		f_19804_.m_135372_(OWNER, -1)
		f_19804_.m_135372_(FLIGHT, Flight.LAUNCH.ordinal)
		f_19804_.m_135372_(PHASE_START, 0L)
		f_19804_.m_135372_(RELOAD, Reload.NONE.ordinal)
		f_19804_.m_135372_(DOCKING_SPARES, SPARE_MAGAZINES)
		f_19804_.m_135372_(DOCK_OFFSET, Vector3f())
	}

	/**
	 * Places the drone on the dock facing the owner and requires a clear line, 0.18 blocks up,
	 * from the dock to the launch hover point. When it is blocked it returns false before setting
	 * the owner or the flags, so the drone has no owner.
	 */
	fun attach(player: ServerPlayer, pack: ItemStack): Boolean {
		val dock = dockPosition(player)
		m_7678_(dock.f_82479_, dock.f_82480_, dock.f_82481_, player.f_20883_, 0f)
		val firstStart = dock.m_82520_(0.0, 0.18, 0.0)
		val firstEnd = freePosition(player, true).m_82520_(0.0, 0.18, 0.0)
		if (!clear(firstStart, firstEnd)) return false
		ownerId = player.m_20148_()
		deployedPack = pack
		f_19804_.m_135381_(LASER, GuardDogBackpack.isLaser(pack))
		f_19804_.m_135381_(STUN, GuardDogBackpack.isStun(pack))
		f_19804_.m_135381_(FLAME, GuardDogBackpack.isFlame(pack))
		f_19804_.m_135381_(GAS, GuardDogBackpack.isGas(pack))
		f_19804_.m_135381_(OWNER, player.m_19879_())
		enter(Flight.LAUNCH)
		return true
	}

	/**
	 * Every phase change passes through here, so target, shot timing, laser pulse clock, flame
	 * clock and the spray, flame and beam visuals never carry into the next phase.
	 */
	private fun enter(phase: Flight) {
		f_19804_.m_135381_(FLIGHT, phase.ordinal)
		f_19804_.m_135381_(PHASE_START, m_9236_().m_46467_())
		target = null
		shotClock = 0
		laserDamageClock = 0.0
		flameClock.reset()
		f_19804_.m_135381_(GAS_SPRAY_LENGTH, 0f)
		f_19804_.m_135381_(FLAME_STATE, FlameClock.State.OFF.ordinal)
		f_19804_.m_135381_(BEAM_LENGTH, -1f)
		// Sounds only play on the server, and only for LAUNCH and DOCK.
		if (!m_9236_().f_46443_) when (phase) {
			Flight.LAUNCH -> play("guard_dog_release")
			Flight.DOCK -> play("guard_dog_return")
			else -> Unit
		}
	}

	/**
	 * Looks the key up in the mod's sound registry and plays it at the drone with volume 0.8 and
	 * pitch 1.
	 */
	private fun play(key: String) {
		m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.EVENTS.getValue(key).get(), SoundSource.PLAYERS, 0.8f, 1f)
	}

	/** Queues a return while launching, or starts one while on patrol. */
	fun recall() {
		// During RETURN or DOCK nothing changes, so repeated calls have no further effect.
		when (flight) {
			Flight.LAUNCH -> recallQueued = true
			Flight.PATROL -> enter(Flight.RETURN)
			Flight.RETURN, Flight.DOCK -> Unit
		}
	}

	/**
	 * The client branch runs to its return and never reaches the server logic below.
	 */
	override fun m_8119_() {
		super.m_8119_()
		val server = m_9236_() as? ServerLevel ?: run {
			val lastPosition = m_20182_()
			val lastYaw = m_146908_()
			// Pack phases follow the owner's pose directly; otherwise any pending blend from a
			// position update is applied.
			val owner = clientOwner()?.takeIf { usesPackPose }
			if (owner != null) {
				m_146884_(transitionPosition(owner, phaseAge.toDouble()))
				m_146922_(owner.f_20883_)
				m_146926_(0f)
			} else if (lerpTicks > 0) {
				// Divides by the count before decrementing, so a 3-tick blend moves 1/3, then 1/2,
				// then all of the remaining gap and lands exactly on the target.
				val t = 1.0 / lerpTicks--
				m_146884_(m_20182_().m_165921_(lerpPosition, t))
				m_146922_(Mth.m_14189_(t.toFloat(), m_146908_(), lerpYaw))
				m_146926_(Mth.m_14179_(t.toFloat(), m_146909_(), lerpPitch))
			}
			previousThrustVelocity = thrustVelocity
			previousThrustAcceleration = thrustAcceleration
			previousTurnRate = turnRate
			// Exponential smoothing: a steady movement of 0.1 per tick reaches 0.028 after one
			// tick and approaches 0.1 over later ticks; acceleration smooths the change in
			// velocity with 0.32, and turnRate smooths the wrapped yaw change with 0.28.
			thrustVelocity = thrustVelocity.m_165921_(m_20182_().m_82546_(lastPosition), 0.28)
			thrustAcceleration = thrustAcceleration.m_165921_(thrustVelocity.m_82546_(previousThrustVelocity), 0.32)
			turnRate = Mth.m_14179_(0.28f, turnRate, Mth.m_14177_(m_146908_() - lastYaw))
			return
		}
		val owner = ownerId?.let { server.m_46003_(it) } as? ServerPlayer
		val pack = owner?.let { GuardDogBackpack.equipped(it) }
		// The drone ends itself when the owner is gone, dead or spectating, has no equipped pack,
		// or the pack's active id is no longer this entity's id.
		if (owner == null || !owner.m_6084_() || owner.m_5833_() || pack == null || GuardDogBackpack.active(pack) != f_19820_) {
			val now = server.m_46467_()
			// Both the pack from attach and a stack read from the owner are checked;
			// clearDeployment only docks one whose active id still matches.
			clearDeployment(deployedPack, now)
			clearDeployment(owner?.f_36096_?.m_142621_(), now)
			m_146870_(); return
		}
		// 2500 is 50 squared, so more than 50 blocks away, or a RETURN lasting 160 ticks, docks
		// the pack at once without the docking animation.
		if (m_20280_(owner) > 2500 || (flight == Flight.RETURN && phaseAge >= 160)) {
			GuardDogBackpack.dock(pack, server.m_46467_())
			m_146870_(); return
		}
		// Clouds are updated in every phase, so existing clouds keep exposing entities after a
		// recall.
		if (isGas) tickGasClouds(server, owner)

		when (flight) {
			Flight.LAUNCH -> {
				followPack(owner, transitionPosition(owner, phaseAge.toDouble()))
				val ignition = GuardDogMotion.liftTick(isEnergy).toLong()
				// Sounds fire at fixed ages around the lift tick; the exact equality means each
				// plays once per launch.
				if (phaseAge == ignition - 2) play("guard_dog_ignition")
				if (phaseAge == ignition) play("guard_dog_latch")
				if (phaseAge == ignition + 10) play("guard_dog_rack")
				// At age 67 the recall flag decides the next phase.
				if (phaseAge >= TRANSITION_TICKS) enter(if (recallQueued) Flight.RETURN else Flight.PATROL)
			}
			// DOCK timeline: ammo is zeroed at 5 for a swap, sounds play at the contact tick, a
			// spare loads at 85 (87 for sprayers), and the drone finishes at 67 with NONE, 77 with
			// EMPTY, 101 for a bullet swap or 107 for a sprayer swap.
			Flight.DOCK -> {
				val age = phaseAge.toInt()
				followPack(owner, transitionPosition(owner, age.toDouble()))
				if (!isSprayer && age == EJECT_TICK) {
					if (reload.changesMagazine) GuardDogBackpack.updateAmmo(pack, 0)
				}
				if (age == GuardDogMotion.contactTick(isEnergy)) {
					play("guard_dog_dock")
					play("guard_dog_shutdown")
				}
				if (age == GuardDogMotion.contactTick(isEnergy) + 11) play("guard_dog_rack")
				if (age == TRANSITION_TICKS + if (isSprayer) FLAME_REFILL_TICK else INSERT_TICK) {
					if (reload.changesMagazine) GuardDogBackpack.loadSpare(pack)
				}
				val reloadEndTick = when (reload) {
					Reload.NONE -> 0
					Reload.EMPTY -> 10
					else -> if (isSprayer) FLAME_RELOAD_TICKS else RELOAD_TICKS
				}
				if (age >= TRANSITION_TICKS + reloadEndTick) {
					// The EMPTY choice is passed as the empty flag when the pack is docked.
					GuardDogBackpack.dock(pack, server.m_46467_(), reload == Reload.EMPTY)
					m_146870_()
				}
			}
			Flight.PATROL -> when {
				isGas -> tickGas(server, owner, pack)
				isFlame -> tickFlame(server, owner, pack)
				else -> {
					patrol(owner)
					attack(server, owner, pack)
				}
			}
			Flight.RETURN -> {
				// Arrive and rotate level before entering the bay.
				val front = freePosition(owner, false)
				// Speed scales with distance and is clamped: 2 blocks gives 0.7, while 0.5 blocks
				// gives 0.175, raised to 0.3.
				val speed = (m_20182_().m_82554_(front) * 0.35).coerceIn(0.3, 0.8)
				flyTo(front, speed, response = 0.7)
				aim(owner.f_20883_, 0f)
				// Settled means at least 4 ticks into RETURN, within about 0.42 blocks (0.18
				// squared distance), within 16 degrees of the owner's yaw, and with a clear line
				// down to the dock.
				val ready = phaseAge >= 4 && m_20182_().m_82557_(front) < 0.18 && abs(Mth.m_14177_(m_146908_() - owner.f_20883_)) < 16f
				val homeStart = m_20182_().m_82520_(0.0, 0.18, 0.0)
				val homeEnd = dockPosition(owner).m_82520_(0.0, 0.18, 0.0)
				val settled = ready && clear(homeStart, homeEnd)
				dockApproachTicks = if (settled) dockApproachTicks + 1 else 0
				if (dockApproachTicks >= 3) {
					val spare = GuardDogBackpack.spareMags(pack)
					// Energy variants never reload, sprayers skip it while gas has 1 or flame has
					// 2 ammo or when no spares remain, a bullet pack with no spares folds empty,
					// and a full magazine skips it.
					val newState = when {
						isEnergy -> Reload.NONE
						isSprayer && GuardDogBackpack.ammo(pack) >= if (isGas) 1 else 2 -> Reload.NONE
						isSprayer && spare == 0 -> Reload.NONE
						spare == 0 -> Reload.EMPTY
						GuardDogBackpack.ammo(pack) == MAGAZINE -> Reload.NONE
						// Alternate right and left by the number of spares used.
						(GuardDogBackpack.reserveCapacity(pack) - spare) % 2 == 0 -> Reload.RIGHT
						else -> Reload.LEFT
					}
					// Rotating by plus yaw undoes the minus-yaw rotation in transitionPosition, so
					// the stored offset turns with the owner during docking.
					dockApproachOffset = m_20182_().m_82546_(dockPosition(owner)).m_82524_(owner.f_20883_ * ((PI / 180.0).toFloat()))
					// Offset, reload and spares are set before enter so clients have them when the
					// DOCK phase arrives.
					f_19804_.m_135381_(DOCK_OFFSET, dockApproachOffset.m_252839_())
					f_19804_.m_135381_(RELOAD, newState.ordinal)
					f_19804_.m_135381_(DOCKING_SPARES, spare)
					enter(Flight.DOCK)
				}
			}
		}
	}

	/**
	 * The empty-fold state read from the pack is passed through when docking it.
	 */
	private fun clearDeployment(pack: ItemStack?, now: Long) {
		if (pack != null && GuardDogBackpack.active(pack) == f_19820_) {
			GuardDogBackpack.dock(pack, now, GuardDogBackpack.emptyFold(pack))
		}
	}

	private fun followPack(owner: Player, position: Vec3) {
		m_146884_(position)
		m_146922_(owner.f_20883_)
		m_146926_(0f)
	}

	private fun patrol(owner: Player) {
		// The offset is 2.2 to the side and 1.6 back in the owner's frame, bobbing 0.2 up and down
		// at 0.07 radians per tick, about a 90-tick cycle.
		val offset = Vec3(-2.2, 3.05 + sin(f_19797_ * 0.07) * 0.2, -1.6).m_82524_(-owner.f_20883_ * ((PI / 180.0).toFloat()))
		var destination = owner.m_20182_().m_82549_(offset)
		val eyePosition = owner.m_20182_().m_82520_(0.0, 2.95, 0.0)
		// Pull the destination back toward the owner when blocks are in the way.
		if (!clear(eyePosition, destination)) {
			val high = eyePosition.m_165921_(destination, 0.3)
			// It first tries 30% of the way from the point 2.95 above the owner and, if that is
			// also blocked, hovers at that point.
			destination = if (clear(eyePosition, high)) high else eyePosition
		}
		// 100 is 10 squared, so the drone speeds up beyond 10 blocks.
		val speed = if (m_20280_(owner) > 100) 0.46 else FLIGHT_SPEED
		// It only levels toward the owner's yaw while actually moving and idle, so a still drone
		// keeps its last rotation.
		if (flyTo(destination, speed) && target == null) aim(owner.f_20883_, 0f)
	}

	/**
	 * Closes a response fraction of the gap each tick, capped at speed, and moves with collisions.
	 * A gap of 2 blocks with response 0.35 asks for 0.7, which is capped to 0.3. It returns true
	 * if the drone moved more than 0.001 blocks.
	 */
	private fun flyTo(destination: Vec3, speed: Double, response: Double = 0.35): Boolean {
		val previous = m_20182_()
		val desired = destination.m_82546_(previous).m_82490_(response)
		val movement = if (desired.m_82556_() > speed * speed) desired.m_82541_().m_82490_(speed) else desired
		m_6478_(MoverType.SELF, movement)
		return m_20182_().m_82557_(previous) > 0.000001
	}

	/**
	 * Range is measured from the owner, not from the drone, but line of sight is traced from
	 * origin to the target's box center.
	 */
	private fun selectTarget(server: ServerLevel, owner: ServerPlayer, origin: Vec3, range: Double) {
		fun hostile(entity: LivingEntity) = entity.m_6084_() && entity !is Player &&
			CombatHostility.isHostileTo(entity, owner) &&
			(!isGas || !entity.m_21023_(ModEffects.GAS.get()))
		fun visible(entity: LivingEntity): Boolean {
			if (entity.m_20280_(owner) > range * range) return false
			return clear(origin, entity.m_20191_().m_82399_())
		}

		val current = target
		if (current == null || !hostile(current) || !visible(current)) target = null
		// Non-gas drones scan every 9th tick, offset by entity id so drones scan on different
		// ticks; gas scans every tick.
		val scanSoon = if (isGas) true else (f_19797_ + m_19879_()) % 9 == 0
		if (target != null || !scanSoon) return
		// Candidates come from a box around the owner, sorted by distance to the drone, and the
		// first visible one wins.
		target = server.m_6443_(LivingEntity::class.java, owner.m_20191_().m_82400_(range)) { hostile(it) }
			.sortedBy { it.m_20280_(this) }
			.firstOrNull { visible(it) }
	}

	private fun tickGas(server: ServerLevel, owner: ServerPlayer, pack: ItemStack) {
		val ammo = GuardDogBackpack.ammo(pack)
		// An empty pack starts the recall and skips spraying.
		if (ammo <= 0) return recall()
		val scanOrigin = m_20182_().m_82520_(0.0, PACK_LAYER_Y, 0.0)
		selectTarget(server, owner, scanOrigin, GAS_RANGE * 2.0)
		val desired = target ?: run {
			f_19804_.m_135381_(GAS_SPRAY_LENGTH, 0f)
			shotClock = 0
			return patrol(owner)
		}

		val point = desired.m_20191_().m_82399_()
		val muzzle = muzzleOrigin()
		// 30.25 is 5.5 squared, so the drone closes in when the muzzle is over 5.5 blocks from the
		// target or the drone is over 20 from the owner.
		if (muzzle.m_82557_(point) > 30.25 || m_20280_(owner) > 400.0) {
			val horizontal = m_20182_().m_82546_(point).let { Vec3(it.f_82479_, 0.0, it.f_82481_).m_82541_() }
			// The approach point is 5 blocks from the target on the drone's side horizontally,
			// lifted 1.6.
			val wanted = point.m_82549_(horizontal.m_82490_(GAS_RANGE * 0.5)).m_82520_(0.0, 1.6, 0.0)
			// Keep the approach point within 20 blocks of the owner.
			val relative = wanted.m_82546_(owner.m_20182_())
			val destination = if (relative.m_82556_() <= 400.0) wanted else owner.m_20182_().m_82549_(relative.m_82541_().m_82490_(20.0))
			flyTo(destination, FLIGHT_SPEED)
		}
		// The muzzle moves with the drone, so direction and firing checks use fresh muzzle
		// positions after flyTo and aim.
		val direction = point.m_82546_(muzzleOrigin())
		val desiredYaw = Math.toDegrees(atan2(-direction.f_82479_, direction.f_82481_)).toFloat()
		val desiredPitch = Math.toDegrees(atan2(-direction.f_82480_, hypot(direction.f_82479_, direction.f_82481_))).toFloat()
		aim(desiredYaw, desiredPitch)
		val gasMuzzle = muzzleOrigin()
		// Firing needs the target within 10 blocks, both angles within 3 degrees, and clear lines
		// from the pack layer to the muzzle and from the muzzle to the target.
		val canFire = gasMuzzle.m_82557_(point) <= GAS_RANGE * GAS_RANGE &&
			abs(Mth.m_14177_(desiredYaw - m_146908_())) <= 3f &&
			abs(desiredPitch - m_146909_()) <= 3f &&
			clear(m_20182_().m_82520_(0.0, PACK_LAYER_Y, 0.0), gasMuzzle) &&
			clear(gasMuzzle, point)
		f_19804_.m_135381_(GAS_SPRAY_LENGTH, if (canFire) gasMuzzle.m_82554_(point).toFloat() else 0f)
		if (!canFire) {
			shotClock = 0
			return
		}

		val lastGas = gasClouds.maxOfOrNull { it.born }
		// New clouds are at least 7 ticks apart, placed 94% of the muzzle distance along the
		// current aim.
		if (lastGas == null || server.m_46467_() - lastGas >= GuardDogGas.CLOUD_INTERVAL_TICKS) {
			val aim = Vec3.m_82498_(m_146909_(), m_146908_())
			val gasCenter = gasMuzzle.m_82549_(aim.m_82490_(gasMuzzle.m_82554_(point) * 0.94))
			// Refresh a nearby cloud instead of adding another one on top of it.
			gasClouds.lastOrNull { it.center.m_82557_(gasCenter) <= GuardDogGas.CLOUD_MERGE_DISTANCE_SQR }
				?.let { it.born = server.m_46467_() }
				?: gasClouds.addLast(GasCloud(gasCenter, server.m_46467_()))
		}
		// Starting from 0, the first firing tick spends one unit and sets 1, the next tick only
		// counts down to 0, so ammo drops by one every other tick while firing.
		if (shotClock-- > 0) return
		shotClock = 1
		GuardDogBackpack.updateAmmo(pack, ammo - 1)
		// ammo holds the value from before spending, so 1 means the pack is now empty.
		if (ammo == 1) recall()
	}

	private fun tickGasClouds(server: ServerLevel, owner: ServerPlayer) {
		// Clouds live 60 ticks from their last refresh.
		gasClouds.removeAll { server.m_46467_() - it.born >= GuardDogGas.CLOUD_LIFETIME_TICKS }
		val inside = linkedSetOf<UUID>()
		for (cloud in gasClouds) {
			// Exposed when the nearest point of the entity is within two blocks of the cloud and not behind blocks.
			val candidates = server.m_6443_(LivingEntity::class.java, AABB.m_165882_(cloud.center, 4.0, 3.6, 4.0)) {
				// This filter applies to any living entity, with no hostility test like the one in
				// selectTarget.
				it.m_6084_() && !it.m_5833_() && !it.m_21023_(ModEffects.GAS.get())
			}
			for (entity in candidates) {
				val box = entity.m_20191_()
				// Clamping the cloud center into the box gives the box's closest point to it.
				val nearest = Vec3(
					cloud.center.f_82479_.coerceIn(box.f_82288_, box.f_82291_),
					cloud.center.f_82480_.coerceIn(box.f_82289_, box.f_82292_),
					cloud.center.f_82481_.coerceIn(box.f_82290_, box.f_82293_)
				)
				// 4.0 is 2 squared.
				if (cloud.center.m_82557_(nearest) <= 4.0 && clear(cloud.center, nearest)) {
					inside += entity.m_20148_()
				}
			}
		}
		// An entity outside every cloud this tick loses its count, so exposure has to be unbroken;
		// the set also counts an entity in overlapping clouds only once.
		gasExposure.keys.retainAll(inside)
		for (key in inside) {
			val ticks = (gasExposure[key] ?: 0) + 1
			// After 20 consecutive ticks the entity is poisoned and its count restarts.
			if (ticks >= GuardDogGas.EXPOSURE_TICKS) {
				(server.m_8791_(key) as? LivingEntity)?.let { GuardDogGas.poison(it, owner) }
				gasExposure.remove(key)
			} else gasExposure[key] = ticks
		}
	}

	private fun tickFlame(server: ServerLevel, owner: ServerPlayer, pack: ItemStack) {
		val ammo = GuardDogBackpack.ammo(pack)
		// Each jet costs 2, so fewer than 2 starts the recall.
		if (ammo < 2) return recall()
		var canSpray = false
		var aligned = false
		val scanOrigin = m_20182_().m_82520_(0.0, PACK_LAYER_Y, 0.0)
		selectTarget(server, owner, scanOrigin, FLAME_RANGE * 2.0)
		val desired = target
		if (desired == null) {
			patrol(owner)
		} else {

			val point = desired.m_20191_().m_82399_()
			val muzzle = muzzleOrigin()
			if (muzzle.m_82557_(point) > 30.25 || m_20280_(owner) > 400.0) {
				val horizontal = m_20182_().m_82546_(point).let { Vec3(it.f_82479_, 0.0, it.f_82481_).m_82541_() }
				val wanted = point.m_82549_(horizontal.m_82490_(FLAME_RANGE * 0.5)).m_82520_(0.0, 1.6, 0.0)
				// Keep the approach point within 20 blocks of the owner.
				val fromOwner = wanted.m_82546_(owner.m_20182_())
				val destination = if (fromOwner.m_82556_() <= FLAME_LEASH * FLAME_LEASH) wanted else owner.m_20182_().m_82549_(fromOwner.m_82541_().m_82490_(FLAME_LEASH))
				flyTo(destination, FLIGHT_SPEED)
			}
			val direction = point.m_82546_(muzzleOrigin())
			val desiredYaw = Math.toDegrees(atan2(-direction.f_82479_, direction.f_82481_)).toFloat()
			val desiredPitch = Math.toDegrees(atan2(-direction.f_82480_, hypot(direction.f_82479_, direction.f_82481_))).toFloat()
			aim(desiredYaw, desiredPitch)
			val flameMuzzle = muzzleOrigin()
			// Range and line of sight are kept separate from alignment and both are passed to the
			// flame clock.
			canSpray = flameMuzzle.m_82557_(point) <= FLAME_RANGE * FLAME_RANGE &&
				clear(m_20182_().m_82520_(0.0, PACK_LAYER_Y, 0.0), flameMuzzle) &&
				clear(flameMuzzle, point)
			aligned = abs(Mth.m_14177_(desiredYaw - m_146908_())) <= 3f && abs(desiredPitch - m_146909_()) <= 3f
		}
		// Advance runs every patrol tick, also with no target, where both flags are false; it
		// returns whether a jet fires on this tick.
		val fired = flameClock.advance(server.m_46467_(), canSpray, aligned, ammo)
		f_19804_.m_135381_(FLAME_STATE, flameClock.state.ordinal)
		if (fired) {
			// The jet carries a quarter of the flame clock's per-jet damage and costs 2 ammo.
			FlameJet.spray(server, this, muzzleOrigin(), Vec3.m_82498_(m_146909_(), m_146908_()), FLAME_RANGE, FlameClock.DIRECT_DAMAGE_PER_JET * 0.25f, owner)
			GuardDogBackpack.updateAmmo(pack, ammo - 2)
		}
	}

	private fun attack(server: ServerLevel, owner: ServerPlayer, pack: ItemStack) {
		// The stun cooldown counts down every attack tick, even with no target.
		if (isStun && shotClock > 0) shotClock--
		if (!isEnergy && GuardDogBackpack.ammo(pack) <= 0) return recall()
		// The scan height uses the muzzle's local height for energy weapons or -0.2125 for the
		// gun, without any horizontal muzzle offset.
		val scanOrigin = m_20182_().m_82520_(
			0.0,
			PACK_LAYER_Y + if (isStun) STUN_MUZZLE.f_82480_ else if (isLaser) LASER_MUZZLE.f_82480_ else -0.2125,
			0.0
		)
		selectTarget(server, owner, scanOrigin, SENSOR_RANGE)
		val desired = target ?: run { stopBeam(); if (!isStun) shotClock = 0; return }
		// Bullets lead the target by its velocity times distance/18: at 9 blocks, a target moving
		// 0.2 per tick is led by 0.1 blocks; energy weapons aim at the center.
		val point = desired.m_20191_().m_82399_().m_82549_(desired.m_20184_().m_82490_(if (isEnergy) 0.0 else desired.m_20270_(this) / 18.0))
		val direction = point.m_82546_(scanOrigin)
		val desiredYaw = Mth.m_14177_(Math.toDegrees(atan2(-direction.f_82479_, direction.f_82481_)).toFloat())
		val desiredPitch = Math.toDegrees(atan2(-direction.f_82480_, hypot(direction.f_82479_, direction.f_82481_))).toFloat()
		aim(desiredYaw, desiredPitch)
		// Misalignment stops the beam and clears the bullet accumulator, while the stun cooldown
		// keeps running.
		if (abs(Mth.m_14177_(desiredYaw - m_146908_())) > 3f || abs(desiredPitch - m_146909_()) > 3f) { stopBeam(); if (!isStun) shotClock = 0; return }

		if (isStun) {
			if (shotClock > 0) return
			val local = muzzleOrigin()
			if (!clear(scanOrigin, local) || !clear(local, point)) return
			val chain = GuardDogArc.discharge(this, owner, desired)
			// An empty chain does not start the cooldown, so the next tick can try again.
			if (chain.isEmpty()) return
			shotClock = GuardDogArc.INTERVAL_TICKS
			val part = CompoundTag()
			// Serial increments so consecutive tags always differ, even for an identical chain.
			part.m_128405_("Serial", arcData.m_128451_("Serial") + 1)
			part.m_128356_("Time", server.m_46467_())
			part.m_128405_("Count", chain.size)
			chain.forEachIndexed { index, link ->
				part.m_128405_("From$index", link.parent)
				part.m_128347_("X$index", link.point.f_82479_)
				part.m_128347_("Y$index", link.point.f_82480_)
				part.m_128347_("Z$index", link.point.f_82481_)
			}
			f_19804_.m_135381_(ARC_DATA, part)
			play("stun_guard_dog_fire")
		} else if (isLaser) {
			val origin = laserOrigin()
			if (!clear(scanOrigin, origin)) {
				stopBeam()
				return
			}
			// Traces 50 blocks along the current rotation; the beam length is synced every tick
			// the beam is on.
			val hit = LaserBeam.trace(this, origin, Vec3.m_82498_(m_146909_(), m_146908_()), SENSOR_RANGE)
			f_19804_.m_135381_(BEAM_LENGTH, origin.m_82554_(hit.end).toFloat())
			val pulses = laserDamageClock <= 0.0
			// Each pulse adds 1200/rpm ticks and every tick removes 1, so 600 rpm gives a pulse
			// every 2 ticks.
			if (pulses) laserDamageClock += 1200.0 / TurretConfigs.get("laser_sentry").rpm.get().toDouble()
			laserDamageClock--
			hit.mine?.detonate()
			hit.target?.let {
				if (pulses) it.m_6469_(FlameDamage.source(it, "laser_beam", owner), LaserClock.DIRECT_DAMAGE * LASER_DAMAGE_MULTIPLIER)
				// Ignition happens every tick on target, not only on damage pulses.
				FlameDamage.ignite(it, owner)
			}
		} else {
			// Adds 660 per tick and fires per 1200, so ticks go 660, 1320 (fire, 120 left), 780,
			// 1440 (fire, 240 left): 660 shots per 1200 ticks.
			shotClock += ROUNDS_PER_MINUTE
			if (shotClock < 1200) return
			shotClock -= 1200
			val heading = Vec3.m_82498_(m_146909_(), m_146908_())
			val muzzle = muzzleOrigin()
			// A blocked shot has already been deducted from the accumulator, so it is skipped
			// without spending ammo.
			if (!clear(scanOrigin, muzzle) || !clear(muzzle, point)) return
			val bullet = ModEntities.SENTRY_BULLET.get().m_20615_(server) ?: return
			bullet.m_5602_(owner)
			bullet.emitterId = m_19879_()
			bullet.m_146884_(muzzle)
			bullet.damage = 10f
			bullet.headShot = 1f
			bullet.legShot = 1f
			bullet.velocity = BULLET_SPEED * 0.75f
			bullet.customGravity = 0.01f
			bullet.m_6686_(heading.f_82479_, heading.f_82480_, heading.f_82481_, BULLET_SPEED, 0.12f)
			// A failed spawn returns before any ammo is spent.
			if (!server.m_7967_(bullet)) return
			val remaining = GuardDogBackpack.ammo(pack) - 1
			GuardDogBackpack.updateAmmo(pack, remaining)
			server.m_6263_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, ModSounds.EVENTS.getValue("guard_dog_fire").get(), SoundSource.PLAYERS, 0.85f, 1.08f)
			if (remaining == 0) recall()
		}
	}

	/**
	 * Ticks left until the next damage pulse; 0 or less means one is due, so resetting it makes a
	 * reacquired target take damage at once.
	 */
	private var laserDamageClock = 0.0

	private fun stopBeam() {
		f_19804_.m_135381_(BEAM_LENGTH, -1f)
		laserDamageClock = 0.0
	}

	/**
	 * True only when a ray against block collision shapes, ignoring fluids, hits nothing.
	 */
	private fun clear(from: Vec3, to: Vec3) = m_9236_().m_45547_(ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS

	private fun aim(yaw: Float, pitch: Float) {
		// The stun variant turns at half the usual rate.
		val maximumTurn = if (isStun) 8.995438f else TURN_PER_TICK
		// Yaw and pitch each move toward their goals by at most maximumTurn degrees per tick.
		m_146922_(Mth.m_14148_(m_146908_(), yaw, maximumTurn))
		m_146926_(Mth.m_14121_(m_146909_(), pitch, maximumTurn))
	}

	/**
	 * The comparison is against 64 squared.
	 */
	override fun m_6783_(distance: Double) = distance < 64.0 * 64.0
	/**
	 * The returned box is widened by 0.6 on every side.
	 */
	override fun m_6921_(): AABB = super.m_6921_().m_82400_(0.6)
	override fun m_6087_() = m_6084_()

	override fun m_6469_(source: DamageSource, amount: Float): Boolean {
		// Only the bullet gun variant takes damage; infinite, NaN or non-positive amounts and
		// sources this entity is invulnerable to are rejected.
		if (isEnergy || isSprayer || amount.isInfinite() || amount.isNaN() || amount <= 0f || m_6673_(source)) return false
		val server = m_9236_() as? ServerLevel ?: return false
		val owner = ownerId?.let { server.m_46003_(it) } ?: return false
		val pack = GuardDogBackpack.equipped(owner) ?: return false
		if (GuardDogBackpack.active(pack) != f_19820_ || GuardDogBackpack.health(pack) <= 0f) return false
		// Damage comes off the pack's health, clamped at 0, and reaching 0 starts a recall.
		val damaged = (GuardDogBackpack.health(pack) - amount).coerceAtLeast(0f)
		GuardDogBackpack.updateHealth(pack, damaged)
		if (damaged <= 0f) recall()
		return true
	}

	override fun m_6453_(x: Double, y: Double, z: Double, yRot: Float, xRot: Float, steps: Int, teleport: Boolean) {
		hasTrackedPosition = true
		lerpPosition = Vec3(x, y, z)
		lerpYaw = yRot
		lerpPitch = xRot
		// Pack phases skip blending since tick rebuilds the pose; other updates blend over 3 to 10
		// ticks.
		lerpTicks = if (usesPackPose) 0 else steps.coerceIn(3, 10)
	}

	/**
	 * Before the first position update these return the current pose.
	 */
	fun lerpTargetX() = if (hasTrackedPosition) lerpPosition.f_82479_ else m_20185_()
	fun lerpTargetY() = if (hasTrackedPosition) lerpPosition.f_82480_ else m_20186_()
	fun lerpTargetZ() = if (hasTrackedPosition) lerpPosition.f_82481_ else m_20189_()
	fun lerpTargetYRot() = if (hasTrackedPosition) lerpYaw else m_146908_()
	fun lerpTargetXRot() = if (hasTrackedPosition) lerpPitch else m_146909_()

	/**
	 * Projects the interpolated smoothed velocity and acceleration onto the zero-pitch heading for
	 * yaw, weighted 2.8 and 8.0: a velocity of 0.1 along the heading with no acceleration gives
	 * 0.28.
	 */
	fun thrustAlong(yaw: Float, partial: Float) =
		(previousThrustVelocity.m_165921_(thrustVelocity, partial.toDouble()).m_82526_(Vec3.m_82498_(0f, yaw)) * 2.8 +
			previousThrustAcceleration.m_165921_(thrustAcceleration, partial.toDouble()).m_82526_(Vec3.m_82498_(0f, yaw)) * 8.0).toFloat()
	/**
	 * Same as thrustAlong, but measured along the heading 90 degrees to the side.
	 */
	fun thrustAcross(yaw: Float, partial: Float) =
		(previousThrustVelocity.m_165921_(thrustVelocity, partial.toDouble()).m_82526_(Vec3.m_82498_(0f, yaw - 90f)) * 2.8 +
			previousThrustAcceleration.m_165921_(thrustAcceleration, partial.toDouble()).m_82526_(Vec3.m_82498_(0f, yaw - 90f)) * 8.0).toFloat()
	/**
	 * A smoothed turn of 10 degrees per tick gives 0.12.
	 */
	fun thrustTurn(partial: Float) = Mth.m_14179_(partial, previousTurnRate, turnRate) * 0.012f
	override fun m_7378_(tag: CompoundTag) = Unit
	override fun m_7380_(tag: CompoundTag) = Unit

	companion object {
		const val CALL_TICKS = 195
		const val MAX_HEALTH = 100f
		const val MAGAZINE = 45
		const val SPARE_MAGAZINES = 8
		const val REARM_TICKS = 50L
		const val TRANSITION_TICKS = 67
		const val IGNITION_TICK = 29
		const val LIFT_TICK = 31
		const val CONTACT_TICK = 20
		const val EJECT_TICK = 5
		const val RELOAD_TICKS = 34
		const val INSERT_TICK = 18
		private const val ROUNDS_PER_MINUTE = 660
		private const val TURN_PER_TICK = 18f
		// Back-shell connector offsets.
		const val PACK_LAYER_Y = 0.24
		const val PACK_LAYER_Z = 0.27
		const val MODEL_HEIGHT = 0.24
		private val DRONE_MOUNT = Vec3(0.0, -0.01, -0.23)
		// Muzzle offsets in the drone's local space.
		private val MG_MUZZLE = Vec3(0.0, -0.21247375, -0.34713625)
		private val LASER_MUZZLE = Vec3(-0.000246375, -0.2876674375, -0.3124045)
		private val STUN_MUZZLE = Vec3(-0.0002628349312858789, -0.24237361099808744, -0.6240688953775350)
		val FLAME_MUZZLE = Vec3(-0.000303875, -0.29396675, -0.582015375)
		val GAS_MUZZLE = Vec3(-0.00030375, -0.296015, -0.452599375)
		const val FLAME_MAGAZINE = 80
		const val FLAME_RESERVES = 6
		const val FLAME_RELOAD_TICKS = 40
		const val FLAME_REFILL_TICK = 20
		const val FLAME_RANGE = 10.0
		private const val FLAME_LEASH = 20.0
		const val GAS_MAGAZINE = 100
		const val GAS_RESERVES = 6
		const val GAS_RANGE = 10.0
		const val GAS_INTERVAL_TICKS = 2
		const val LASER_DAMAGE_MULTIPLIER = 0.6f
		private const val FLIGHT_SPEED = 0.3
		private const val SENSOR_RANGE = 50.0
		private const val BULLET_SPEED = 18f
		/**
		 * Each key is registered against this class, and its serializer has to match the type used
		 * by the getters and setters above.
		 */
		private val GAS = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135035_)
		private val GAS_SPRAY_LENGTH = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135029_)
		private val FLAME = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135035_)
		private val FLAME_STATE = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135028_)
		private val STUN = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135035_)
		private val ARC_DATA = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135042_)
		private val LASER = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135035_)
		private val BEAM_LENGTH = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135029_)
		private val OWNER = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135028_)
		private val FLIGHT = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135028_)
		private val DOCKING_SPARES = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135028_)
		private val DOCK_OFFSET = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_268676_)
		private val RELOAD = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_135028_)
		private val PHASE_START = SynchedEntityData.m_135353_(GuardDogEntity::class.java, EntityDataSerializers.f_244073_)

		/** Where the drone sits on the owner's back shell. */
		fun dockPosition(player: Player, partial: Float? = null): Vec3 {
			val pitch = if (player.m_6047_()) -0.5f else 0f
			val mount =
				Vec3(0.0, -PACK_LAYER_Y + DRONE_MOUNT.f_82480_, -PACK_LAYER_Z + DRONE_MOUNT.f_82481_).m_82496_(pitch)
			val height = if (player.m_6047_()) 1.3 else 1.501
			val origin = if (partial == null) player.m_20182_() else player.m_20318_(partial)
			val yaw = if (partial == null) player.f_20883_ else Mth.m_14189_(partial, player.f_20884_, player.f_20883_)
			return origin.m_82549_(mount.m_82520_(0.0, height - MODEL_HEIGHT, 0.0).m_82524_(-yaw * ((PI / 180.0).toFloat())))
		}

		/** Hover point behind the owner; higher and farther out while launching. */
		private fun freePosition(player: Player, launching: Boolean, partial: Float? = null): Vec3 {
			// The hover point is 0.71 up and 1.11 back while launching, otherwise 0.56 up and 0.95
			// back, rotated with the owner's yaw.
			return dockPosition(player, partial).m_82549_(
				Vec3(
					0.0,
					if (launching) 0.71 else 0.56,
					if (launching) -1.11 else -0.95
				).m_82524_(-(if (partial == null) player.f_20883_ else Mth.m_14189_(partial, player.f_20884_, player.f_20883_)) * ((PI / 180.0).toFloat()))
			)
		}

		/**
		 * Smoothstep on a value clamped to 0..1: 0.25 gives 0.15625, 0.5 gives 0.5, and the curve
		 * is flat at both ends.
		 */
		private fun ease(value: Double): Double {
			val t = value.coerceIn(0.0, 1.0)
			return t * t * (3.0 - 2.0 * t)
		}
	}
}
