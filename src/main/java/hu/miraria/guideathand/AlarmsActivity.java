package hu.miraria.guideathand;

import android.widget.ListView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the POIs and events that have a reminder set; each row opens its POI or deletes the
 * reminder.
 */
public class AlarmsActivity extends GAHActivity {

	@Override
	protected final void onSetup() {
		setContentView(R.layout.alarms);
		ActivityUtils.initHeader(this);
	}

	@Override
	protected final void onResumeContent() {
		refreshAlarms();
	}

	/**
	 * Rebuilds the list from the reminders PoiManager keeps; ids of POIs that are not loaded are
	 * left out.
	 */
	final void refreshAlarms() {
		PoiManager poiManager = ((GuideAtHandApplication) getApplication()).getService(PoiManager.class);
		List<AlarmItemViewFactory> items = new ArrayList<AlarmItemViewFactory>();
		for (POI poi : poiManager.getReminderPois()) {
			if (poi != null) {
				items.add(new AlarmItemViewFactory(this, poi));
			}
		}
		((ListView) findViewById(R.alarms.alarm_list)).setAdapter(new ItemListAdapter(items));
	}
}
