/*
 * Feeds a list view with one text row per Label, showing only its name in the mainlist_items
 * layout and reusing recycled rows.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import model.Label;
import osi.neha.com.newmyworldtv.R;

public class CategoryListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Label> items;

    int selectedIndex;
    public void setSelectedIndex(int idx)
    {
        selectedIndex = idx;

    }

    /**
     * Accepts any Activity and keeps the caller's list reference, so later changes to that list
     * show up on the next getCount and getView calls.
     */
    public CategoryListAdapter(Activity activity, List<Label> items) {
        this.activity = activity;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation happens only when no row is given to reuse; the inflater itself is fetched
        // once and cached.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.mainlist_items, null);

        TextView cattext = convertView.findViewById(R.id.txtcategory);


        Label item = items.get(position);

        // Only the label name is shown, which overwrites any text left on a recycled row.
        cattext.setText(item.getName());

        return convertView;
    }
}
