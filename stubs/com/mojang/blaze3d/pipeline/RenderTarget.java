// Stand-in for Minecraft's RenderTarget (not its code): a framebuffer with colour and depth textures, made with GL33C once a context exists.
package com.mojang.blaze3d.pipeline;

import java.nio.ByteBuffer;
import org.lwjgl.opengl.GL33C;

public class RenderTarget {
    public int f_83915_, f_83916_;
    /** Framebuffer id; -1 until {@link #m_83941_} creates it. */
    public int f_83920_ = -1;
    private int color = -1, depth = -1;

    /**
     * Takes the size directly, while Minecraft's RenderTarget constructor takes a flag for whether
     * to make a depth buffer; here a depth texture is always made, and there is no separate view
     * size.
     */
    public RenderTarget(int width, int height) { f_83915_ = width; f_83916_ = height; }

    public int m_83975_() { return color; }
    public int m_83980_() { return depth; }

    /** (Re)creates the framebuffer at the given size; needs a current GL context. */
    public void m_83941_(int width, int height, boolean clearError) {
        m_83930_();
        f_83915_ = width; f_83916_ = height;
        f_83920_ = GL33C.glGenFramebuffers();
        color = texture(GL33C.GL_RGBA8, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, GL33C.GL_LINEAR);
        depth = texture(GL33C.GL_DEPTH_COMPONENT32F, GL33C.GL_DEPTH_COMPONENT, GL33C.GL_FLOAT, GL33C.GL_NEAREST);
        GL33C.glBindFramebuffer(GL33C.GL_FRAMEBUFFER, f_83920_);
        GL33C.glFramebufferTexture2D(GL33C.GL_FRAMEBUFFER, GL33C.GL_COLOR_ATTACHMENT0, GL33C.GL_TEXTURE_2D, color, 0);
        GL33C.glFramebufferTexture2D(GL33C.GL_FRAMEBUFFER, GL33C.GL_DEPTH_ATTACHMENT, GL33C.GL_TEXTURE_2D, depth, 0);
        if (GL33C.glCheckFramebufferStatus(GL33C.GL_FRAMEBUFFER) != GL33C.GL_FRAMEBUFFER_COMPLETE)
            throw new IllegalStateException("Incomplete render target");
        GL33C.glClearColor(0f, 0f, 0f, 0f);
        GL33C.glClearDepth(1.0);
        GL33C.glClear(GL33C.GL_COLOR_BUFFER_BIT | GL33C.GL_DEPTH_BUFFER_BIT);
        GL33C.glBindFramebuffer(GL33C.GL_FRAMEBUFFER, 0);
    }

    private int texture(int internal, int format, int type, int filter) {
        int id = GL33C.glGenTextures();
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, id);
        GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, internal, f_83915_, f_83916_, 0, format, type, (ByteBuffer) null);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MIN_FILTER, filter);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MAG_FILTER, filter);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_CLAMP_TO_EDGE);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_T, GL33C.GL_CLAMP_TO_EDGE);
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, 0);
        return id;
    }

    /** Binds the framebuffer for drawing, optionally with a full-size viewport. */
    public void m_83947_(boolean setViewport) {
        GL33C.glBindFramebuffer(GL33C.GL_FRAMEBUFFER, f_83920_);
        if (setViewport) GL33C.glViewport(0, 0, f_83915_, f_83916_);
    }

    /** Deletes the GL objects. */
    public void m_83930_() {
        if (f_83920_ > 0) GL33C.glDeleteFramebuffers(f_83920_);
        if (color > 0) GL33C.glDeleteTextures(color);
        if (depth > 0) GL33C.glDeleteTextures(depth);
        f_83920_ = color = depth = -1;
    }
}
