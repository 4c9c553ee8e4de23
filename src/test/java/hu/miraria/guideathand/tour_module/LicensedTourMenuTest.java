/*
 * Drives the listeners behind a downloaded walk's tour page directly rather than through the
 * page's views. Each test downloads sample walk 1 through the second tab, the first tour-list row
 * and the download button. It then builds each listener with the resulting TourViewActivity and
 * the Tour held in its intent. The driver and first start come from MenuTestBase.
 */
package hu.miraria.guideathand.tour_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jwetherell.quick_response_code.CaptureActivity;

import hu.miraria.guideathand.AppDriver;
import hu.miraria.guideathand.MenuTestBase;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.poi_module.POICategoryListActivity;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.tour_module.model.Tour;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start menu of a licensed tour page, begun where the page calls its listeners: the licence
 * check stays in force, so the downloaded sample walk 1 (content package 2) stays unlicensed.
 */
public class LicensedTourMenuTest extends MenuTestBase {
    /** The sample walk 1 downloaded from its tour page; returns the page shown after the download. */
    private TourViewActivity downloadedWalk() throws Exception {
        driver.firstStart(0).findViewById(R.tabbar.tab2).performClick();
        TourListActivity tours = driver.waitFor(TourListActivity.class, 5000);
        ((ListView) tours.findViewById(R.tourlist.tour_list)).performItemClick(null, 0, 0);
        // The download button is on the first page; a later TourViewActivity is awaited for up to
        // 30 s and returned.
        driver.waitFor(TourViewActivity.class, 5000).findViewById(R.tourview.download_text).performClick();
        return driver.waitFor(TourViewActivity.class, 30000);
    }

    @Test
    public void sightsListTheWalksPoisAndTheQrButtonsOpenTheScanner() throws Exception {
        TourViewActivity page = downloadedWalk();
        Tour tour = (Tour) page.getIntent().getSerializableExtra("tour");
        // Content package 2 confirms the intent carries the downloaded walk's tour.
        assertEquals(2, tour.getContentPackage());

        new SightsClickListener(page, tour).onClick(null);
        new SightsTextClickListener(page, tour).onClick(null);
        // Each of the two sights listeners opens its own category list, so the wait runs twice.
        // Both lists show only the walk's single POI.
        for (int i = 0; i < 2; i++) {
            POICategoryListActivity sights = driver.waitFor(POICategoryListActivity.class, 5000);
            ListAdapter rows = ((ListView) sights.findViewById(R.poi_category_list.category_list)).getAdapter();
            assertEquals(1, rows.getCount());
            assertEquals("Castle Hill lookout", ((ExtraPOI) rows.getItem(0)).getTitle());
        }

        new ReadQrClickListener(page).onClick(null);
        new ReadQrButtonClickListener(page).onClick(null);
        // getNextStartedActivity consumes one recorded start per call, so the two passes check the
        // scanner start of both QR listeners.
        for (int i = 0; i < 2; i++) {
            assertEquals(CaptureActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aWalkStartedRightAfterItsDownloadVisitsAPointThePositionReaches() throws Exception {
        TourViewActivity page = downloadedWalk();
        new StartTourClickListener(page, (Tour) page.getIntent().getSerializableExtra("tour")).onClick(null);
        GAHMapActivity map = driver.waitFor(GAHMapActivity.class, 5000);
        // The position is changed only after the map is up, as the test name has it, right after
        // the download.
        AppDriver.simulateLocation(47.49905, 19.04362);
        // Advances the main looper 1100 ms so the location update is handled before the details
        // panel is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Chain Bridge", ((TextView) map.findViewById(R.poi_details.title)).getText().toString());
    }
}
