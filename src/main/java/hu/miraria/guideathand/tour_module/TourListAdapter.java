/*
 * List adapter for tours without prices. Each row shows the tour's title, length, time,
 * description, a fixed image and its distance from the user, with the price area hidden. The
 * constructor fixes the user's position as MercatorMath pixel coordinates at level 18. filter
 * narrows the shown list by title, and getCount, getItem and getView read the narrowed list.
 */
package hu.miraria.guideathand.tour_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.Tour;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.TextFormats;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TourListAdapter extends BaseAdapter implements TourFilterAdapter{
    private Activity activity;
    /**
     * These are the rows shown. At first this is the very list passed in; after filter it is a new
     * list built from allTours.
     */
    private List<Tour> filteredTours;
    private List<Tour> allTours;
    private Map<Tour,Double> distanceCache = new HashMap<Tour, Double>();
    /**
     * The user's position at construction, in level-18 pixels. Every row's distance is measured
     * from it.
     */
    private long originX;
    private long originY;

    public TourListAdapter(Activity activity, List<Tour> _tours, GAHGeoPoint currentPosition) {
    	this.activity = activity;
        this.filteredTours = _tours;
        this.allTours =  filteredTours;
        originX = MercatorMath.lonToPixelX(currentPosition.getLongitude(), 18);
        originY = MercatorMath.latToPixelY(currentPosition.getLatitude(), 18);
    }

    @Override
    public final void filter(String filterText){
        filteredTours = new ArrayList<Tour>();
        for (Tour t : allTours) {
            if(t.getTitle().toUpperCase().indexOf(filterText.toUpperCase())>=0)
                filteredTours.add(t);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return filteredTours.size();
    }

    @Override
    public final Object getItem(int position) {
        return filteredTours.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Tour ids must be numeric strings, or parseLong throws NumberFormatException.
        return Long.parseLong(filteredTours.get(position).getId());
    }

    @Override
    public final int getItemViewType(int position) {
        return (position < filteredTours.size()) ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutScaler.inflateScaled(activity, R.layout.tourlist_item);
        }
        Tour tour = filteredTours.get(position);
        ((TextView)view.findViewById(R.tourlist_item.title)).setText(tour.getTitle().toUpperCase());
        ((TextView)view.findViewById(R.tourlist_item.length)).setText(tour.getLength());
        ((TextView)view.findViewById(R.tourlist_item.avgTime)).setText(tour.getAvgTime());
        ((TextView)view.findViewById(R.tourlist_item.description)).setText(tour.getShortDescription());
        ((ImageView)view.findViewById(R.tourlist_item.image)).setImageResource(R.drawable.barangol2);
        // The price area is hidden on every row because this adapter has no prices to show.
        view.findViewById(R.tourlist_item.price_container).setVisibility(View.GONE);

        double distance;
        // distanceCache holds zoom-18 pixel distances. They are computed once per
        // tour and kept for the adapter's life.
        if (!distanceCache.containsKey(tour)) {
            long tourX = MercatorMath.lonToPixelX(tour.getLongitude(), 18);
            long tourY = MercatorMath.latToPixelY(tour.getLatitude(), 18);
            distanceCache.put(tour, MercatorMath.pixelDistance(tourX, tourY, originX, originY));
        }
        distance = distanceCache.get(tour);

        // The distance is truncated to int before formatting, so 152.8 becomes 152, and it is
        // shown in the unit held under the "distance_unit" preference.
        GuideAtHandApplication application = (GuideAtHandApplication) activity.getApplication();
        PreferenceService preferenceService = application.getService(PreferenceService.class);
    	
        ((TextView)view.findViewById(R.tourlist_item.distance)).setText(TextFormats.formatDistance((int) distance, (String) preferenceService.get("distance_unit"))); 

        view.invalidate();

        return view;
    }
}
