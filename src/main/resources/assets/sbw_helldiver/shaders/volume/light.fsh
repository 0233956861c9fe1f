#version 330 core
// Adds warm light from up to 16 flame points (camera-relative xyz, strength w) to the surfaces
// rebuilt from the depth copy; alpha 0 makes the premultiplied blend additive.
uniform sampler2D SceneDepth;
uniform mat4 InverseProjection;
uniform mat3 InverseViewRotation;
uniform vec2 Viewport;
uniform vec4 Lights[16];
uniform int LightCount;
out vec4 FragColor;

void main() {
    vec2 uv = gl_FragCoord.xy / Viewport;
    float depth = texture(SceneDepth, uv).r;
    if (depth >= 1.0) discard;
    vec4 view = InverseProjection * vec4(uv * 2.0 - 1.0, depth * 2.0 - 1.0, 1.0);
    vec3 point = InverseViewRotation * (view.xyz / view.w);
    float sum = 0.0;
    for (int i = 0; i < LightCount; i++) {
        sum += Lights[i].w * pow(max(0.0, 1.0 - length(Lights[i].xyz - point) / 6.0), 2.0);
    }
    if (sum <= 0.001) discard;
    FragColor = vec4(vec3(1.0, 0.48, 0.16) * min(sum, 1.5) * 0.45, 0.0);
}
