/*
 * Text watcher that refilters the tour list through the filter adapter after each edit to the
 * search field.
 */
package hu.miraria.guideathand.tour_module;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    private final TourFilterAdapter adapter;
    final TourListActivity activity;
    SearchTextWatcher(TourListActivity activity, TourFilterAdapter adapter){
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // This runs after every change with the whole current text. Clearing the field passes an
        // empty string, which both list adapters treat as matching every tour.
        adapter.filter(s.toString());
    }
}
