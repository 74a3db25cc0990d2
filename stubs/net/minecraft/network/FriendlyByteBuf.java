// Stand-in for Minecraft's FriendlyByteBuf (host code, not rebuilt): a growable byte buffer with only the reads and writes packets use.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readerIndex;

    public FriendlyByteBuf writeInt(int value) {
        room(4).putInt(value);
        return this;
    }

    public int readInt() {
        return data.getInt(advance(4));
    }

    public FriendlyByteBuf writeFloat(float value) {
        room(4).putFloat(value);
        return this;
    }

    public float readFloat() {
        return data.getFloat(advance(4));
    }

    public FriendlyByteBuf writeDouble(double value) {
        room(8).putDouble(value);
        return this;
    }

    public double readDouble() {
        return data.getDouble(advance(8));
    }

    private ByteBuffer room(int bytes) {
        if (data.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(data.capacity() * 2, data.position() + bytes));
            data = bigger.put(data.flip());
        }
        return data;
    }

    /** Reading past what was written fails, as on a real buffer. */
    private int advance(int bytes) {
        if (readerIndex + bytes > data.position()) throw new IndexOutOfBoundsException("read past the written bytes");
        readerIndex += bytes;
        return readerIndex - bytes;
    }
}
