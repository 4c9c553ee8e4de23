/*
 * Parses a KTX 1.1 stream: checks the identifier, reads the header in its stated byte order, skips
 * the key/value block and keeps only face 0 of each mip level, as a direct native-order buffer.
 */
package nl.weeaboo.jktx;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for JKTX's {@code KTXFile} (no registry serves JKTX): reads a KTX 1.1 file (header,
 * key/value block, every mip level of face 0).
 */
public class KTXFile {
    private static final byte[] IDENTIFIER = {(byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n'};

    private KTXHeader header;
    private KTXTextureData textureData;

    /** Parses the whole file. */
    public void read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] id = new byte[12];
        din.readFully(id);
        for (int i = 0; i < id.length; i++) {
            if (id[i] != IDENTIFIER[i]) {
                throw new IOException("Not a KTX 1.1 file");
            }
        }
        byte[] fields = new byte[52];
        din.readFully(fields);
        ByteBuffer buf = ByteBuffer.wrap(fields).order(ByteOrder.LITTLE_ENDIAN);
        if (buf.getInt(0) != 0x04030201) {
            buf.order(ByteOrder.BIG_ENDIAN);
        }
        header = new KTXHeader(buf);
        din.readFully(new byte[header.bytesOfKeyValueData]);

        int faces = Math.max(1, header.numberOfFaces);
        ByteBuffer[] levels = new ByteBuffer[Math.max(1, header.numberOfMipmapLevels)];
        byte[] word = new byte[4];
        for (int level = 0; level < levels.length; level++) {
            din.readFully(word);
            int imageSize = ByteBuffer.wrap(word).order(buf.order()).getInt();
            for (int face = 0; face < faces; face++) {
                byte[] data = new byte[imageSize];
                din.readFully(data);
                din.readFully(new byte[(4 - imageSize % 4) % 4]);
                if (face == 0) {
                    ByteBuffer image = ByteBuffer.allocateDirect(imageSize).order(ByteOrder.nativeOrder());
                    image.put(data).flip();
                    levels[level] = image;
                }
            }
        }
        textureData = new KTXTextureData(levels);
    }

    public KTXHeader getHeader() {
        return header;
    }

    public KTXTextureData getTextureData() {
        return textureData;
    }
}
