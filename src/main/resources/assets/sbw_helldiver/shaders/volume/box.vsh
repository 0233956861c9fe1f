#version 330 core
// The 36 vertices of the camera-relative box BoxMin..BoxMax, from gl_VertexID alone.
uniform mat4 ViewProjection;
uniform vec3 BoxMin, BoxMax;
out vec3 RayPoint;

const int CORNERS[36] = int[36](0, 2, 6, 0, 6, 4, 1, 3, 7, 1, 7, 5, 0, 1, 5, 0, 5, 4,
        2, 3, 7, 2, 7, 6, 0, 1, 3, 0, 3, 2, 4, 5, 7, 4, 7, 6);

void main() {
    int c = CORNERS[gl_VertexID];
    RayPoint = mix(BoxMin, BoxMax, vec3(c & 1, (c >> 1) & 1, (c >> 2) & 1));
    gl_Position = ViewProjection * vec4(RayPoint, 1.0);
}
