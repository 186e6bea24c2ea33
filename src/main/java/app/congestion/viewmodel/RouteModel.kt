package app.congestion.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.PageTarget
import com.evritro.common.CongestionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The congestion data of the current route, shared by the car screen and the congestion overview:
 * the stretches ahead of the car, the same grouped for the compressed bar, the route's cameras and
 * its delay. Positions sent through routePositionFlow move the car along the route.
 */
class RouteModel : ViewModel() {
    @JvmField val carPositionOnRoute = MutableLiveData<Int>()
    @JvmField val delayLiveData = MutableLiveData<Int>()
    @JvmField val groupedItems = MutableLiveData<List<CongestionItem>?>()
    @JvmField val congestionItems = MutableLiveData<List<CongestionItem>?>()
    @JvmField val pageTargets = MutableLiveData<List<PageTarget>?>()
    /** The number of groups of the compressed bar. */
    @JvmField var groupSize = 10
    /** How far behind the car (in route distance units) a stretch is still kept. */
    @JvmField var lookAhead = 300
    @JvmField var updateCounter = 0

    val routePositionFlow = MutableSharedFlow<Int>()

    // The car screen and the overview read the same data under these names.
    val cameras: LiveData<List<PageTarget>?> get() = pageTargets
    val delay: LiveData<Int> get() = delayLiveData
    val compressedItems: LiveData<List<CongestionItem>?> get() = groupedItems
    val items: MutableLiveData<List<CongestionItem>?> get() = congestionItems
    val selectedPosition: LiveData<Int> get() = carPositionOnRoute
    val sequenceChanged: LiveData<List<PageTarget>?> get() = pageTargets

    init {
        viewModelScope.launch {
            routePositionFlow.collect { position ->
                carPositionOnRoute.value = position
                @Suppress("UNCHECKED_CAST")
                launch(Dispatchers.Default, block = UpdateCarPositionCoroutine(this@RouteModel, position, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    /** Loads the route's congestion data again, from the car's position on. */
    fun refresh() {
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(Dispatchers.Default, block = FetchCongestionDataCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Empty stretches that fill the bar's rows while there is no data. */
    fun createPlaceholder(rows: Int): List<CongestionItem> = List(maxOf(rows, 1)) { CongestionItem() }
}
