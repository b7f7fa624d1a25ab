// Stand-in for the leanback library's ArrayObjectAdapter: a list of items for one presenter.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public class ArrayObjectAdapter extends ObjectAdapter {
    private final List<Object> items = new ArrayList<Object>();

    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public void add(Object item) {
        items.add(item);
        // Sends a whole-list change; the library reports just the inserted item.
        notifyChanged();
    }

    public void clear() {
        items.clear();
        notifyChanged();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int position) {
        return items.get(position);
    }
}
