// Stand-in for Minecraft's AbstractTexture (not its code): a GL texture uploaded on first use from the image under assets/, or a blank white pixel when there is none.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL33C;

public class AbstractTexture {
    private final ResourceLocation location;
    private int id = -1;

    public AbstractTexture(ResourceLocation location) { this.location = location; }

    /** The GL texture id; the first call needs a current GL context and leaves the 2D binding as it was. */
    public int m_117963_() {
        if (id != -1) return id;
        BufferedImage image = null;
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(location)) {
            image = ImageIO.read(in);
        } catch (Exception missing) {
            // Missing art: a blank placeholder.
        }
        int width = image == null ? 1 : image.getWidth(), height = image == null ? 1 : image.getHeight();
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            int argb = image == null ? -1 : image.getRGB(x, y);
            pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
        }
        pixels.flip();
        int previous = GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
        id = GL33C.glGenTextures();
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, id);
        GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_RGBA8, width, height, 0, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, pixels);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_NEAREST);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_NEAREST);
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, previous);
        return id;
    }
}
