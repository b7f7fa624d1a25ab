// Stand-in for the leanback library's ObjectAdapter: items shown by one presenter, with observers told of changes.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectAdapter {
    private final Presenter presenter;
    private final List<Runnable> observers = new ArrayList<Runnable>();

    public ObjectAdapter(Presenter presenter) {
        this.presenter = presenter;
    }

    public final Presenter getPresenter() {
        return presenter;
    }

    public abstract int size();

    public abstract Object get(int position);

    /**
     * Takes a Runnable, where the library registers a DataObserver.
     */
    public final void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    public final void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }

    protected final void notifyChanged() {
        for (Runnable observer : new ArrayList<Runnable>(observers)) {
            observer.run();
        }
    }
}
