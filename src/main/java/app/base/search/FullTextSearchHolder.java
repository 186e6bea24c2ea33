package app.base.search;

import com.evritro.interfaces.NativeInterface;

/** Holds the app's full-text search; released when the app exits, which stops a running search. */
public final class FullTextSearchHolder {
    private static final FullTextSearchHolder INSTANCE = new FullTextSearchHolder();

    public static FullTextSearchHolder getInstance() {
        return INSTANCE;
    }

    public void release() {
        NativeInterface.ftsInterrupt();
    }
}
