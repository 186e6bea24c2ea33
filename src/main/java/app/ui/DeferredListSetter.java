package app.ui;

import java.util.List;

public final class DeferredListSetter implements Runnable {
    public final ListController owner;
    public final List items;

    @Override
    public final void run() {
        ListController owner = this.owner;
        // Stores the given list reference as it is, then updates the owner's list when this runs.
        owner.items = items;
        ListController.updateList(owner);
    }

    public DeferredListSetter(ListController owner, List items) {
        this.owner = owner;
        this.items = items;
    }
}
