package nl.weeaboo.jktx;

import java.nio.ByteBuffer;

/**
 * Stand-in for JKTX's {@code KTXTextureData}: the image bytes of face 0 per mip level, each a direct
 * buffer in native order, under the obfuscated names the app calls.
 */
public class d {
    private final ByteBuffer[] levels;

    d(ByteBuffer[] levels) {
        this.levels = levels;
    }

    /** {@code getNumberOfMipmapLevels()}. */
    public int a() {
        return levels.length;
    }

    /** {@code getFace(level, 0)}. */
    public ByteBuffer a(int level) {
        return levels[level];
    }
}
