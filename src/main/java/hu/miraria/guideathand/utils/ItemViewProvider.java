package hu.miraria.guideathand.utils;

import android.view.View;

/**
 * One row of a list: builds its view (reusing convertView when given one) and names the object
 * the row stands for.
 */
public interface ItemViewProvider {

    View getView(View convertView);

    Object getItem();
}
