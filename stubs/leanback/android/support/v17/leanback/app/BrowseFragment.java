// Stand-in for the leanback library's BrowseFragment: shows the rows adapter's rows of cards.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BrowseFragment extends Fragment {
    public static final int HEADERS_DISABLED = 3;

    private RowsView rowsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rowsView = new RowsView(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rowsView.getParent() != null) {
            ((ViewGroup) rowsView.getParent()).removeView(rowsView);
        }
        return rowsView;
    }

    // This stand-in has no headers panel: each row's header is always shown above its cards.
    public void setHeadersState(int headersState) {
    }

    /**
     * Ignored: with no headers panel, Back has nothing to return to, as it does in the library's
     * fragment when this is enabled.
     */
    public void setHeadersTransitionOnBackEnabled(boolean headersTransitionOnBackEnabled) {
    }

    public void setAdapter(ObjectAdapter adapter) {
        rowsView.setAdapter(adapter);
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        rowsView.setOnItemViewClickedListener(listener);
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        rowsView.setOnItemViewSelectedListener(listener);
    }
}
