package nl.weeaboo.jktx;

import java.nio.ByteBuffer;

/**
 * Stand-in for JKTX's {@code KTXHeader}: the KTX 1.1 header fields after the identifier.
 */
public class KTXHeader {
    final int glInternalFormat;
    final int pixelWidth;
    final int pixelHeight;
    final int numberOfFaces;
    final int numberOfMipmapLevels;
    final int bytesOfKeyValueData;

    /** Reads the 13 header words that follow the identifier, endianness first. */
    KTXHeader(ByteBuffer fields) {
        glInternalFormat = fields.getInt(16);
        pixelWidth = fields.getInt(24);
        pixelHeight = fields.getInt(28);
        numberOfFaces = fields.getInt(40);
        numberOfMipmapLevels = fields.getInt(44);
        bytesOfKeyValueData = fields.getInt(48);
    }

    public int getPixelWidth(int level) {
        return Math.max(1, pixelWidth >> level);
    }

    public int getPixelHeight(int level) {
        return Math.max(1, pixelHeight >> level);
    }

    public int getGLInternalFormat() {
        return glInternalFormat;
    }
}
