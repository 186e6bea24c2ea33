/*
 * Handles a bound-service connection for a shared NativeAppInitializer. On connect it marks the
 * initializer bound and stores a Messenger for the service. It then sends two requests, codes 100
 * and 200, whose replies go to one AppInfoHandler built from serviceName and clientId. On
 * disconnect it clears both fields, so code reading the initializer sees the service as gone.
 */
package app.base;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.evritro.common.NativeAppInitializer;

public final class ServiceBinder implements ServiceConnection {
    public final String serviceName;
    public final int clientId;
    public final NativeAppInitializer initializer;

    public ServiceBinder(NativeAppInitializer initializer, String serviceName, int clientId) {
        this.initializer = initializer;
        this.serviceName = serviceName;
        this.clientId = clientId;
    }

    @Override
    public void onServiceConnected(
            ComponentName className, IBinder service) {
        Intrinsics.checkNotNullParameter(className, "className");
        Intrinsics.checkNotNullParameter(service, "service");
        NativeAppInitializer initializer = this.initializer;
        // The initializer's state is updated before any message goes out.
        initializer.bound = true;
        initializer.messenger = new Messenger(service);
        Handler handler = (Handler)(new AppInfoHandler(serviceName, clientId));

        try {
            Messenger messenger = this.initializer.messenger;
            if (messenger != null) {
                // The message has no local target; replyTo tells the service where to answer.
                Message msg = Message.obtain((Handler)null, 100);
                msg.replyTo = new Messenger(handler);
                messenger.send(msg);
            }

            Messenger secondMessenger = this.initializer.messenger;
            if (secondMessenger != null) {
                Message msg = Message.obtain((Handler)null, 200);
                msg.replyTo = new Messenger(handler);
                secondMessenger.send(msg);
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Intrinsics.checkNotNullParameter(className, "className");
        NativeAppInitializer initializer = this.initializer;
        initializer.bound = false;
        initializer.messenger = null;
    }
}
