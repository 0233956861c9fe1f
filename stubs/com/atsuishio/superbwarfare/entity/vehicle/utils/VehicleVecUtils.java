// Stand-in for the gun mod's VehicleVecUtils (not its code): yaw and pitch of a direction, in degrees.
package com.atsuishio.superbwarfare.entity.vehicle.utils;

import net.minecraft.world.phys.Vec3;

public final class VehicleVecUtils {
    private VehicleVecUtils() {}
    public static double getYRotFromVector(Vec3 v) { return Math.toDegrees(Math.atan2(v.x, v.z)); }
    public static double getXRotFromVector(Vec3 v) { return Math.toDegrees(Math.atan2(v.y, Math.sqrt(v.x * v.x + v.z * v.z))); }
}
