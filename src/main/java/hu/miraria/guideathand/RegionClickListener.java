/*
 * Keeps one region's JSON and, on a tap, starts GlobalDescriptionActivity with it.
 */
package hu.miraria.guideathand;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * Tap on a region of {@link GlobalActivity}: opens the region's page.
 */
final class RegionClickListener implements View.OnClickListener {
    final GlobalActivity activity;
    private final JSONObject region;

    RegionClickListener(GlobalActivity activity, JSONObject region) {
        this.activity = activity;
        this.region = region;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, GlobalDescriptionActivity.class);
        // The region travels as its JSON text in the "item" extra, so the next screen must parse
        // it back into an object.
        intent.putExtra("item", region.toString());
        activity.startActivity(intent);
    }
}
