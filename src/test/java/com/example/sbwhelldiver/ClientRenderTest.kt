package com.example.sbwhelldiver

import com.example.sbwhelldiver.client.*
import com.example.sbwhelldiver.entity.*
import com.example.sbwhelldiver.init.*
import com.example.sbwhelldiver.survival.*
import com.llamalad7.mixinextras.injector.wrapoperation.Operation
import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.protocol.game.ClientboundMoveEntityPacket
import net.minecraft.network.syncher.EntityDataAccessor
import net.minecraft.world.entity.*
import net.minecraft.world.item.ItemDisplayContext
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.Vec3
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.client.extensions.common.IClientItemExtensions
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import org.joml.Matrix4f
import org.joml.Quaternionf
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW.*
import org.lwjgl.opengl.GL
import org.lwjgl.opengl.GL33C.*
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.*
import java.lang.invoke.MethodHandles

class ClientRenderTest {
    private val run = Started.run
    private val mc = Minecraft.m_91087_()
    private val light = 0xF000F0
    private val eye = Vec3(0.0, 65.0, 12.0)
    private val projection = Matrix4f().perspective(Math.toRadians(70.0).toFloat(), 854f / 480f, 0.05f, 256f)
    // The camera looks north (-z) at the origin, so the view rotation is the identity.
    private val frustum = Frustum(Matrix4f(), projection).apply { prepare(eye.x, eye.y, eye.z) }

    /** Runs with a client level and a local player wearing a guard dog pack, then puts the client back. */
    private fun <R> client(body: (ClientLevel, LocalPlayer) -> R): R {
        val level = ClientLevel().apply { setGameTime(1000) }
        val player = LocalPlayer(level).apply { m_6034_(0.0, 64.0, 0.0); setOldPosAndRot() }
        player.m_8061_(EquipmentSlot.CHEST, ItemStack(ModItems.GUARD_DOG.get()))
        level.m_7967_(player)
        val camera = mc.f_91063_.m_109153_()
        val before = Triple(mc.f_91073_, mc.f_91074_, camera.m_90583_()); val turn = Quaternionf(camera.m_253121_())
        mc.f_91073_ = level; mc.f_91074_ = player
        camera.setPosition(eye); camera.setRotation(180f, 0f)
        try { return body(level, player) } finally {
            mc.f_91073_ = before.first; mc.f_91074_ = before.second
            camera.setPosition(before.third); camera.m_253121_().set(turn)
        }
    }

    /** Sets a synced value the way a server update arrives on the client copy. */
    @Suppress("UNCHECKED_CAST")
    private fun Entity.sync(name: String, value: Any) {
        val key = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(null) as EntityDataAccessor<Any>
        m_20088_().m_135381_(key, value)
    }

    private fun drone(level: ClientLevel, x: Double, vararg synced: Pair<String, Any>): GuardDogEntity =
        ModEntities.GUARD_DOG.get().m_20615_(level).apply {
            m_6034_(x, 65.0, 0.0); m_146922_(180f); setOldPosAndRot()
            synced.forEach { (name, value) -> sync(name, value) }
            level.m_7967_(this)
        }

    private fun spawn(level: ClientLevel, type: EntityType<*>, x: Double): Entity =
        type.m_20615_(level)!!.apply { m_6034_(x, 64.0, 0.0); m_146922_(180f); setOldPosAndRot(); level.m_7967_(this) }

    /** A summon with saved data: the registered type that the id names makes the entity from the tag. */
    private fun summon(level: ClientLevel, id: String, x: Double, data: CompoundTag.() -> Unit) =
        EntityType.m_20642_(CompoundTag().apply { putString("id", "sbw_helldiver:$id"); data() }, level).get().apply {
            m_6034_(x, 64.0, 0.0); m_146922_(180f); setOldPosAndRot(); level.m_7967_(this)
        }

    private fun draw(entity: Entity) = MultiBufferSource.BufferSource().also {
        mc.m_91290_().m_114382_(entity)!!.m_7392_(entity, entity.m_146908_(), 1f, PoseStack(), it, light)
    }

    private fun MultiBufferSource.BufferSource.counts() =
        buffers.entries.associate { (type, buffer) -> type.texture().path.substringAfterLast('/') to buffer.vertices.size }

    @Test
    fun everyRendererDrawsItsEntityThroughTheDispatchers() = client { level, player ->
        // Each placeholder box is 12 triangles that PlanarMeshQuads merges into 6 quads: 24 vertices.
        val patrol = drone(level, 3.0, "FLIGHT" to 1)
        GuardDogThrusters.beginFrame()
        assertEquals(mapOf("guard_dog_0.png" to 24, "guard_dog_engine_0.png" to 48), draw(patrol).counts())
        // Two engines, two crossed plume quads each, 60 floats per quad.
        assertEquals(240, GuardDogThrusters.collect(eye).size)

        val launching = drone(level, 0.0, "OWNER" to player.m_19879_(), "PHASE_START" to 950L)
        assertEquals(72, draw(launching).vertices().size)
        // The player renderer runs the pack layer: pack, eight spare magazines and the launching drone.
        val worn = draw(player).counts()
        assertEquals(listOf(24, 8 * 24), listOf("guard_dog_pack_0.png", "guard_dog_magazine_0.png").map(worn::get))
        assertTrue(worn.getValue("guard_dog_0.png") >= 24)

        val item = IClientItemExtensions.of(ModItems.GUARD_DOG.get()).customRenderer
        fun held(context: ItemDisplayContext) = MultiBufferSource.BufferSource().also {
            item.m_108829_(ItemStack(ModItems.GUARD_DOG.get()), context, PoseStack(), it, light, OverlayTexture.f_118083_)
        }.counts()
        // In hand the reduced model leaves out the spare magazines.
        assertEquals(listOf(8 * 24, null), listOf(ItemDisplayContext.GUI, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).map { held(it)["guard_dog_magazine_0.png"] })

        val gas = drone(level, -3.0, "FLIGHT" to 1, "GAS" to true, "GAS_SPRAY_LENGTH" to 6f)
        assertEquals(4, draw(gas).counts()["gas_jet.png"])

        val arc = CompoundTag().apply { putInt("Count", 1); putInt("Serial", 7); putInt("From0", -1); putDouble("Y0", 64.0); putDouble("Z0", 4.0) }
        val stun = drone(level, 0.0, "FLIGHT" to 1, "STUN" to true, "ARC_DATA" to arc)
        fun ribbons() = ArrayList<Float>().also { StunGuardDogVisual.collect(stun, 0.5f, eye, frustum) { _, _, _, _, _, _, _, _, a -> it += a } }
        assertTrue(ribbons().run { isNotEmpty() && all { it > 0f } })
        // An arc fades after three ticks and is gone after five.
        stun.f_19797_ += 6
        assertEquals(emptyList<Float>(), ribbons())

        val bullet = (ModEntities.SENTRY_BULLET.get().m_20615_(level) as SentryBulletEntity).apply {
            m_6034_(1.0, 65.0, 0.0); shoot(0.0, 0.0, -1.0, 4f, 0f); m_6034_(1.0, 65.0, -2.0); setOldPosAndRot(); level.m_7967_(this)
        }
        assertEquals(24, draw(bullet).vertices().size)
        bullet.emitterId = patrol.m_19879_()
        // Drone tracer: an outer and an inner square tube, four quads each.
        assertEquals(32, draw(bullet).vertices().size)

        val case = ModEntities.SUPPLY_CASE.get().m_20615_(level)!!.apply { m_6034_(2.0, 64.0, 2.0); m_146922_(90f); level.m_7967_(this) }
        assertEquals(mapOf("supply_case_0.png" to 24), draw(case).counts())
        // Turned a quarter: the case's 0.648 width lies along z, every normal points out of its box.
        val corners = draw(case).vertices()
        assertEquals(0.648f, corners.maxOf { it.z } - corners.minOf { it.z }, 1e-5f)
        assertEquals(0.232f, corners.maxOf { it.x } - corners.minOf { it.x }, 1e-5f)
        assertTrue(corners.all { it.nx * it.x + it.ny * (it.y - 0.17f) + it.nz * it.z > 0f })

        val state = ModBlocks.TACTICAL_TERMINAL.get().m_49966_()
        fun terminal(part: Int) = TacticalTerminalBlockEntity(BlockPos(2, 64, 0), state.m_61124_(TacticalTerminalBlock.PART, part)).let { entity ->
            level.setBlockEntity(entity)
            MultiBufferSource.BufferSource().also {
                mc.m_167982_().m_112265_(entity)!!.m_6922_(entity, 0f, PoseStack(), it, light, OverlayTexture.f_118083_)
            }
        }
        assertEquals(mapOf("tactical_terminal_0.png" to 24, "tactical_terminal_screen.png" to 4), terminal(0).counts())
        // Facing north (the default state), the screen is centred on the block's east edge.
        assertEquals(1.0, terminal(0).buffers.values.last().vertices.map { it.x }.average(), 1e-5)
        assertEquals(emptyMap<String, Int>(), terminal(1).counts())

        // Every registered type goes through the dispatcher; the machines without art draw their placeholder box.
        val boxes = listOf("equipment_beacon", "machine_container", "shield_generator", "sentry")
        for (entry in ModEntities.ENTITIES.entries) {
            val entity = spawn(level, entry.get(), 6.0)
            mc.m_91290_().m_114397_(entity, frustum, eye.x, eye.y, eye.z)
            if (entry.id.path in boxes) assertEquals(mapOf("${entry.id.path}_0.png" to 24), draw(entity).counts()) else draw(entity)
        }
    }

    /** A hidden window whose OpenGL 3.3 core context is made current here, as the game window holds one. */
    private fun openGl(): Long {
        check(glfwInit()) { "GLFW could not start: no X display" }
        mapOf(GLFW_VISIBLE to GLFW_FALSE, GLFW_CONTEXT_VERSION_MAJOR to 3, GLFW_CONTEXT_VERSION_MINOR to 3,
            GLFW_OPENGL_PROFILE to GLFW_OPENGL_CORE_PROFILE, GLFW_OPENGL_FORWARD_COMPAT to GLFW_TRUE).forEach(::glfwWindowHint)
        val window = glfwCreateWindow(854, 480, "sbw_helldiver", 0L, 0L)
        check(window != 0L) { "No OpenGL 3.3 core context could be made" }
        glfwMakeContextCurrent(window)
        GL.createCapabilities()
        return window
    }

    private fun stat(name: String) = Regex(" $name=(\\d+)").find(FieldVolumeRenderer.diagnostics())!!.groupValues[1].toInt()

    /** One frame's level stages, with the entities drawn between them. */
    private fun frame(entities: () -> Unit = {}) = listOf(RenderLevelStageEvent.Stage.AFTER_SKY, RenderLevelStageEvent.Stage.AFTER_LEVEL).forEach {
        MinecraftForge.EVENT_BUS.post(RenderLevelStageEvent(it, PoseStack(), projection, 0.5f, mc.f_91063_.m_109153_(), frustum))
        if (it == RenderLevelStageEvent.Stage.AFTER_SKY) entities()
    }

    @Test
    fun fieldVolumePassesRunWithoutGlErrors() = client { level, _ ->
        for ((kind, x) in listOf(MortarFieldEntity.Kind.GAS to 0.0, MortarFieldEntity.Kind.SMOKE to 6.0))
            summon(level, "mortar_field", x) { putInt("Kind", kind.ordinal); putFloat("Radius", 4f); putFloat("Height", 3f); putInt("Remaining", 200) }
        spawn(level, ModEntities.SHIELD_GENERATOR.get(), -5.0)
        for ((profile, x) in listOf(SentryHellpodEntity.Profile.FLAME to 3.0, SentryHellpodEntity.Profile.LASER to -3.0))
            summon(level, "sentry", x) { putInt("Profile", profile.ordinal); putInt("Phase", AbstractHellpodEntity.Phase.ACTIVE.ordinal) }
        val gas = drone(level, 0.0, "FLIGHT" to 1, "GAS" to true, "GAS_SPRAY_LENGTH" to 6f).apply { m_6034_(0.0, 65.0, 4.0) }
        val arc = CompoundTag().apply { putInt("Count", 1); putInt("Serial", 7); putInt("From0", -1); putDouble("Y0", 64.0); putDouble("Z0", 4.0) }
        drone(level, 2.0, "FLIGHT" to 1, "STUN" to true, "ARC_DATA" to arc)
        // The client tick lays the gas dog's first mist cloud.
        MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
        val hostProjection = Matrix4f(RenderSystem.getProjectionMatrix())
        RenderSystem.setProjectionMatrix(projection)
        val frames = FieldVolumeRenderer.renderedFrames()
        val window = openGl()
        System.setProperty("sbw_helldiver.shaderFieldSmokeTest", "true")
        try {
            // Any GL error raised by the passes fails the frame under the smoke-test property.
            // The last glow batch holds the drawn gas dog's thruster plumes (2 engines x 2 quads x 6 vertices) and the stun arc's ribbons.
            // The host's sampler object on unit 1 is bound there again after the passes.
            val sampler = glGenSamplers(); glActiveTexture(GL_TEXTURE1); glBindSampler(1, sampler)
            frame { draw(gas) }
            assertEquals(frames + 1, FieldVolumeRenderer.renderedFrames())
            assertEquals(sampler, glGetInteger(GL_SAMPLER_BINDING))
            assertEquals(listOf(2, 1, 1, 1, 1, 120), listOf("fields", "mist", "spray", "flameInstances", "energyEffects", "laserFloats").map(::stat))
            assertTrue(stat("laserVertices") > 24)
            assertEquals(GL_NO_ERROR, glGetError())
        } finally {
            System.clearProperty("sbw_helldiver.shaderFieldSmokeTest"); RenderSystem.setProjectionMatrix(hostProjection)
            mc.m_91385_().m_83930_(); FieldVolumeRenderer.requestReload()
            GL.setCapabilities(null); glfwDestroyWindow(window); glfwTerminate()
        }
    }

    @Test
    fun guardDogAudioFollowsTheFlightPhase() = client { level, _ ->
        val sounds = mc.m_91106_()
        val drone = drone(level, 0.0, "LASER" to true, "PHASE_START" to 1000L)
        fun tick(): List<String> {
            val from = sounds.played.size
            MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
            return sounds.played.drop(from).map { (it as AbstractTickableSoundInstance).soundEvent.location.m_135815_() }
        }
        // Launching: silent until two ticks before lift (tick 35 for an energy dog).
        assertEquals(emptyList<String>(), tick())
        drone.f_19797_ = 33
        assertEquals(listOf("guard_dog_engine"), tick())
        val engine = GuardDogAudio.engineSounds(drone).single()
        assertTrue(sounds.isActive(engine))
        drone.sync("FLIGHT", 1); drone.sync("BEAM_LENGTH", 8f)
        assertEquals(listOf("rover_fire_start") + (1..4).map { "rover_fire_loop_$it" }, tick())
        // Docking past contact: the loops stop, the laser's one-shot stop plays and the engine goes quiet.
        drone.sync("FLIGHT", 3); drone.sync("PHASE_START", 970L)
        val stops = GuardDogAudio.engineStops
        assertEquals(listOf("rover_fire_stop"), tick())
        assertTrue(!sounds.isActive(engine) && GuardDogAudio.firingSounds(drone).isEmpty())
        assertEquals(stops + 1, GuardDogAudio.engineStops)
    }

    @Test
    fun trackingMixinKeepsTheDroneTargetForPacketsWithoutPosition() = client { level, _ ->
        // The abstract mixin gets a plain subclass in its package, standing for the class it is merged into.
        val type = Class.forName("com.example.sbwhelldiver.mixin.GuardDogTrackingMixin")
        val name = type.name.replace('.', '/')
        val bytes = ClassWriter(0).apply {
            visit(Opcodes.V17, Opcodes.ACC_PUBLIC, "${name}Target", null, name, null)
            visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null).apply {
                visitVarInsn(Opcodes.ALOAD, 0); visitMethodInsn(Opcodes.INVOKESPECIAL, name, "<init>", "()V", false)
                visitInsn(Opcodes.RETURN); visitMaxs(1, 1)
            }
        }.toByteArray()
        val mixin = MethodHandles.privateLookupIn(type, MethodHandles.lookup()).defineClass(bytes).getDeclaredConstructor().newInstance()
        val handler = type.declaredMethods.single { it.name == "sbwHelldiver\$preserveDroneDestination" }.apply { isAccessible = true }
        val calls = ArrayList<List<Any?>>()
        val original = Operation<Void> { calls += it.toList(); null }
        fun move(entity: Entity, x: Double, hasPosition: Boolean): List<Any?> {
            val packet = ClientboundMoveEntityPacket(entity.m_19879_(), 1.0, 0.0, 0.0, 90f, 10f, hasPosition, true)
            handler.invoke(mixin, entity, x, 65.0, 0.0, 90f, 10f, 3, false, original, packet)
            return calls.last()
        }
        val drone = drone(level, 0.0, "FLIGHT" to 1)
        drone.lerpTo(4.0, 66.0, -2.0, 0f, 0f, 3, false)
        assertEquals(listOf(drone, 4.0, 66.0, -2.0, 90f, 10f, 3, false), move(drone, 1.0, false))
        assertEquals(listOf(drone, 1.0, 65.0, 0.0, 90f, 10f, 3, false), move(drone, 1.0, true))
        val case = ModEntities.SUPPLY_CASE.get().m_20615_(level)!!.apply { level.m_7967_(this) }
        assertEquals(listOf(case, 5.0, 65.0, 0.0, 90f, 10f, 3, false), move(case, 5.0, false))
    }
}
