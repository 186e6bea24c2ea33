/*
 * invoke runs invokeSuspend at once on a fresh instance holding the same model and car position.
 * invokeSuspend trims the model's current congestionItems and pageTargets to what lies past the
 * cut-off, then posts both. It counts calls in updateCounter, which persists across calls because
 * it lives on the model. Items are filtered, not rebuilt, so the trimmed list holds the same
 * objects as the list it replaces.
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
import java.util.List;

import androidx.lifecycle.MutableLiveData;

// Keeps the congestion items and camera targets beyond carPosition - lookAhead and
// reloads the route delay after more than 20 updates.
@DebugMetadata(c = "com.evritro.viewmodels.CongestionBarViewModel$updateCarPosition$1", f = "CongestionBarViewModel.kt", l = {}, m = "invokeSuspend")
public final class UpdateCarPositionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ RouteModel viewModel;
    public final /* synthetic */ int $carPosition;

    public UpdateCarPositionCoroutine(RouteModel routeModel, int carPosition, Continuation continuation) {
        super(2, continuation);
        viewModel = routeModel;
        $carPosition = carPosition;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation completion = (Continuation) continuation;
        Intrinsics.checkNotNullParameter(completion, "completion");
        UpdateCarPositionCoroutine coroutine = new UpdateCarPositionCoroutine(viewModel, $carPosition, completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new UpdateCarPositionCoroutine(viewModel, $carPosition, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // getValue returns the last value set on the model; a value still waiting to be posted
        // from elsewhere is not seen here.
        List items = (List) viewModel.congestionItems.getValue();
        List remainingTargets = null;
        ArrayList remainingItems = null;
        if (items != null) {
            ArrayList filtered = new ArrayList();
            for (Object element : items) {
                // The test is strictly greater: with carPosition 1000 and lookAhead 200, an item
                // at distance 801 stays and one at 800 is dropped.
                if (Boolean.valueOf(((CongestionItem) element).distance > $carPosition - viewModel.lookAhead).booleanValue()) {
                    filtered.add(element);
                }
            }
            remainingItems = filtered;
        }
        if (remainingItems != null) {
            // The first kept item loses its event; because it is the same object as in the old
            // list, that list sees the change too.
            CongestionItem congestionItem = (CongestionItem) CollectionsKt.getOrNull(remainingItems, 0);
            if (congestionItem != null) {
                congestionItem.event = new CongestionTargetItem();
            }
        }
        MutableLiveData pageTargetsLiveData = viewModel.pageTargets;
        List targets = (List) pageTargetsLiveData.getValue();
        if (targets != null) {
            ArrayList filtered = new ArrayList();
            for (Object element : targets) {
                if (Boolean.valueOf(((PageTarget) element).pageIndex > $carPosition - viewModel.lookAhead).booleanValue()) {
                    filtered.add(element);
                }
            }
            remainingTargets = filtered;
        }
        // A null list stays null, so observers receive null rather than an empty list.
        pageTargetsLiveData.postValue(remainingTargets);
        viewModel.congestionItems.postValue(remainingItems);
        // The counter is reset and the delay fetched again only while items remain; with an empty
        // or null list the counter keeps growing until items return.
        if (remainingItems != null && (!remainingItems.isEmpty()) && viewModel.updateCounter > 20) {
            viewModel.updateCounter = 0;
            viewModel.delayLiveData.postValue(new Integer(NativeInterface.getDelayForCurrentRoute()));
        }
        // This runs after any reset, so a refresh leaves the counter at 1 and the next refresh
        // comes 21 calls later.
        viewModel.updateCounter++;
        return Unit.INSTANCE;
    }
}
