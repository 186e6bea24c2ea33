package app.installer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.common.text.format.PathBuilder;
import app.base.TtsManager;
import app.ui.base.profile.Profile;
import app.main.base.storage.StorageOptions;

import com.evritro.interfaces.NativeInterface;

import java.io.File;
import java.util.Locale;

public class InstallerConfig
{
	public static TtsManager sessionHolder = null;
    public static Profile activeProfile = null;

    /**
     * The selected installation path
     */
    public static int selectedPath = -1;

    /**
     * The application context
     */
    public static Context appContext;

    /**
     * A listener for installation result callback
     */
    public interface InstallResultCallback
    {
        /**
         * Gets called when the storage path selection has finished
         * @param result <b>true</b> means that the selected path has been saved
         */
        void onResult(boolean result);
    }

    /**
     * Runs once, on first use of this class. An existing TtsManager instance is reused, not
     * replaced.
     */
    static
    {
        if (TtsManager.instance == null)
            TtsManager.instance = new TtsManager();
        sessionHolder = TtsManager.instance;
    }

    /**
     * Gets an identifier of the device. Below Android 10 one specific device model uses its
     * telephony device id when that is usable; otherwise the Android ID is returned.
     * @param context Application's environment
     * @return Device identifier <b>string</b>
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceIdentifier(Context context)
    {
        // A null context gives an empty identifier instead of an exception.
        if(context == null)
            return "";

        @SuppressLint("HardwareIds")
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            String serialNumber = null;
            // The comparison ignores case, which also covers the model part that
            // getDeviceModelName does not upper-case.
            if (getDeviceModelName().equalsIgnoreCase("EVRITRO P70 3G"))
            {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                {
                    // Without the phone-state permission the value is empty and rejected below, so
                    // the Android ID is returned.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                        serialNumber = telephonyManager.getDeviceId();
                    else serialNumber = "";
                }

                // Skip missing, empty, zero, masked and known placeholder values
                if (serialNumber != null && !serialNumber.equals("9774d56d682e549c")
                        && !serialNumber.equals("9774d56d682e549c".toUpperCase()) && !serialNumber.equals("")
                        && !serialNumber.equals("0") && !serialNumber.equals("000000000000000")
                        && !serialNumber.contains("*"))
                {
                    // Accepted telephony ids are always returned upper-cased.
                    return serialNumber.toUpperCase();
                }
            }
        }

        return deviceId;
    }

    /**
     * Gets the device name with the manufacturer name prefixed
     * @return The current device name
     */
	public static String getDeviceModelName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		// startsWith is case-sensitive. Manufacturer "maker" with model "maker m1" gives "MAKER
		// M1"; with model "Maker M1" it gives "MAKER Maker M1".
		if (model.startsWith(manufacturer))
			return model.toUpperCase(Locale.getDefault());
		else
			return manufacturer.toUpperCase(Locale.getDefault()) + " " + model;
	}

    /**
     * Gets the path of the installation directory
     * @return The current installation directory <b>string</b>
     */
    public static String getInstallFolder(Context context)
    {
        // Only the first context is kept; later calls never replace it.
        if(InstallerConfig.appContext == null)
            InstallerConfig.appContext = context;

        String deploymentPath;
        String[] installPaths = StorageOptions.paths;

        if(installPaths.length > 0)
        {
            // Use the selected path when it is a valid index, otherwise the first one
            int completePath = ((InstallerConfig.selectedPath >= 0) && (InstallerConfig.selectedPath < StorageOptions.count) ? InstallerConfig.selectedPath : 0);
            deploymentPath = installPaths[completePath];
        }
        else
        {
            // Fall back to the app's external files directory
            File externalStorage = context.getExternalFilesDir(null);

            if (externalStorage != null)
                deploymentPath = externalStorage.getAbsolutePath();
            else
                deploymentPath = "";
        }

        File dir = new File(deploymentPath);
        // On failure the path is still returned, so callers may get a folder that does not exist.
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            Log.e("Wayfinder", "Cannot create installation folder.");

            // Asks the system to set up the app's external files directories
            context.getExternalFilesDirs(null);
        }

        // Always ends in a separator, so "/storage/x" becomes "/storage/x/".
        return PathBuilder.of(deploymentPath).append(File.separator).toString();
    }

    /**
     * Gets package information
     * @param context Current application ctx
     * @return The package information, or one with version code 1 if the package is not found
     */
    public static PackageInfo getPackageInfoOrDefault(Context context)
    {
        PackageInfo packageInfo;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            packageInfo = new PackageInfo();
            // The fallback sets both the int and the long version code to 1.
            packageInfo.versionCode = 1;

            // setLongVersionCode exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.setLongVersionCode(1);
        }

        return packageInfo;
    }

    /**
     * Determines whether the native app state is between 2 and 4
     * @return False also when the native library is not available
     */
    public static boolean isAppRunning()
    {
        try
        {
            int state = NativeInterface.getAppState();
            // For example, state 1 counts as initialized but not running; 5 counts as neither.
            return state > 1 && state <= 4;
        }
        catch (UnsatisfiedLinkError | ExceptionInInitializerError | NoClassDefFoundError exception)
        {
            return false;
        }
    }

    /**
     * Determines whether the native app state is between 0 and 4
     * @return False also when the native library is not available
     */
    public static boolean isAppInitialized()
    {
        try
        {
            int state = NativeInterface.getAppState();
            return state >= 0 && state <= 4;
        }
        catch (UnsatisfiedLinkError | ExceptionInInitializerError | NoClassDefFoundError exception)
        {
            return false;
        }
    }
}
