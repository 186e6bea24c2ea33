/*
 * Tracks which parts of the navigation screen should show, as bits in visibilityFlags, one bit for
 * each LayoutView other than NONE. updateFlag sets or clears a bit and, unless told not to, posts
 * to refreshSignal so its observers learn of the change. isVisible then turns the bits into a
 * decision per view by requiring some flags and forbidding others. The static helpers forward to
 * these two methods and fill in one argument when a bit of their mask is set.
 */
package app.congestion.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.evritro.interfaces.NativeSerialCodes;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class CongestionBarViewModel extends ViewModel {
    /**
     * Carries no data; only the arrival of a post matters. postValue may be called from any
     * thread, and several posts made before delivery reach observers as one.
     */
    public final MutableLiveData<Void> refreshSignal;
    /**
     * Starts at 0, so every view that needs a flag stays hidden until updateFlag sets it.
     */
    public int visibilityFlags;

    public CongestionBarViewModel() {
        new MutableLiveData<>();
        refreshSignal = new MutableLiveData<>();
        visibilityFlags = 0;
        new MutableLiveData<>(Integer.valueOf(0));
    }

    public enum LayoutView {
        NONE(0),
        CONGESTION_BAR_TOGGLE(0x0001),
        CONGESTION_BAR_LIST(0x0002),
        CONGESTION_BAR_LIST_COMPRESSED(0x0004),
        CONGESTION_BAR_DETAIL(0x0008),
        CONGESTION_BAR_OFFSET(0x0010),
        ROUTE_PROGRESS(0x0020),
        ROUTE_CAMERAS(0x0040),
        CAMERAS_PREVIEW(0x0080),
        REALVIEW(0x0100),
        LANE_ASSISTANT(0x0200),
        ALERTER_ANNOUNCER(0x0400),
        TRAFFIC_INFO_UPDATE(0x0800),
        ;

        /**
         * NONE's flag is 0, so updateFlag leaves the bits unchanged and isFlagSet returns false
         * for it.
         */
        public final int flag;
        /** The key the car screen files its views under. */
        public final int id;

        LayoutView(int flag) {
            this.flag = flag;
            this.id = flag;
        }
    }


    public final synchronized boolean isFlagSet(LayoutView viewId) {
        Intrinsics.checkNotNullParameter(viewId, "viewId");

        return (visibilityFlags & viewId.flag) != 0;
    }


    public static /* synthetic */ boolean isViewVisible(CongestionBarViewModel congestionBarViewModel, LayoutView layoutView, boolean isTollUI,
                                                            int defaultMask) {
        // Bit 2 of defaultMask forces isTollUI to false, whatever was passed.
        if ((defaultMask & 2) != 0) {
            isTollUI = false;
        }
        return congestionBarViewModel.isVisible(layoutView, isTollUI);
    }


    public final boolean isVisible(LayoutView layoutView) {
        return isVisible(layoutView, false);
    }

    public final boolean isVisible(LayoutView layoutView, boolean isTollUI) {
        Intrinsics.checkNotNullParameter(layoutView, "layoutView");

        // every: flags that all have to be set; some: flags of which none may be set
        int every;
        int some;
        switch (layoutView) {
            case NONE: {
                every = 0;
                some = 0;
                break;
            }
            case CONGESTION_BAR_TOGGLE: {
                every = LayoutView.CONGESTION_BAR_TOGGLE.flag;
                some = 0;
                break;
            }
            case CONGESTION_BAR_LIST: {
                every = LayoutView.CONGESTION_BAR_LIST.flag | LayoutView.CONGESTION_BAR_TOGGLE.flag;
                some = 0;
                break;
            }
            case CONGESTION_BAR_DETAIL: {
                // 0x000B needs TOGGLE, LIST and DETAIL; in toll UI, 0x0180 also hides the view
                // while CAMERAS_PREVIEW or REALVIEW is set.
                every = 0x000B;

                if (isTollUI) {
                    some = 0x0180;
                } else {
                    some = 0;
                }
                break;
            }
            case CONGESTION_BAR_OFFSET: {
                // 0x0013 needs TOGGLE, LIST and OFFSET.
                every = 0x0013;
                some = 0;
                break;
            }
            case ROUTE_PROGRESS: {
                every = LayoutView.ROUTE_PROGRESS.flag;
                some = LayoutView.LANE_ASSISTANT.flag;
                break;
            }
            case ROUTE_CAMERAS: {
                // 0x0043 needs TOGGLE, LIST and ROUTE_CAMERAS; 0x0BA0 forbids ROUTE_PROGRESS,
                // CAMERAS_PREVIEW, REALVIEW, LANE_ASSISTANT and TRAFFIC_INFO_UPDATE. E.g. flags
                // 0x43 show the view; adding ROUTE_PROGRESS gives 0x63, and 0x63 & 0x0BA0 = 0x20,
                // so it hides.
                every = 0x0043;
                some = 0x0BA0;
                break;
            }
            case CAMERAS_PREVIEW: {
                // 0x0083 needs TOGGLE, LIST and CAMERAS_PREVIEW; 0x0120 forbids ROUTE_PROGRESS and
                // REALVIEW.
                every = 0x0083;
                some = 0x0120;
                break;
            }
            case REALVIEW: {
                every = LayoutView.REALVIEW.flag;
                some = 0;
                break;
            }
            case LANE_ASSISTANT: {
                every = LayoutView.LANE_ASSISTANT.flag;
                some = 0;
                break;
            }
            case ALERTER_ANNOUNCER: {
                every = LayoutView.ALERTER_ANNOUNCER.flag;
                some = 0;
                break;
            }
            case TRAFFIC_INFO_UPDATE: {
                every = LayoutView.TRAFFIC_INFO_UPDATE.flag;
                // 0x0320 forbids ROUTE_PROGRESS, REALVIEW and LANE_ASSISTANT.
                some = 0x0320;
                break;
            }
            default: {
                // CONGESTION_BAR_LIST_COMPRESSED lands here; like NONE, with both masks 0 it is
                // visible whatever the flags are.
                every = 0;
                some = 0;
                break;
            }
        }

        boolean isVisible = NativeSerialCodes.isExpiredTimebomb();
        if (isVisible) {
            // Hide the views once the build has expired.
            every = 0;
            // -1 has every bit set, so once expired, a view shows only while visibilityFlags is 0.
            some = -1;
        }

        // Both tests must hold; e.g. CONGESTION_BAR_LIST with flags 0x0001 fails because 0x0001 &
        // 0x0003 is not 0x0003.
        return ((visibilityFlags & every) == every) && (visibilityFlags & some) == 0;

    }


    public final void updateFlag(LayoutView viewId, boolean setIt) {
        updateFlag(viewId, setIt, true);
    }

    public final synchronized void updateFlag(LayoutView viewId, boolean setIt, boolean doNotify) {
        Intrinsics.checkNotNullParameter(viewId, "viewId");

        // Only this view's bit changes; e.g. clearing LIST from 0x0003 leaves 0x0001.
        visibilityFlags = (setIt) ? (visibilityFlags | viewId.flag) : (visibilityFlags & ~viewId.flag);
        if (doNotify) {
            refreshSignal.postValue(null);
        }
    }

    public static /* synthetic */ void setViewVisible(CongestionBarViewModel congestionBarViewModel, LayoutView layoutView, boolean setIt, boolean doNotify,
                                                          int defaultMask) {
        // Bit 4 of defaultMask forces doNotify to true.
        if ((defaultMask & 4) != 0) {
            doNotify = true;
        }
        congestionBarViewModel.updateFlag(layoutView, setIt, doNotify);
    }
}
