// Stand-in for the leanback library's ListRowPresenter: a ListRow as its header above a horizontal strip of cards.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListRowPresenter extends RowPresenter {

    private static class ListRowViewHolder extends RowPresenter.ViewHolder {
        final TextView header;
        final LinearLayout cards;
        final List<Presenter.ViewHolder> cardHolders = new ArrayList<Presenter.ViewHolder>();
        Presenter cardPresenter;

        ListRowViewHolder(View view, TextView header, LinearLayout cards) {
            super(view);
            this.header = header;
            this.cards = cards;
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        // A plain vertical LinearLayout holding a TextView and a HorizontalScrollView takes the
        // place of the library's row view, which uses a header presenter and a HorizontalGridView.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        view.addView(header);
        HorizontalScrollView strip = new HorizontalScrollView(context);
        LinearLayout cards = new LinearLayout(context);
        cards.setOrientation(LinearLayout.HORIZONTAL);
        strip.addView(cards);
        view.addView(strip);
        return new ListRowViewHolder(view, header, cards);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        final ListRowViewHolder rowHolder = (ListRowViewHolder) viewHolder;
        final ListRow row = (ListRow) item;
        rowHolder.header.setText(row.getHeaderItem().getName());
        ObjectAdapter adapter = row.getAdapter();
        rowHolder.cardPresenter = adapter.getPresenter();
        // Every card view is made and bound at once and none is recycled, unlike the library's
        // HorizontalGridView, which binds only the cards on screen.
        for (int i = 0; i < adapter.size(); i++) {
            final Object card = adapter.get(i);
            final Presenter.ViewHolder cardHolder = rowHolder.cardPresenter.onCreateViewHolder(rowHolder.cards);
            rowHolder.cardPresenter.onBindViewHolder(cardHolder, card);
            cardHolder.view.setFocusable(true);
            cardHolder.view.setClickable(true);
            cardHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowHolder.clickedListener != null) {
                        rowHolder.clickedListener.onItemClicked(cardHolder, card, rowHolder, row);
                    }
                }
            });
            cardHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && rowHolder.selectedListener != null) {
                        rowHolder.selectedListener.onItemSelected(cardHolder, card, rowHolder, row);
                    }
                }
            });
            rowHolder.cards.addView(cardHolder.view);
            rowHolder.cardHolders.add(cardHolder);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ListRowViewHolder rowHolder = (ListRowViewHolder) viewHolder;
        for (Presenter.ViewHolder cardHolder : rowHolder.cardHolders) {
            rowHolder.cardPresenter.onUnbindViewHolder(cardHolder);
        }
        rowHolder.cardHolders.clear();
        rowHolder.cards.removeAllViews();
    }
}
