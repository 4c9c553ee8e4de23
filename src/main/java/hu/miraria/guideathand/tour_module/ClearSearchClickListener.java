/*
 * Click handler that resets the tour list search: it empties the filter field, hides the search
 * bar and closes the soft keyboard.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.miraria.guideathand.R;

final class ClearSearchClickListener implements View.OnClickListener {

    final TourListActivity activity;
    ClearSearchClickListener(TourListActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        EditText search_edt = (EditText) activity.findViewById(R.tourlist.filter);
        search_edt.setText("");

        activity.findViewById(R.tourlist.search_bar).setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed through the filter field's window token, and HIDE_NOT_ALWAYS
        // leaves it open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(
                search_edt.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
