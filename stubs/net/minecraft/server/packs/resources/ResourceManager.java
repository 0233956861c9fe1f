// Stand-in for Minecraft's ResourceManager (not its code): opens a resource from assets/<namespace>/<path> on the class path.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public InputStream m_215595_(ResourceLocation location) throws IOException {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(location.toString());
        return in;
    }
}
