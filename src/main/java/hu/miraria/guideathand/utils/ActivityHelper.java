/*
 * Sets up the five-tab bar shared by the main screens. The three parallel arrays give each tab its
 * view id, translation key and target screen. selectTab translates every label, marks one tab as
 * selected and gives the other tabs a click listener for their screen.
 */
package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.widget.TextView;

import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.MoreActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.poi_module.EventListActivity;
import hu.miraria.guideathand.tour_module.TourListActivity;
import hu.miraria.guideathand.language_module.LanguageService;

/**
 * The tab bar at the bottom of the main screens: marks the current tab and opens the others.
 */
public final class ActivityHelper {
    /**
     * Index i in all three arrays describes the same tab, so the arrays must keep equal length and
     * order.
     */
    private static final int[] tabIds = {R.tabbar.tab1, R.tabbar.tab2, R.tabbar.tab3, R.tabbar.tab4, R.tabbar.tab5};
    private static final String[] tabTexts = {"Menu", "Tours", "Map", "Events", "More"};
    private static final Class<?>[] tabScreens = {MainActivity.class, TourListActivity.class, GAHMapActivity.class, EventListActivity.class, MoreActivity.class};

    /**
     * Marks tab number tab (1 to 5) as the current one.
     */
    public static void selectTab(Activity activity, int tab) {
        LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        for (int i = 0; i < tabIds.length; i++) {
            TextView view = (TextView) activity.findViewById(tabIds[i]);
            view.setText(languageService.translate(tabTexts[i]));
            // Tab numbers are 1-based; e.g. tab 3 selects index 2, the Map tab. A value outside 1
            // to 5 selects no tab.
            view.setSelected(i == tab - 1);
            // The current tab gets no new listener, while every other tab gets a TabClickListener
            // for its screen class.
            if (i != tab - 1 && tabScreens[i] != null) {
                view.setOnClickListener(new TabClickListener(activity, tabScreens[i]));
            }
        }
    }
}
