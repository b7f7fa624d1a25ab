// Stand-in for the leanback library's RowsFragment, as the view BrowseFragment and SearchFragment both show: the rows adapter's rows, one under another.
package android.support.v17.leanback.app;

import android.content.Context;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.RowPresenter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

class RowsView extends ScrollView {
    private final LinearLayout rowsLayout;
    private final List<ObjectAdapter> observed = new ArrayList<ObjectAdapter>();
    private final List<Presenter.ViewHolder> rowHolders = new ArrayList<Presenter.ViewHolder>();
    private ObjectAdapter adapter;
    private Presenter rowPresenter;
    private OnItemViewClickedListener clickedListener;
    private OnItemViewSelectedListener selectedListener;

    // Any change to the rows adapter or to a row's own adapter rebuilds every row.
    private final Runnable observer = new Runnable() {
        @Override
        public void run() {
            render();
        }
    };

    RowsView(Context context) {
        super(context);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rowsLayout);
    }

    void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        render();
    }

    void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        clickedListener = listener;
        render();
    }

    void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        selectedListener = listener;
        render();
    }

    /**
     * Creates and binds a view for every row and card at once; the library's rows fragment
     * recycles row views in a vertical grid and binds only what is on screen.
     */
    private void render() {
        for (ObjectAdapter watched : observed) {
            watched.unregisterObserver(observer);
        }
        observed.clear();
        for (Presenter.ViewHolder rowHolder : rowHolders) {
            rowPresenter.onUnbindViewHolder(rowHolder);
        }
        rowHolders.clear();
        rowsLayout.removeAllViews();
        if (adapter == null) {
            return;
        }
        adapter.registerObserver(observer);
        observed.add(adapter);
        rowPresenter = adapter.getPresenter();
        for (int i = 0; i < adapter.size(); i++) {
            Object row = adapter.get(i);
            Presenter.ViewHolder rowHolder = rowPresenter.onCreateViewHolder(rowsLayout);
            if (rowHolder instanceof RowPresenter.ViewHolder) {
                ((RowPresenter.ViewHolder) rowHolder).setOnItemViewClickedListener(clickedListener);
                ((RowPresenter.ViewHolder) rowHolder).setOnItemViewSelectedListener(selectedListener);
            }
            rowPresenter.onBindViewHolder(rowHolder, row);
            rowsLayout.addView(rowHolder.view);
            rowHolders.add(rowHolder);
            if (row instanceof ListRow) {
                ObjectAdapter cards = ((ListRow) row).getAdapter();
                cards.registerObserver(observer);
                observed.add(cards);
            }
        }
    }
}
