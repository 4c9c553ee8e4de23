/*
 * List adapter for priced tours. Each row shows the tour's title, description, length, time,
 * distance from the user, a price badge and the tour logo. The constructor keeps the full tour
 * list, converts the current position once to MercatorMath pixel coordinates at level 18, and
 * translates the Free and Bought labels. filter builds a narrowed list from the full one, and
 * getCount, getItem and getView all read that narrowed list. Distances are cached per tour, and
 * the badge depends on the LicenseChecker service and the price map keyed by tour id.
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
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.Tour;
import hu.miraria.guideathand.utils.ImageLoader;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.LicenseChecker;
import hu.miraria.guideathand.utils.Logger;
import hu.miraria.guideathand.utils.BitmapDecoder;
import hu.miraria.guideathand.utils.TextFormats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PricedTourListAdapter extends BaseAdapter implements TourFilterAdapter {
    private Activity activity;
    /**
     * These are the rows shown. At first this is the same list object as allTours, and each filter
     * call replaces it with a new list.
     */
    private List<Tour> filteredTours;
    private List<Tour> allTours;
    private ImageLoader imageLoader;
    /**
     * Price strings keyed by tour id. It may be null, and the badge logic then treats every tour
     * as having no price.
     */
    private Map<String,String> priceMap;
    private String filterText = "";
    private Logger logger = new Logger(getClass().getName());
    private String freeLabel;
    private String boughtLabel;
    /**
     * Pixel distance from the origin for each tour. A value is added the first time the tour is
     * displayed and kept for the adapter's life.
     */
    private Map<Tour,Double> distanceCache = new HashMap<Tour, Double>();
    /**
     * The user's position at construction, in level-18 pixels. It is never updated, so all
     * distances are measured from that point.
     */
    private long originX;
    private long originY;

    public PricedTourListAdapter(Activity activity, List<Tour> _tours, ImageLoader imgLoader, GAHGeoPoint currentPosition, Map<String,String> _prices) {
    	this.activity = activity;
        this.filteredTours = _tours;
        this.allTours = filteredTours;
        this.imageLoader = imgLoader;
        this.priceMap = _prices;

        LanguageService languageService = ((GuideAtHandApplication) this.activity.getApplication()).getService(LanguageService.class);
        this.freeLabel = languageService.translate("Free");
        this.boughtLabel = languageService.translate("Bought");
        originX = MercatorMath.lonToPixelX(currentPosition.getLongitude(), 18);
        originY = MercatorMath.latToPixelY(currentPosition.getLatitude(), 18);
    }

    @Override
    public final void filter(String filterText){
        this.filterText= filterText;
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
        ((TextView)view.findViewById(R.tourlist_item.description)).setText(tour.getShortDescription());
        ((TextView)view.findViewById(R.tourlist_item.length)).setText(tour.getLength());
        ((TextView)view.findViewById(R.tourlist_item.avgTime)).setText(tour.getAvgTime());

        double distance;
        // The distance is computed only the first time a tour is shown; later calls for the same
        // tour read the cached value.
        if (!distanceCache.containsKey(tour)) {
            long tourX = MercatorMath.lonToPixelX(tour.getLongitude(), 18);
            long tourY = MercatorMath.latToPixelY(tour.getLatitude(), 18);
            distanceCache.put(tour, MercatorMath.pixelDistance(tourX, tourY, originX, originY));
        }
        distance = distanceCache.get(tour);

        // The distance is truncated to int before formatting, so 152.8 becomes 152. It is shown in
        // the unit stored under the "distance_unit" preference.
        GuideAtHandApplication application = (GuideAtHandApplication) activity.getApplication();
        PreferenceService preferenceService = application.getService(PreferenceService.class);
        ((TextView)view.findViewById(R.tourlist_item.distance)).setText(TextFormats.formatDistance((int) distance, (String) preferenceService.get("distance_unit")));

        // For a licensed tour the badge shows Bought if the tour has a price entry and Free if it
        // has none, both on the bought background. For an unlicensed tour it shows the price
        // string on the price background, or Free on the free background when the tour has no
        // entry or there is no price map.
        if(application.getService(LicenseChecker.class).isLicensed(tour.getId())) {
            if (priceMap == null || (!priceMap.containsKey(tour.getId()))) {
                ((TextView)view.findViewById(R.tourlist_item.price)).setText(freeLabel);
                view.findViewById(R.tourlist_item.price_image).setBackgroundResource(R.drawable.price_bg_bought);
            }else{
                ((TextView)view.findViewById(R.tourlist_item.price)).setText(boughtLabel);
                view.findViewById(R.tourlist_item.price_image).setBackgroundResource(R.drawable.price_bg_bought);
            }
            // Every branch makes the text and the image visible, so the badge always shows, even
            // on a recycled row.
            view.findViewById(R.tourlist_item.price).setVisibility(View.VISIBLE);
            view.findViewById(R.tourlist_item.price_image).setVisibility(View.VISIBLE);
            }
            else if(priceMap != null){
                if (priceMap.containsKey(tour.getId())) {
                    ((TextView) view.findViewById(R.tourlist_item.price)).setText(priceMap.get(tour.getId()));
                    view.findViewById(R.tourlist_item.price_image).setBackgroundResource(R.drawable.price_bg_price);
                } else {
                    ((TextView)view.findViewById(R.tourlist_item.price)).setText(freeLabel);
                    view.findViewById(R.tourlist_item.price_image).setBackgroundResource(R.drawable.price_bg_free);
                }
                view.findViewById(R.tourlist_item.price).setVisibility(View.VISIBLE);
                view.findViewById(R.tourlist_item.price_image).setVisibility(View.VISIBLE);
            }else{
                ((TextView)view.findViewById(R.tourlist_item.price)).setText(freeLabel);
                view.findViewById(R.tourlist_item.price_image).setBackgroundResource(R.drawable.price_bg_free);
                view.findViewById(R.tourlist_item.price).setVisibility(View.VISIBLE);
                view.findViewById(R.tourlist_item.price_image).setVisibility(View.VISIBLE);
            }
            // This loads the tour's logo from its .gh content file. On failure the bitmap is
            // cleared so a recycled row does not keep the previous tour's logo, and the error is
            // logged.
            try{
                ((ImageView)view.findViewById(R.tourlist_item.image)).setImageBitmap(BitmapDecoder.decode(imageLoader.load("file://" + MapResourceCache.findContentFile(tour.getLogo()+".gh")), false));
            }catch(Exception e){
                ((ImageView)view.findViewById(R.tourlist_item.image)).setImageBitmap(null);
                logger.error("Cannot open bitmap: " + MapResourceCache.findContentFile(tour.getLogo()+".gh"),e);
            }

        view.invalidate();

        return view;
    }
}
