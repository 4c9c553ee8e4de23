package hu.miraria.guideathand.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over rows that build their own views. Rows of different classes use different
 * layouts, so each class is its own view type and a row only gets a recycled view of its kind.
 */
public class ItemListAdapter extends BaseAdapter {
    private final List<? extends ItemViewProvider> items;
    private final List<Class<?>> rowTypes = new ArrayList<Class<?>>();

    public ItemListAdapter(List<? extends ItemViewProvider> items) {
        this.items = items;
        for (ItemViewProvider item : items) {
            if (!rowTypes.contains(item.getClass())) {
                rowTypes.add(item.getClass());
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The object the row stands for, e.g. its POI.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position).getItem();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, rowTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        return rowTypes.indexOf(items.get(position).getClass());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(convertView);
    }
}
