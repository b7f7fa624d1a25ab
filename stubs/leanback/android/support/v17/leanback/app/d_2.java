// Stand-in for the leanback library's BrowseFragment (obfuscated name d_2): shows the rows adapter's rows of cards.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.g0_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d_2 extends Fragment {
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
    public void M(int headersState) {
    }

    public void N(boolean headersTransitionOnBackEnabled) {
    }

    public void I(g0_2 adapter) {
        rowsView.setAdapter(adapter);
    }

    public void P(OnItemViewClickedListener listener) {
        rowsView.setOnItemViewClickedListener(listener);
    }

    public void Q(OnItemViewSelectedListener listener) {
        rowsView.setOnItemViewSelectedListener(listener);
    }
}
