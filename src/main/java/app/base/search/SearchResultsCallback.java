package app.base.search;

import java.util.List;

/** A list that shows the results of a search: cleared when a new search starts, then given its results. */
public interface SearchResultsCallback<T> {
    void clearResults();

    /** The results of the search of a dataset; null when it found nothing to show. */
    void onDataLoaded(int datasetId, List<? extends T> results);
}
