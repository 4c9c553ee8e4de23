/*
 * Key listener for the search field that closes the soft keyboard when Enter is pressed.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchEnterKeyListener implements View.OnKeyListener {
    final TourListActivity activity;
    SearchEnterKeyListener(TourListActivity activity){
        this.activity = activity;
    }
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event of Enter acts, so one press hides the keyboard once instead of
        // on both down and up.
        if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
        {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the key event unconsumed, so the normal handling still runs.
        return false;
    }
}
