/*
 * Cancel handler for the route naming dialog that discards the computed route, reaching the map
 * activity through the naming listener's chain of tasks.
 */
package hu.miraria.guideathand.map_module;

import android.content.DialogInterface;

final class NameCancelClickListener implements DialogInterface.OnClickListener {

    final OutputNameClickListener parent;

    NameCancelClickListener(OutputNameClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.routeTask.computeTask.activity.discardComputedRoute();
    }
}
