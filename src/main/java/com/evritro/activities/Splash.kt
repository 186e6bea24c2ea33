/*
 * Acts as the app's launch screen: it makes sure a storage location is chosen, the installed data
 * is accepted, Google Play services are present and earlier launches did not keep crashing. It
 * then runs the native startup actions and hands off to the map or to another requested activity.
 * onStart drives setup through a storage-choice callback into runApp, and onActivityResult
 * re-enters runApp when the installer or the Play services dialog returns. The view model's state
 * is the hand-off point: the observer from onCreate reacts only to Initialized, which onStart sets
 * directly when the app is already initialized. Launch intents with a geo or http view action skip
 * the normal routing and open the map on the given location.
 */
package com.evritro.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.ContextThemeWrapper
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.coroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.actions.startupActions
import app.base.BaseActivity
import app.base.GeoUri
import app.base.HttpUri
import app.base.ItemAdapter
import app.base.WaypointItem
import app.base.WaypointStorage
import app.base.network.NetworkStateCallback
import app.main.base.storage.StorageOptions
import app.congestion.viewmodel.InstallViewModel
import app.installer.CancelCallbackListener
import app.installer.DismissCancelListener
import app.installer.InstallerConfig
import app.installer.StorageOptionListener
import app.installer.StoragePathSelector
import app.ui.AppRestoreDialog
import app.ui.ErrorDialogFragment
import app.ui.MessageDialogFragment
import com.evritro.common.NativeAppInitializer
import com.evritro.common.model.ListItem
import com.evritro.common.model.TargetItem
import com.evritro.common.productmanager.PromoNotifierService
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.NativeSerialCodes
import com.evritro.navigation.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale
import java.util.UnknownFormatConversionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Splash : BaseActivity() {
    /**
     * Request code for the installer activity; onActivityResult matches it to run the app on
     * RESULT_OK or to exit otherwise.
     */
    private val appInstallerRequestCode = 21
    /**
     * Default for the stored rateAppThreshold and also its lower bound: a stored threshold below
     * this value never triggers the rate question.
     */
    private val rateAppMinThreshold = 5
    private val viewModel: InstallViewModel by viewModels()

    /**
     * Starts true, becomes false in onStart and onResume, and becomes true again in onPause;
     * runApp shows the restore dialog and the observer starts the promo service only while it is
     * false.
     */
    private var isPaused: Boolean = true
    /**
     * Registered only between onResume and onPause, so project-type broadcasts sent while the
     * screen is in the background are not received.
     */
    private val projectTypeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.evritro.ProjectSpecializer.PROJECT_TYPE" -> {
                    when (NativeInterface.getAppInfoProjectType()) {
                        "com.evritro.project.truetrac",
                        "com.evritro.project.vitkovice.aaa" -> {
                            // For the two listed project types the splash layout is replaced on
                            // the UI thread; every other project type leaves the layout unchanged.
                            runOnUiThread {
                                setContentView(R.layout.splash_smart_evritro)
                            }
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Copy of the launch extras, kept only when they contain nextActivity; the observer then
     * starts that class instead of the map.
     */
    private var nextActivityExtras: Bundle? = null
    /**
     * True for any launch intent with an action, which includes the launcher's ACTION_MAIN;
     * handleViewIntent itself narrows this down to ACTION_VIEW.
     */
    private var launchedWithAction = false
    /**
     * Holds the coroutine that runs startupActions, so runApp does not start a second one while it
     * is active; it is cancelled in onDestroy.
     */
    private var runJob: Job? = null
    /**
     * Result of startupActions, kept for the activity's lifetime and dropped in onDestroy.
     */
    private var appInitializer: NativeAppInitializer? = null
    private lateinit var appPreferences: SharedPreferences

    //---------------------------------------------------------------------------

    private fun exitApp() {
        // finish() is followed by killing the app's own process, which ends every activity and
        // service of the app, not just this screen.
        finish()
        Process.killProcess(Process.myPid())
    }

    /**
     * Each check that fails returns after starting a dialog or activity that may call runApp
     * again; only when all checks pass does it launch the startup actions.
     */
    @SuppressLint("ApplySharedPref")
    private fun runApp() {
        // The installed version code and the package name feed the version comparison and the
        // token check below.
        val appCode = InstallerConfig.getPackageInfoOrDefault(applicationContext).versionCode
        val appName = applicationContext.packageName

        // Need install?
        var needInstall = true
        // Starts by assuming an install is needed; only a token and fingerprint that decode to
        // non-empty data can clear it.
        var installState = AppInstaller.readInstallState(
            InstallerConfig.getInstallFolder(applicationContext)
        )

        if (installState.token.isNotEmpty() && installState.fingerprint.isNotEmpty()) {
            // The decode combines the package name with NativeSerialCodes.deviceIdentifier, which
            // onStart sets before its callback can call runApp; an empty result keeps needInstall
            // true and starts the installer.
            val data = NativeSerialCodes.token2data(
                installState.token,
                installState.fingerprint,
                appName + NativeSerialCodes.deviceIdentifier
            )
            needInstall = data.isEmpty()

            if (!needInstall) {
                // The state is read again from the install folder before the version comparison.
                installState = AppInstaller.readInstallState(
                    InstallerConfig.getInstallFolder(
                        applicationContext.applicationContext
                    )
                )
                // Example: appCode 120 against a stored 110 with dataVersion 500 and flags 0 is
                // newer and valid, so 120 is written back and no install is needed; the same
                // update with dataVersion 470 is invalid, nothing is written and the installer
                // runs. An unchanged version code never needs an install here.
                val newerVersion = appCode > installState.appVersionCode
                val invalidState =
                    installState.dataVersion < 480 || installState.flags < 0
                if (newerVersion && !invalidState) {
                    installState.appVersionCode = appCode
                    AppInstaller.writeInstallState(
                        applicationContext.applicationContext, installState
                    )
                }
                needInstall = newerVersion && invalidState
            }
        }

        if (needInstall) {
            // Startup waits for the installer; onActivityResult re-runs runApp when it returns
            // RESULT_OK and exits the app otherwise.
            val intent = Intent(this, AppInstaller::class.java).apply {
            }
            startActivityForResult(
                intent,
                appInstallerRequestCode
            )
            return
        }

        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // Without working Play services the error dialog is added and startup stops; request code
        // 1055 is the same code that onActivityResult answers by calling runApp again.
        if (resultCode != ConnectionResult.SUCCESS) {
            val errorFragment = ErrorDialogFragment()
            val args = Bundle().also {
                it.putInt("errorCode", resultCode)
                it.putInt("requestCode", 1055)
            }
            errorFragment.arguments = args
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Added with container id 0, so the fragment is attached without being placed into any
            // layout view.
            fragmentTransaction.add(0, errorFragment, "FragmentGoogleApiErrorDialog")
            fragmentTransaction.commit()
            return
        }

        // --- Startup crash protection ---
        val crashCounter = appPreferences.getInt("startupCrashCounter", 0)
        // A counter of 2 or more shows the restore dialog instead of starting. The value 1000 is
        // handled apart: its message is empty, and cancelling also resets the counter and retries,
        // while for every other value cancelling exits the app.
        if (crashCounter >= 2) {
            // Repeated startup crashes detected
            val msg =
                if (crashCounter == 1000) ""
                else getString(R.string.Application_failed_to_run)
            val dialog = AppRestoreDialog().also {
                val args = Bundle().also {
                    it.putString("argMessage", msg)
                }
                it.arguments = args
            }
            dialog.onCancelAction = {
                if (crashCounter == 1000) {
                    // commit() writes the reset synchronously, so the zero is on disk before
                    // runApp retries a startup that has failed before.
                    appPreferences.edit().putInt("startupCrashCounter", 0).commit()
                    runApp()
                } else {
                    // Exit app
                    exitApp()
                }
            }
            // Applying always resets the counter and retries startup, whatever the counter was.
            dialog.onApplyAction = {
                appPreferences.edit().putInt("startupCrashCounter", 0).commit()
                runApp()
            }
            // While paused, the dialog is not shown and runApp still returns, so startup stays
            // halted until runApp is called again.
            if (!isPaused) {
                dialog.show(supportFragmentManager, "restoreDialog")
            }
            return
        }

        // Launched only if no earlier run is still active, so repeated calls from dialogs or
        // activity results do not start the startup actions twice.
        if (runJob == null || runJob?.isActive != true) {
            runJob = lifecycle.coroutineScope.launch {
                // startupActions runs on the main dispatcher inside the lifecycle scope, which is
                // cancelled when the activity is destroyed.
                withContext(Dispatchers.Main) {
                    appInitializer = startupActions(this@Splash)
                }
            }
        }
    }

    /**
     * Returns true only after it has finished this screen and started the map for an ACTION_VIEW
     * launch. Any other action, a missing scheme, a scheme other than geo or http, or a parse
     * error returns false and leaves routing to the caller.
     */
    private fun handleViewIntent(): Boolean {
        if (!launchedWithAction || intent == null) return false

        when (intent?.action) {
            Intent.ACTION_VIEW -> {
                if (intent.scheme == null)
                    return false

                val mapIntent = Intent(this, Map::class.java)
                // Parse failures that throw UnknownFormatConversionException end handling with
                // false; no other exception type is caught here.
                val parsedLocation = try {
                    val location = when (intent.scheme) {
                        "geo" -> {
                            val uriString = intent.dataString
                            GeoUri(uriString)
                        }

                        "http" -> {
                            HttpUri(intent.dataString)
                        }

                        else -> {
                            return false
                        }
                    }

                    // Parse location
                    location.apply { parse() }
                } catch (e: UnknownFormatConversionException) {
                    return false
                }

                // An invalid location still leads to the map being started below, only without
                // target extras.
                if (parsedLocation.isValid()) {
                    val targetItem = if (parsedLocation.isValid()) {
                        val description = ListItem.Description()
                        if (parsedLocation.label.isNotEmpty()) {
                            description.name = parsedLocation.label
                        } else {
                            // Without a label, the target is named by the generic WGS position
                            // string and, when the coordinates are valid, described as longitude
                            // then latitude, each formatted by the native layer.
                            description.name =
                                InstallerConfig.appContext.getString(R.string.WGS_position)
                            if (parsedLocation.coordinates.isValid()) {
                                description.description = String.format(
                                    Locale.getDefault(),
                                    "%s, %s",
                                    NativeInterface.formatGpsCoord(parsedLocation.coordinates.longitude, true),
                                    NativeInterface.formatGpsCoord(parsedLocation.coordinates.latitude, false)
                                )
                            }
                        }

                        // Valid coordinates are turned into a target id by the native layer with
                        // the argument 6; otherwise the id is 0, which takes the id <= 0 branch
                        // below.
                        val id =
                            if (parsedLocation.coordinates.isValid()) {
                                NativeInterface.translateTargetId(
                                    parsedLocation.coordinates,
                                    6
                                )
                            } else 0
                        val listItem = ListItem(id, description)
                        TargetItem(listItem)
                    } else null

                    if (targetItem == null) return false

                    // Three map modes are chosen here: a non-positive id sends only the label with
                    // interface type 7; a positive id without waypoints sends the target item with
                    // type 3; with waypoints the route is stored and type 9 is sent with the route
                    // flags.
                    if (targetItem.id <= 0) {
                        mapIntent.putExtra(
                            "mapInterfaceType",
                            7
                        )
                        mapIntent.putExtra(
                            "targetName",
                            parsedLocation.label
                        )
                    } else {
                        if (parsedLocation.waypoints.isEmpty()) {
                            mapIntent.putExtra(
                                "mapInterfaceType",
                                3
                            )
                            mapIntent.putExtra("targetItem", targetItem)
                        } else {
                            // Waypoints are sorted by their own ordering and the target is
                            // appended after sorting, so it is always the last entry; for example,
                            // two waypoints give a three-item route ending at the target.
                            val waypoints = parsedLocation.waypoints.map {
                                WaypointItem(it)
                            }.toMutableList().apply {
                                sort()
                            }.also {
                                it.add(WaypointItem(targetItem, 3))
                            }.toTypedArray()

                            // The route is handed over through WaypointStorage; the intent carries
                            // only the two route flags below.
                            WaypointStorage(InstallerConfig.appContext).saveWaypoints(
                                *waypoints
                            )

                            mapIntent.putExtra(
                                "mapInterfaceType",
                                9
                            )
                            mapIntent.putExtra("showRouteWaypoints", true)
                            mapIntent.putExtra("loadRouteWaypoints", true)
                        }
                    }
                }

                // The splash is finished and its fade transition set before the map is started, so
                // the splash does not stay in the back stack.
                finish()
                overridePendingTransition(R.anim.mainmenu_fade_in, R.anim.splash_fade_out)
                startActivity(mapIntent)
                return true
            }
            else -> {
                return false
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1055 comes from the Play services error dialog and always retries runApp;
        // the installer code retries only on RESULT_OK.
        when (requestCode) {
            1055 -> {
                runApp()
            }

            appInstallerRequestCode -> {
                if (resultCode == RESULT_OK) runApp()
                else {
                    exitApp()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes the whole process rather than only this screen.
        exitApp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)

        // The same AppPrefs file holds the crash counter, the launch counters, the first-start
        // flag and the stored storage path.
        appPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE)

        // extract intent
        val intent = intent
        // Extras are copied only when a nextActivity entry exists; otherwise the launch extras are
        // not kept.
        if (intent != null && intent.hasExtra("nextActivity")) {
            // copy extras from provided intent
            nextActivityExtras = Bundle(intent.extras)
        }
        launchedWithAction = intent?.action != null

        // Only the Initialized state is handled; every other state is ignored until it changes.
        viewModel.state.observe(this) {
            when (it) {
                InstallViewModel.InstallState.Initialized -> {
                    val storagePath = InstallerConfig.selectedPath

                    // A handled view intent has already finished this screen and opened the map,
                    // so the normal routing is skipped.
                    if (handleViewIntent())
                        return@observe

                    finish()
                    overridePendingTransition(R.anim.mainmenu_fade_in, R.anim.splash_fade_out)

                    val intent = Intent(this, Map::class.java)
                    // Start the requested activity if provided, otherwise the map
                    if (nextActivityExtras != null) {
                        // Any failure, such as a missing or unknown class name, falls back to the
                        // map intent, which then has none of the flags or extras that the else
                        // branch adds.
                        try {
                            //retrieve the class name of Target Activity
                            val nextActivityStr =
                                nextActivityExtras!!.getString("nextActivity")
                            val nextActivityName = Class.forName(nextActivityStr!!)

                            //create target intent and add extras to it then start it
                            val intent = Intent(this, nextActivityName)
                            val extras = nextActivityExtras
                            intent.putExtras(extras!!)
                            startActivity(intent)
                        } catch (e: Exception) {
                            // Fall back to the map
                            startActivity(intent)
                        }
                    } else {
                        // CLEAR_TOP brings an existing map activity in the task to the front and
                        // closes the activities above it, instead of stacking a second one.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // Ask for location permission if not granted yet
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            != PackageManager.PERMISSION_GRANTED
                        ) {
                            intent.putExtra("requestPermissions", true)
                        }

                        // Check incomplete route
                        if (NativeInterface.getConfigValueB("currentTarget.userWants") && NativeInterface.getConfigValueS(
                                "currentTarget"
                            ) != ""
                        ) {
                            // The continue-route question is offered only when the user wanted a
                            // target and the native config still holds a non-empty current target.
                            intent.putExtra("continueRouteQuestion", true)
                        }

                        // Example with threshold 5: at count 4 no question is asked and 5 is
                        // stored; at count 5 the question is asked and 6 is stored; from count 6
                        // on, the question is asked on each start and the count stops growing
                        // while the stored threshold stays the same.
                        val appStartNumber = appPreferences.getInt("startUpCount", 0)
                        val rateAppThreshold = appPreferences.getInt("rateAppThreshold", rateAppMinThreshold)
                        val shouldRateApp =
                            appStartNumber >= rateAppThreshold && rateAppThreshold >= rateAppMinThreshold
                        intent.putExtra("rateAppQuestion", shouldRateApp)
                        // The map shows its user guide until the guide is finished once.
                        intent.putExtra("isFirstStart", appPreferences.getBoolean("isFirstStart", true))

                        // The threshold is written back on every start, so its default becomes a
                        // stored value after the first launch.
                        with(appPreferences.edit()) {
                            if (appStartNumber <= rateAppThreshold) {
                                putInt("startUpCount", appStartNumber + 1)
                            }
                            putInt("rateAppThreshold", rateAppThreshold)
                            apply()
                        }

                        // Promo notifications are not started for these project types
                        if (!isPaused) {
                            // Checked only while not paused, so a start that happens in the
                            // background does not start the promo service.
                            when (NativeInterface.getAppInfoProjectType()) {
                                "com.evritro.project.vitkovice.secu",
                                "com.evritro.project.truetrac",
                                "com.evritro.project.vitkovice.aaa" -> {
                                    // Do nothing
                                }
                                else -> {
                                    val promoIntent =
                                        Intent(this, PromoNotifierService::class.java).apply {
                                        }
                                    startService(promoIntent)
                                }
                            }
                        }

                        startActivity(intent)
                    }
                }
                else -> {
                    // Nothing to do until initialized
                }
            }
        }
    }

    /**
     * Cancels a running startup job and drops the initializer, so neither outlives this activity.
     */
    override fun onDestroy() {
        runJob?.cancel()
        appInitializer = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        // Paired with the registration in onResume, so no broadcast can change the layout while
        // the screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(projectTypeReceiver)
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        val projectTypeFilter = IntentFilter().apply {
            addAction("com.evritro.ProjectSpecializer.PROJECT_TYPE")
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(projectTypeReceiver, projectTypeFilter)

        // One callback serves the whole process, also after this screen has closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkCallback == null) {
            (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?)?.apply {
                // The companion field makes the null check skip later resumes and later splash
                // instances; the API level check guards registerDefaultNetworkCallback.
                networkCallback = NetworkStateCallback()
                registerDefaultNetworkCallback(networkCallback!!)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Set here as well as in onResume, so that runApp, which can be called synchronously from
        // the storage callback below, is able to show its restore dialog.
        isPaused = false

        // already initialized
        if (viewModel.state.value != InstallViewModel.InstallState.None) {
            // Any state other than None means setup already ran in this view model, so a restart
            // of the screen does not repeat it.
            return
        }

        // Handle a view intent when the app is already initialized
        if (launchedWithAction && InstallerConfig.isAppInitialized() && handleViewIntent()) {
            return
        }

        if (InstallerConfig.isAppInitialized()) {
            // Setting Initialized triggers the observer from onCreate, which routes to the map or
            // to the requested activity.
            viewModel.state.value = InstallViewModel.InstallState.Initialized

        } else {
            if (runJob == null || runJob?.isActive != true) {
                // Must be set before runApp, whose token check uses it.
                NativeSerialCodes.deviceIdentifier = InstallerConfig.getDeviceIdentifier(this)

                // Every storage outcome below ends in this callback: success continues into
                // runApp, failure exits the app.
                val callback = object : InstallerConfig.InstallResultCallback {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            runApp()
                        } else exitApp()
                    }

                }

                // Get stored storage path from preferences
                val sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE)
                // The value is -1 when nothing was stored, which is out of range and opens the
                // selection dialog unless there is exactly one path.
                InstallerConfig.selectedPath = sharedPreferences.getInt("selectedPath", -1)

                val pathCount = StorageOptions.count
                // With no storage at all, a message dialog is shown whose positive button gets a
                // CancelCallbackListener around the callback.
                if (pathCount == 0) {
                    val dialog = MessageDialogFragment.newInstanceWithTitle(
                        InstallerConfig.appContext.getString(R.string.Please_insert_storage_card_and_run_application_again_),
                        getString(R.string.Warning),
                        2
                    )
                    dialog.positiveListener = CancelCallbackListener(callback)
                    dialog.show(supportFragmentManager, "StorageOptionsMessageBox")
                } else {
                    // Only one storage path available, use it
                    if (pathCount == 1) {
                        InstallerConfig.selectedPath = 0
                    }

                    // checking validity of chosen path
                    val pathIndex = InstallerConfig.selectedPath
                    // Example: with 2 paths, a stored index of 2 or -1 opens the choice dialog,
                    // while 0 or 1 goes straight to runApp through the callback.
                    if (pathIndex < 0 || pathIndex >= pathCount) {

                        // One list item per storage option, with its index as id and its name as
                        // text.
                        val coll = mutableListOf<ListItem>().apply {
                            for (i in 0 until StorageOptions.count) {
                                add(ListItem(i, StorageOptions.names[i]))
                            }
                        }
                        val wrapper = ContextThemeWrapper(this, R.style.Theme_Evritro_AlertDialog)
                        ItemAdapter(
                            "#N",
                            "#S",
                            wrapper,
                            R.layout.dialog_list_item_2_single_choice,
                            coll,
                            false
                        ).also { adapter ->
                            AlertDialog.Builder(this, R.style.Theme_Evritro_AlertDialog).also {
                                val title = getString(R.string.Install_location)
                                // Pre-selects the stored index; when it is -1, no row is checked.
                                val checked = InstallerConfig.selectedPath
                                val listener = StoragePathSelector.instance
                                it.setTitle(title)
                                    .setSingleChoiceItems(
                                        adapter,
                                        checked,
                                        listener
                                    )
                                    .setPositiveButton(
                                        R.string.Choose,
                                        StorageOptionListener(sharedPreferences, callback, this)
                                    )
                                    .setNegativeButton(
                                        R.string.Cancel,
                                        DismissCancelListener(callback)
                                    )
                                    .setCancelable(false)
                                // The dialog is not cancelable, so it can be left only through
                                // Choose or Cancel, and both listeners hold the callback.
                                val dialog = it.create()
                                dialog.show()
                            }
                        }
                    } else {
                        // A valid stored path or a single path skips the dialog and proceeds as
                        // success.
                        callback.onResult(true)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and kept for the life of the process; onResume registers a
         * callback only while this is null.
         */
        var networkCallback: NetworkStateCallback? = null
    }
}
