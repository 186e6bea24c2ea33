package app.actions;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

/** Turns off the premium promo carousel for an active, unexpired timebomb licence, and enables traffic
 * when live services are configured. */
public final class ActivationCheckTask implements Runnable {
    public static final ActivationCheckTask INSTANCE = new ActivationCheckTask();

    public final void run() {
        // True only when activated, on a timebomb licence, and not expired. In that case the
        // premium carousel is turned off.
        if (!(!NativeSerialCodes.isActivated() || !NativeSerialCodes.isTimebomb() || NativeSerialCodes.isExpiredTimebomb())) {
            NativeInterface.setConfigValueB("products.promoCarouselPremiumEnabled", false, true);
        }
        // Traffic is only ever switched on here, never off.
        if (NativeInterface.getConfigValueB("live.enable") && !NativeInterface.isTrafficEnabled()) {
            NativeInterface.setTrafficEnabled(true);
        }
    }
}
