#version 330 core
// Ray-marches one flame cone inside its box. Only the box's far face is shaded, so each pixel is
// marched once with the camera inside or outside the box.
uniform sampler2D SceneDepth;
uniform sampler3D DensityNoise;
uniform mat4 InverseProjection;
uniform vec2 Viewport;
uniform vec3 BoxMin, BoxMax, Start, Axis;
uniform vec4 Shape; // length, start radius, end radius, intensity
uniform float Kind, Seed, Time;
in vec3 RayPoint;
out vec4 FragColor;

void main() {
    vec3 dir = normalize(RayPoint);
    vec3 a = BoxMin / dir, b = BoxMax / dir;
    float t0 = max(max(min(a, b).x, min(a, b).y), max(min(a, b).z, 0.0));
    float exit = min(min(max(a, b).x, max(a, b).y), max(a, b).z);
    if (abs(length(RayPoint) - exit) > 0.02 + exit * 0.002) discard;
    vec2 uv = gl_FragCoord.xy / Viewport;
    vec4 view = InverseProjection * vec4(uv * 2.0 - 1.0, texture(SceneDepth, uv).r * 2.0 - 1.0, 1.0);
    float t1 = min(exit, length(view.xyz / view.w));
    if (t1 <= t0) discard;
    float dt = (t1 - t0) / 20.0, transmittance = 1.0;
    vec3 light = vec3(0.0);
    for (int i = 0; i < 20; i++) {
        vec3 p = dir * (t0 + (float(i) + 0.5) * dt) - Start;
        float along = dot(p, Axis), s = clamp(along / Shape.x, 0.0, 1.0);
        float n = texture(DensityNoise, (p * 1.6 - Axis * Time * 9.0 + vec3(Seed)) / 64.0).r;
        float d = length(p - Axis * clamp(along, 0.0, Shape.x)) / mix(Shape.y, Shape.z, s) * (0.7 + 0.6 * n);
        float density = (1.0 - smoothstep(0.3, 1.0, d)) * smoothstep(0.0, 0.08, s) * (1.0 - smoothstep(0.7, 1.0, s)) * Shape.w;
        float absorbed = 1.0 - exp(-density * 4.0 * dt);
        vec3 color = mix(vec3(0.9, 0.25, 0.03), vec3(1.0, 0.85, 0.45), clamp((1.0 - d) * (1.0 - s * 0.6), 0.0, 1.0));
        light += transmittance * absorbed * mix(color, vec3(1.0, 0.55, 0.45), 0.4 * Kind) * 1.6;
        transmittance *= 1.0 - absorbed;
    }
    FragColor = vec4(light, 1.0 - transmittance);
}
