/*
 * Hosts the settings screens: a main category list in main_frame and, per chosen category, a
 * preference fragment placed over it in single pane or beside it in second_frame in dual pane.
 * SettingsMainFragment calls showCategory through CategoryListener, which reuses or creates the
 * fragment by its category tag. The last category and the pane mode are saved. This lets onCreate
 * tell whether the layout switched between single and dual pane, and if so rebuild all fragments
 * from scratch.
 */
package com.evritro.activities.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.base.BaseToolbarActivity
import app.base.ListLoadException
import app.core.route.settings.AboutFragment
import app.route.settings.AugmentedRealityFragment
import app.route.settings.BasePreferenceFragment
import app.route.settings.DesignSettingsFragment
import app.route.settings.EvModeFragment
import app.route.settings.InfoPanelFragment
import app.route.settings.PoiSettingsFragment
import app.route.settings.RegionalFragment
import app.route.settings.RoutePreferencesFragment
import app.route.settings.SettingsMainFragment
import app.route.settings.SoundSettingsFragment
import app.route.settings.TruckModeFragment
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R

class SettingsActivity : BaseToolbarActivity(), SettingsMainFragment.CategoryListener {
    lateinit var fragmentSettingsMain: SettingsMainFragment
    /**
     * Holds the category as requested, before the dual-pane default is applied; it is saved and
     * replayed by onCreate.
     */
    var category: String? = ""
    val isDualPane: Boolean
        get() = resources.getBoolean(R.bool.pref_prefer_dual_pane)

    override fun showCategory(category: String?) {
        var category = category
        this.category = category
        // An empty category in dual pane shows design so the second pane is not blank; a null
        // category stays null and ends in the else return below.
        if (category != null && category.isEmpty() && isDualPane) {
            category = "design" //Show the design page by default in dual pane configurations
        }
        val paneCategorySet: Set<String> = HashSet(mutableListOf("design", "about_evritro", "regional", "pois", "route", "sound"))
        // Only the six categories listed here skip the back stack in dual pane: "sound" replaces
        // second_frame with no back entry, while "ev_mode" also goes to second_frame but is added
        // to the back stack. In single pane every category is added.
        val useSecondPane = category != null && paneCategorySet.contains(category) && isDualPane
        // A fragment already attached under this category tag is reused instead of being created
        // again.
        var fragment: BasePreferenceFragment? = supportFragmentManager.findFragmentByTag(category) as BasePreferenceFragment?
        if (fragment == null) {
            //Create a new Fragment to be placed in the activity layout
            fragment = when (category) {
                "info_panel" -> InfoPanelFragment()
                "design" -> DesignSettingsFragment()
                "about_evritro" -> AboutFragment()
                "regional" -> RegionalFragment()
                "ev_mode" -> EvModeFragment()
                "pois" -> PoiSettingsFragment()
                "route" -> RoutePreferencesFragment()
                "sound" -> SoundSettingsFragment()
                "truck_mode" -> TruckModeFragment()
                "augmented_reality" -> AugmentedRealityFragment()
                else -> return
            }
        }

        // Place the fragment in the second pane in dual pane layouts, else in the main frame
        fragment.delegate = this
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(if (isDualPane) R.id.second_frame else R.id.main_frame, fragment, category)
        if (!useSecondPane) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1234 -> {
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            initialize(savedInstanceState)
        } catch (le: ListLoadException) {
            return
        }
        setContentView(R.layout.settings_activity)
        setTitle(R.string.Settings)
        //Fetch saved state
        if (savedInstanceState != null) {
            category = savedInstanceState.getString("category")
        }
        // Without saved state this equals isDualPane, so layoutChanged is false on first start.
        val wasDualPane = savedInstanceState?.getBoolean("multipane") ?: isDualPane
        val layoutChanged = wasDualPane != isDualPane
        // When the pane mode differs from the saved one, the back stack is cleared and every
        // fragment removed; executePendingTransactions runs these at once so the lookup below
        // finds no old main fragment.
        if (layoutChanged) {
            //Reset all fragments
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            for (f in supportFragmentManager.fragments) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.remove(f)
                transaction.commit()
            }
            supportFragmentManager.executePendingTransactions()
        }

        //Reuse the main settings fragment if it already exists
        fragmentSettingsMain = supportFragmentManager.findFragmentByTag("tagFragmentSettingsMain") as SettingsMainFragment? ?: SettingsMainFragment()
        // On plain recreation without a layout change, the fragment manager has already restored
        // the fragments, so nothing is added and showCategory is not replayed.
        if (savedInstanceState == null || layoutChanged) {
            //Add the main fragment on first start or after a layout change
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.main_frame, fragmentSettingsMain, "tagFragmentSettingsMain")
            transaction.commit()
            showCategory(category)
        }
        // Uses the stream type from the native config so the hardware volume keys act on that
        // stream.
        setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("category", category)
        // Compared with the current value on the next onCreate to detect a layout switch.
        outState.putBoolean("multipane", isDualPane)
       }
}
