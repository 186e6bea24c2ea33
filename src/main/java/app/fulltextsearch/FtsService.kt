/*
 * Runs full-text searches in native code one at a time on a background coroutine and delivers each
 * result on the main thread. search interrupts any running native search and then queues its
 * query; the conflated channel drops older waiting queries, so only the latest one runs next.
 */
package app.fulltextsearch

import com.evritro.interfaces.NativeInterface
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

object FtsService {
    // Conflated: only the most recent pending query is kept
    private val queryChannel = Channel<TargetQuery>(Channel.CONFLATED)

    init {
        GlobalScope.launch(CoroutineName("fts-search")) {
            queryChannel.consumeEach { query -> runSearch(query) }
        }
    }

    private fun runSearch(query: TargetQuery) {
        val sources = NativeInterface.ftsSearch(
            query.text, query.ids, query.exactMatch, query.options.maxResults,
            query.position?.takeIf { it.isValid() }, query.filter
        )
        // Passed on with the results, which may be partial when search interrupted this run.
        val interrupted = NativeInterface.ftsIsInterrupted()
        GlobalScope.launch(context = Dispatchers.Main) {
            deliverResults(query, interrupted, *sources)
        }
    }

    fun search(query: TargetQuery) {
        // Stop the running native search before queueing the new query
        NativeInterface.ftsInterrupt()
        queryChannel.trySend(query)
    }
}
