/*
 * Hosts a three-tab target search. Text from the host toolbar's search view starts a full-text
 * search for the current tab, and results arrive through onResultsReceived, which caches them per
 * category and hands them to that tab's list fragment. The pager adapter creates the address, POI
 * and favorites pages and keeps each created page by position so that results and state bundles
 * can reach it. Switching tabs reuses a cached result or searches the last query again, and any
 * query edit discards all three caches. A state menu item picks the dataset searches run against,
 * and a changed state re-runs the last query.
 */
package app.ui

import app.installer.InstallerConfig

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import app.base.ListLoadException
import app.fulltextsearch.FtsService
import app.fulltextsearch.TargetQuery
import app.fulltextsearch.TargetResultListener
import app.installer.ProductActionListener
import app.installer.StateListener
import app.installer.ToolbarHost
import com.evritro.activities.DownloadableContent
import com.evritro.common.WgsPosition
import com.evritro.common.model.TargetItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import com.evritro.widgets.SlidingTabLayout
import java.util.Locale

class TargetSearchFragment : BaseFragment(), TargetResultListener<TargetItem>, StateListener {

    var searchView: SearchView? = null
    var viewPager: ViewPager? = null
    var pagerAdapter: TargetPagerAdapter? = null
    var tabLayout: SlidingTabLayout? = null
    /**
     * Per-tab result caches. Null means the tab has not been searched since the last query change,
     * so the page-change listener runs a new search for that tab.
     */
    var favoriteTargets: List<TargetItem>? = null
    var poiTargets: List<TargetItem>? = null
    var addressTargets: List<TargetItem>? = null
    /**
     * The last query text seen. It is blanked before a query is re-dispatched so that the equality
     * check in onQueryTextChange does not skip it.
     */
    var lastQuery: String? = null
    var lastResultCode: Int = 0
    /**
     * A target name that arrived while the search view could not take it. onResume or
     * onHiddenChanged submits it and then clears it.
     */
    var pendingTargetName: String? = null
    var mainHost: ToolbarHost? = null
    var actionListener: SearchActionListener? = null
    var productActionListener: ProductActionListener? = null
    var interfaceData: Bundle = Bundle()
    /**
     * Anchor position for address and POI searches, taken from the state bundle when present.
     */
    var wgsHint: WgsPosition? = null
    /**
     * Dataset id chosen at the last options-menu build: 0 means none yet, and -1 means no dataset
     * is available.
     */
    var lastSelectedState = 0

    interface SearchActionListener {
        fun onSearchAction(): Int
    }

    override fun onResultsReceived(resultCode: Int, query: TargetQuery?, searchResult: List<TargetItem>?) {
        // Results with code 1001 are dropped without touching the caches or pages.
        if (resultCode == 1001) {
            return
        }
        this.lastResultCode = resultCode
        val category = query?.category
        // A query without a category, such as the null query sent for empty text, clears all
        // caches and sends the result to whichever tab is showing.
        if (category == null) {
            this.favoriteTargets = null
            this.poiTargets = null
            this.addressTargets = null
            pagerAdapter?.getFragment(this.viewPager?.currentItem ?: 0)?.onResult(resultCode, searchResult)
            return
        }
        // Each category caches its list and updates its fixed tab: address 0, POI 1, favorites 2,
        // matching the positions used in searchTargets.
        when (category) {
            TargetQuery.TargetCategory.ADDRESS -> {
                this.addressTargets = searchResult
                pagerAdapter?.getFragment(0)?.onResult(resultCode, searchResult)
            }
            TargetQuery.TargetCategory.POI -> {
                this.poiTargets = searchResult
                pagerAdapter?.getFragment(1)?.onResult(resultCode, searchResult)
            }
            TargetQuery.TargetCategory.FAVORITE -> {
                this.favoriteTargets = searchResult
                pagerAdapter?.getFragment(2)?.onResult(resultCode, searchResult)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view references are dropped and then looked up again from the host's toolbar and app
        // bar in setupSearchView.
        this.searchView = null
        this.tabLayout = null
        setupSearchView()
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // If initFragment throws ListLoadException, the rest of setup is skipped: native search
        // creation, state restore and the options menu.
        try {
            initFragment(savedInstanceState)
        } catch (e: ListLoadException) {
            return
        }
        NativeInterface.ftsCreate()
        // Restores the query and state written in onSaveInstanceState.
        savedInstanceState?.let {
            lastQuery = it.getString("lastQuery")
            lastSelectedState = it.getInt("lastSelectedState", 0)
        }
        retainInstance = false
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val activity: Activity = this.activity ?: return
        val sharedPreferences = activity.getSharedPreferences("TargetSearchPrefs", 0)
        var countryId = -1
        
        val items = NativeInterface.getFtsStates()
        // The stored preference wins. Otherwise the first state from the native list is used, or
        // -1 when that list is empty; for example, no preference and no states gives -1 and an
        // empty dataset array.
        countryId = sharedPreferences?.getInt("lastSelectedState", if (items.isNotEmpty()) items[0].id else -1) ?: -1
        
        // An id of -1 selects no dataset; any other id limits searches to that single dataset.
        if (countryId != -1) {
            NativeInterface.ftsSetDatasets(intArrayOf(countryId))
        } else {
            NativeInterface.ftsSetDatasets(intArrayOf())
        }
        val countryCode = NativeInterface.datasetToCountryCode(countryId)
        // The icon is the drawable flag_ followed by the lower-cased country code. An empty code,
        // or a drawable that does not exist, gives 0.
        val resourceId = if (countryCode.isNotEmpty()) {
            resources.getIdentifier("drawable/flag_" + countryCode.lowercase(Locale.ENGLISH), "drawable", activity.packageName ?: "")
        } else {
            0
        }

        val menuItem = menu.add(0, 1001, 0, getString(R.string.State))
        menuItem?.setIcon(resourceId)
        menuItem?.setShowAsAction(2)

        // When a state was set before and has now changed, the last query is re-run. For example,
        // a change from 5 to 7 re-runs it. Blanking lastQuery first keeps onQueryTextChange from
        // treating the text as unchanged.
        if (this.lastSelectedState != 0 && this.lastSelectedState != countryId) {
            val q = this.lastQuery
            this.lastQuery = ""
            queryListener.onQueryTextChange(q)
        }
        this.lastSelectedState = countryId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onDestroyView() {
        // Detaches the listeners and the adapter so the host's toolbar views and the pager stop
        // calling into this fragment once its view is gone.
        super.onDestroyView()
        this.productActionListener = null
        this.actionListener = null
        this.searchView?.setOnQueryTextListener(null)
        this.tabLayout?.setOnPageChangeListener(null)
        this.mainHost = null
        this.pagerAdapter?.setHandler(null)
        this.pagerAdapter = null
        this.viewPager?.setAdapter(null)
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 1001) {
            // Interrupts any running search first. With a state available, the action listener
            // handles the tap; with -1, the downloadable-content screen opens with request code
            // 1234.
            NativeInterface.ftsInterrupt()
            if (this.lastSelectedState != -1) {
                actionListener?.onSearchAction()
            } else {
                startActivityForResult(Intent(context, DownloadableContent::class.java), 1234)
            }
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        mainHost?.getAppBarLayout()?.setExpanded(true, false)

        // A name queued by onStateChanged is submitted now that the view is active. setQuery with
        // submit set to true goes through queryListener.
        if (pendingTargetName != null) {
            searchView?.setQuery(pendingTargetName!!, true)
            pendingTargetName = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("lastQuery", lastQuery)
        outState.putInt("lastSelectedState", lastSelectedState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Page fragments belong to the child fragment manager. The adapter takes the listener and
        // bundle as they are now, and onStateChanged and setHandler update them later. This runs
        // before onActivityCreated, so setupSearchView finds the pager already set.
        val fragmentManager: FragmentManager = childFragmentManager
        pagerAdapter = TargetPagerAdapter(fragmentManager, productActionListener, interfaceData)
        viewPager = view.findViewById(R.id.viewpager)
        viewPager?.adapter = pagerAdapter
    }

    override fun onStateChanged(data: Bundle, isRestore: Boolean) {
        interfaceData = data
        data.getBoolean("chooseRouteWaypoint", false)
        wgsHint = if (data.containsKey("wgsHint")) data.getParcelable("wgsHint") else null

        // A target name blanks lastQuery so the same text is searched again. The name is submitted
        // now only while the fragment is added, resumed, visible and has a search view; otherwise
        // it is queued in pendingTargetName.
        if (data.containsKey("targetName")) {
            val targetName = data.getString("targetName", "")
            lastQuery = ""
            if (isAdded && isResumed && !isHidden) {
                if (searchView != null) {
                    searchView?.setQuery(targetName, true)
                } else {
                    pendingTargetName = targetName
                }
            } else {
                pendingTargetName = targetName
            }
        }

        // Pushes the new bundle and navigator to every page created so far.
        pagerAdapter?.let { adapter ->
            adapter.mInterfaceData = interfaceData
            val size = adapter.fragments.size()
            if (size > 0) {
                for (i in 0 until size) {
                    val fragment = adapter.fragments.valueAt(i)
                    fragment.navigator = adapter.listener
                    fragment.onStateChanged(adapter.mInterfaceData, false)
                }
            }
        }
    }

    fun searchTargets(query: String?, page: Int) {
        val targetQueryType = TargetQuery.TargetQueryType.DEFAULT_TARGETS
        val targetQuery = TargetQuery(query ?: "")

        // The page selects category and sort. Addresses are unsorted and POIs are sorted by
        // distance, both anchored at wgsHint when it is set. Favorites use the user-POI query type
        // with a default-constructed position. Any other page keeps TargetQuery's defaults.
        when (page) {
            0 -> { // Address results
                targetQuery.setCategory(TargetQuery.TargetCategory.ADDRESS)
                targetQuery.setQueryType(targetQueryType)
                targetQuery.sortByDistance = false
                targetQuery.setTargetTypes(intArrayOf(7379, 4110, 9984))
                wgsHint?.let { targetQuery.position = it }
            }
            1 -> { // POI results
                targetQuery.setCategory(TargetQuery.TargetCategory.POI)
                targetQuery.setQueryType(targetQueryType)
                targetQuery.sortByDistance = true
                targetQuery.setTargetTypes(intArrayOf(7379, 4110, 9984))
                wgsHint?.let { targetQuery.position = it }
            }
            2 -> { // Favorites results
                targetQuery.setCategory(TargetQuery.TargetCategory.FAVORITE)
                targetQuery.setQueryType(TargetQuery.TargetQueryType.USER_POIS)
                targetQuery.sortByDistance = false
                targetQuery.setTargetTypes(intArrayOf(9991))
                targetQuery.position = WgsPosition()
            }
        }

        // Registers this fragment as the listener for the results and resets the target page's
        // list before the search starts.
        targetQuery.resultListener = this
        pagerAdapter?.fragments?.get(page)?.resetList()
        FtsService.search(targetQuery)
    }

    /** Shows the current page's results again, searching anew when none are cached. */
    fun updateResults() = pageChangeListener.onPageSelected(viewPager?.currentItem ?: 0)

    /** A target name that arrived while the search was hidden is searched for once it shows. */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && pendingTargetName != null) {
            searchView?.setQuery(pendingTargetName!!, true)
            pendingTargetName = null
        }
    }

    fun setupSearchView() {
        // The views come from the host's toolbar and app bar. With no host they stay null, and the
        // null-safe calls below do nothing.
        searchView = mainHost?.getToolbar()?.findViewById(R.id.search_view)
        tabLayout = mainHost?.getAppBarLayout()?.findViewById(R.id.sliding_tabs)
        searchView?.setOnQueryTextListener(queryListener)
        // IME options are set from raw flag values; on API 26 and later, one more flag is OR-ed in
        // on top of the first.
        searchView?.setImeOptions(268435456)
        if (Build.VERSION.SDK_INT >= 26) {
            searchView?.let { it.setImeOptions(it.imeOptions or 16777216) }
        }
        searchView?.setInputType(589825)
        tabLayout?.setDistributeEvenly(true)
        tabLayout?.setViewPager(viewPager)
        // The page listener is added here and removed in onDestroyView.
        viewPager?.addOnPageChangeListener(pageChangeListener)
        context?.let { tabLayout?.setSelectedIndicatorColors(ContextCompat.getColor(it, R.color.secondaryAccent)) }
        // The tab layout's own listener only re-expands the app bar, with animation, on each tab
        // change.
        tabLayout?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mainHost?.getAppBarLayout()?.setExpanded(true, true)
            }
        })
    }

    /**
     * Builds the three search pages and records each created page by position so the outer
     * fragment can reach it for results, state and navigator updates.
     */
    class TargetPagerAdapter(
        fm: FragmentManager,
        var listener: ProductActionListener?,
        var mInterfaceData: Bundle
    ) : FragmentPagerAdapter(fm, 1) {

        /**
         * Keyed by page position and filled in instantiateItem, so a page that was never created
         * is absent and getFragment returns null for it.
         */
        val fragments: SparseArray<TargetListFragment> = SparseArray()

        override fun getCount(): Int = 3

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> InstallerConfig.appContext.getString(R.string.Address)
                1 -> InstallerConfig.appContext.getString(R.string.Find_POI_)
                2 -> InstallerConfig.appContext.getString(R.string.Favorite_targets)
                else -> ""
            }
        }

        /**
         * Called by the base adapter only when no fragment exists yet for the position;
         * instantiateItem wraps this call.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FilteredTargetsFragment()
                1 -> RecentTargetsFragment()
                2 -> FavoriteTargetsFragment()
                else -> FilteredTargetsFragment()
            }
        }

        /**
         * Runs for new pages and for pages the fragment manager restored alike, so each page gets
         * the current navigator and state bundle and is recorded in fragments.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            if (fragment is TargetListFragment) {
                val targetFragment = fragment
                targetFragment.navigator = listener
                targetFragment.onStateChanged(mInterfaceData, false)
                fragments.put(position, targetFragment)
            }
            return fragment
        }

        fun getFragment(position: Int): TargetListFragment? = fragments.get(position)

        /**
         * Replaces the navigator on the adapter and on every tracked page; onDestroyView passes
         * null.
         */
        fun setHandler(handler: ProductActionListener?) {
            listener = handler
            fragments.let { sparseArray ->
                for (i in 0 until sparseArray.size()) {
                    sparseArray.valueAt(i).navigator = handler
                }
            }
        }
    }

    val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        // On tab selection, reuses that tab's cached result. If the tab has no cache and a
        // non-empty query exists, it searches that tab instead. Example: with query "park",
        // selecting tab 1 while poiTargets is null calls searchTargets("park", 1).
        override fun onPageSelected(position: Int) {
            if (position == defaultPage) {
                if (addressTargets == null && lastQuery != null && lastQuery!!.length > 0) {
                    searchTargets(lastQuery!!, position)
                } else {
                    pagerAdapter?.getFragment(position)?.onResult(lastResultCode, addressTargets)
                }
            } else if (position == 1) {
                if (poiTargets == null && lastQuery != null && lastQuery!!.length > 0) {
                    searchTargets(lastQuery!!, position)
                } else {
                    pagerAdapter?.getFragment(position)?.onResult(lastResultCode, poiTargets)
                }
            } else if (position == 2) {
                if (favoriteTargets == null && lastQuery != null && lastQuery!!.length > 0) {
                    searchTargets(lastQuery!!, position)
                } else {
                    pagerAdapter?.getFragment(position)?.onResult(lastResultCode, favoriteTargets)
                }
            }
        }
    }

    val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            // Hides the soft keyboard from whichever view has focus.
            val view: View? = this@TargetSearchFragment.activity?.getCurrentFocus()
            if (view != null) {
                val inputMethodManager = this@TargetSearchFragment.activity?.getSystemService("input_method") as InputMethodManager?
                inputMethodManager?.hideSoftInputFromWindow(view.getWindowToken(), 0)
            }
            // New submitted text blanks lastQuery so onQueryTextChange searches it; resubmitting
            // the same text does nothing more.
            if (this@TargetSearchFragment.lastQuery != query) {
                this@TargetSearchFragment.lastQuery = ""
                onQueryTextChange(query)
            }
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // Every change stops the running search and drops all three caches, so the other tabs
            // search again when selected.
            NativeInterface.ftsInterrupt()
            this@TargetSearchFragment.favoriteTargets = null
            this@TargetSearchFragment.poiTargets = null
            this@TargetSearchFragment.addressTargets = null
            
            // Empty text sends a null-category result to the shown page. Otherwise a search runs
            // for the current tab only if the text differs from lastQuery. Example: with lastQuery
            // "ab" and new text "ab", the caches are cleared but no search starts.
            if (newText == null || newText.length == 0) {
                this@TargetSearchFragment.onResultsReceived(0, null, null)
            } else if (!this@TargetSearchFragment.lastQuery.equals(newText, false)) {
                this@TargetSearchFragment.searchTargets(newText, this@TargetSearchFragment.viewPager?.currentItem ?: defaultPage)
            }
            this@TargetSearchFragment.lastQuery = newText
            return true
        }
    }

    companion object {
        /**
         * Tab position of the address page, also used as the page when no pager exists.
         */
        const val defaultPage = 0
    }
}
