/*
 * Tooltip callback that flips the map activity's follow mode and swaps the follow button image to
 * match.
 */
package hu.miraria.guideathand.map_module;

import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.location.LocationProvider;

final class FollowToggleCallback implements MapAction {

    final FollowTipClickListener clickListener;

    FollowToggleCallback(FollowTipClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void execute() {
        // The image is chosen from the value before the flip, so it ends up showing the new state:
        // turning following off shows the off image.
        if (clickListener.activity.followPosition) {
            ((ImageView) clickListener.activity.findViewById(R.track_panel.follow_image))
                    .setImageResource(R.drawable.track_follow_off);
        } else {
            ((ImageView) clickListener.activity.findViewById(R.track_panel.follow_image))
                    .setImageResource(R.drawable.track_follow_on);
        }

        clickListener.activity.followPosition = !clickListener.activity.followPosition;
        // Only turning following on requests a location update; turning it off sends no request.
        if (clickListener.activity.followPosition) {
            GuideAtHandApplication.getInstance().getService(LocationProvider.class).requestLocationUpdate();
        }

    }
}
