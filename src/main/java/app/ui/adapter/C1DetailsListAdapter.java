/*
 * Feeds a list view with one text row per LinkItem for the C1 details screen, reusing recycled
 * rows and inflating mainlist_items only when none is passed in.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.LinkItem;
import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.ui.C1_Details_screen;

public class C1DetailsListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<LinkItem> items;

    int selectedIndex;
    public void setSelectedIndex(int ind)
    {
        selectedIndex = ind;

    }
    /**
     * Holds the screen's own list rather than a copy, so items added to it later are counted on
     * the next getCount call.
     */
    public C1DetailsListAdapter(C1_Details_screen activity, ArrayList<LinkItem> items) {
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

        // Looked up once from the activity and cached, so later rows skip the service lookup.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.mainlist_items, null);

        TextView cattext = convertView.findViewById(R.id.txtcategory);


        LinkItem item = items.get(position);

        // A recycled row still shows the old text until this line replaces it; "A", "B" and "3"
        // give "A B(3)", and a null field gives "null".
        cattext.setText(item.getTitle() + " " + item.getSubtitle() +  "(" + item.getExtra() + ")");

        return convertView;
    }
}
