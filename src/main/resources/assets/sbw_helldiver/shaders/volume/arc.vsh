#version 330 core
// 10-float vertices: camera-relative position, coord (across, along, style), colour.
uniform mat4 ViewProjection;
in vec3 Position;
in vec3 Coord;
in vec4 Color;
out vec3 VertexCoord;
out vec4 VertexColor;

void main() {
    gl_Position = ViewProjection * vec4(Position, 1.0);
    VertexCoord = Coord;
    VertexColor = Color;
}
