package hu.miraria.guideathand.panorama3d_module;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the panorama cube around the viewer: face i (0 front, 1 right, 2 back, 3 left, 4 top,
 * 5 bottom) as a quad textured with the renderer's textures[i], seen from inside.
 */
final class PanoramaSceneDrawer {
    final PanoramaRenderer renderer;

    private final FloatBuffer vertices;

    private final FloatBuffer texCoords;

    /** Corners of each face, as seen from the centre: top left, bottom left, top right, bottom right. */
    private static final float[] CUBE = {
        -1, 1, -1,   -1, -1, -1,   1, 1, -1,   1, -1, -1,
        1, 1, -1,    1, -1, -1,    1, 1, 1,    1, -1, 1,
        1, 1, 1,     1, -1, 1,     -1, 1, 1,   -1, -1, 1,
        -1, 1, 1,    -1, -1, 1,    -1, 1, -1,  -1, -1, -1,
        -1, 1, 1,    -1, 1, -1,    1, 1, 1,    1, 1, -1,
        -1, -1, -1,  -1, -1, 1,    1, -1, -1,  1, -1, 1,
    };

    PanoramaSceneDrawer(PanoramaRenderer renderer) {
        this.renderer = renderer;
        vertices = buffer(CUBE);
        float[] uv = new float[6 * 8];
        for (int face = 0; face < 6; face++) {
            System.arraycopy(new float[] {0, 0, 0, 1, 1, 0, 1, 1}, 0, uv, face * 8, 8);
        }
        texCoords = buffer(uv);
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Draws the six faces with the current model-view matrix; nothing before the textures exist. */
    final void draw(GL10 gl) {
        if (renderer.textures == null) {
            return;
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        for (int face = 0; face < 6; face++) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, renderer.textures[face]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, face * 4, 4);
        }
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
