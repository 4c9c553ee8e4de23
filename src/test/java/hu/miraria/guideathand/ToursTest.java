/*
 * Tests the tour list and tour pages opened from the main menu's second tab after a first start.
 * The list holds two sample tours: position 0 is priced and position 1 is free. One test downloads
 * the paid tour and checks it stays unlicensed, both after the buy page opens and after restore
 * purchases runs from the More page. The others cover an offline download attempt, the list row
 * texts and hiding the search bar.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.tour_module.TourListActivity;
import hu.miraria.guideathand.tour_module.TourViewActivity;
import hu.miraria.guideathand.utils.LicenseChecker;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Walking tours on the sample content: tour 1 is free, tour 2 has a price at the stand-in.
 */
public class ToursTest extends MenuTestBase {

    /**
     * Reads the text of one child view inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paidTourDownloadsThenStaysLockedBehindTheUnpaidPurchasePageAndTheRestore() throws Exception {
        firstStart().findViewById(R.tabbar.tab2).performClick();
        TourListActivity tours = driver.waitFor(TourListActivity.class, 5000);
        ListView list = (ListView) tours.findViewById(R.tourlist.tour_list);
        // Clicks position 0 with id 0, the priced tour; no row view is passed.
        list.performItemClick(null, 0, 0);
        TourViewActivity page = driver.waitFor(TourViewActivity.class, 5000);
        assertEquals(View.VISIBLE, page.findViewById(R.tourview.download_menu).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.tourview.download_and_buy).getVisibility());
        // download_text downloads without buying, and the waitFor below allows up to 30 s for the
        // reopened tour page.
        page.findViewById(R.tourview.download_text).performClick();
        TourViewActivity downloaded = driver.waitFor(TourViewActivity.class, 30000);
        // The walk file is saved under walksDir in a folder named after tour id 1, with the
        // language en in its name.
        assertTrue(new File(MapResourceCache.walksDir + "/1/tour_1_default_en.gh").isFile());
        assertEquals(View.VISIBLE, downloaded.findViewById(R.tourview.buy_menu).getVisibility());
        downloaded.findViewById(R.tourview.buy_text).performClick();
        driver.waitFor(BuyActivity.class, 5000);
        // Reaching the buy page does not license walk 1, since nothing was paid.
        assertFalse(GuideAtHandApplication.getInstance().getService(LicenseChecker.class).isLicensed("1"));

        // The More page's restore link asks the licence stand-in for each walk on disk: it refuses.
        tours.findViewById(R.tabbar.tab5).performClick();
        follow(driver.waitFor(MoreActivity.class, 5000), R.more.wv_panel, "guideathand://restore_purchases");
        // The latest dialog right after following the link is taken to be the restore progress
        // dialog.
        ProgressDialog restoring = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(restoring.isShowing());
        assertEquals(text("ProcessingRestorePurchases"), shadowOf(restoring).getMessage().toString());
        // Waits up to 10 s for the progress dialog to close; each 100 ms waitFor call also gives
        // the app's queued work time to run.
        for (long end = System.currentTimeMillis() + 10000; restoring.isShowing() && System.currentTimeMillis() < end; ) {
            driver.waitFor(MoreActivity.class, 100);
        }
        assertFalse(restoring.isShowing());
        // The refusal shows only in the log, and the first entry under this tag must name walk 1.
        assertEquals("Cannot restore the licence of walk 1", ShadowLog.getLogsForTag("LicenseRestoreTask").get(0).msg);
        assertFalse(GuideAtHandApplication.getInstance().getService(LicenseChecker.class).isLicensed("1"));
    }

    @Test
    public void tourPageOpenedOfflineAnswersThatTheWalkNeedsInternet() throws Exception {
        firstStart().findViewById(R.tabbar.tab2).performClick();
        TourListActivity tours = driver.waitFor(TourListActivity.class, 5000);
        ((ListView) tours.findViewById(R.tourlist.tour_list)).performItemClick(null, 1, 1);
        TourViewActivity page = driver.waitFor(TourViewActivity.class, 5000);
        // The free tour at position 1 has no buy section at all.
        assertEquals(View.GONE, page.findViewById(R.tourview.download_and_buy).getVisibility());
        ConnectivityManager network = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the download tap shows a
        // dialog instead of starting.
        shadowOf(network).setActiveNetworkInfo(null);
        page.findViewById(R.tourview.download).performClick();
        AlertDialog answer = alert("WalkRequiresInternet");
        assertEquals(text("WalkRequiresInternet"), shadowOf(answer).getMessage().toString());
    }

    @Test
    public void tourListShowsFreeAndPricedTours() throws Exception {
        firstStart().findViewById(R.tabbar.tab2).performClick();
        TourListActivity tours = driver.waitFor(TourListActivity.class, 5000);
        ListView list = (ListView) tours.findViewById(R.tourlist.tour_list);
        assertEquals(2, list.getAdapter().getCount());
        View paid = list.getAdapter().getView(0, null, list);
        View free = list.getAdapter().getView(1, null, list);
        assertEquals("CASTLE HILL WALK", text(paid, R.tourlist_item.title));
        assertEquals("3 km", text(paid, R.tourlist_item.length));
        assertEquals("1490 Ft", text(paid, R.tourlist_item.price));
        // Priced rows show the length and price, such as "3 km" and "1490 Ft", while the free
        // row's price reads "Free".
        assertEquals("Free", text(free, R.tourlist_item.price));
    }

    @Test
    public void clearingTheTourSearchHidesItsBar() throws Exception {
        MainActivity main = firstStart();
        // walk_search is written into the settings map before the list opens, so the list starts
        // with it set.
        GuideAtHandApplication.getInstance().getSettings().settings.put("walk_search", "1");
        main.findViewById(R.tabbar.tab2).performClick();
        TourListActivity tours = driver.waitFor(TourListActivity.class, 5000);
        tours.findViewById(R.header.search_button).performClick();
        // The filter field is focused before cancel, so the bar must hide even while its field
        // holds focus.
        tours.findViewById(R.tourlist.filter).requestFocus();
        tours.findViewById(R.tourlist.cancel).performClick();
        assertEquals(View.GONE, tours.findViewById(R.tourlist.search_bar).getVisibility());
    }
}
