package d.d.a.b.i;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Task: it completes once, with a result or an exception, and
 * calls each listener added with a(listener) or a(activity, listener), at once if already complete.
 */
public class h<T> {
    private final List<c_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public void setResult(T value) {
        result = value;
        finish();
    }

    public void setException(Exception error) {
        exception = error;
        finish();
    }

    private void finish() {
        complete = true;
        for (c_2<T> listener : listeners) {
            listener.a(this);
        }
        listeners.clear();
    }

    public h<T> a(c_2<T> listener) {
        if (complete) {
            listener.a(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public h<T> a(Activity activity, c_2<T> listener) {
        // The activity is ignored here; Play services' task unregisters the listener when that
        // activity stops.
        return a(listener);
    }

    public T b() {
        return result;
    }

    public boolean e() {
        return complete && exception == null;
    }

    public Exception a() {
        return exception;
    }
}
