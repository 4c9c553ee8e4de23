/*
 * Builds or refills the list row for one alarm. The row shows the POI title and a translated
 * delete label. Its delete button removes the reminder and its title opens the POI, each through a
 * listener that holds this factory.
 */
package hu.miraria.guideathand;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.ItemViewProvider;

/**
 * Implement how to show a single alarm item of the
 * {@link AlarmsActivity}'s alarm list.
 *
 */
final class AlarmItemViewFactory implements ItemViewProvider {
	final AlarmsActivity activity;
	POI poi;

	public AlarmItemViewFactory (AlarmsActivity activity, POI poi) {
		this.activity = activity;
		this.poi = poi;
	}


	@Override
	public final View getView (View convertView) {
		View v = convertView;
		// A recycled row is reused as it is; alarm_item is inflated only when no row is passed in.
		if (v == null) {
			LayoutInflater inflater = this.activity.getLayoutInflater();
			v = inflater.inflate (R.layout.alarm_item, null);
		}

		((TextView) v.findViewById (R.alarm_item.title)).setText (this.poi.getTitle());
		// Fresh listeners are attached on every call, so a recycled row acts on this factory's POI
		// rather than the previous one.
		v.findViewById (R.alarm_item.delete_button).setOnClickListener (new AlarmDeleteListener(this));
		v.findViewById (R.alarm_item.title).setOnClickListener (new AlarmOpenListener(this));
		// The translator is looked up on each call, so the delete label follows the current
		// language.
		LanguageService translator = ((GuideAtHandApplication)this.activity.getApplication()).getService (LanguageService.class);
		((TextView) v.findViewById(R.alarm_item.delete_title)).setText (translator.translate("Delete"));

		return v;
	}

	@Override
	public final Object getItem () {
		return null;
	}
}
