#version 330 core
// Copies a premultiplied source (Viewport = its extent in target pixels) plus, when Strength > 0,
// a ring-sampled glow.
uniform sampler2D Source;
uniform vec2 Viewport;
uniform float Strength;
out vec4 FragColor;

void main() {
    vec2 uv = gl_FragCoord.xy / Viewport;
    vec4 color = texture(Source, uv);
    for (int i = 0; i < 12 && Strength > 0.0; i++) {
        vec2 step = vec2(cos(float(i) * 0.5236), sin(float(i) * 0.5236)) / Viewport;
        color += (texture(Source, uv + step * 3.0) + texture(Source, uv + step * 8.0) * 0.6
                + texture(Source, uv + step * 16.0) * 0.3) * Strength / 22.8;
    }
    FragColor = vec4(color.rgb, min(color.a, 1.0));
}
