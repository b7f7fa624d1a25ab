/*
 * Feeds a list view with one row per Category, showing its name and description. Header entries
 * get a bold name alone, while the others get a plain name followed by their item count in
 * parentheses. Rows are recycled, so every field and the typeface are set again on each call.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Category;
import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.ui.Activity_Live2;

public class CategoryAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Category> items;

    SharedPreferences preferences ;

    public CategoryAdapter(Activity_Live2 activity, ArrayList<Category> items) {
        this.activity = activity;
        this.items = items;
        // Opens the activity's private "UserData" preferences once, when the adapter is built.
        preferences = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);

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
        // Ids are positions, so they do not stay tied to one category if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated without a parent only when no recycled row is given.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.categorias_item, null);

        TextView nameText = convertView.findViewById(R.id.cattextname);
        TextView descriptionText = convertView.findViewById(R.id.cattextdesc);


        // Throws IndexOutOfBoundsException if position is outside the list, since it indexes the
        // list directly.
        Category item = items.get(position);
        // The description is set for header and normal rows alike.
        descriptionText.setText(item.getDescription());
        // header entries are shown in bold and without a count
        if(item.getHeaderLevel() > 0) {
            nameText.setTypeface(null, Typeface.BOLD);
            nameText.setText(item.getName());
        }else{
            // A recycled header row is bold, so the normal typeface is set back.
            nameText.setTypeface(null, Typeface.NORMAL);
            // A name "News" with a count of 12 shows "News (12)".
            nameText.setText(item.getName()+" ("+item.getItemCount()+")");
        }


        return convertView;
    }
}
