// Stand-in for Minecraft's FriendlyByteBuf (not its code): a growable byte buffer written and read in order.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Values are big-endian, as with Netty's buffers. Unlike Minecraft's buffer, which wraps a Netty
 * ByteBuf, this one is built from a copied byte array, and toByteArray returns everything from the
 * start up to the last byte written, including bytes already read.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writer, reader;

    public FriendlyByteBuf() {}
    public FriendlyByteBuf(byte[] data) { bytes = data.length == 0 ? new byte[1] : data.clone(); writer = data.length; }
    public byte[] toByteArray() { return Arrays.copyOf(bytes, writer); }
    public int readableBytes() { return writer - reader; }

    private ByteBuffer put(int size) {
        if (writer + size > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writer + size));
        ByteBuffer b = ByteBuffer.wrap(bytes, writer, size);
        writer += size;
        return b;
    }
    private ByteBuffer take(int size) {
        if (reader + size > writer) throw new IndexOutOfBoundsException("read past the written bytes");
        ByteBuffer b = ByteBuffer.wrap(bytes, reader, size);
        reader += size;
        return b;
    }

    public FriendlyByteBuf writeInt(int v) { put(4).putInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { put(8).putLong(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { put(4).putFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { put(8).putDouble(v); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { put(1).put((byte) (v ? 1 : 0)); return this; }
    public FriendlyByteBuf writeByte(int v) { put(1).put((byte) v); return this; }
    public int readInt() { return take(4).getInt(); }
    public long readLong() { return take(8).getLong(); }
    public float readFloat() { return take(4).getFloat(); }
    public double readDouble() { return take(8).getDouble(); }
    public boolean readBoolean() { return take(1).get() != 0; }
    public byte readByte() { return take(1).get(); }
}
