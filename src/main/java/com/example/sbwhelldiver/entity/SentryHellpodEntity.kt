/*
 * A sentry delivered by hellpod. Its profile names the weapon; once ACTIVE a laser sentry shows
 * its beam along its aim and a flame sentry its spray, both from the muzzle at MUZZLE_HEIGHT.
 */
package com.example.sbwhelldiver.entity

import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.util.Mth
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3

class SentryHellpodEntity(type: EntityType<*>, level: Level) : AbstractHellpodEntity(type, level) {
    enum class Profile {
        MACHINE_GUN, GATLING, ROCKET, AUTOCANNON, MORTAR, GAS_MORTAR, EMS_MORTAR, FLAME, LASER, TESLA;

        fun isTesla() = this == TESLA
    }

    override fun m_8097_() {
        super.m_8097_()
        f_19804_.m_135372_(PROFILE, Profile.MACHINE_GUN.ordinal)
    }

    fun getProfile(): Profile = Profile.entries[f_19804_.m_135370_(PROFILE)]
    fun setProfile(profile: Profile) = f_19804_.m_135381_(PROFILE, profile.ordinal)

    override fun getDeployAnimation() = "animation.hellpod.sentry_deploy"
    override fun getRetractAnimation() = "animation.hellpod.sentry_retract"
    override fun getDeployTicks() = 20
    override fun getRetractTicks() = 20

    fun muzzle(partial: Float): Vec3 = m_20318_(partial).m_82520_(0.0, MUZZLE_HEIGHT, 0.0)
    private fun aim(partial: Float): Vec3 =
        Vec3.m_82498_(Mth.m_14179_(partial, f_19860_, m_146909_()), Mth.m_14189_(partial, f_19859_, m_146908_()))

    /** Beam start and end of an active laser sentry, stopped by what the beam hits; null otherwise. */
    fun laserSegment(partial: Float): Pair<Vec3, Vec3>? {
        if (getProfile() != Profile.LASER || phase != Phase.ACTIVE) return null
        val start = muzzle(partial)
        return start to LaserBeam.trace(this, start, aim(partial)).end
    }

    /** Muzzle and direction of an active flame sentry's spray; null otherwise. */
    fun flameSpray(partial: Float): Pair<Vec3, Vec3>? {
        if (getProfile() != Profile.FLAME || phase != Phase.ACTIVE) return null
        return muzzle(partial) to aim(partial)
    }

    override fun m_7380_(tag: CompoundTag) {
        super.m_7380_(tag)
        tag.putInt("Profile", getProfile().ordinal)
    }

    override fun m_7378_(tag: CompoundTag) {
        super.m_7378_(tag)
        setProfile(Profile.entries[tag.getInt("Profile").coerceIn(0, Profile.entries.size - 1)])
    }

    companion object {
        const val MUZZLE_HEIGHT = 1.6
        private val PROFILE = SynchedEntityData.m_135353_(SentryHellpodEntity::class.java, EntityDataSerializers.INT)
    }
}
