// Stand-in for the leanback library's RowPresenter: presents a Row; its ViewHolder carries the listeners of the row's cards.
package android.support.v17.leanback.widget;

import android.view.View;

/**
 * Subclasses override onCreateViewHolder here; the library's is final, calling
 * createRowViewHolder.
 */
public abstract class RowPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        OnItemViewClickedListener clickedListener;
        OnItemViewSelectedListener selectedListener;

        public ViewHolder(View view) {
            super(view);
        }

        public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
            clickedListener = listener;
        }

        public final void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
            selectedListener = listener;
        }
    }
}
