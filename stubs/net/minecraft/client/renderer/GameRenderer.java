// Stand-in for Minecraft's GameRenderer (not its code): owns the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera m_109153_() { return camera; }
    public Camera getMainCamera() { return m_109153_(); }
}
