/*
 * Wraps Google Sign-In for the app. A lazily created single instance builds a sign-in client that
 * requests the user's email and an ID token, and hands out the intent that opens the sign-in
 * screen. handleSignInResult turns the returned intent into a task, handleSignInTask unwraps that
 * task or maps its ApiException status to a LoginStatus, and handleSignInAccount fills an
 * AuthLoginResult from the account. On success the email is turned into a login token and
 * fingerprint, which are stored as native config values. On cancellation, an invalid account or a
 * required sign-in, those values are blanked and the user config file is written.
 */
package app.account;

import android.content.Context;
import android.content.Intent;

import app.installer.InstallerConfig;

import com.evritro.common.model.account.AuthLoginResult;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleLoginHelper {
    /**
     * Created on the first getInstance call. The constructor reads InstallerConfig.appContext, so
     * that context must already be set by then.
     */
    public static GoogleLoginHelper instance = null;
    public final GoogleSignInClient signInClient;
    public AuthLoginResult loginResult = new AuthLoginResult();
    public volatile boolean signingIn = false;

    public static final GoogleLoginHelper getInstance()
    {
        if (instance == null)
            instance = new GoogleLoginHelper();
        return instance;
    }

    private GoogleLoginHelper()
    {
        Context context = InstallerConfig.appContext;

        // requestIdToken is what lets getIdToken return a value later. handleSignInAccount treats
        // a missing token as no login at all.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")

                .build();
        signInClient = GoogleSignIn.getClient(context, signInOptions );
    }

    /**
     * The caller launches this intent for a result and passes the intent that comes back to
     * handleSignInResult.
     */
    public Intent getSignInIntent()
    {
        return signInClient.getSignInIntent();
    }

    /**
     * If the account has no ID token, the result keeps the default status of AuthLoginResult and no config
     * value is written.
     */
    public AuthLoginResult handleSignInAccount(GoogleSignInAccount account) {
        AuthLoginResult r = new AuthLoginResult();
        // The ID token becomes authToken, and the email becomes userName, which feeds both derived
        // config values.
        String authCode = account.getIdToken();
        if (authCode!=null)
        {
            r.setStatus(DnxServicesAccount.LoginStatus.OK_REGULAR);
            r.authToken = authCode;
            r.userName = account.getEmail();
            // The token comes from the user name and NativeSerialCodes.keySuffix. The fingerprint comes
            // from the user name alone.
            String token = NativeSerialCodes.data2token(r.userName, NativeSerialCodes.keySuffix);
            // The trailing false is passed unchanged to each setConfigValueS call. Unlike the
            // failure branch in handleSignInTask, this path does not call writeUserConfigFile.
            NativeInterface.setConfigValueS("login.token", token, false);
            String f = NativeSerialCodes.data2fingerprint(r.userName);
            NativeInterface.setConfigValueS("login.fingerprint", f, false);
        }
        return r;
    }


    public AuthLoginResult handleSignInTask(Task <GoogleSignInAccount> completedTask)
    {
        AuthLoginResult result = new AuthLoginResult();
        try {
            // getResult rethrows the task's failure as an ApiException, so a failed sign-in lands
            // in the catch block. A null account falls through and returns the fresh result with
            // its default status.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null)
                return handleSignInAccount(account);

        } catch (ApiException e) {
            int code = e.getStatusCode();
            // Cancelled, invalid-account and sign-in-required all map to ERR_DEVICE_DISABLED. They
            // blank both stored login values and then write the user config file, so the cleared
            // values are persisted.
            if (code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED || code == GoogleSignInStatusCodes.INVALID_ACCOUNT || code == GoogleSignInStatusCodes.SIGN_IN_REQUIRED){
                result.setStatus(DnxServicesAccount.LoginStatus.ERR_DEVICE_DISABLED);
                NativeInterface.setConfigValueS("login.token", "", false);
                NativeInterface.setConfigValueS("login.fingerprint", "", false);
                NativeInterface.writeUserConfigFile();
            } else if (code == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS)
                result.setStatus(DnxServicesAccount.LoginStatus.IN_PROGRESS);
            else  result.setStatus(DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN);

            code = e.getStatusCode();
            if (e.getMessage()!=null){
                String msg = e.getMessage();
            }
            // The ApiException status code indicates the detailed failure reason.
        }
        // Reached only on failure or a null account; a successful sign-in returns from inside the
        // try block.
        return result;
    }

    public boolean handleSignInResult(Intent intent)
    {
        // getSignedInAccountFromIntent yields a completed task, which handleSignInTask unwraps
        // without waiting.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
        final AuthLoginResult r = handleSignInTask(task);
        // Only OK_REGULAR counts as success. IN_PROGRESS and every error status return false.
        boolean ok = r.getStatus() == DnxServicesAccount.LoginStatus.OK_REGULAR;
        if (ok){
            String token = NativeSerialCodes.data2token(r.userName, NativeSerialCodes.keySuffix);
            NativeInterface.setConfigValueS("login.token", token, false);
            String f = NativeSerialCodes.data2fingerprint(r.userName);
            NativeInterface.setConfigValueS("login.fingerprint", f, false);
        }

        return ok;
    }
}
