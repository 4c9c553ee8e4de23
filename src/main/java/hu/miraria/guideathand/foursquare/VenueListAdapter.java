package hu.miraria.guideathand.foursquare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.LayoutScaler;

import java.util.List;

/**
 * List adapter for the venue items.
 */
final class VenueListAdapter extends BaseAdapter
{
    /**
     * Reference to the used language service.
     */
    private final LanguageService languageStrings;

    /**
     * Reference to the result item list.
     */
    private final List venues;

    /**
     * Close reference.
     */
    final FoursquareListActivity activity;

    /**
     * Constructor.
     * 
     * @param act the activity
     * @param langServ reference to the language service
     * @param data the result item list
     */
    VenueListAdapter(final FoursquareListActivity act, final LanguageService langServ, final List data)
    {
        activity = act;
        languageStrings = langServ;
        venues = data;
    }

    /**
     * Return the number of items.
     */
    @Override
    public final int getCount()
    {
        return venues.size();
    }

    /**
     * Return the item at the given position.
     */
    @Override
    public final Object getItem(final int position)
    {
        return venues.get(position);
    }

    /**
     * Get the ID of an item.
     */
    @Override
    public final long getItemId(final int position)
    {
        // Ids are list positions, so they are not stable if the list changes.
        return position;
    }

    /**
     * Get the view of an item.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View resultView = convertView;
        // Recycled rows are reused, so every field below must be reset for the current item.
        if (resultView == null)
        {
            resultView = LayoutScaler.inflateScaled(activity, R.layout.foursquare_item);
        }

        // Put the values into the appropriate views
        FoursquareItem currentItem = (FoursquareItem) getItem(position);
        ((TextView) resultView.findViewById(R.foursquare_item.title)).setText(currentItem.name);
        ((TextView) resultView.findViewById(R.foursquare_item.description)).setText(
                currentItem.category);
        ((TextView) resultView.findViewById(R.foursquare_item.distance)).setText(Integer
                .toString(currentItem.distance));
        ((TextView) resultView.findViewById(R.foursquare_item.checkins)).setText(currentItem.checkins);
        ((TextView) resultView.findViewById(R.foursquare_item.tips)).setText(currentItem.tips);
        ((ImageView) resultView.findViewById(R.foursquare_item.image)).setImageResource(
                R.drawable.fsq_placeholder);
        // The placeholder is set first so a recycled row never shows the previous venue's photo
        // while this one loads.
        FoursquareListActivity.loadImage(activity, (ImageView) resultView.findViewById(R.foursquare_item.image),
                currentItem.id);
        
        // Set the content description
        String description = languageStrings.translate("Accessibility_FSQVenueListViewController_listitem_title"); //$NON-NLS-1$
        // The description alternates localized labels with values: title label, name, category
        // label, category, and so on, ending with the check-in count.
        description += currentItem.name;
        description += languageStrings.translate("Accessibility_FSQVenueListViewController_listitem_category"); //$NON-NLS-1$
        description += currentItem.category;
        description += languageStrings.translate("Accessibility_FSQVenueListViewController_listitem_distance"); //$NON-NLS-1$
        description += currentItem.distance;
        description += languageStrings.translate("Accessibility_FSQVenueListViewController_listitem_nroftips"); //$NON-NLS-1$
        description += currentItem.tips;
        description += languageStrings.translate("Accessibility_FSQVenueListViewController_listitem_nrofcheckins"); //$NON-NLS-1$
        description += currentItem.checkins;
        resultView.setContentDescription(description);
        
        // Return the result
        return resultView;
    }
}
