// Stand-in for the leanback library's ListRow: a row holding an adapter of cards.
package android.support.v17.leanback.widget;

public class ListRow extends Row {
    private final g0_2 adapter;

    public ListRow(HeaderItem headerItem, g0_2 adapter) {
        super(headerItem);
        this.adapter = adapter;
    }

    public final g0_2 getAdapter() {
        return adapter;
    }
}
