package app.fulltextsearch

import com.evritro.common.model.TargetItem

/** Receives the targets found for a query: result code 1000, or 1001 for a search cut short by a newer one. */
interface TargetResultListener<T> {
    fun onResultsReceived(resultCode: Int, query: TargetQuery?, searchResult: List<T>?)
}

internal fun deliverResults(query: TargetQuery, interrupted: Boolean, vararg sources: TargetItem) {
    query.resultListener?.onResultsReceived(if (interrupted) 1001 else 1000, query, sources.toList())
}
