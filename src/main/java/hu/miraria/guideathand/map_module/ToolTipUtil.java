/*
 * Shows or skips the map's in-layout tooltip panel. Each tooltip kind maps, through toString, to a
 * key used for its on/off preference and for its translated text. When a kind is turned off, its
 * callbacks run at once. When it is on, the panel is filled with translated labels, and the close
 * and don't-show-again buttons get listeners that carry the callbacks. The help kind also shows a
 * checkbox whose initial state reflects the follow, camera and track preferences.
 */
package hu.miraria.guideathand.map_module;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.TextFormats;


public final class ToolTipUtil {

    /**
     * These strings are both the stored preference names and the translation keys for the tooltip
     * body, so renaming one changes both lookups.
     */
    public enum ToolTipType {
        TOOL_TIP_FOLLOW() {
            @Override
            public String toString() {
                return "TrackTipFollow";
            }
        },
        TOOL_TIP_CAMERA() {
            @Override
            public String toString() {
                return "TrackTipCreatepoi";
            }
        },
        TOOL_TIP_TRACK() {
            @Override
            public String toString() {
                return "TrackTipTrack";
            }
        },
        TOOL_TIP_HELP() {
            @Override
            public String toString() {
                return "TrackHelp";
            }
        };
    }

    /**
     * This only hides the panel; no callback runs.
     */
    public static void hideToolTip(Activity activity) {
        activity.findViewById(R.tooltip.layout).setVisibility(View.GONE);
    }

    /**
     * Single-callback form, with no track callback.
     */
    public static void showToolTip(Activity activity, ToolTipType type, MapAction callback) {
        showToolTipWithCallbacks(activity, type, callback, null);
    }

    public static void showToolTipWithCallbacks(
            Activity activity,
            ToolTipType type,
            MapAction callback,
            MapAction callbackTrack) {
        GuideAtHandApplication application =
                (GuideAtHandApplication) activity.getApplication();
        PreferenceService prefs = application.getService(PreferenceService.class);

        // A disabled tooltip runs callback and then callbackTrack straight away, in that order,
        // and shows nothing.
        if (!isEnabled(type.toString(), prefs)) {
            if (callback != null) {
                callback.execute();
            }
            if (callbackTrack != null) {
                callbackTrack.execute();
            }
        } else {
            // For the track kind the main callback runs immediately even while the tip is shown;
            // for other kinds it only goes to the button listeners.
            if (callback != null && type == ToolTipType.TOOL_TIP_TRACK) {
                callback.execute();
            }

            LanguageService service = application.getService(LanguageService.class);

            // Every label in the legend is translated again on each show, so the panel follows the
            // current language.
            activity.findViewById(R.tooltip.layout).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.tooltip.close_label))
                    .setText(service.translate("TrackTipViewHide"));
            ((TextView) activity.findViewById(R.tooltip.text_important))
                    .setText(service.translate("ImportantSight"));
            ((TextView) activity.findViewById(R.tooltip.text_recommended))
                    .setText(service.translate("RecommendedSight"));
            ((TextView) activity.findViewById(R.tooltip.text_interesting))
                    .setText(service.translate("InterestingSight"));
            ((TextView) activity.findViewById(R.tooltip.text_look_around))
                    .setText(service.translate("LookAround"));
            ((TextView) activity.findViewById(R.tooltip.text_walk_starts_here))
                    .setText(service.translate("TourStartsFromHere"));
            ((TextView) activity.findViewById(R.tooltip.text_walk_ends_here))
                    .setText(service.translate("TourEndsHere"));
            ((TextView) activity.findViewById(R.tooltip.text_services))
                    .setText(service.translate("InfoPanelServices"));
            ((TextView) activity.findViewById(R.tooltip.text_recommended_service))
                    .setText(service.translate("InfoPanelRecomendedServices"));
            ((TextView) activity.findViewById(R.tooltip.text_events_at_place))
                    .setText(service.translate("InfoPanelEvents"));
            ((TextView) activity.findViewById(R.tooltip.text_more_story))
                    .setText(service.translate("MoreStory"));
            activity.findViewById(R.tooltip.close_button)
                    .setOnClickListener(
                            new ToolTipDismissClickListener(activity, callback, type, callbackTrack));

            // Help shows the enable-all row and hides the don't-show-again button; every other
            // kind does the reverse. The shared dont_show_again_label gets the on/off text for
            // help and the don't-show-again text otherwise.
            boolean isHelp = type == ToolTipType.TOOL_TIP_HELP;
            activity.findViewById(R.tooltip.enable_tool_tips_layout)
                    .setVisibility(isHelp ? View.VISIBLE : View.GONE);
            if (isHelp) {
                ((TextView) activity.findViewById(R.tooltip.dont_show_again_label))
                        .setText(service.translate("TrackTipOnOff"));
            }

            boolean isNoHelp = type != ToolTipType.TOOL_TIP_HELP;
            activity.findViewById(R.tooltip.dont_show_again_button)
                    .setVisibility(isNoHelp ? View.VISIBLE : View.GONE);
            if (isNoHelp) {
                ((TextView) activity.findViewById(R.tooltip.dont_show_again_label))
                        .setText(service.translate("TrackTipViewDontShowAgain"));
            }
            if (type == ToolTipType.TOOL_TIP_HELP) {
                CheckBox checkbox =
                        (CheckBox) activity.findViewById(R.tooltip.enable_tool_tips_checkbox);
                // Checked only when the follow, camera and track tips are all enabled; a missing
                // preference counts as enabled.
                checkbox.setChecked(isEnabled("TrackTipFollow", prefs)
                        && isEnabled("TrackTipCreatepoi", prefs)
                        && isEnabled("TrackTipTrack", prefs));
                checkbox.setOnClickListener(new TrackTipCheckListener(prefs, checkbox));
                ((TextView) activity.findViewById(R.tooltip.enable_tool_tips_label))
                        .setText(service.translate("TrackTipOnOff"));
            }

            TextView textView = (TextView) activity.findViewById(R.tooltip.text);
            // The camera and help bodies have the camera warning appended after a blank line.
            if (type == ToolTipType.TOOL_TIP_CAMERA || type == ToolTipType.TOOL_TIP_HELP) {
                textView.setText(
                        TextFormats.concat(service.translate(type.toString()), "\n\n", service.translate("CameraWarning")));
            } else {
                textView.setText(service.translate(type.toString()));
            }

            activity.findViewById(R.tooltip.dont_show_again_button)
                    .setOnClickListener(
                            new ToolTipDismissSaveListener(prefs, type, activity, callback, callbackTrack));
        }

    }

    /**
     * An absent preference means enabled; a stored value counts only if it is a Boolean true, so
     * any other type, such as the string "true", reads as disabled.
     */
    private static boolean isEnabled(String preference, PreferenceService prefs) {
        Object pref = prefs.get(preference);
        return pref == null || (pref instanceof Boolean && (Boolean) pref);
    }
}
