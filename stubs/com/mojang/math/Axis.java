// Stand-in for Minecraft's Axis (not its code): rotations about the positive X and Y axes as joml quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);
    Axis XP = f_252529_;
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);
    Axis YP = f_252436_;

    /** Rotation by an angle in radians. */
    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) { return m_252961_(degrees * ((float) Math.PI / 180f)); }
}
