/*
 * Shows a planned tour: its title, a diagram of its first path, a visible delete button, and a
 * start button whose listener receives the tour.
 */
package hu.miraria.guideathand.tour_module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.tour_module.model.Tour;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.views.DiagramView;

public class PlannedTourViewActivity extends GAHActivity {

	@Override
	protected final void onSetup() {
		setContentView(R.layout.planned_tour);
		ActivityUtils.initHeader(this);
		
		View deleteButton = findViewById(R.header.delete_button);
		deleteButton.setVisibility(View.VISIBLE);
		
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras with the tour under "tour".
		Tour tour = (Tour) bundle.get("tour");
		
		TextView title = (TextView) findViewById(R.planned_tour.name);
		title.setText(tour.getTitle());
		
		DiagramView diagram = (DiagramView) findViewById(R.planned_tour.diagram);
		
		// Only the first path is drawn, and a tour whose path list is empty makes this get(0)
		// throw.
		diagram.setPath(tour.getData().getPaths().get(0));
		
		findViewById(R.planned_tour.start).setOnClickListener(new PlannedTourMapClickListener(this, tour));
	}
}
