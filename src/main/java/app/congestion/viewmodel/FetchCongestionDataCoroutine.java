/*
 * Runs once per invocation without suspending: invoke builds a fresh instance for the given
 * completion and calls invokeSuspend directly. invokeSuspend reads the car position and group size
 * from the RouteModel, asks NativeInterface for the route delay and the route items, and builds
 * three lists from them. It posts to the model's LiveData in this order: the delay, the grouped
 * items (null when no item lies ahead), the ungrouped items and the page targets. Observers
 * therefore see each list replaced as a whole.
 */
package app.congestion.viewmodel;

import app.base.PageTarget;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;

import androidx.lifecycle.MutableLiveData;

// Loads the congestion data of the current route from the car position on, collects the
// camera targets and merges the items into groups for the bar.
@DebugMetadata(c = "com.evritro.viewmodels.CongestionBarViewModel$fetchCongestionData$1", f = "CongestionBarViewModel.kt", l = {}, m = "invokeSuspend")
public final class FetchCongestionDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ RouteModel viewModel;

    public FetchCongestionDataCoroutine(RouteModel routeModel, Continuation continuation) {
        super(2, continuation);
        viewModel = routeModel;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation completion = (Continuation) continuation;
        Intrinsics.checkNotNullParameter(completion, "completion");
        FetchCongestionDataCoroutine coroutine = new FetchCongestionDataCoroutine(viewModel, completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new FetchCongestionDataCoroutine(viewModel, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // A missing car position counts as 0, so every item with a non-negative distance is kept.
        Integer num = viewModel.carPositionOnRoute.getValue();
        if (num == null) {
            num = new Integer(0);
        }
        Intrinsics.checkNotNullExpressionValue(num, "carPositionOnRoute.value ?: 0");
        int carPosition = num.intValue();
        final ArrayList<CongestionItem> items = new ArrayList<>();
        final ArrayList<PageTarget> pageTargets = new ArrayList<>();
        viewModel.delayLiveData.postValue(new Integer(NativeInterface.getDelayForCurrentRoute()));
        final CongestionItem[] dataForCurrentRoute = NativeInterface.getDataForCurrentRoute();
        if (dataForCurrentRoute != null) {
            ArrayList aheadItems = new ArrayList();
            for (CongestionItem congestionItem : dataForCurrentRoute) {
                // Items behind the car are dropped; an item exactly at carPosition stays.
                if (Boolean.valueOf(congestionItem.distance >= carPosition).booleanValue()) {
                    aheadItems.add(congestionItem);
                }
            }
            int index = 0;
            for (Object element : aheadItems) {
                int nextIndex = index + 1;
                // Guards against the index wrapping negative past Integer.MAX_VALUE;
                // throwIndexOverflow throws, so the throw null is never reached.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                CongestionItem routeItem = (CongestionItem) element;
                CongestionTargetItem[] targets = routeItem.targets;
                // A null targets array is skipped, but the item itself is still kept.
                if (targets != null) {
                    for (CongestionTargetItem target : targets) {
                        if (target.featureClass == 11010) {
                            PageTarget pageTarget = new PageTarget(target);
                            // pageIndex holds the target's distance on the route, which
                            // UpdateCarPositionCoroutine compares with the car position.
                            // selectedIndex is the item's index among the items ahead, which is
                            // also its index in items.
                            pageTarget.pageIndex = target.distanceOnRoute;
                            pageTarget.selectedIndex = index;
                            pageTargets.add(pageTarget);
                        }
                    }
                }
                items.add(new CongestionItem(routeItem));
                index = nextIndex;
            }
        }
        final MutableLiveData groupedLiveData = viewModel.groupedItems;
        final int groupSize = viewModel.groupSize;
        ArrayList<CongestionItem> groupedResult = null;
        if (items.size() > 0) {
            // This is a group length, not a count: e.g. 10 items with groupSize 4 give ceil(2.5) =
            // 3, so groups start at indexes 0, 3, 6 and 9 and hold 3, 3, 3 and 1 items. A
            // groupSize of 0 divides to infinity, which the cast turns into Integer.MAX_VALUE,
            // giving one group.
            int itemsPerGroup = (int) Math.ceil((double) items.size() / groupSize);
            final ArrayList<CongestionItem> groups = new ArrayList<>();
            CongestionItem group = new CongestionItem();
            int index = 0;
            for (Object element : items) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                CongestionItem current = (CongestionItem) element;
                // A new group starts here. The finished group is added, except at index 0, where
                // the placeholder built above is discarded.
                if (index % itemsPerGroup == 0) {
                    if (index > 0) {
                        groups.add(group);
                    }
                    group = new CongestionItem(current);
                    // Each group starts with an empty event and no targets, so no icons carry over
                    // except through the 11008 check below.
                    group.event = new CongestionTargetItem();
                    group.targets = new CongestionTargetItem[0];
                } else {
                    // Later members add their delay and time to the group, which started with the
                    // first member's values.
                    group.delay += current.delay;
                    group.time += current.time;
                    // Only element 0 of delayTypes is compared, so both lists must have at least
                    // one element or get throws.
                    int groupDelayType = ((Number) group.delayTypes.get(0)).intValue();
                    Object currentDelayType = current.delayTypes.get(0);
                    Intrinsics.checkNotNullExpressionValue(currentDelayType, "it.delayTypes[0]");
                    // keep the highest delay type of the group
                    if (groupDelayType < ((Number) currentDelayType).intValue()) {
                        group.delayTypes.clear();
                        group.delayTypes.add(current.delayTypes.get(0));
                    }
                }
                // A member whose event has feature class 11008 sets the group's event, with the
                // last such member winning. This also restores the first member's event, which was
                // cleared above.
                if (current.event.featureClass == 11008) {
                    group.event = current.event;
                }
                // The last item closes the group in progress, which the start branch would
                // otherwise never add.
                if (index == items.size() - 1) {
                    groups.add(group);
                }
                index = nextIndex;
            }
            groupedResult = groups;
        }
        // Posts null rather than an empty list when nothing lies ahead.
        groupedLiveData.postValue(groupedResult);
        viewModel.congestionItems.postValue(items);
        viewModel.pageTargets.postValue(pageTargets);
        return Unit.INSTANCE;
    }
}
