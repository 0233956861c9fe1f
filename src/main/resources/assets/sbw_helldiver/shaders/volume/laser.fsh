#version 330 core
// Coord.z style: 0 laser beam, 1 tinted ribbon, 2 textured quad, 3 round glow, 4 thruster flame.
// Fragments behind the depth copy are dropped; output is premultiplied.
uniform sampler2D SceneDepth;
uniform sampler2D DisplayTexture;
uniform vec2 Viewport;
in vec3 VertexCoord;
in vec4 VertexColor;
out vec4 FragColor;

void main() {
    if (gl_FragCoord.z > texture(SceneDepth, gl_FragCoord.xy / Viewport).r) discard;
    int style = int(VertexCoord.z + 0.5);
    float across = 1.0 - abs(VertexCoord.x * 2.0 - 1.0);
    vec3 color = VertexColor.rgb;
    float alpha = pow(across, 1.5);
    if (style == 2) {
        vec4 texel = texture(DisplayTexture, VertexCoord.xy);
        color *= texel.rgb;
        alpha = texel.a;
    } else if (style == 3) {
        alpha = pow(max(0.0, 1.0 - length(VertexCoord.xy * 2.0 - 1.0)), 2.0);
        color = mix(color, vec3(1.0), alpha * 0.5);
    } else if (style == 4) {
        alpha *= 1.0 - VertexCoord.y;
        color *= mix(vec3(1.0, 0.45, 0.12), vec3(0.7, 0.85, 1.0), pow(1.0 - VertexCoord.y, 2.0));
    } else {
        color = mix(color, vec3(1.0), pow(across, 6.0) * (style == 0 ? 0.9 : 0.4));
    }
    alpha = clamp(alpha * VertexColor.a, 0.0, 1.0);
    FragColor = vec4(color * alpha, alpha);
}
