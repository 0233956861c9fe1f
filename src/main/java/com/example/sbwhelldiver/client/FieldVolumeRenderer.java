/*
 * Draws volumetric haze and glow effects over the finished level from Forge render-stage events.
 * At AFTER_SKY it resets the per-frame collectors of several visuals. At AFTER_LEVEL it culls
 * nearby mortar fields and energy entities and gathers instance data from the other visuals. If
 * anything needs drawing and a GL 3.2 context is current, it saves GL state and lazily builds its
 * program, noise and terrain textures. It then copies the main target's depth and runs the arc,
 * half-resolution haze, flame, beam, laser, energy and mine passes, restoring state in a finally
 * block. Static handles and counters persist across frames; an exception sets failed, which halts
 * drawing until requestReload.
 */
package com.example.sbwhelldiver.client;

import com.example.sbwhelldiver.entity.GuardDogEntity;
import com.example.sbwhelldiver.entity.MortarFieldEntity;
import com.example.sbwhelldiver.entity.SentryHellpodEntity;
import com.example.sbwhelldiver.entity.ShieldGeneratorEntity;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL33C;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.system.MemoryStack;

public final class FieldVolumeRenderer {

    /**
     * Linked haze program id; 0 means not built yet, and both isReady and initialize's early
     * return test it.
     */
    private static int program;
    /**
     * Vertex array bound for every haze draw; no buffer is attached in the shown code, and each
     * draw issues three vertices with no attributes.
     */
    private static int vao;
    /**
     * 64x64x64 single-channel 3D texture of seeded random bytes, bound on unit 1 with repeat wrap
     * on all axes.
     */
    private static int noise;
    /**
     * Texture that receives a blit of the main target's depth each frame, bound on unit 0 for the
     * shaders; reallocated when size or format changes.
     */
    private static int depth;
    /**
     * Framebuffer whose only attachment is the depth texture, used as the destination of the depth
     * blit.
     */
    private static int depthFbo;
    /**
     * Width, height and internal format the depth texture was last allocated with; zero after
     * release, so the next frame reallocates.
     */
    private static int width;
    private static int height;
    private static int depthFormat;
    /**
     * 33x33 R32F texture refilled from a terrain mask before each field or mist draw, bound on
     * unit 2.
     */
    private static int terrain;
    /**
     * Cache of uniform locations for the current program, filled lazily by uniform(); it must be
     * cleared whenever the program is deleted, since locations belong to one program.
     */
    private static final HashMap<String, Integer> uniforms = new HashMap<>();
    /**
     * Set when a render pass throws; render then returns early every frame until a reload is
     * requested.
     */
    private static boolean failed;
    /**
     * Being volatile, a request set from any thread is seen by the render thread's next check of
     * this flag.
     */
    private static volatile boolean reload;
    /**
     * Counts AFTER_LEVEL passes that reached the end of the try block without an exception.
     */
    private static long frames;
    // Diagnostic state: makes "is the volume pass running / has the shader
    // compiled / were effects collected" observable without a debugger.
    private static long events;
    /**
     * Sizes from the latest collection in render, overwritten every time render reaches that step.
     */
    private static int visible, laserFloats, flameFloats, mistCount,
            sprayCount;
    /**
     * Counts frames that had work but found no current GL context or one below OpenGL 3.2.
     */
    private static long contextSkips;

    /** Summary of the renderer's counters and state for diagnostics. */
    public static String diagnostics() {
        // Reads the counters without synchronization, so the string shows the values the last
        // render calls left behind.
        return "events=" + events
                + " frames=" + frames
                + " fields=" + visible
                + " ready=" + isReady()
                + " depthFormat=" + depthFormat
                + " laserFloats=" + laserFloats
                + " flameFloats=" + flameFloats
                + " mist=" + mistCount
                + " spray=" + sprayCount
                + " contextSkips=" + contextSkips
                + " " + FlameVolumeGeometry.diagnostics()
                + " " + FlameSurfaceLighting.diagnostics()
                + " " + LaserEffectGeometry.diagnostics()
                + " " + EnergyEffectGeometry.diagnostics();
    }

    public static void requestReload() {
        // Only sets a flag; render performs the release at its next drawing frame, inside its
        // saved-state block with a current context, and that release also clears failed so drawing
        // is retried.
        reload = true;
    }

    public static boolean isReady() {
        // False before the first successful initialize, and after any pass that threw until a
        // reload releases everything.
        return program != 0 && !failed;
    }

    public static long renderedFrames() {
        return frames;
    }

    /** Deletes all GL volume resources and resets the renderer so the next
     * frame initializes them again. */
    private static void release() {
        // Helper geometry is released together with this class's objects, so a reload rebuilds the
        // whole effect stack, not just the haze program.
        FieldFogLayer.release();
        FieldTerrainMask.clear();
        uniforms.clear();
        MineGlowGeometry.release();
        EnergyEffectGeometry.release();
        FieldArcGeometry.release();
        FlameVolumeGeometry.release();
        FlameGlow.release();
        FlameSurfaceLighting.release();
        LaserEffectGeometry.release();
        OrbitalBeamGeometry.release();
        // Each delete is guarded by a nonzero check, so calling release before initialize, or
        // twice in a row, deletes nothing twice.
        if (program != 0) {
            GL33C.glDeleteProgram(program);
        }
        if (vao != 0) {
            GL33C.glDeleteVertexArrays(vao);
        }
        if (terrain != 0) {
            GL33C.glDeleteTextures(terrain);
        }
        if (noise != 0) {
            GL33C.glDeleteTextures(noise);
        }
        if (depth != 0) {
            GL33C.glDeleteTextures(depth);
        }
        if (depthFbo != 0) {
            GL33C.glDeleteFramebuffers(depthFbo);
        }
        // Zero handles make initialize rebuild everything on its next call.
        program = vao = noise = depth = depthFbo = terrain = 0;
        // Zero size and format force the depth-texture reallocation branch in render, because no
        // real target matches them.
        width = height = depthFormat = 0;
        // Clearing reload stops release from running every frame; clearing failed lets render pass
        // its early-return check again.
        failed = reload = false;
    }

    static String source(String name) throws IOException {
        // Resolves a file under shaders/volume/ in the sbw_helldiver namespace; for example
        // "field.fsh" becomes sbw_helldiver:shaders/volume/field.fsh.
        return sourcePath("shaders/volume/" + name);
    }

    static String sourcePath(String path) throws IOException {
        ResourceLocation location = new ResourceLocation(
                "sbw_helldiver", path);
        // The whole resource is read as UTF-8 text; try-with-resources closes the stream even if
        // reading throws, and the IOException goes to the caller.
        try (InputStream in = Minecraft.m_91087_()
                .m_91098_()
                .m_215595_(location)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static int shader(int type, String source) {
        // Returns a compiled shader id that the caller owns and must delete; on a compile failure
        // the shader is deleted here and the info log becomes the exception message.
        int id = GL33C.glCreateShader(type);
        GL33C.glShaderSource(id, source);
        GL33C.glCompileShader(id);
        if (GL33C.glGetShaderi(id, GL33C.GL_COMPILE_STATUS)
                == GL33C.GL_FALSE) {
            String log = GL33C.glGetShaderInfoLog(id);
            GL33C.glDeleteShader(id);
            throw new IllegalStateException(log);
        }
        return id;
    }

    private static void initialize() throws IOException {
        // Runs the full build only once; every later call returns here until release zeroes
        // program.
        if (program != 0) {
            return;
        }
        // Compiled outside the try: if this throws, nothing else has been allocated yet.
        int vertex = shader(GL33C.GL_VERTEX_SHADER,
                source("field.vsh"));
        int fragment = 0;
        int linked = 0;
        try {
            fragment = shader(GL33C.GL_FRAGMENT_SHADER,
                    source("field.fsh"));
            // Any failure from here on leaves program at 0 and reaches the finally, which deletes
            // whatever shaders and program were created.
            linked = GL33C.glCreateProgram();
            GL33C.glAttachShader(linked, vertex);
            GL33C.glAttachShader(linked, fragment);
            GL33C.glLinkProgram(linked);
            if (GL33C.glGetProgrami(linked, GL33C.GL_LINK_STATUS)
                    == GL33C.GL_FALSE) {
                throw new IllegalStateException(
                        GL33C.glGetProgramInfoLog(linked));
            }
            // Ownership moves to the static field; zeroing linked keeps the finally block from
            // deleting the program that was just accepted.
            program = linked;
            linked = 0;
        } finally {
            // Deleting shaders that are still attached only flags them in GL; they are freed
            // together with the program.
            GL33C.glDeleteShader(vertex);
            if (fragment != 0) {
                GL33C.glDeleteShader(fragment);
            }
            if (linked != 0) {
                GL33C.glDeleteProgram(linked);
            }
        }
        // These objects are created only after the program links, so a shader error leaves them at
        // zero and the exception reaches render's catch.
        vao = GL33C.glGenVertexArrays();
        noise = GL33C.glGenTextures();
        depth = GL33C.glGenTextures();

        depthFbo = GL33C.glGenFramebuffers();
        terrain = GL33C.glGenTextures();
        // Nearest filtering with clamp, so each of the 33x33 floor samples is read unblended and
        // lookups outside the grid repeat the edge values.
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, terrain);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_NEAREST);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_NEAREST);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_CLAMP_TO_EDGE);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                GL33C.GL_TEXTURE_WRAP_T, GL33C.GL_CLAMP_TO_EDGE);
        // Allocates storage only; uploadTerrain fills it with glTexSubImage2D, whose masks must
        // not exceed 33 in either dimension.
        GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0,
                GL33C.GL_R32F, 33, 33, 0,
                GL33C.GL_RED, GL33C.GL_FLOAT,
                (ByteBuffer) null);

        // Linear filtering with repeat wrap lets noise coordinates run past the texture edge and
        // tile smoothly.
        GL33C.glBindTexture(GL33C.GL_TEXTURE_3D, noise);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_3D,
                GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_LINEAR);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_3D,
                GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_LINEAR);
        for (int parameter : new int[]{
                GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_TEXTURE_WRAP_T,
                GL33C.GL_TEXTURE_WRAP_R}) {
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_3D,
                    parameter, GL33C.GL_REPEAT);
        }

        // 64*64*64 = 262,144 bytes; the fixed seed makes the noise identical on every run and
        // after every reload.
        ByteBuffer data = BufferUtils.createByteBuffer(64 * 64 * 64);
        Random random = new Random(91_544_397_172_551L);
        while (data.hasRemaining()) {
            data.put((byte) random.nextInt(256));
        }
        // Flip sets the limit to 262,144 and the position to 0, so LWJGL uploads the entire
        // buffer.
        data.flip();
        GL33C.glTexImage3D(GL33C.GL_TEXTURE_3D, 0,
                GL33C.GL_R8, 64, 64, 64, 0,
                GL33C.GL_RED, GL33C.GL_UNSIGNED_BYTE, data);
    }

    /** Gas fields lower than 10 blocks get up to 2 blocks of extra canopy
     * height; other kinds get none. */
    private static float canopyLift(MortarFieldEntity field) {
        // For example, a gas field of height 9 gets 1, height 7 gets min(2, 3) = 2, and height 12
        // gets max(0, -2) = 0.
        return field.getKind() == MortarFieldEntity.Kind.GAS
                ? (float) Math.max(0.0, Math.min(2.0, 10.0
                - field.getFieldHeight()))
                : 0.0F;
    }

    public static float visualHeight(MortarFieldEntity field) {
        // Used for the frustum test, the scissor box and the Height uniform, so all three agree;
        // for example, a gas field 9 high reports 10.
        return (float) field.getFieldHeight() + canopyLift(field);
    }

    /** Projects the field's bounding box onto the screen and scissors to it,
     * grown by two pixels. */
    private static void fieldScissor(Vec3 center, double radius, float height,
            float down, Vec3 camera, Matrix4f clip, int w, int h,
            int[] out) {
        // Box spans the radius horizontally, down blocks below the center and height above it; for
        // example, radius 4, height 3 and down 2 at y 64 spans y 62 to 67.
        fieldScissor(new AABB(center.f_82479_ - radius,
                center.f_82480_ - down,
                center.f_82481_ - radius,
                center.f_82479_ + radius,
                center.f_82480_ + height,
                center.f_82481_ + radius),
                camera, clip, w, h, out);
    }

    private static void fieldScissor(AABB box, Vec3 camera, Matrix4f clip,
            int w, int h, int[] out) {
        // The extents start inverted, so the first projected corner sets them, and corners outside
        // the screen still widen the box before the later clamp.
        float minX = 1.0F;
        float minY = 1.0F;
        float maxX = -1.0F;
        float maxY = -1.0F;
        // All eight box corners are projected, because any of them can lie at the screen-space
        // extremes.
        for (double x : new double[]{box.f_82288_, box.f_82291_}) {
            for (double z : new double[]{box.f_82290_, box.f_82293_}) {
                for (double y : new double[]{box.f_82289_, box.f_82292_}) {
                    Vector4f p = new Vector4f(
                            (float) (x - camera.f_82479_),
                            (float) (y - camera.f_82480_),
                            (float) (z - camera.f_82481_), 1.0F);
                    // Points are made relative to the camera first, so clip must map
                    // camera-relative offsets, as spraySafetyClip does.
                    clip.transform(p);
                    // A corner at or behind the eye plane has no usable screen position, so the
                    // whole target is scissored and also merged into the union.
                    if (p.w <= 0.01F) {
                        fogScissor(0, 0, w, h, out);
                        return;
                    }
                    float sx = p.x / p.w;
                    float sy = p.y / p.w;
                    minX = Math.min(minX, sx);
                    maxX = Math.max(maxX, sx);
                    minY = Math.min(minY, sy);
                    maxY = Math.max(maxY, sy);
                }
            }
        }
        // NDC is mapped to pixels as (ndc + 1) / 2 * size, rounded outward with a two-pixel margin
        // and clamped; for example, w 960 and minX -0.5 give 240, then 238.
        int left = Math.max(0, (int) Math.floor(
                (minX + 1.0F) * 0.5 * w) - 2);
        int bottom = Math.max(0, (int) Math.floor(
                (minY + 1.0F) * 0.5 * h) - 2);
        int right = Math.min(w, (int) Math.ceil(
                (maxX + 1.0F) * 0.5 * w) + 2);
        int top = Math.min(h, (int) Math.ceil(
                (maxY + 1.0F) * 0.5 * h) + 2);
        fogScissor(left, bottom, right, top, out);
    }

    /**
     * Always sets the GL scissor, with negative sizes clamped to 0, but widens the union in out
     * only for a nonempty rectangle.
     */
    private static void fogScissor(int left, int bottom, int right,
            int top, int[] out) {
        GL33C.glScissor(left, bottom, Math.max(0, right - left),
                Math.max(0, top - bottom));
        // out holds left, bottom, right, top; render starts it at {fogWidth, fogHeight, 0, 0},
        // which counts as empty until a rectangle is added.
        if (right > left && top > bottom) {
            out[0] = Math.min(out[0], left);
            out[1] = Math.min(out[1], bottom);
            out[2] = Math.max(out[2], right);
            out[3] = Math.max(out[3], top);
        }
    }

    private static int uniform(String name) {
        // Names the program lacks cache -1, and GL ignores uniform calls at location -1, so a
        // missing uniform costs nothing after the first lookup.
        return uniforms.computeIfAbsent(name,
                n -> GL33C.glGetUniformLocation(program, n))
                .intValue();
    }

    private static void uploadTerrain(FieldTerrainMask.Data mask, Vec3 center) {
        // Leaves unit 2 active with the terrain texture bound; later code selects units explicitly
        // before binding.
        GL33C.glActiveTexture(GL33C.GL_TEXTURE2);
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, terrain);
        GL33C.glTexSubImage2D(GL33C.GL_TEXTURE_2D, 0, 0, 0,
                mask.width(), mask.height(), GL33C.GL_RED,
                GL33C.GL_FLOAT, mask.floors());
        // The mask origin is sent relative to the volume center, the same frame as the Eye
        // uniform.
        GL33C.glUniform2f(uniform("TerrainOrigin"),
                (float) (mask.x() - center.f_82479_),
                (float) (mask.z() - center.f_82481_));
        // Fixed to the allocated 33x33 size, not the mask's own width and height.
        GL33C.glUniform2f(uniform("TerrainSize"), 33.0F, 33.0F);
    }

    private static GLCapabilities currentCapabilities() {
        // Returns null when no context is current on this thread, or when LWJGL throws because it
        // has no capabilities for this thread.
        if (GLFW.glfwGetCurrentContext() == 0L) {
            return null;
        }
        try {
            return GL.getCapabilities();
        } catch (IllegalStateException ignored) {
            return null;
        }
    }

    /** Appends the stun drones' arc ribbons, camera-relative in the laser vertex layout, after the thruster plumes. */
    private static float[] withStunArcs(float[] plumes, float partial, Vec3 camera, Frustum frustum) {
        List<Float> out = new ArrayList<>();
        for (Entity entity : Minecraft.m_91087_().f_91073_.m_104735_()) {
            if (!(entity instanceof GuardDogEntity drone) || !drone.isStun()) continue;
            StunGuardDogVisual.INSTANCE.collect(drone, partial, camera, frustum, (a, b, c, d, style, red, green, blue, alpha) -> {
                Vec3[] corners = {a, b, c, d};
                for (int i : new int[]{0, 1, 2, 0, 2, 3}) {
                    Vec3 p = corners[i].m_82546_(camera);
                    out.addAll(List.of((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_, i == 0 || i == 3 ? 0F : 1F,
                            i < 2 ? 0F : 1F, style, red, green, blue, alpha));
                }
                return kotlin.Unit.INSTANCE;
            });
        }
        float[] all = Arrays.copyOf(plumes, plumes.length + out.size());
        for (int i = 0; i < out.size(); i++) all[plumes.length + i] = out.get(i);
        return all;
    }

    public static void render(RenderLevelStageEvent event) {
        // Both stage checks ignore frames where ShaderPackCompat reports a shadow pass.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY
                && !ShaderPackCompat.INSTANCE.shadowPass()) {
            // Reset the per-frame collectors before this frame's effects
            // are submitted.
            MineGlowGeometry.beginFrame();
            GuardDogThrusters.INSTANCE.beginFrame();
            BeaconBeamVisual.INSTANCE.beginFrame();
        }
        // Everything below runs only in the AFTER_LEVEL stage of a frame that is not a shadow
        // pass.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL
                || ShaderPackCompat.INSTANCE.shadowPass()) {
            return;
        }
        // Counted before the level check, so events minus frames includes frames that returned
        // early for any reason.
        events++;
        Minecraft mc = Minecraft.m_91087_();
        // No client level means there are no entities to collect.
        if (mc.f_91073_ == null) {
            return;
        }
        Vec3 camera = event.getCamera().m_90583_();
        ArrayList<MortarFieldEntity> fields = new ArrayList<>();
        ArrayList<Entity> effects = new ArrayList<>();
        boolean active = ShaderPackCompat.INSTANCE.active();
        // Each loaded entity is sorted into fields to fog or energy effects; all other entities
        // are skipped.
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity instanceof MortarFieldEntity field) {
                // The cull box runs from the terrain mask's maximum depth below the field to its
                // visual height above it, matching the vertical extent the haze is drawn with.
                if (field.m_6084_()
                        && field.m_20238_(camera) < 128 * 128
                        && event.getFrustum().m_113029_(new AABB(
                                field.m_20185_() - field.getRadius(),
                                field.m_20186_()
                                        - FieldTerrainMask.maximumDepth(field),
                                field.m_20189_() - field.getRadius(),
                                field.m_20185_() + field.getRadius(),
                                field.m_20186_() + visualHeight(field),
                                field.m_20189_()
                                        + field.getRadius()))) {
                    fields.add(field);
                }
            } else if (entity instanceof ShieldGeneratorEntity
                    || (active
                    && entity instanceof SentryHellpodEntity sentry
                    && sentry.getProfile().isTesla())) {
                // Shield generators, and Tesla sentries while a shader pack
                // is active, are drawn within 192 blocks.
                if (entity.m_6084_()
                        && entity.m_20238_(camera) < 192 * 192) {
                    effects.add(entity);
                }
            }
        }
        // Counts the fields left after the alive, distance and frustum tests, not every field in
        // the level.
        visible = fields.size();
        float[] flameFuel = FlameJetVisual.INSTANCE
                .volumeInstances(event.getPartialTick(), camera,
                        event.getFrustum());
        float[] flameImpacts = OrbitalLaserImpact.INSTANCE
                .volumeInstances(event.getPartialTick(), camera,
                        event.getFrustum());
        float[] flames;
        // Impact instances are appended after the jet instances; for example, 24 fuel floats and
        // 12 impact floats give a 36-float array, while no impacts reuses the fuel array
        // unchanged.
        if (flameImpacts.length > 0) {
            int previous = flameFuel.length;
            flames = Arrays.copyOf(flameFuel,
                    previous + flameImpacts.length);
            System.arraycopy(flameImpacts, 0, flames, previous,
                    flameImpacts.length);
        } else {
            flames = flameFuel;
        }
        List<OrbitalBeamGeometry.Beam> orbitalBeams =
                OrbitalBeamGeometry.collect(event.getPartialTick(), camera);
        float[] lasers = LaserPostVisual.INSTANCE.collect(
                event.getPartialTick(), camera, event.getFrustum());
        float[] jetpacks = withStunArcs(GuardDogThrusters.INSTANCE.collect(camera),
                event.getPartialTick(), camera, event.getFrustum());
        float[] beacons = BeaconBeamVisual.INSTANCE.collect();
        float partialTick = event.getPartialTick();
        List<GasGuardDogVisual.MistVolume> mist =
                GasGuardDogVisual.INSTANCE.mistVolumes(
                        mc.f_91073_, partialTick, camera,
                        event.getFrustum());
        List<GasGuardDogVisual.SprayVolume> spray =
                GasGuardDogVisual.INSTANCE.sprayVolumes(
                        mc.f_91073_, partialTick, camera,
                        event.getFrustum());
        // Recorded before any early return, so diagnostics show collection results even on frames
        // that skip drawing.
        laserFloats = lasers.length;
        flameFloats = flames.length;
        mistCount = mist.size();
        sprayCount = spray.size();
        // The half-resolution fog pass runs only when at least one field, mist or spray volume is
        // present.
        boolean haze = !fields.isEmpty()
                || !mist.isEmpty() || !spray.isEmpty();
        // Java binds && tighter than ||, so this returns when there is nothing to draw, or when a
        // failure is recorded and no reload is pending.
        if ((!haze && flames.length == 0 && lasers.length == 0
                && jetpacks.length == 0 && beacons.length == 0
                && orbitalBeams.isEmpty() && effects.isEmpty()
                && MineGlowGeometry.vertexCount() == 0)
                || failed && !reload) {
            return;
        }
        GLCapabilities capabilities = currentCapabilities();
        // Below OpenGL 3.2 the calls used here are unavailable, so the frame is skipped and
        // counted.
        if (capabilities == null || !capabilities.OpenGL32) {
            contextSkips++;
            return;
        }
        // Sampler bindings are queried, cleared and restored only when sampler objects exist.
        boolean hasSamplerObjects = capabilities.OpenGL33
                || capabilities.GL_ARB_sampler_objects;

        // Farthest fields first, so nearer fog blends over them.
        fields.sort(Comparator.comparingDouble(
                (MortarFieldEntity field) -> field.m_20238_(camera))
                .reversed());

        // The stack frame holds the small state buffers and is popped when this block exits.
        try (MemoryStack memory = MemoryStack.stackPush()) {
            // Each piece of state the passes change is read first, so the finally block can hand
            // the host renderer its state back even after an exception.
            int previousProgram =
                    GL33C.glGetInteger(GL33C.GL_CURRENT_PROGRAM);
            int previousVao =
                    GL33C.glGetInteger(GL33C.GL_VERTEX_ARRAY_BINDING);
            int previousArray =
                    GL33C.glGetInteger(GL33C.GL_ARRAY_BUFFER_BINDING);
            int previousDraw =
                    GL33C.glGetInteger(GL33C.GL_DRAW_FRAMEBUFFER_BINDING);
            int previousRead =
                    GL33C.glGetInteger(GL33C.GL_READ_FRAMEBUFFER_BINDING);
            int previousUnit =
                    GL33C.glGetInteger(GL33C.GL_ACTIVE_TEXTURE);
            // Sampler and texture bindings are per unit, so each unit is made active before its
            // sampler, 2D and 3D bindings are read.
            GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
            int previousSampler0 = hasSamplerObjects
                    ? GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING) : 0;
            int previous2d =
                    GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
            int previous3d =
                    GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_3D);
            GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
            int previousSampler1 = hasSamplerObjects
                    ? GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING) : 0;
            int previousTexture13D =
                    GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_3D);
            int previousTexture12D =
                    GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
            GL33C.glActiveTexture(GL33C.GL_TEXTURE2);
            int previousSampler2 = hasSamplerObjects
                    ? GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING) : 0;
            int previousTexture22D =
                    GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
            int previousTexture23D =
                    GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_3D);
            // Enable flags, masks, blend settings, viewport and scissor box are captured for
            // restoration as well.
            boolean oldDepth = GL33C.glIsEnabled(GL33C.GL_DEPTH_TEST);
            boolean oldBlend = GL33C.glIsEnabled(GL33C.GL_BLEND);
            boolean oldCull = GL33C.glIsEnabled(GL33C.GL_CULL_FACE);
            boolean oldScissor = GL33C.glIsEnabled(GL33C.GL_SCISSOR_TEST);
            boolean oldWriteDepth = GL33C.glGetBoolean(GL33C.GL_DEPTH_WRITEMASK);
            int oldSrc = GL33C.glGetInteger(GL33C.GL_BLEND_SRC_RGB);
            int oldDst = GL33C.glGetInteger(GL33C.GL_BLEND_DST_RGB);
            int oldSrcA = GL33C.glGetInteger(GL33C.GL_BLEND_SRC_ALPHA);
            int oldDstA = GL33C.glGetInteger(GL33C.GL_BLEND_DST_ALPHA);
            int oldEquation = GL33C.glGetInteger(GL33C.GL_BLEND_EQUATION_RGB);
            int oldEquationA =
                    GL33C.glGetInteger(GL33C.GL_BLEND_EQUATION_ALPHA);
            IntBuffer viewportBuffer = memory.mallocInt(4);
            GL33C.glGetIntegerv(GL33C.GL_VIEWPORT, viewportBuffer);
            IntBuffer oldScissorBuffer = memory.mallocInt(4);
            GL33C.glGetIntegerv(GL33C.GL_SCISSOR_BOX, oldScissorBuffer);
            ByteBuffer oldColorMask = memory.malloc(4);
            GL33C.glGetBooleanv(GL33C.GL_COLOR_WRITEMASK, oldColorMask);

            try {
                if (Boolean.getBoolean(
                        "sbw_helldiver.energyShaderSmokeTest")
                        || Boolean.getBoolean(
                                "sbw_helldiver.shaderFieldSmokeTest")
                        || Boolean.getBoolean(
                                "sbw_helldiver.flameVolumeSmokeTest")
                        || Boolean.getBoolean(
                                "sbw_helldiver.laserShaderSmokeTest")) {
                    // Do not turn a pre-existing host/mod error into this
                    // smoke result. Only errors generated below indicate
                    // a defective volume shader or renderer.
                    GL33C.glGetError();
                }
                // Release runs here, with a current context and inside the saved-state block, and
                // before initialize rebuilds what it deleted.
                if (reload) {
                    release();
                }
                // A bound sampler object overrides the texture's own filter and wrap settings, so
                // units 0 to 2 are cleared to let the parameters set on these textures apply.
                if (hasSamplerObjects) {
                    GL33C.glBindSampler(0, 0);
                    GL33C.glBindSampler(1, 0);
                    GL33C.glBindSampler(2, 0);
                }
                // initialize binds textures on whichever unit is active; selecting unit 0 keeps
                // those changes on a unit the finally block restores.
                GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                initialize();
                RenderTarget target = mc.m_91385_();
                int w = target.f_83915_;
                int h = target.f_83916_;
                // The texture returned by this target call is inspected so the depth copy can take
                // the same internal format, which a depth blit requires.
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D,
                        target.m_83980_());
                int format = GL33C.glGetTexLevelParameteri(
                        GL33C.GL_TEXTURE_2D, 0,
                        GL33C.GL_TEXTURE_INTERNAL_FORMAT);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, depth);
                // On the first frame after release width is 0, so this branch always allocates
                // there.
                if (width != w || height != h || depthFormat != format) {
                    width = w;
                    height = h;
                    depthFormat = format;
                    // Packed depth-stencil formats need DEPTH_STENCIL transfer with a packed type;
                    // for example, DEPTH24_STENCIL8 uses UNSIGNED_INT_24_8, while other formats
                    // use DEPTH_COMPONENT with FLOAT.
                    boolean stencil = format == GL33C.GL_DEPTH24_STENCIL8
                            || format == GL33C.GL_DEPTH32F_STENCIL8;
                    int dataFormat = stencil
                            ? GL33C.GL_DEPTH_STENCIL
                            : GL33C.GL_DEPTH_COMPONENT;
                    int type = format == GL33C.GL_DEPTH32F_STENCIL8
                            ? GL33C.GL_FLOAT_32_UNSIGNED_INT_24_8_REV
                            : stencil
                            ? GL33C.GL_UNSIGNED_INT_24_8
                            : GL33C.GL_FLOAT;
                    // Null data only allocates storage, because the blit fills it each frame.
                    GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0,
                            format, w, h, 0,
                            dataFormat, type,
                            (ByteBuffer) null);
                    GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                            GL33C.GL_TEXTURE_MIN_FILTER,
                            GL33C.GL_NEAREST);
                    GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                            GL33C.GL_TEXTURE_MAG_FILTER,
                            GL33C.GL_NEAREST);
                    GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                            GL33C.GL_TEXTURE_WRAP_S,
                            GL33C.GL_CLAMP_TO_EDGE);
                    GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                            GL33C.GL_TEXTURE_WRAP_T,
                            GL33C.GL_CLAMP_TO_EDGE);
                    GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D,
                            GL33C.GL_TEXTURE_COMPARE_MODE,
                            GL33C.GL_NONE);
                    GL33C.glBindFramebuffer(
                            GL33C.GL_FRAMEBUFFER, depthFbo);
                    // Clearing the combined point first means a switch from a stencil format to a
                    // depth-only one leaves no stencil attachment pointing at this texture.
                    GL33C.glFramebufferTexture2D(GL33C.GL_FRAMEBUFFER,
                            GL33C.GL_DEPTH_STENCIL_ATTACHMENT,
                            GL33C.GL_TEXTURE_2D, 0, 0);
                    GL33C.glFramebufferTexture2D(GL33C.GL_FRAMEBUFFER,
                            stencil
                                    ? GL33C.GL_DEPTH_STENCIL_ATTACHMENT
                                    : GL33C.GL_DEPTH_ATTACHMENT,
                            GL33C.GL_TEXTURE_2D, depth, 0);
                    // With no color attachments, draw and read buffers must be NONE for the
                    // framebuffer to be complete.
                    GL33C.glDrawBuffer(GL33C.GL_NONE);
                    GL33C.glReadBuffer(GL33C.GL_NONE);
                    // An incomplete target throws, and the catch below marks the renderer failed.
                    if (GL33C.glCheckFramebufferStatus(
                            GL33C.GL_FRAMEBUFFER)
                            != GL33C.GL_FRAMEBUFFER_COMPLETE) {
                        throw new IllegalStateException(
                                "Incomplete volume depth target");
                    }
                }

                // Copies only depth from the main target's framebuffer, at equal size; depth blits
                // require NEAREST filtering.
                GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER,
                        target.f_83920_);
                GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER,
                        depthFbo);
                GL33C.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h,
                        GL33C.GL_DEPTH_BUFFER_BIT, GL33C.GL_NEAREST);
                // Later passes draw into the main target, while the shaders read depth from the
                // copy.
                GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER,
                        target.f_83920_);
                // Overlay passes use full-target viewport, no depth test or write, no culling, and
                // start with scissor off.
                GL33C.glViewport(0, 0, w, h);
                GL33C.glDisable(GL33C.GL_DEPTH_TEST);
                GL33C.glDepthMask(false);
                GL33C.glDisable(GL33C.GL_CULL_FACE);
                GL33C.glDisable(GL33C.GL_SCISSOR_TEST);
                GL33C.glColorMask(true, true, true, true);
                GL33C.glEnable(GL33C.GL_BLEND);
                GL33C.glBlendEquationSeparate(GL33C.GL_FUNC_ADD,
                        GL33C.GL_FUNC_ADD);
                // ONE and ONE_MINUS_SRC_ALPHA on both color and alpha blend colors that are
                // already multiplied by their alpha.
                GL33C.glBlendFuncSeparate(
                        GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA,
                        GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA);

                // Called every drawing frame, even when the fields list is empty.
                FieldArcGeometry.draw(fields, event.getPartialTick(), camera,
                        event.getProjectionMatrix(),
                        new Matrix3f().rotation(
                                Minecraft.m_91087_().f_91063_
                                        .m_109153_().m_253121_()),
                        w, h);

                if (haze) {
                    // Haze works at half resolution, rounded up; for example, 1921x1081 gives
                    // 961x541, and the max keeps a zero-sized target at 1.
                    int fogWidth = Math.max(1, (w + 1) / 2);
                    int fogHeight = Math.max(1, (h + 1) / 2);
                    // From here, haze scissors and the Viewport uniform use fog-layer pixels,
                    // which are scaled by two before the composite.
                    FieldFogLayer.begin(fogWidth, fogHeight);
                    GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                    GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, depth);
                    GL33C.glUseProgram(program);
                    GL33C.glBindVertexArray(vao);
                    // Sampler units: depth copy on 0, noise on 1, terrain floor on 2.
                    GL33C.glUniform1i(uniform("SceneDepth"), 0);
                    GL33C.glUniform1i(uniform("DensityNoise"), 1);
                    GL33C.glUniform1i(uniform("TerrainFloor"), 2);
                    GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
                    GL33C.glBindTexture(GL33C.GL_TEXTURE_3D, noise);
                    // Inverse matrices are uploaded once per frame and shared by every field,
                    // spray and mist draw.
                    FloatBuffer projectionInverse = memory.mallocFloat(16);
                    new Matrix4f(event.getProjectionMatrix())
                            .invert()
                            .get(projectionInverse);
                    GL33C.glUniformMatrix4fv(
                            uniform("InverseProjection"), false,
                            projectionInverse);
                    FloatBuffer rotationInverse = memory.mallocFloat(9);
                    Matrix3f inverseViewRotation = new Matrix3f(
                            RenderSystem.getInverseViewRotationMatrix());
                    inverseViewRotation.get(rotationInverse);
                    GL33C.glUniformMatrix3fv(
                            uniform("InverseViewRotation"), false,
                            rotationInverse);
                    // JOML transpose() changes the matrix in place, so it runs only after the
                    // inverse rotation was uploaded; the transpose of that rotation is the view
                    // rotation, giving a clip matrix for camera-relative points.
                    Matrix4f spraySafetyClip = new Matrix4f(
                            event.getProjectionMatrix()).mul(new Matrix4f(
                                    inverseViewRotation.transpose()));
                    // Union of every haze scissor drawn this frame, later scaled to full
                    // resolution for the composite.
                    int[] fogScissor =
                            new int[]{fogWidth, fogHeight, 0, 0};
                    GL33C.glUniform2f(uniform("Viewport"),
                            fogWidth, fogHeight);
                    // Each haze draw is clipped to its own scissor box, set by fieldScissor before
                    // the draw.
                    GL33C.glEnable(GL33C.GL_SCISSOR_TEST);
                    GL33C.glUniform1i(uniform("SprayMode"), 0);
                    for (MortarFieldEntity field : fields) {
                        // The mask's depth sets both the downward extent of the scissor and the
                        // DownwardDepth uniform.
                        FieldTerrainMask.Data mask =
                                FieldTerrainMask.get(field);
                        fieldScissor(field.m_20182_(),
                                field.getRadius(), visualHeight(field),
                                mask.depth(), camera,
                                spraySafetyClip, fogWidth, fogHeight,
                                fogScissor);
                        // All fields share one terrain texture, so it is refilled before each
                        // field's draw.
                        uploadTerrain(mask, field.m_20182_());
                        GL33C.glUniform1f(
                                uniform("DownwardDepth"),
                                mask.depth());
                        Vec3 eye = camera.m_82546_(field.m_20182_());
                        // gas is true for GAS fields and smoke for SMOKE fields; any
                        // other kind takes the third value in the choices below.
                        boolean gas = field.getKind()
                                == MortarFieldEntity.Kind.GAS;
                        boolean smoke = field.getKind()
                                == MortarFieldEntity.Kind.SMOKE;
                        // Fade-in over f_19797_ and fade-out over remaining ticks, the smaller
                        // winning; a GAS field at tick 3.5 with 10 ticks left gives min(0.5, 0.5)
                        // = 0.5, while other kinds use 6 and 12.
                        double age = Math.min(
                                (field.f_19797_ + partialTick)
                                        / (gas ? 7.0F : 6.0F),
                                field.getRemainingTicks().intValue()
                                        / (gas ? 20.0 : 12.0));
                        // Clamped to 0..1, so a long-lived field reads full strength and a
                        // negative remaining count reads zero.
                        float fade = (float) Math.max(0.0,
                                Math.min(1.0, age));
                        GL33C.glUniform3f(uniform("Eye"),
                                (float) eye.f_82479_,
                                (float) eye.f_82480_,
                                (float) eye.f_82481_);
                        GL33C.glUniform1f(uniform("Radius"),
                                (float) field.getRadius());
                        GL33C.glUniform1f(uniform("Time"),
                                (field.f_19797_ + partialTick) / 20.0F);
                        // For x 100 and z 200: 73.1 + 34.6 = 107.7, and % 91 gives 16.7; negative
                        // coordinates give a negative seed because Java's % keeps the sign.
                        GL33C.glUniform1f(uniform("Seed"),
                                (float) ((field.m_20185_() * 0.731
                                        + field.m_20189_() * 0.173)
                                        % 91.0));
                        GL33C.glUniform1f(uniform("Height"),
                                visualHeight(field));
                        GL33C.glUniform1f(uniform("CanopyLift"),
                                canopyLift(field));
                        // Set to 1 for every field kind in this loop.
                        GL33C.glUniform1i(uniform("Smoke"), 1);
                        // The y term falls by 0.055 for each 20 units of m_46467_(), scrolling the
                        // noise; each axis is taken % 64 to match the noise texture's size.
                        GL33C.glUniform3f(uniform("SmokeNoiseOrigin"),
                                (float) (field.m_20185_() * 0.22 % 64.0),
                                (float) ((field.m_20186_() * 0.30
                                        - ((double) mc.f_91073_.m_46467_()
                                                + partialTick)
                                                * 0.055 / 20.0)
                                        % 64.0),
                                (float) (field.m_20189_() * 0.22 % 64.0));
                        // SMOKE uses 0.95, GAS 0.20 and any other kind 0.028, scaled by the fade;
                        // for example, a half-faded GAS field gets 0.10.
                        GL33C.glUniform1f(uniform("Extinction"),
                                (smoke ? 0.95F
                                : gas ? 0.20F : 0.028F)
                                * fade);
                        GL33C.glUniform3f(uniform("FogColor"),
                                smoke ? 0.82F
                                        : gas ? 0.48F : 0.38F,
                                smoke ? 0.84F
                                        : gas ? 0.55F : 0.60F,
                                smoke ? 0.86F
                                        : gas ? 0.15F : 0.84F);
                        // Draws three vertices with no attributes, using the empty vertex array
                        // bound above.
                        GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
                    }
                    // Spray jets: box-bounded columns along their axis.
                    GL33C.glUniform1i(uniform("SprayMode"), 2);
                    GL33C.glUniform3f(uniform("FogColor"),
                            0.27F, 0.43F, 0.16F);
                    GL33C.glUniform1f(uniform("Height"), 1.0F);
                    GL33C.glUniform1f(uniform("Extinction"), 0.48F);
                    // Time wraps every 24000 units of m_46467_(), so the float stays small.
                    GL33C.glUniform1f(uniform("Time"),
                            (mc.f_91073_.m_46467_() % 24000 + partialTick)
                                    / 20.0F);
                    for (GasGuardDogVisual.SprayVolume volume : spray) {
                        AABB bounds = volume.getBounds();
                        Vec3 origin = volume.getCenter();
                        Vec3 eye = camera.m_82546_(origin);
                        Vec3 axis = volume.getAxis();
                        fieldScissor(bounds, camera, spraySafetyClip,
                                fogWidth, fogHeight, fogScissor);
                        GL33C.glUniform3f(uniform("Eye"),
                                (float) eye.f_82479_,
                                (float) eye.f_82480_,
                                (float) eye.f_82481_);
                        GL33C.glUniform3f(uniform("SprayAxis"),
                                (float) axis.f_82479_,
                                (float) axis.f_82480_,
                                (float) axis.f_82481_);
                        GL33C.glUniform1f(
                                uniform("SprayLength"),
                                volume.getLength());
                        // Box corners are sent relative to the volume center, the same origin as
                        // Eye.
                        GL33C.glUniform3f(
                                uniform("SprayBoxMin"),
                                (float) (bounds.f_82288_ - origin.f_82479_),
                                (float) (bounds.f_82289_ - origin.f_82480_),
                                (float) (bounds.f_82290_ - origin.f_82481_));
                        GL33C.glUniform3f(
                                uniform("SprayBoxMax"),
                                (float) (bounds.f_82291_ - origin.f_82479_),
                                (float) (bounds.f_82292_ - origin.f_82480_),
                                (float) (bounds.f_82293_ - origin.f_82481_));
                        // Noise origin follows the jet's world position.
                        GL33C.glUniform3f(uniform("SmokeNoiseOrigin"),
                                (float) (origin.f_82479_ * 2.20 % 64.0),
                                (float) (origin.f_82480_ * 2.80 % 64.0),
                                (float) (origin.f_82481_ * 2.20 % 64.0));
                        GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
                    }
                    // Mist clouds: fixed-size volumes over their own
                    // terrain mask.
                    GL33C.glUniform1i(uniform("SprayMode"), 1);
                    GL33C.glUniform1f(uniform("Radius"), GasGuardDogVisual.MIST_RADIUS);
                    GL33C.glUniform1f(uniform("Height"), GasGuardDogVisual.MIST_HEIGHT);
                    GL33C.glUniform1f(uniform("DownwardDepth"), GasGuardDogVisual.MIST_DEPTH);
                    GL33C.glUniform3f(uniform("FogColor"),
                            0.24F, 0.43F, 0.13F);
                    for (GasGuardDogVisual.MistVolume volume : mist) {
                        Vec3 origin = volume.getCenter();
                        Vec3 eye = camera.m_82546_(origin);
                        fieldScissor(origin, GasGuardDogVisual.MIST_RADIUS, GasGuardDogVisual.MIST_HEIGHT, GasGuardDogVisual.MIST_DEPTH, camera,
                                spraySafetyClip, fogWidth, fogHeight,
                                fogScissor);
                        GL33C.glUniform3f(uniform("Eye"),
                                (float) eye.f_82479_,
                                (float) eye.f_82480_,
                                (float) eye.f_82481_);
                        // Mist volumes build their masks through getSpray with their own terrain
                        // key rather than a field entity.
                        FieldTerrainMask.Data mask =
                                FieldTerrainMask.getSpray(
                                        volume.getTerrainKey(),
                                        mc.f_91073_, origin, GasGuardDogVisual.MIST_RADIUS, GasGuardDogVisual.MIST_DEPTH);
                        uploadTerrain(mask, origin);
                        // Only the horizontal part of the flow is sent; y is forced to 0.
                        Vec3 axis = volume.getFlow();
                        GL33C.glUniform3f(uniform("SprayAxis"),
                                (float) axis.f_82479_, 0.0F,
                                (float) axis.f_82481_);
                        // Extinction scales with each volume's density, and Time comes from the
                        // volume's own age.
                        GL33C.glUniform1f(uniform("Extinction"),
                                0.60F * volume.getDensity());
                        GL33C.glUniform1f(uniform("Time"),
                                volume.getAge());
                        GL33C.glUniform3f(uniform("SmokeNoiseOrigin"),
                                (float) (origin.f_82479_ * 0.63 % 64.0),
                                (float) (origin.f_82480_ * 0.80 % 64.0),
                                (float) (origin.f_82481_ * 0.63 % 64.0));
                        GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
                    }
                    // Fog-layer scissor units are doubled with a three-pixel pad and clamped; for
                    // example, a union of 100, 50, 300, 200 becomes 197, 97, 603, 403.
                    int fogLeft = Math.max(0, fogScissor[0] * 2 - 3);
                    int fogBottom = Math.max(0, fogScissor[1] * 2 - 3);
                    int fogRight = Math.min(w, fogScissor[2] * 2 + 3);
                    int fogTop = Math.min(h, fogScissor[3] * 2 + 3);
                    // A union still at its initial empty value gives a zero-size scissor, so the
                    // composite touches no pixels.
                    if (fogScissor[2] > fogScissor[0]
                            && fogScissor[3] > fogScissor[1]) {
                        GL33C.glScissor(fogLeft, fogBottom,
                                fogRight - fogLeft,
                                fogTop - fogBottom);
                    } else {
                        GL33C.glScissor(0, 0, 0, 0);
                    }
                    // Composite runs while scissor is still enabled, limited to the area any haze
                    // draw covered.
                    FieldFogLayer.composite(target.f_83920_, depth, w, h,
                            event.getProjectionMatrix());
                    // Later passes run unscissored.
                    GL33C.glDisable(GL33C.GL_SCISSOR_TEST);
                }
                // Noise on unit 1 and the depth copy on unit 0 are bound before either flame pass.
                if (flames.length > 0) {
                    GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
                    GL33C.glBindTexture(GL33C.GL_TEXTURE_3D, noise);
                    GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                    GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, depth);
                    FlameSurfaceLighting.draw(flames, camera,
                            event.getProjectionMatrix(),
                            new Matrix3f(RenderSystem
                                    .getInverseViewRotationMatrix()),
                            w, h);
                    // The volume draw is passed as a callback, with time computed as (m_46467_() +
                    // partial tick) / 20.
                    FlameGlow.render(w, h,
                            () -> FlameVolumeGeometry.draw(flames,
                                    event.getProjectionMatrix(),
                                    new Matrix3f(RenderSystem.getInverseViewRotationMatrix()),
                                    camera, w, h,
                                    (mc.f_91073_.m_46467_()
                                            + event.getPartialTick())
                                            / 20.0F));
                }
                // Beams are drawn only when collected, through an additive glow pass at 0.18.
                if (!orbitalBeams.isEmpty()) {
                    FlameGlow.renderAdditive(w, h, 0.18F,
                            () -> OrbitalBeamGeometry.draw(orbitalBeams,
                                    event.getProjectionMatrix(),
                                    new Matrix3f(RenderSystem
                                            .getInverseViewRotationMatrix()),
                                    w, h));
                }
                // Rebind the scene depth copy on unit 0 for the passes below.
                GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, depth);
                // Lasers, jetpacks and beacons share one glow pass, and each array is drawn only
                // when nonempty.
                if (lasers.length > 0
                        || jetpacks.length > 0
                        || beacons.length > 0) {
                    // Inverting the inverse view rotation yields the view rotation, the same role
                    // spraySafetyClip fills, built here from a fresh copy.
                    Matrix4f laserSafetyClip = new Matrix4f(
                            event.getProjectionMatrix())
                            .mul(new Matrix4f(new Matrix3f(RenderSystem
                                    .getInverseViewRotationMatrix())
                                    .invert()));
                    FlameGlow.render(w, h, 0.18F, () -> {
                        if (lasers.length > 0) {
                            LaserEffectGeometry.draw(lasers,
                                    laserSafetyClip, w, h);
                        }
                        if (jetpacks.length > 0) {
                            LaserEffectGeometry.draw(jetpacks,
                                    laserSafetyClip, w, h);
                        }
                        if (beacons.length > 0) {
                            LaserEffectGeometry.draw(beacons,
                                    laserSafetyClip, w, h);
                        }
                    });
                }
                GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, depth);
                // Called every drawing frame, including when the effects list is empty.
                EnergyEffectGeometry.draw(effects,
                        event.getPartialTick(), camera,
                        event.getProjectionMatrix(),
                        new Matrix3f(RenderSystem
                                .getInverseViewRotationMatrix()),
                        w, h);
                GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, depth);
                // Mine glow runs only when geometry was submitted since beginFrame at AFTER_SKY.
                if (MineGlowGeometry.vertexCount() > 0) {
                    FlameGlow.render(w, h, 0.28F,
                            () -> MineGlowGeometry.draw(
                                    event.getProjectionMatrix(), w, h));
                }
                // Under any smoke-test property, a GL error raised since the check at the start of
                // the block is turned into an exception, which marks the renderer failed.
                if (Boolean.getBoolean(
                        "sbw_helldiver.energyShaderSmokeTest")
                        || Boolean.getBoolean(
                                "sbw_helldiver.shaderFieldSmokeTest")
                        || Boolean.getBoolean(
                                "sbw_helldiver.flameVolumeSmokeTest")
                        || Boolean.getBoolean(
                                "sbw_helldiver.laserShaderSmokeTest")) {
                    int error = GL33C.glGetError();
                    if (error != GL33C.GL_NO_ERROR) {
                        throw new IllegalStateException(
                                "Volume GL error " + error);
                    }
                }
                // Counted only when every pass finished without an exception.
                frames++;
            } catch (Exception exception) {
                // Any exception, including shader compile, resource IO or an incomplete
                // framebuffer, lands here; the GL objects stay allocated until a reload releases
                // them.
                failed = true;
                LogUtils.getLogger().error(
                        "Unable to render area volume", exception);
            } finally {
                // Restoration runs whether the passes succeeded or threw.
                GL33C.glUseProgram(previousProgram);
                GL33C.glBindVertexArray(previousVao);
                GL33C.glBindBuffer(
                        GL33C.GL_ARRAY_BUFFER, previousArray);
                GL33C.glBindFramebuffer(
                        GL33C.GL_DRAW_FRAMEBUFFER, previousDraw);
                GL33C.glBindFramebuffer(
                        GL33C.GL_READ_FRAMEBUFFER, previousRead);
                GL33C.glViewport(viewportBuffer.get(0),
                        viewportBuffer.get(1),
                        viewportBuffer.get(2),
                        viewportBuffer.get(3));
                // Units are restored one by one, then the saved active unit last, so each rebind
                // goes to the unit it was read from.
                GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                GL33C.glBindTexture(
                        GL33C.GL_TEXTURE_2D, previous2d);
                GL33C.glBindTexture(
                        GL33C.GL_TEXTURE_3D, previous3d);
                GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_3D,
                        previousTexture13D);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D,
                        previousTexture12D);
                GL33C.glActiveTexture(GL33C.GL_TEXTURE2);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D,
                        previousTexture22D);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_3D,
                        previousTexture23D);
                GL33C.glActiveTexture(previousUnit);
                // Sampler objects are restored only when the earlier queries actually read them.
                if (hasSamplerObjects) {
                    GL33C.glBindSampler(0, previousSampler0);
                    GL33C.glBindSampler(1, previousSampler1);
                    GL33C.glBindSampler(2, previousSampler2);
                }
                // Scissor box, enable flags, depth mask, blend functions, equations and color mask
                // all return to their saved values.
                GL33C.glScissor(oldScissorBuffer.get(0),
                        oldScissorBuffer.get(1),
                        oldScissorBuffer.get(2),
                        oldScissorBuffer.get(3));
                set(GL33C.GL_DEPTH_TEST, oldDepth);
                set(GL33C.GL_BLEND, oldBlend);
                set(GL33C.GL_CULL_FACE, oldCull);
                set(GL33C.GL_SCISSOR_TEST, oldScissor);
                GL33C.glDepthMask(oldWriteDepth);
                GL33C.glBlendFuncSeparate(oldSrc, oldDst, oldSrcA, oldDstA);
                GL33C.glBlendEquationSeparate(oldEquation, oldEquationA);
                GL33C.glColorMask(oldColorMask.get(0) != 0,
                        oldColorMask.get(1) != 0,
                        oldColorMask.get(2) != 0,
                        oldColorMask.get(3) != 0);
            }
        }
    }

    /**
     * Maps a saved enable flag back to glEnable or glDisable for the given capability.
     */
    private static void set(int state, boolean enabled) {
        if (enabled) {
            GL33C.glEnable(state);
        } else {
            GL33C.glDisable(state);
        }
    }
}
