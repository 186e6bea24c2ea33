/*
 * Saves the last location through native code, then kills the app's own process. One shared
 * stateless instance serves every caller.
 */
package app.actions;

import com.evritro.interfaces.NativeInterface;

public final class ExitAppRunnable implements Runnable {

    public static final ExitAppRunnable instance = new ExitAppRunnable();

    @Override
    public final void run() {
        NativeInterface.saveLastLocation();
        // Short pause before the process is killed
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException unused) {}
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
