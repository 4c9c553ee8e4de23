package nl.weeaboo.jktx;

import java.nio.ByteBuffer;

/**
 * Stand-in for JKTX's {@code KTXTextureData}: the image bytes of face 0 per mip level, each a direct
 * buffer in native order.
 */
public class KTXTextureData {
    private final ByteBuffer[] levels;

    KTXTextureData(ByteBuffer[] levels) {
        this.levels = levels;
    }

    public int getNumberOfMipmapLevels() {
        return levels.length;
    }

    /** The image of face 0 at the level. */
    public ByteBuffer getFace(int level) {
        return levels[level];
    }
}
