/*
 * Suspending function object that, when invoked, emits pos into routePositionFlow of the car
 * fragment's routeModel.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

internal class RoutePositionJob(private val _this: CarFragment, private val pos: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        _this.routeModel.routePositionFlow.emit(pos)
    }
}
