// Stand-in for the leanback library's HeaderItem: the name shown above a row.
package android.support.v17.leanback.widget;

public class HeaderItem {
    private final String name;

    /**
     * The id is discarded.
     */
    public HeaderItem(long id, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
