/*
 * Dialog button handler that throws away a freshly computed route, reaching the map activity
 * through the route-ready task and its compute task.
 */
package hu.miraria.guideathand.map_module;

import android.content.DialogInterface;

final class ComputeCancelClickListener implements DialogInterface.OnClickListener {

    final RouteReadyRunnable routeTask;

    ComputeCancelClickListener(RouteReadyRunnable routeTask) {
        this.routeTask = routeTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        routeTask.computeTask.activity.discardComputedRoute();
    }
}
