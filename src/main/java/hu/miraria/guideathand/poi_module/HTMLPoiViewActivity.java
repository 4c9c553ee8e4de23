/*
 * Shows one POI's HTML page in a WebView and ties the page to the shared AudioPlayer service.
 * onSetup builds the WebView, gives page scripts a LocalStore as "ghLocalStore" and loads the
 * POI's content file. Back presses and sound ends are passed to page JavaScript functions. State
 * shared across instances lives in the static clearOnFinish flag and AudioPlayer.resumeOnReturn:
 * onPause and onStop record whether audio was playing, onResumeContent resumes it, and finish
 * detaches the listener and may release the player. returnToPoi sets returnedFromPoi so that the
 * following onStop leaves the audio playing.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.PictureGallery;

import java.io.File;
import java.util.regex.Pattern;

public class HTMLPoiViewActivity extends GAHActivity {
    static Pattern videoLinkPattern = Pattern
            .compile("guideathand\\:\\/\\/play_video\\?id=([0-9\\.a-zA-Z_\\-]+)(&closeHtml=1)?");
    private POI poi;
    private WebView webView = null;
    /**
     * Static, so it is shared by every instance of this activity; this class only ever sets it to
     * true, in onSetup.
     */
    public static boolean clearOnFinish = false;
    /**
     * Set by returnToPoi and cleared at the end of onStop, so it spares the audio from exactly one
     * onStop pause.
     */
    public boolean returnedFromPoi;
    /**
     * When true, the next onResumeContent finishes the activity instead of reattaching audio.
     */
    boolean finishOnResume = false;

    // Opens the given content video in an external player
    static void playVideo(HTMLPoiViewActivity activity, String videoFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.i("playVideo", "playVideo: " + videoFile);
        // Only a name ending in "3gp" gets video/3gp; every other name, whatever its format, is
        // sent as video/mp4.
        String mimeType = videoFile.endsWith("3gp") ? "video/3gp" : "video/mp4";
        intent.setDataAndType(Uri.fromFile(new File(MapResourceCache.findContentFile(videoFile))), mimeType);
        activity.startActivity(intent);
    }

    @Override
    protected final void onSetup() {
        GuideAtHandApplication application = (GuideAtHandApplication) getApplication();

        AudioPlayer audio_controller = application.getService(AudioPlayer.class);
        // finish sets the listener back to null, so the page is only notified while this activity
        // is open.
        audio_controller.setListener(new HtmlPoiSoundEndListener(this));

        // Reset on every setup so a recreated activity is not finished by a stale flag in
        // onResumeContent.
        finishOnResume = false;

        // The launching intent must carry extras with a "poi" entry holding a POI; without extras
        // getExtras() returns null and this line throws.
        poi = (POI) getIntent().getExtras().get("poi");

        // A POI without a tour id makes finish() release the audio player instead of leaving it
        // alive.
        if (poi.getTourId() == null)
            clearOnFinish = true;

        webView = new WebView(this);

        webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts read and write the persisted key/value store through the global object
        // ghLocalStore.
        webView.addJavascriptInterface(new LocalStore(application), "ghLocalStore");

        webView.setInitialScale(1);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new HtmlPoiWebViewClient(this, audio_controller, application));
        webView.setWebChromeClient(new PoiWebChromeClient(this));

        String content_file = "file://" + MapResourceCache.findContentFile(poi.getHtmlFile());
        // The cache is cleared before every load, so the page is read again from the content file
        // rather than from an earlier copy.
        webView.clearCache(true);
        webView.loadUrl(content_file);
        setContentView(webView);
    }

    @Override
    protected final void onResumeContent() {
        if (finishOnResume) {
            this.finish();
        } else {
            AudioPlayer audio_controller = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);
            audio_controller.attach(this);
            if (audio_controller.isPaused()) {
                // Audio is resumed only if it is paused now and resumeOnReturn says it was playing
                // when the user last left.
                if (AudioPlayer.resumeOnReturn) {
                    audio_controller.resume();
                }
            }
        }
    }

    @Override
    public final void onBack() {
        if (webView != null) {
            // Back is handed to the page's onBackButtonPressed function; the activity itself
            // closes only through returnToPoi or finish.
            webView.loadUrl("javascript:onBackButtonPressed()");
        }
    }

    public final void returnToPoi() {
        AudioPlayer audio_controller = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);
        returnedFromPoi = true;
        // Records the playing state before leaving, so a later onResumeContent can resume audio
        // that was playing.
        AudioPlayer.resumeOnReturn = !audio_controller.isPaused();

        PictureGallery.reset();

        Intent intent = getIntent();
        // Coming from the POI list or with scroll_down, the audio is reset instead of being kept
        // for a return.
        if (intent.hasExtra("from_poi_list") || intent.hasExtra("scroll_down") )
            audio_controller.reset();

        // GAHActivity's own back handling runs only after the audio state above has been saved.
        super.onBack();
    }

    @Override
    public void finish() {
        AudioPlayer audio_controller = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);
        // Detaches the listener first, so a sound that ends after closing no longer reaches this
        // activity.
        audio_controller.setListener(null);
        if (clearOnFinish == true)
            audio_controller.release();
        super.finish();
    }

    public final void notifySoundEnded() {
        if (webView != null) {
            webView.loadUrl("javascript:onSoundEnded()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        AudioPlayer audio_controller = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);

        // Stored on every pause so that the saved state reflects the moment the user left.
        AudioPlayer.resumeOnReturn = !audio_controller.isPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioPlayer audio_controller = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);

        AudioPlayer.resumeOnReturn = !audio_controller.isPaused();
        // After returnToPoi the audio keeps playing; any other stop, such as switching apps,
        // pauses it.
        if (!returnedFromPoi) {
            audio_controller.pause();
        }
        returnedFromPoi = false;
    }
}
