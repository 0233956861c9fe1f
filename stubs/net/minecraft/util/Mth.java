// Stand-in for Minecraft's Mth (not its code): the angle and interpolation helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return m_14139_(t, a, b); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static float lerp(float t, float a, float b) { return m_14179_(t, a, b); }
    /** Wraps an angle in degrees into [-180, 180). */
    public static float m_14177_(float a) {
        float f = a % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static float wrapDegrees(float a) { return m_14177_(a); }
    /** Interpolates between two angles along the shorter way. */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    public static float rotLerp(float t, float a, float b) { return m_14189_(t, a, b); }
    /** Moves an angle towards a target by at most a step, along the shorter way. */
    public static float m_14148_(float from, float to, float step) {
        float d = m_14177_(to - from);
        return from + Math.max(-step, Math.min(step, d));
    }
    /** Moves a value towards a target by at most a step. */
    public static float m_14121_(float from, float to, float step) {
        return from + Math.max(-step, Math.min(step, to - from));
    }
    public static float clamp(float v, float lo, float hi) { return Math.max(lo, Math.min(hi, v)); }
    public static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
    public static int floor(double v) { return (int) Math.floor(v); }
}
