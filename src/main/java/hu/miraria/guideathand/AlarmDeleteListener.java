/*
 * Removes the reminder of the row's POI through the application's PoiManager when the delete
 * button is clicked. It then reloads the owning activity's alarm list.
 */
package hu.miraria.guideathand;

import android.view.View;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.poi_module.PoiManager;

/**
 * OnClick listener of the delete alarm button in {@link AlarmItemViewFactory#getView(android.view.View)}.
 *
 */
final class AlarmDeleteListener implements View.OnClickListener {
	final AlarmItemViewFactory itemView;


	AlarmDeleteListener (AlarmItemViewFactory itemView) {
		this.itemView = itemView;
	}


	@Override
	public final void onClick (View view) {
		PoiManager poiMgr = GuideAtHandApplication.getInstance()
				.getService (PoiManager.class);
		poiMgr.removeReminder (this.itemView.poi);
		// The refresh runs after the removal, so the list is rebuilt without the deleted alarm.
		this.itemView.activity.refreshAlarms();
	}
}
