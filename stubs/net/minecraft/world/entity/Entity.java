// Stand-in for Minecraft's Entity (not its code): position, rotation, motion, synced data, ticking, saving and the
// hooks the mod overrides. Where the mod uses two names for one member, the host calls one and it delegates to the other.
// As in the game, every entity class defines its synced data and reads and writes its own save data (abstract here).
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds its state in plain fields, and movement, fire, render range, allies, invulnerability and
 * saving are simpler than in the game.
 */
public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }

    private static int nextId = 1;
    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    protected UUID f_19820_ = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    public int f_19797_;
    public boolean f_19811_;
    public double f_19790_, f_19791_, f_19792_;
    public float f_19859_, f_19860_;
    public String team;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private RemovalReason removalReason;
    private int fireTicks;
    private boolean onGround;

    /**
     * The game's constructor defines base synced values such as flags and air supply before
     * defineSynchedData, but here the data starts empty.
     */
    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.entityData = f_19804_;
        defineSynchedData();
    }

    // --- synced data and hooks ---
    protected void defineSynchedData() { m_8097_(); }
    protected abstract void m_8097_();
    public SynchedEntityData m_20088_() { return f_19804_; }
    public SynchedEntityData getEntityData() { return f_19804_; }
    public void m_7350_(EntityDataAccessor<?> key) {}
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) { m_7350_(key); }

    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public int getId() { return m_19879_(); }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return f_19820_; }
    public UUID getUUID() { return m_20148_(); }
    public void setUUID(UUID uuid) { f_19820_ = uuid; }
    public RandomSource getRandom() { return random; }

    // --- position and rotation ---
    public double m_20185_() { return x; }
    public double getX() { return m_20185_(); }
    public double m_20186_() { return y; }
    public double getY() { return m_20186_(); }
    public double m_20189_() { return z; }
    public double getZ() { return m_20189_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19790_ + (x - f_19790_) * partial, f_19791_ + (y - f_19791_) * partial, f_19792_ + (z - f_19792_) * partial);
    }
    public Vec3 getPosition(float partial) { return m_20318_(partial); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_146884_(Vec3 p) { m_6034_(p.x, p.y, p.z); }
    public void setPos(Vec3 p) { m_146884_(p); }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        f_19790_ = x; f_19791_ = y; f_19792_ = z;
        m_146922_(yaw); m_146926_(pitch);
        f_19859_ = yaw; f_19860_ = pitch;
    }
    public void moveTo(double x, double y, double z, float yaw, float pitch) { m_7678_(x, y, z, yaw, pitch); }
    public float m_146908_() { return yRot; }
    public float getYRot() { return m_146908_(); }
    public void m_146922_(float v) { yRot = v; }
    public void setYRot(float v) { m_146922_(v); }
    public float m_146909_() { return xRot; }
    public float getXRot() { return m_146909_(); }
    public void m_146926_(float v) { xRot = v; }
    public void setXRot(float v) { m_146926_(v); }
    public Vec3 m_20184_() { return deltaMovement; }
    public Vec3 getDeltaMovement() { return m_20184_(); }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(Vec3 v) { m_20256_(v); }
    public void lerpMotion(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void m_6001_(double x, double y, double z) { lerpMotion(x, y, z); }
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z); m_146922_(yRot); m_146926_(xRot);
    }
    /** What the client packet handler calls when a move packet arrives. */
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6453_(x, y, z, yRot, xRot, steps, teleport);
    }
    public float getBbWidth() { return type.width(); }
    public float getBbHeight() { return type.height(); }
    public AABB m_20191_() {
        double w = type.width() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }
    public AABB getBoundingBox() { return m_20191_(); }
    public AABB m_6921_() { return m_20191_(); }
    public AABB getBoundingBoxForCulling() { return m_6921_(); }
    public float getEyeHeight() { return type.height() * 0.85F; }
    public Vec3 m_146892_() { return new Vec3(x, y + getEyeHeight(), z); }
    public Vec3 getEyePosition() { return m_146892_(); }
    /**
     * Ignores partial and uses the current rotation, while the game interpolates from last tick's
     * rotation.
     */
    public Vec3 m_20252_(float partial) { return Vec3.m_82498_(m_146909_(), m_146908_()); }
    public Vec3 getViewVector(float partial) { return m_20252_(partial); }
    public Vec3 getLookAngle() { return m_20252_(1F); }
    public double m_20280_(Entity o) { return m_20182_().m_82557_(o.m_20182_()); }
    public double distanceToSqr(Entity o) { return m_20280_(o); }
    public float m_20270_(Entity o) { return (float) Math.sqrt(m_20280_(o)); }
    public float distanceTo(Entity o) { return m_20270_(o); }
    public double m_20238_(Vec3 p) { return m_20182_().m_82557_(p); }
    public double distanceToSqr(Vec3 p) { return m_20238_(p); }
    public boolean onGround() { return onGround; }

    /** Moves by the given amount; without noPhysics each axis stops where a solid block would be entered. */
    public void m_6478_(MoverType type, Vec3 movement) {
        if (f_19811_) { m_6034_(x + movement.x, y + movement.y, z + movement.z); return; }
        double[] step = {movement.x, movement.y, movement.z};
        onGround = false;
        for (int axis = 0; axis < 3; axis++) {
            double dx = axis == 0 ? step[0] : 0, dy = axis == 1 ? step[1] : 0, dz = axis == 2 ? step[2] : 0;
            // A blocked axis is dropped whole, in x, y, z order, while the game moves up to
            // contact, steps up low ledges and resolves the vertical axis first.
            if (level.noCollision(m_20191_().m_82386_(dx, dy, dz))) m_6034_(x + dx, y + dy, z + dz);
            else if (axis == 1 && dy < 0) onGround = true;
        }
    }
    public void move(MoverType type, Vec3 movement) { m_6478_(type, movement); }

    // --- ticking ---
    public void m_8119_() {
        f_19790_ = x; f_19791_ = y; f_19792_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
        // Only counts fire down, while the game also burns the entity and puts the fire out in
        // water.
        if (fireTicks > 0) fireTicks--;
    }
    public void tick() { m_8119_(); }
    public void setOldPosAndRot() { f_19790_ = x; f_19791_ = y; f_19792_ = z; f_19859_ = yRot; f_19860_ = xRot; }

    // --- state ---
    public boolean m_6084_() { return removalReason == null; }
    public boolean isAlive() { return m_6084_(); }
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }
    public boolean m_6047_() { return false; }
    public boolean isCrouching() { return m_6047_(); }
    public boolean m_213877_() { return removalReason != null; }
    public boolean isRemoved() { return m_213877_(); }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void m_146870_() { remove(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    protected void m_6074_() { remove(RemovalReason.KILLED); }
    /** What a kill command calls. */
    public void kill() { m_6074_(); }
    public boolean m_6087_() { return false; }
    public boolean isPickable() { return m_6087_(); }
    /**
     * Uses a fixed 64-block range, while the game scales it with bounding box size and the view
     * distance setting.
     */
    public boolean m_6783_(double distanceSqr) { return distanceSqr < 4096.0; }
    public boolean shouldRenderAtSqrDistance(double distanceSqr) { return m_6783_(distanceSqr); }
    /**
     * True for the entity itself even with no team, while the game needs a scoreboard team on both
     * sides.
     */
    public boolean isAlliedTo(Entity other) { return other == this || team != null && team.equals(other.team); }
    public void setSecondsOnFire(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    public void setRemainingFireTicks(int ticks) { fireTicks = ticks; }
    public int getRemainingFireTicks() { return fireTicks; }
    public boolean isOnFire() { return fireTicks > 0; }

    // --- damage and interaction ---
    public boolean m_6673_(DamageSource source) { return m_213877_(); }
    public boolean isInvulnerableTo(DamageSource source) { return m_6673_(source); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /** What attacks call. */
    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    /** What a player's right click on the entity calls. */
    public InteractionResult interact(Player player, InteractionHand hand) { return m_6096_(player, hand); }
    public InteractionResult m_7111_(Player player, Vec3 hit, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult interactAt(Player player, Vec3 hit, InteractionHand hand) { return m_7111_(player, hit, hand); }

    // --- saving ---
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    protected void readAdditionalSaveData(CompoundTag tag) { m_7378_(tag); }
    protected void addAdditionalSaveData(CompoundTag tag) { m_7380_(tag); }
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // These keys differ from the game's, which stores position, motion and rotation as lists
        // under Pos, Motion and Rotation.
        tag.putDouble("X", x); tag.putDouble("Y", y); tag.putDouble("Z", z);
        tag.putDouble("MotionX", deltaMovement.x); tag.putDouble("MotionY", deltaMovement.y); tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("YRot", yRot); tag.putFloat("XRot", xRot);
        tag.putUUID("UUID", f_19820_);
        tag.putInt("Fire", fireTicks);
        addAdditionalSaveData(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        m_7678_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("YRot"), tag.getFloat("XRot"));
        m_20256_(new Vec3(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ")));
        if (tag.hasUUID("UUID")) f_19820_ = tag.getUUID("UUID");
        fireTicks = tag.getInt("Fire");
        readAdditionalSaveData(tag);
    }

    public Packet<ClientGamePacketListener> getAddEntityPacket() { return null; }
    @Override public String toString() { return getClass().getSimpleName() + "#" + id + m_20182_(); }
}
