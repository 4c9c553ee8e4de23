package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.tour_module.TourListActivity;

import org.junit.Test;

/**
 * Walking tours on the sample content: tour 1 is free, tour 2 has a price at the stand-in.
 */
public class ToursTest extends MenuTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tourListShowsFreeAndPricedTours() throws Exception {
        firstStart().findViewById(R.tabbar.tab2).performClick();
        TourListActivity tours = driver.waitFor(TourListActivity.class, 5000);
        ListView list = (ListView) tours.findViewById(R.tourlist.tour_list);
        assertEquals(2, list.getAdapter().getCount());
        View free = list.getAdapter().getView(0, null, list);
        View paid = list.getAdapter().getView(1, null, list);
        assertEquals("CASTLE HILL WALK", text(free, R.tourlist_item.title));
        assertEquals("3 km", text(free, R.tourlist_item.length));
        assertEquals("Free", text(free, R.tourlist_item.price));
        assertEquals("1490 Ft", text(paid, R.tourlist_item.price));
    }
}
