/*
 * Draws the panorama as six textured faces with the fixed-function GL pipeline. onSurfaceCreated
 * uploads one texture per face, then asks the activity to close its progress dialog.
 * onSurfaceChanged records the surface size, and onDrawFrame builds a perspective projection from
 * the field of view and that size before rotating by pitch and yaw and handing off to
 * PanoramaSceneDrawer. Pitch, yaw and fov are set from the UI thread by touch handling and read on
 * the GL thread, which is why they are volatile.
 */
package hu.miraria.guideathand.panorama3d_module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import nl.weeaboo.jktx.KTXFile;
import nl.weeaboo.jktx.KTXHeader;
import nl.weeaboo.jktx.KTXTextureData;

/**
 * Renderer osztaly, felelos a kepek betolteseert es megjeleniteseert.
 * 
 */
 final class PanoramaRenderer implements GLSurfaceView.Renderer {
    final Panorama3dActivity activity;

    /**
     * Written by touch handling on the UI thread and read each frame on the GL thread.
     */
    private volatile float pitch, yaw, fov;

    private PanoramaSceneDrawer sceneDrawer;

    int[] textures;

    private File directory;

    private String filePrefix;

    public PanoramaRenderer(Panorama3dActivity activity, File directory, String filePrefix) {
        this.activity = activity;
        // Starting field of view; the surface view scales drag speed relative to this 45.
        fov = 45;
        this.directory = directory;
        this.filePrefix = filePrefix;
        sceneDrawer = new PanoramaSceneDrawer(this);
    }

    public final float getYaw() {
        return yaw;
    }

    public final void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public final float getPitch() {
        return pitch;
    }

    public final void setPitch(float pitch) {
        // Out-of-range values are dropped, not clamped, so pitch keeps its last value within
        // -90..90.
        if (pitch > 90 || pitch < -90) return;

        this.pitch = pitch;
    }

    public final float getFov() {
        return fov;
    }

    public final void setFov(float fov) {
        // Field of view is limited to minFov..maxFov (5..120 by default); values outside that
        // range are ignored.
        if (fov < activity.minFov) return;
        if (fov > activity.maxFov) return;

        this.fov = fov;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Aspect is width over height, for example 720/1280 = 0.5625; the near and far planes are
        // 0.1 and 100.
        GLU.gluPerspective(gl, fov, activity.surfaceWidth / activity.surfaceHeight, 0.1f, 100.0f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Vertices receive yaw first and then pitch, so looking up or down tilts about the view's
        // own horizontal axis whatever the yaw.
        gl.glRotatef(pitch, 1, 0, 0);
        gl.glRotatef(yaw, 0, 1, 0);
        sceneDrawer.draw(gl);

        gl.glLoadIdentity();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
		// For example, a 720-pixel-wide surface gives 90/720 = 0.125.
		activity.fovScale = 90f / width;
		activity.surfaceWidth = width;
		activity.surfaceHeight = height;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, .5f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// Faces are named prefix plus index 0 to 5 plus ".ktx"; with prefix "p_" the first face is
		// "p_0.ktx".
		File[] faces = new File[6];
		faces[0] = new File(directory, filePrefix + "0.ktx");
		faces[1] = new File(directory, filePrefix + "1.ktx");
		faces[2] = new File(directory, filePrefix + "2.ktx");
		faces[3] = new File(directory, filePrefix + "3.ktx");
		faces[4] = new File(directory, filePrefix + "4.ktx");
		faces[5] = new File(directory, filePrefix + "5.ktx");

        try {
            textures = new int[faces.length];
            gl.glGenTextures(faces.length, textures, 0);

            int[] maxTextureSize = new int[1];
            gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        	// index and texture advance together, so textures[i] holds faces[i].
        	for (int index = 0, texture = 0, count = faces.length; texture < count; texture++, index++) {
                File file = faces[texture];
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[index]);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                // Clamping to the edge keeps samples at a face border from wrapping to the
                // opposite side of the image.
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

				// fallback a jpg kiterjesztesre, ha a ktx nem lenne meg
				if (!file.exists()) {
	                String filename = file.getAbsolutePath();
	                // The last three characters are swapped, so "/d/p_0.ktx" becomes "/d/p_0.jpg".
	                filename = filename.substring(0, filename.length() - 3) + "jpg";
	                file = new File(filename);
                }

				// ha a file ktx kiterjesztesu...
                if (file.getAbsolutePath().endsWith("ktx")) {
					KTXFile ktx = new KTXFile();
                    InputStream in = new FileInputStream(file);
                    // The stream is closed even if reading fails; the failure then ends loading of
                    // all remaining faces.
                    try {
                        ktx.read(in);
                    }
                    finally {
                        in.close();
                    }

					KTXHeader header = ktx.getHeader();
					KTXTextureData data = ktx.getTextureData();
					// Only levels no wider than GL_MAX_TEXTURE_SIZE are uploaded, each at its own
					// level index. With a limit of 2048 and levels 4096, 2048 and 1024, level 0 is
					// skipped and levels 1 and 2 are loaded.
					for (int level = 0; level < data.getNumberOfMipmapLevels(); level++) {
                        int size = header.getPixelWidth(level);
                        if (size <= maxTextureSize[0]) {
                            ByteBuffer image = data.getFace(level);
							gl.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, level, header.getGLInternalFormat(), size, header.getPixelHeight(level),
								    0, image.capacity(), image);
                        }
					}
                }
                else {
                    // The JPEG fallback supplies only mipmap level 0, and the bitmap is recycled
                    // once GL holds the pixels.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
                    bitmap.recycle();
                }
            }
        }
        catch (Exception e) {
            // Any exception stops loading of the faces not yet done; it is only printed, and the
            // dialog is still closed below.
            e.printStackTrace();
        }
        
        // toltes dialog eltunteteses
        activity.handler.post(new DismissDialogTask(this));
    }
}
