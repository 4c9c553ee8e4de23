/*
 * Shows a full-screen 3D panorama for the ExtraPOI passed in the intent extras. onCreate reads the
 * face file prefix from panorama.json in the POI's panorama directory, opens a progress dialog,
 * and connects a PanoramaSurfaceView to a PanoramaRenderer that draws only on request. The
 * renderer closes the dialog once its textures are loaded. The package-private fields are state
 * shared across threads: the renderer writes the surface size and fovScale, while the surface view
 * reads the size, the renderer and the field-of-view limits.
 */
package hu.miraria.guideathand.panorama3d_module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import hu.miraria.guideathand.ExitHandler;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * Az activity, ami megjelenit 3D panoramat.
 */
public class Panorama3dActivity extends Activity implements ExitHandler {
	/**
	 * Set in onCreate before the view can deliver touches; the surface view reaches the camera
	 * through it.
	 */
	PanoramaRenderer renderer = null;

	float fovScale = .5625f;

	/**
	 * minFov and maxFov bound the field of view in setFov.
	 */
	float minFov = 5f;

	float maxFov = 120f;

	/**
	 * Start values only; onSurfaceChanged replaces them with the real size in pixels, and their
	 * ratio is the projection aspect.
	 */
	float surfaceWidth = 320f, surfaceHeight = 400f;

    ProgressDialog progressDialog;

    /**
     * Bound to the thread that builds the activity, so tasks posted from the GL thread run there.
     */
    Handler handler = new Handler();

	/** Az aktualis POI. */
	ExtraPOI poi;

	@Override
    public final void onExit() {
        finish();
    }

    /**
     * Betolti a bundle-ben kapott ExtraPOI-hoz tartozo 3D panoramat.
     * 
     * @param icicle legutobbi allapot
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle param = getIntent().getExtras();
		poi = (ExtraPOI) param.get("poi");

		// az adott 3D panorama hoz tartozo konyvtarba mutato file.
        File dir = new File(MapResourceCache.walksDir + "/" + poi.getWalkId() + "/panorama3d/" + poi.getId());

		// toltsuk be a file prefixet a json filebol.
		File descriptorFile = new File(dir, "panorama.json");
		// Stays null if the descriptor cannot be read or parsed; the exception is only printed.
		String fileNamePrefix = null;
		try {
			String line = StreamUtils.readToString(new FileInputStream(descriptorFile));
			JSONObject json = new JSONObject(line);
			fileNamePrefix = json.getString("fileNamePrefix");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

        // Opened before the renderer exists and closed by DismissDialogTask after onSurfaceCreated
        // loads the faces.
        progressDialog = ProgressDialog.show(this, "", "Processing ...");

		GLSurfaceView surfaceView = new PanoramaSurfaceView(this, this);
		renderer = new PanoramaRenderer(this, dir, fileNamePrefix);
		surfaceView.setRenderer(renderer);
		// Frames are drawn only when requestRender is called, which the surface view does on each
		// move.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// In landscape the surface fills the window. In portrait it goes into the scaled layout's
		// container below the header, next to an info button that opens the POI page.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// landscape
			setContentView(surfaceView);
		}
		else {
			// portrait
			setContentView(LayoutScaler.inflateScaled(this, R.layout.panorama3d_activity));
			FrameLayout container = (FrameLayout) findViewById(R.panorama3d.container);
			container.addView(surfaceView);
			ActivityUtils.initHeader(this);

			findViewById(R.panorama3d.info).setOnClickListener(new InfoClickListener(this));
        }
    }
}
