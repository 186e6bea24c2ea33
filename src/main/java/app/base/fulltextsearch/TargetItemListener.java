package app.base.fulltextsearch;

import java.util.List;

/** Receives a list of targets: result code 1000 with the list, 1001 to keep the current one. */
public interface TargetItemListener<T> {
    void onResult(int resultCode, List<T> items);
}
