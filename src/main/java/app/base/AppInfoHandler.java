/*
 * Receives app-info messages on a Handler's looper and routes their Bundle fields into native code
 * and static state. Message 100 passes the project type, together with the name and code fixed at
 * construction, to NativeInterface and then announces it with a local broadcast. Message 200
 * stores a promo code, and other codes go to the base Handler.
 */
package app.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.installer.InstallerConfig;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

public class AppInfoHandler extends Handler {
    public final int appCode;
    public final String appName;

    public AppInfoHandler (String appName, int appCode)
    {
        this.appName = appName;
        this.appCode = appCode;
    }

    @Override
    public void handleMessage (@NonNull Message msg)
    {
        switch (msg.what) {
            case 100:
                String projectType = msg.getData().getString("projectType", "");
                NativeInterface.setAppInfo(appName, appCode, projectType);

                // InstallerConfig.appContext must already be set when message 100 arrives; the
                // broadcast goes out only after setAppInfo has returned.
                LocalBroadcastManager.getInstance(InstallerConfig.appContext).sendBroadcast(new Intent("com.evritro.ProjectSpecializer.PROJECT_TYPE"));

                break;
            case 200:
                // A missing key yields an empty string, so an earlier promo code is overwritten
                // rather than kept.
                String promoCode = msg.getData().getString("promoCode", "");
                NativeSerialCodes.promoCode = promoCode;
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
