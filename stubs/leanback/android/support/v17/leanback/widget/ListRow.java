// Stand-in for the leanback library's ListRow: a row holding an adapter of cards.
package android.support.v17.leanback.widget;

public class ListRow extends Row {
    private final ObjectAdapter adapter;

    public ListRow(HeaderItem headerItem, ObjectAdapter adapter) {
        super(headerItem);
        // No null check, unlike the library.
        this.adapter = adapter;
    }

    public final ObjectAdapter getAdapter() {
        return adapter;
    }
}
