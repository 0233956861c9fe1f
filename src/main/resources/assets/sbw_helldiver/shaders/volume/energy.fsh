#version 330 core
// Kind 0: shield bubble with a bright rim; Kind 1: Tesla glow ball. Only the box's far face is shaded, once per pixel.
uniform sampler2D SceneDepth;
uniform mat4 InverseProjection;
uniform vec2 Viewport;
uniform vec3 BoxMin, BoxMax, Center;
uniform float Radius, Kind, Time;
in vec3 RayPoint;
out vec4 FragColor;

void main() {
    vec3 dir = normalize(RayPoint);
    vec3 a = BoxMin / dir, b = BoxMax / dir;
    float exit = min(min(max(a, b).x, max(a, b).y), max(a, b).z);
    if (abs(length(RayPoint) - exit) > 0.02 + exit * 0.002) discard;
    vec2 uv = gl_FragCoord.xy / Viewport;
    vec4 view = InverseProjection * vec4(uv * 2.0 - 1.0, texture(SceneDepth, uv).r * 2.0 - 1.0, 1.0);
    float scene = length(view.xyz / view.w), middle = dot(Center, dir);
    float h = middle * middle - dot(Center, Center) + Radius * Radius;
    if (h < 0.0) discard;
    vec4 result = vec4(0.0);
    if (Kind > 0.5) {
        float glow = pow(max(0.0, 1.0 - length(dir * clamp(middle, 0.0, scene) - Center) / Radius), 2.0)
                * (0.75 + 0.25 * sin(Time * 23.0));
        result = vec4(vec3(0.55, 0.75, 1.0) * glow, glow * 0.5);
    } else {
        for (int i = 0; i < 2; i++) {
            float t = middle + (i == 0 ? -sqrt(h) : sqrt(h));
            if (t <= 0.0 || t >= scene) continue;
            vec3 normal = normalize(dir * t - Center);
            float alpha = clamp(0.06 + 0.5 * pow(1.0 - abs(dot(normal, dir)), 3.0)
                    + 0.025 * (1.0 + sin(normal.y * 40.0 + Time * 3.0)), 0.0, 1.0);
            result += vec4(vec3(0.35, 0.65, 1.0) * alpha, alpha) * (1.0 - result.a);
        }
    }
    FragColor = result;
}
