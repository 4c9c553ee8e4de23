/*
 * Scales inflated layouts to the screen by reading a JSON string stored in each view's tag and
 * rewriting size, margins, font size and content description from it. The factor comes from
 * getScale, which divides the screen width by 320 and caches the result in a static field for the
 * life of the process. inflateScaled inflates a resource and hands the tree to scaleViews, which
 * walks it depth first. getDisplaySize and stripSuffix are standalone helpers, and stripSuffix
 * also trims translated content descriptions.
 */
package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;

import org.json.JSONObject;

public final class LayoutScaler {
    private static float scale = 0f;

    /**
     * Returns the display size in pixels, trying Display.getSize first and falling back to
     * getWidth/getHeight if that throws; if both fail the result is a Point of (0, 0), never null.
     */
    public static Point getDisplaySize(final Activity activity) {
        Point displaySize = null;
        final Display display = activity.getWindowManager().getDefaultDisplay();
        try {
            displaySize = new Point();
            display.getSize(displaySize);
        } catch (Throwable e) {
            // fall back to the older width/height getters below
            displaySize = null;
        }
        // Only true when the catch above cleared the point.
        if (displaySize == null) {
            displaySize = new Point();
            try {
                displaySize.x = display.getWidth();
                displaySize.y = display.getHeight();
            } catch (Exception e) {

            }

        }
        return displaySize;
    }

    /**
     * Inflating with a null root means the root view gets no layout params from XML, so scaleViews
     * creates fresh ones for it when its tag asks for sizes.
     */
    public static View inflateScaled(Activity activity, int resource) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(resource, null);
        scaleViews(activity, view);

        return view;
    }

    /**
     * Keeps the text before the first '|', so "Back|x" becomes "Back"; labels without '|' come
     * back unchanged, and a null label throws.
     */
    public static String stripSuffix(String label) {
        int pipePos = label.indexOf('|');
        if (pipePos >= 0) {
            label = label.substring(0, pipePos);
        }
        return label;
    }

    /**
     * Views whose tag is not a String are left as they are but still searched for children. Any
     * exception, such as malformed JSON, is printed and ends work on this view and its whole
     * subtree, since the child loop sits in the same try.
     */
    private static void scaleViews(final Activity activity, View parent) {
        try {
            if (parent.getTag() != null && parent.getTag() instanceof String) {
                float scale = getScale(activity);

                JSONObject data = new JSONObject((String) parent.getTag());

                LayoutParams lp = parent.getLayoutParams();
                if (lp == null) {
                    // Chooses MarginLayoutParams only when a margin key is present, so the cast
                    // below succeeds for views that had no params.
                    lp = new LayoutParams(0, 0);
                    if (data.has("marginLeft") || data.has("marginRight") || data.has("marginTop") || data.has("marginBottom")) {
                        lp = new MarginLayoutParams(0, 0);
                    }
                    parent.setLayoutParams(lp);
                }
                if (data.has("w")) {
                    // Values are multiplied by the scale and truncated: "w": 100 at scale 3.375
                    // gives 337 pixels.
                    lp.width = (int)(data.optInt("w") * scale);
                }

                if (data.has("h")) {
                    lp.height = (int)(data.optInt("h") * scale);
                }

                if (data.has("marginLeft") || data.has("marginRight") || data.has("marginTop") || data.has("marginBottom")) {
                    // Existing params not of the margin type make this cast throw, which the outer
                    // catch handles.
                    MarginLayoutParams mlp = (MarginLayoutParams) lp;

                    if (data.has("marginLeft")) {
                        mlp.leftMargin = (int)(data.optInt("marginLeft") * scale);
                    }
                    if (data.has("marginRight")) {
                        mlp.rightMargin = (int)(data.optInt("marginRight") * scale);
                    }
                    if (data.has("marginTop")) {
                        mlp.topMargin = (int)(data.optInt("marginTop") * scale);
                    }
                    if (data.has("marginBottom")) {
                        mlp.bottomMargin = (int)(data.optInt("marginBottom") * scale);
                    }
                }

                if (data.has("cd")) {


                    // The "cd" value is a translation key; the translated text loses any '|'
                    // suffix before it is used.
                    String title = GuideAtHandApplication.getInstance().getService(LanguageService.class).translate(data.optString("cd"));

                    title = stripSuffix(title);

                    parent.setContentDescription(title);
                }

                // Font sizes are set in raw pixels as scale × 0.8 × fontSize, so fontSize 20 at
                // scale 2.25 gives 36 px.
                if (parent instanceof TextView && data.has("fontSize")) {
                	 ((TextView)parent).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 0.8f * data.optInt("fontSize"));
                }
            }

            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;

                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View view = viewGroup.getChildAt(i);
                    scaleViews(activity, view);
                }
            }

        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public static float getScale(final Activity activity) {
        // Computed once per process; later calls return the cached value even if the display
        // changes.
        if (scale > 0) {
            return scale;
        } else {
            // Preset to 1.0 so that, if no width can be read, later calls return 1.0 instead of
            // retrying.
            LayoutScaler.scale = 1.0f;

            int screenwidth = 0;
            final Display display = activity.getWindowManager().getDefaultDisplay();
            try {
                final Point size = new Point();
                display.getSize(size);
                screenwidth = size.x;
            } catch (Throwable e) {
            }
            if (screenwidth == 0) {
                try {
                    screenwidth = display.getWidth();
                } catch (Throwable e) {
                }
            }
            if (screenwidth > 0) {
                // A 720-pixel-wide screen gives 720 / 320 = 2.25.
                scale = screenwidth / 320f;
            }

            return scale;
        }
    }
}
