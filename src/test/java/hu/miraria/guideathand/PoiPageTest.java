package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.poi_module.POIViewActivity;
import hu.miraria.guideathand.views.GAHGallery;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The POI pages on the sample content, opened as the app opens them.
 */
public class PoiPageTest extends MenuTestBase {

    /** The main menu's sight link opens the sight's page with its texts, picture and distance, and plays its voice. */
    @Test
    public void sightLinkOpensPoiPageAndPlaysVoice() throws Exception {
        MainActivity main = firstStart();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MapResourceCache.findContentFile("901.gh")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        POIViewActivity page = open(main, R.main.wv_panel, "http://travelapp.example/sight/30", POIViewActivity.class);
        assertNotNull(page);
        assertEquals("CHAIN BRIDGE", ((TextView) page.findViewById(R.poiview.title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.poiview.content)).getText().toString().startsWith("The first permanent bridge"));
        assertEquals(1, ((GAHGallery) page.findViewById(R.slider.gallery)).getAdapter().getCount());
        assertFalse(((TextView) page.findViewById(R.poiview.distance)).getText().toString().isEmpty());

        AudioPlayer player = GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
        assertTrue(player.isPlaying());
        page.findViewById(R.audio_control.pause).performClick();
        assertTrue(player.isPaused());
        page.findViewById(R.audio_control.play).performClick();
        assertTrue(player.isPlaying());
        page.findViewById(R.audio_control.stop).performClick();
        assertFalse(player.isActive());
    }
}
