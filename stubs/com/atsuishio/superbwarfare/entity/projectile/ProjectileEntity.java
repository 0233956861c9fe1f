// Stand-in for the gun mod's ProjectileEntity (not its code): a bullet that flies with its motion and gravity,
// damages the first living entity on its path and stops at blocks.
package com.atsuishio.superbwarfare.entity.projectile;

import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileEntity extends Entity {
    public static final EntityDataAccessor<Float> COLOR_R = SynchedEntityData.m_135353_(ProjectileEntity.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<Float> COLOR_G = SynchedEntityData.m_135353_(ProjectileEntity.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<Float> COLOR_B = SynchedEntityData.m_135353_(ProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final int LIFETIME = 200;

    public float damage = 1F, headShot = 1F, legShot = 1F, velocity = 1F;
    private float customGravity = 0.05F;
    private Entity owner;

    public ProjectileEntity(EntityType<? extends ProjectileEntity> type, Level level) { super(type, level); }

    /** The bullet's model: a unit box from (0,0,0) to (1,1,1) that the renderer scales along the flight. */
    public final BulletModel modelInstance = new BulletModel();

    public static final class BulletModel {
        private static final float[][] FACES = {
            {0,0,0, 1,0,0, 1,0,1, 0,0,1, 0,-1,0}, {0,1,0, 0,1,1, 1,1,1, 1,1,0, 0,1,0},
            {0,0,0, 0,1,0, 1,1,0, 1,0,0, 0,0,-1}, {0,0,1, 1,0,1, 1,1,1, 0,1,1, 0,0,1},
            {0,0,0, 0,0,1, 0,1,1, 0,1,0, -1,0,0}, {1,0,0, 1,1,0, 1,1,1, 1,0,1, 1,0,0}};

        public void renderToBuffer(com.mojang.blaze3d.vertex.PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                                   int light, int overlay, float r, float g, float b, float a) {
            renderToBuffer(pose, consumer, light, overlay, r, g, b, a, false);
        }

        public void renderToBuffer(com.mojang.blaze3d.vertex.PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                                   int light, int overlay, float r, float g, float b, float a, boolean unused) {
            org.joml.Matrix4f matrix = pose.m_85850_().m_252922_();
            org.joml.Matrix3f normal = pose.m_85850_().m_252943_();
            org.joml.Vector3f p = new org.joml.Vector3f(), n = new org.joml.Vector3f();
            for (float[] f : FACES) {
                normal.transform(n.set(f[12], f[13], f[14])).normalize();
                for (int c = 0; c < 4; c++) {
                    matrix.transformPosition(p.set(f[c * 3], f[c * 3 + 1], f[c * 3 + 2]));
                    consumer.m_5954_(p.x, p.y, p.z, r, g, b, a, c == 1 || c == 2 ? 1 : 0, c >= 2 ? 1 : 0, overlay, light, n.x, n.y, n.z);
                }
            }
        }
    }

    @Override protected void m_8097_() {
        f_19804_.m_135372_(COLOR_R, 1F);
        f_19804_.m_135372_(COLOR_G, 222 / 255F);
        f_19804_.m_135372_(COLOR_B, 39 / 255F);
    }

    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }
    public void m_5602_(Entity owner) { setOwner(owner); }
    public float getCustomGravity() { return customGravity; }
    public void setCustomGravity(float value) { customGravity = value; }

    /** Aims along the direction at the given speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        RandomSource random = getRandom();
        Vec3 dir = new Vec3(x, y, z).m_82541_()
            .m_82520_(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy)
            .m_82490_(velocity);
        m_20256_(dir);
        updateHeading();
    }
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) { shoot(x, y, z, velocity, inaccuracy); }

    public void updateHeading() {
        Vec3 v = m_20184_();
        m_146922_((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.y, Math.sqrt(v.x * v.x + v.z * v.z))));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    @Override public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        if (!m_9236_().f_46443_) {
            HitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
            List<LivingEntity> hits = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82363_(m_20184_().x, m_20184_().y, m_20184_().z).m_82400_(0.3),
                e -> e != owner && e.m_6084_() && e.m_20191_().m_82400_(0.3).m_82371_(from, m_20182_().m_82549_(m_20184_())).isPresent());
            LivingEntity hit = hits.stream().min((a, b) -> Double.compare(a.m_20238_(from), b.m_20238_(from))).orElse(null);
            if (hit != null && hit.m_20238_(from) <= from.m_82557_(to) + 1) {
                hit.hurt(m_9236_().damageSources().mobAttack(owner instanceof LivingEntity l ? l : null), damage);
                m_146870_();
                return;
            }
            if (block.m_6662_() != HitResult.Type.MISS || f_19797_ > LIFETIME) { m_146870_(); return; }
        }
        m_6034_(to.x, to.y, to.z);
        m_20256_(m_20184_().m_82520_(0, -customGravity, 0));
        updateHeading();
    }
}
