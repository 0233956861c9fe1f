#version 330 core
// Ray-marches one haze volume around its centre: SprayMode 0 field cylinder, 1 mist cloud (both
// above the terrain mask, one texel per block), 2 spray column in its box. Premultiplied output.
uniform sampler2D SceneDepth;
uniform sampler3D DensityNoise;
uniform sampler2D TerrainFloor;
uniform mat4 InverseProjection;
uniform mat3 InverseViewRotation;
uniform vec2 Viewport, TerrainOrigin, TerrainSize;
uniform vec3 Eye, FogColor, SmokeNoiseOrigin, SprayAxis, SprayBoxMin, SprayBoxMax;
uniform float Radius, Height, DownwardDepth, CanopyLift, Time, Seed, Extinction, SprayLength;
uniform int SprayMode, Smoke;
out vec4 FragColor;

float noise(vec3 p) { return texture(DensityNoise, p / 64.0).r; }

float density(vec3 p) {
    if (SprayMode == 2) {
        float s = clamp(dot(p, SprayAxis) / max(SprayLength, 0.01) + 0.5, 0.0, 1.0);
        float r = mix(0.12, 0.85, s);
        return (1.0 - smoothstep(r * 0.35, r, length(p - SprayAxis * (s - 0.5) * SprayLength)))
                * mix(0.5, 1.2, noise(p * 2.2 - SprayAxis * Time * 6.0 + SmokeNoiseOrigin));
    }
    float above = p.y - texture(TerrainFloor, (p.xz - TerrainOrigin) / TerrainSize).r;
    if (above < 0.0) return 0.0;
    vec3 drift = SprayMode == 1 ? SprayAxis * Time * 0.8 : vec3(Time * 0.25, 0.0, Time * 0.15);
    vec3 q = p * 0.9 + SmokeNoiseOrigin + vec3(Seed) - drift;
    float n = noise(q) * 0.65 + noise(q * 2.3) * 0.35;
    float edge = 1.0 - smoothstep(0.65, 1.0, length(p.xz) / Radius + 0.15 * (n - 0.5));
    float top = Height - CanopyLift;
    // A lifted canopy gathers extra density under its top.
    float canopy = 1.0 + step(0.001, CanopyLift) * smoothstep(top - 1.0, Height - 0.5, p.y);
    return edge * smoothstep(0.0, 0.6, above) * (1.0 - smoothstep(top - 1.0, Height, p.y)) * canopy
            * (Smoke == 1 ? mix(0.35, 1.3, n) : 1.0);
}

void main() {
    vec2 uv = gl_FragCoord.xy / Viewport;
    vec4 view = InverseProjection * vec4(uv * 2.0 - 1.0, texture(SceneDepth, uv).r * 2.0 - 1.0, 1.0);
    view.xyz /= view.w;
    vec3 dir = normalize(InverseViewRotation * view.xyz);
    vec3 a = ((SprayMode == 2 ? SprayBoxMin : vec3(-Radius, -DownwardDepth, -Radius)) - Eye) / dir;
    vec3 b = ((SprayMode == 2 ? SprayBoxMax : vec3(Radius, Height, Radius)) - Eye) / dir;
    float t0 = max(max(min(a, b).x, min(a, b).y), max(min(a, b).z, 0.0));
    float t1 = min(min(max(a, b).x, max(a, b).y), min(max(a, b).z, length(view.xyz)));
    if (t1 <= t0) discard;
    float dt = (t1 - t0) / 24.0;
    float jitter = fract(sin(dot(gl_FragCoord.xy, vec2(12.9898, 78.233))) * 43758.5453);
    float transmittance = 1.0;
    vec3 light = vec3(0.0);
    for (int i = 0; i < 24 && transmittance > 0.01; i++) {
        vec3 p = Eye + dir * (t0 + (float(i) + jitter) * dt);
        float absorbed = 1.0 - exp(-density(p) * Extinction * dt);
        float shade = 0.75 + 0.25 * clamp((p.y + DownwardDepth) / max(Height + DownwardDepth, 0.01), 0.0, 1.0);
        light += transmittance * absorbed * FogColor * shade;
        transmittance *= 1.0 - absorbed;
    }
    FragColor = vec4(light, 1.0 - transmittance);
}
