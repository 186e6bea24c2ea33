/*
 * Starts BackgroundNavigationService through startService. run takes its context from
 * InstallerConfig.appContext, not from the stored NavigationHost owner.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import app.installer.InstallerConfig;

import com.evritro.common.BackgroundNavigationService;

public final class StartNavServiceRunnable implements Runnable {
    public final NavigationHost owner;

    public StartNavServiceRunnable(NavigationHost owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        {
            Context context = InstallerConfig.appContext;
            Intent bgService = new Intent(context, BackgroundNavigationService.class);
            context.startService(bgService);
        }
    }
}
