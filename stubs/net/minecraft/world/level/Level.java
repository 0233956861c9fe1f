// Stand-in for Minecraft's Level (not its code): entities by id, a block map (air by default), ray clips through it,
// game time, ticking, recorded sounds, and the registries (one set for every level, as on one server) with its damage
// sources.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** A sound played in the level, kept so a check can read it. */
    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public final boolean f_46443_;
    public final boolean isClientSide;
    public final RandomSource f_46441_ = RandomSource.create();
    public final RandomSource random = f_46441_;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    private static final RegistryAccess REGISTRIES = new RegistryAccess();
    private final DamageSources damageSources = new DamageSources(REGISTRIES);
    private long gameTime;

    protected Level(boolean clientSide) { f_46443_ = clientSide; isClientSide = clientSide; }

    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }
    public void setGameTime(long time) { gameTime = time; }
    public RandomSource getRandom() { return f_46441_; }
    public RegistryAccess registryAccess() { return REGISTRIES; }
    public DamageSources m_269111_() { return damageSources; }
    public DamageSources damageSources() { return m_269111_(); }

    // --- entities ---
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_())) return false;
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
        return true;
    }
    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }
    public Entity m_6815_(int id) { return entities.get(id); }
    public Entity getEntity(int id) { return m_6815_(id); }
    public Iterable<Entity> allEntities() { return new ArrayList<>(entities.values()); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return m_6443_(type, box, filter); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** One game tick: every entity ticks, removed ones leave, time moves on. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities.values())) if (!e.m_213877_()) e.tick();
        entities.values().removeIf(Entity::m_213877_);
        gameTime++;
    }

    // --- blocks ---
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, BlockState.AIR); }
    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }
    /**
     * Flags are ignored and the result is always true; the game returns false outside the build
     * height or when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        return true;
    }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity entity) { blockEntities.put(entity.getBlockPos(), entity); entity.setLevel(this); }
    /** True when no solid block overlaps the box. */
    public boolean noCollision(AABB box) {
        // Only whole solid cells count; the game tests collision shapes, entities and the world
        // border.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (m_8055_(new BlockPos(x, y, z)).isSolid()) return false;
        return true;
    }

    /** Walks the blocks along the segment (grid traversal) and stops at the first solid one. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 delta = to.m_82546_(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(delta.x), stepY = (int) Math.signum(delta.y), stepZ = (int) Math.signum(delta.z);
        double tDX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1 / delta.x);
        double tDY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1 / delta.y);
        double tDZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1 / delta.z);
        double tX = stepX == 0 ? Double.MAX_VALUE : tDX * (stepX > 0 ? 1 - (from.x - x) : from.x - x);
        double tY = stepY == 0 ? Double.MAX_VALUE : tDY * (stepY > 0 ? 1 - (from.y - y) : from.y - y);
        double tZ = stepZ == 0 ? Double.MAX_VALUE : tDZ * (stepZ > 0 ? 1 - (from.z - z) : from.z - z);
        double t = 0;
        Direction face = Direction.UP;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            // Solid blocks are full cubes and the context's block and fluid modes are ignored; the
            // game traces shapes.
            if (m_8055_(pos).isSolid()) return new BlockHitResult(from.m_82549_(delta.m_82490_(t)), face, pos, false);
            if (tX <= tY && tX <= tZ) { t = tX; tX += tDX; x += stepX; face = stepX > 0 ? Direction.WEST : Direction.EAST; }
            else if (tY <= tZ) { t = tY; tY += tDY; y += stepY; face = stepY > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tZ; tZ += tDZ; z += stepZ; face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        // The miss always faces up; the game picks the face nearest the reversed ray.
        return BlockHitResult.m_82426_(to, Direction.UP, new BlockPos((int) Math.floor(to.x), (int) Math.floor(to.y), (int) Math.floor(to.z)));
    }
    public BlockHitResult clip(ClipContext context) { return m_45547_(context); }

    // --- sounds ---
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded; nothing is played or sent to players.
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, x, y, z, sound, source, volume, pitch);
    }
}
