/*
 * Click handler that shows the tour list search bar if it is hidden and hides it if it is shown.
 */
package hu.miraria.guideathand.tour_module;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand.R;

final class SearchToggleClickListener implements View.OnClickListener {

    final TourListActivity activity;

    SearchToggleClickListener(TourListActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        View searchBar = activity.findViewById(R.tourlist.search_bar);
        // Opening the bar also empties the filter field, so each search starts blank. Closing it
        // leaves the text as it was.
        if(searchBar.getVisibility() == View.GONE){
            searchBar.setVisibility(View.VISIBLE);
            EditText search_edt = (EditText) activity.findViewById(R.tourlist.filter);
            search_edt.setText("");
        }else{
            searchBar.setVisibility(View.GONE);
        }
    }
}
