package hu.miraria.guideathand.poi_module;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Button listener for reminder button.
 */
final class ReminderClickListener implements View.OnClickListener {

	/** The activity that uses this listener. */
	final POIViewActivity activity;

	/** Database service for POIs. */
	private final PoiManager service;

	/** The POI the button belongs to. */
	private final POI poi;

	/** The reminder text. */
	private final TextView reminderText;

	/** The reminder icon. */
	private final ImageView reminderIcon;

	/** Language manager. */
	private final LanguageService language;

	/** The extra POI the click belongs to. */
	private final ExtraPOI extraPoi;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the button
	 * @param serviceParam the database service for POIs
	 * @param poiParam the POI the button belongs to
	 * @param text the text for reminder
	 * @param icon the image for reminder
	 * @param languageParam the language manager
	 * @param extra the extra POI the click belongs to
	 */
	ReminderClickListener(final POIViewActivity parent, final PoiManager serviceParam, final POI poiParam,
			final TextView text, final ImageView icon, final LanguageService languageParam, final ExtraPOI extra) {
		super();
		this.activity = parent;
		this.service = serviceParam;
		this.poi = poiParam;
		this.reminderText = text;
		this.reminderIcon = icon;
		this.language = languageParam;
		this.extraPoi = extra;

	}

	@Override
	public void onClick(final View v) {
		// The click toggles the reminder. The current state is read from the service each time,
		// not from the icon.
		if (service.isReminderSet(poi)) {
			service.removeReminder(poi);
			// Restores the fixed opaque text colour of the off state.
			reminderText.setTextColor(0xffe8e9ea);
			reminderIcon.setImageResource(R.drawable.reminder);
			// Close only dismisses the dialog.
			new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(language.translate("RemainderDeleted"))
					.setNeutralButton(language.translate("Close"),
							null).show();
		} else {
			// The check and removal use poi, but the reminder is added for extraPoi. Both must
			// refer to the same place for the toggle to stay consistent.
			final NextOpening no = service.addReminder(extraPoi);
			reminderIcon.setImageResource(R.drawable.reminder_enabled);
			// A highlightColor of 0 means none is set, so the fixed opaque default colour is used.
			if (activity.highlightColor != 0) {
				reminderText.setTextColor(activity.highlightColor);
			} else {
				reminderText.setTextColor(0xffd6df27);
			}
			// The "%1 " placeholder is cut from the translated text, and the next opening date is
			// appended on its own line.
			new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(
							language.translate("RemainderInfo").replace("%1 ", "")
									+ "\n" + POIViewActivity.formatOccurrence(no))
					.setNeutralButton(language.translate("Close"),
							null).show();
		}
	}
}
