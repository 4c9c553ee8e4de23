package nl.weeaboo.jktx;

import java.nio.ByteBuffer;

/**
 * Stand-in for JKTX's {@code KTXHeader}: the KTX 1.1 header fields after the identifier, under the
 * obfuscated names the app calls.
 */
public class b {
    final int glInternalFormat;
    final int pixelWidth;
    final int pixelHeight;
    final int numberOfFaces;
    final int numberOfMipmapLevels;
    final int bytesOfKeyValueData;

    /** Reads the 13 header words that follow the identifier, endianness first. */
    b(ByteBuffer fields) {
        glInternalFormat = fields.getInt(16);
        pixelWidth = fields.getInt(24);
        pixelHeight = fields.getInt(28);
        numberOfFaces = fields.getInt(40);
        numberOfMipmapLevels = fields.getInt(44);
        bytesOfKeyValueData = fields.getInt(48);
    }

    /** {@code getPixelWidth(level)}. */
    public int a(int level) {
        return Math.max(1, pixelWidth >> level);
    }

    /** {@code getPixelHeight(level)}. */
    public int b(int level) {
        return Math.max(1, pixelHeight >> level);
    }

    /** {@code getGLInternalFormat()}. */
    public int c() {
        return glInternalFormat;
    }
}
