/*
 * Click handler that shows the follow tooltip and passes it a callback that toggles position
 * following; it keeps the map activity so that callback can reach it.
 */
package hu.miraria.guideathand.map_module;

import android.app.Activity;
import android.view.View;

final class FollowTipClickListener implements View.OnClickListener {

    final GAHMapActivity activity;

    private final Activity context;

    FollowTipClickListener(GAHMapActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ToolTipUtil.showToolTip(
                context, ToolTipUtil.ToolTipType.TOOL_TIP_FOLLOW, new FollowToggleCallback(this));
    }
}
