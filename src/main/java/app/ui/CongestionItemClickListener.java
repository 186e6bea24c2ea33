/*
 * Handles a click on one congestion item whose type is neither 0 nor 1. It hides the cameras
 * preview in the fragment's bar view model. It then gathers the items of the same type from the
 * route model's congestion list into a sequence. Finally it sends that sequence and its start
 * index to the fragment's product listener, which opens the congestion overview interface.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.congestion.viewmodel.CongestionBarViewModel;
import app.base.InterfaceType;
import app.installer.ProductActionListener;

import com.evritro.common.CongestionItem;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for the congestion items.
 */
public final class CongestionItemClickListener implements View.OnClickListener {
    public final int position;
    public final CongestionItem item;
    public final CarFragment parent;

    public CongestionItemClickListener(CongestionItem congestionItem, int position, CarFragment itemClickHandler) {
        this.item = congestionItem;
        this.position = position;
        this.parent = itemClickHandler;
    }

    @Override
    public final void onClick(View view) {
        CarFragment fragment = this.parent;
        CongestionItem congestionItem = this.item;
        int position = this.position;
        Objects.requireNonNull(fragment);
        Intrinsics.checkNotNullParameter(congestionItem, "item");
        // Clicks on items of type 0 or 1 do nothing.
        if (! (congestionItem.getType() == 0 || congestionItem.getType() == 1)) {
            CongestionBarViewModel.setViewVisible(fragment.getBarViewModel(), CongestionBarViewModel.LayoutView.CAMERAS_PREVIEW, false, false, 4);
            Bundle bundle = new Bundle();
            ArrayList arrayList = new ArrayList();
            // If the route model holds no list, an empty sequence with start index 0 is sent.
            Iterable iterable = (Iterable) fragment.getRouteModel().congestionItems.getValue();
            int startIndex = 0;
            if (iterable != null) {
                startIndex = 0;
                int index = 0;
                for (Object obj : iterable) {
                    int nextIndex = index + 1;
                    // The counter only turns negative if the int index wrapped after more than
                    // Integer.MAX_VALUE items.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    CongestionItem current = (CongestionItem) obj;
                    // Other-type items at or before the clicked position discard what was
                    // gathered, while later ones are just skipped. For example, types
                    // [2,0,2,2,1,2] clicked at position 2 gather items 2, 3 and 5, with start
                    // index 2.
                    if (current.getType() != congestionItem.getType()) {
                        if (index <= position) {
                            arrayList.clear();
                            startIndex = 0;
                        }
                    } else {
                        // The first item of the current sequence sets the start index.
                        if (arrayList.isEmpty()) {
                            startIndex = index;
                        }
                        arrayList.add(current);
                    }
                    index = nextIndex;
                }
            }
            bundle.putParcelableArrayList("sequence", new ArrayList(arrayList));
            bundle.putInt("sequenceStartIndex", startIndex);
            bundle.putBoolean("showPin", false);
            ProductActionListener listener = fragment.getListener();
            // With no listener nothing opens, even though the preview has already been hidden.
            if (listener != null) {
                listener.onProductUpdated(InterfaceType.CONGESTION_OVERVIEW_INTERFACE, bundle, true);
            }
        }
    }
}
