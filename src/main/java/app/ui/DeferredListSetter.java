package app.ui;

import java.util.List;

public final class DeferredListSetter implements Runnable {
    public final CongestionOverviewFragment owner;
    public final List items;

    @Override
    public final void run() {
        CongestionOverviewFragment owner = this.owner;
        // Stores the given list reference as it is, then refreshes the owner's camera preview when this runs.
        owner.routeInfos = items;
        owner.refreshCameraPreview();
    }

    public DeferredListSetter(CongestionOverviewFragment owner, List items) {
        this.owner = owner;
        this.items = items;
    }
}
