/*
 * Shows the current route's itinerary in a recycler list and keeps it current. refreshTask is
 * posted when the fragment resumes and re-posted 5 seconds after each ItineraryLoadTask finishes.
 * Each run reads the itinerary in the background for the current route version, then reloads the
 * list. A click moves the map only if the route version still matches the loaded one; otherwise a
 * message offers a refresh. onReload hands the overlay a rectangle built from the view size.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseListAdapter;
import app.base.ItineraryViewHolder;
import app.installer.BoundsListener;
import app.installer.InstallerConfig;
import app.installer.ReloadListener;
import app.installer.ToolbarHost;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment per la visualizzazione dell'itinerario
 */
public class ItineraryFragment extends FragmentRecyclerView<TargetItem, ItineraryViewHolder,
        BaseListAdapter<TargetItem, ItineraryViewHolder>> implements FragmentRecyclerView.ItemCallbacks<TargetItem>, ReloadListener {
    /**
     * Receives the screen area taken by the list. It is cleared on detach and null-checked before
     * use.
     */
    public BoundsListener overlay = null;
    /**
     * Receives the clicked item's name as its title. It is cleared on detach and null-checked
     * before use.
     */
    public ToolbarHost routeListener = null;
    /**
     * Route version that the loaded itinerary belongs to. It stays -1 until the first load has
     * run.
     */
    public int routeVersion = -1;
    /**
     * Filled by the background task; clearList copies these entries into the list it is given.
     */
    public List<TargetItem> items = new ArrayList<>();

    /**
     * A Handler made with no looper argument uses the looper of the thread that builds the
     * fragment. It schedules refreshTask.
     */
    public final Handler handler = new Handler();
    public Runnable refreshTask = new StartTaskRunnable(this);


    @Override
    public void onDetach() {
        super.onDetach();

        // Both references are null-checked wherever they are used, so clearing them here only
        // stops further calls.
        this.overlay = null;
        this.routeListener = null;
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public BaseListAdapter<TargetItem, ItineraryViewHolder> createAdapter() {
        // The adapter is built on items2, the list that clearList empties, not directly on items.
        BaseListAdapter<TargetItem, ItineraryViewHolder> adapter = new BaseListAdapter<>(items2,
                R.layout.itinerary_list_item);

        // Each row gets an ItineraryViewHolder through its constructor.
        adapter.viewHolderFactory = ItineraryViewHolder::new;

        return adapter;
    }

    @Override
    public void onItemClicked(TargetItem targetItem) {
        // Controlla che la versione di route sia uguale alla versione dell'itinerario in visualizzazione
        if (this.routeVersion == NativeInterface.getRouteVersion()) {
            // Centra mappa sul nodo di giunzione
            NativeInterface.showItineraryItem(this.routeVersion, targetItem.id);

            // Aggiorna titolo
            if (routeListener != null) {
                routeListener.setTitle2(targetItem.description.name);
            }
        } else {
            // Informa l'utente che la route e' cambiata
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    getActivity().getString(R.string.The_route_was_recalculated__Refresh_itinerary_),
                    6
            );
            // A positive answer is handled by ClickRefreshListener, which is given this fragment.
            dialog.positiveListener = new ClickRefreshListener(this);
            dialog.show(getActivity().getSupportFragmentManager(), "messageBox");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // La classe stessa gestisce i click sugli elementi
        this.callbacks = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Il fragment ha un menu opzioni
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_map_route_itinerary, container, false);
    }

    @Override
    public void onReload() {
        View view = getView();

        // Skipped when the view is missing or hidden, since its size would not match what is on
        // screen.
        if ((view != null) && isVisible()) {
            boolean isLandscape = getActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;

            // Aggiorna limiti della schermata
            if (this.overlay != null) {
                // In landscape the rectangle spans the view's width with zero height; in portrait
                // it spans the height with zero width. For example, a 400×900 portrait view gives
                // Rect(0, 0, 0, 900).
                this.overlay.onBoundsShown(new Rect(
                        0, 0,
                        isLandscape ? view.getWidth() : 0, // Offset maggiore in orizzontale
                        isLandscape ? 0 : view.getHeight() // Offset maggiore in verticale
                ));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ferma l'aggiornamento periodico
        this.handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Riavvia l'aggiornamento periodico
        this.handler.removeCallbacks(refreshTask);
        this.handler.post(refreshTask);
    }

    @Override
    public void clearList(List<TargetItem> items) {
        // Empties items2 and appends the last loaded entries to the list passed in. When that list
        // is items2, the adapter data is replaced with the latest load.
        items2.clear();
        items.addAll(this.items);
    }

    /**
     * Task di caricamento riga percorso
     */
    public class ItineraryLoadTask extends AsyncTask<String, Void, Void> {

        /**
         * Costruttore della classe
         */
        public ItineraryLoadTask() {
            // Nothing here
        }

        /**
         * Runs off the main thread. It clears items, records the route version, fetches that
         * version's itinerary with 0 as the second argument, and rebuilds items from it.
         */
        @Override
        protected Void doInBackground(String... params) {
            // Reset lista
            items.clear();

            // The version is stored before fetching, so later clicks compare against the route
            // this itinerary came from.
            routeVersion = NativeInterface.getRouteVersion();

            ListItem[] itinerary = NativeInterface.getItinerary(
                    routeVersion,
                    0
            );

            Context ctx = getContext();

            // A null itinerary, or a null context once the fragment is detached, leaves items
            // empty.
            if ((itinerary != null) && (ctx != null)) {
                int viaIndex = 0;

                // Each waypoint gets a running number appended to its icon name, so the second one
                // becomes "waypoint:2". Waypoints with id -1 still count, although they are left
                // out of the list below.
                for (ListItem item : itinerary) {
                    // The icon lookup needs the app context's package name; without it the item's
                    // icon id is never set.
                    if (InstallerConfig.appContext != null) {
                        // Trova la risorsa per l'icona da utilizzare
                        int resourceId = ctx.getResources().getIdentifier(
                                "drawable/sc_" + item.iconResource + "_light", "drawable",
                                InstallerConfig.appContext.getPackageName());

                        // Salva l'ID della risorsa per l'icona
                        item.setIconResourceId(resourceId);
                    }

                    // Controlla se e' un punto intermedio
                    if (item.iconResource.equals("waypoint")) {
                        // Incrementa il contatore interno
                        viaIndex++;

                        // Salva il numero di Via
                        item.iconResource += ":" + viaIndex;
                    }

                    if (item.id != -1) {
                        // Salva la voce in lista
                        items.add(new TargetItem(item));
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so the list can be reloaded and the handler
            // used here.
            super.onPostExecute(result);

            // Ricarica lista
            reload();
            // Ripianifica refresh, only while resumed: onResume starts it again after a pause.
            if (isResumed())
                handler.postDelayed(refreshTask, 5000);
        }
    }
}
