package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.base.CameraItem;
import app.base.PageTarget;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pages through camera details and can autoplay, advancing one page every AUTOPLAY_INTERVAL ms.
 */
public class CameraDetailFragment3 extends CameraPagerFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Delay in milliseconds between autoplay pages, as passed to Handler.postDelayed.
     */
    private static final int AUTOPLAY_INTERVAL = 3000;

    public int selectedId = 0;

    public List<PageTarget> items3 = new ArrayList<>();
    public int distanceOffset = 0;

    public Toolbar toolbar;
    public boolean autoPlay = false;
    public Handler handler = new Handler();
    public Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps to page 0 after the tenth page or the last item, whichever comes first. With
            // 15 items it cycles 0 to 9; with 4 items, 0 to 3.
            selectedIndex++;

            if (selectedIndex >= 10 || selectedIndex >= items.size()) {
                selectedIndex = 0;
            }

            if (viewPager != null) {
                // Animate
                viewPager.setCurrentItem(selectedIndex, true);
            }

            // Reschedules itself only while autoplay is on and the fragment is visible. Otherwise
            // stopAutoPlay also resets the selection.
            if (autoPlay) {
                if (isVisible()) {
                    // Invia il prossimo messaggio
                    handler.postDelayed(autoPlayRunnable, AUTOPLAY_INTERVAL);
                } else {
                    // Rimuovi i callback
                    stopAutoPlay();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reperisci il riferimento alla toolbar
        toolbar = view.findViewById(R.id.toolbar);

        if (toolbar != null) {
            // Aggiungi la gestione eventi per la toolbar
            toolbar.setOnMenuItemClickListener(this);
            // Aggiungi il menu alla toolbar
            toolbar.inflateMenu(R.menu.car_camera_detail);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        // Autoplay is stopped before jumping to page 0, so a pending tick cannot move the pager
        // away again.
        if (itemId == R.id.show_nearest) {
            // Ferma eventuale riproduzione automatica
            autoPlay = false;
            // Rimuovi runnable per l'auto play
            handler.removeCallbacks(autoPlayRunnable);
            // Torna alla prima pagina
            viewPager.setCurrentItem(0, true);

            // Trova l'elemento di menu per il play/pause
            MenuItem cycleItem = toolbar.getMenu().findItem(R.id.cycle_nearest_toggle);

            if (cycleItem != null) {
                cycleItem.setIcon(R.drawable.ic_menu_play_dark);
            }
        } else if (itemId == R.id.cycle_nearest_toggle) {
            // Attiva / Disattiva la riproduzione automatica
            autoPlay = !autoPlay;
            // Aggiorna l'icona di riproduzione / pausa
            menuItem.setIcon(autoPlay ? R.drawable.ic_menu_pause_dark : R.drawable.ic_menu_play_dark);

            if (autoPlay) {
                // Attiva la riproduzione ciclica
                handler.postDelayed(autoPlayRunnable, AUTOPLAY_INTERVAL);
            } else {
                // Disattiva la riproduzione ciclica
                handler.removeCallbacks(autoPlayRunnable);
            }
        } else if (itemId == R.id.add_to_favorite) {
            // Passes the ids of all listed cameras, not just the selected one.
            ArrayList<Integer> pageIds = new ArrayList<>();

            // Raccogli gli ID delle telecamere
            for (CameraItem item : items) {
                pageIds.add(item.id);
            }

            // Mostra la finestra di dialogo per l'aggiunta ai preferiti
            AddCameraToFavoriteDialog.newInstance(pageIds).show(getChildFragmentManager(), null);
        }

        // Gestito
        return true;
    }

    @Override
    public void onStateChanged(Bundle args, boolean reloadData) {
        // A missing index reads as -1. A missing id keeps the current selectedId.
        this.selectedIndex = args.getInt("selectedIndex", -1);
        this.selectedId = args.getInt("selectedId", this.selectedId);
        this.items3 = args.getParcelableArrayList("items");

        if (this.items3 == null) {
            this.items3 = new ArrayList<>();
        }

        // Without an index the page is found by selectedId. If no id matches, page 0 is used.
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;

            // Indice non impostato, cerca la posizione giusta tra gli elementi
            for (int i = 0; i < items3.size(); i++) {
                // Controlla ID
                if (this.selectedId == items3.get(i).id) {
                    this.selectedIndex = i;
                    break;
                }
            }
        } else {
            // Controlla se l'indice e' nei limiti dell'array
            this.selectedIndex = Math.max(0, Math.min(items3.size() - 1, this.selectedIndex));
        }

        // Aggiorna lista elementi locali
        boolean listHasChanged = false;
        int i;

        // The list counts as changed when the size differs or any id differs at the same position.
        // Only then is the adapter rebuilt, so identical updates don't reset the pager.
        if (items3.size() != this.items.size()) {
            // Grandezza diversa.
            // La lista e' sicuramente diversa a partire dalle dimensioni.
            listHasChanged = true;
        } else {
            // Controlla se elemento per elemento la lista e' rimasta uguale

            for (i = 0; i < items3.size(); i++) {
                // Se l'ID dell'elemento e' diverso ...
                if (items3.get(i).id != this.items.get(i).id) {
                    // ... la lista degli elementi e' cambiata
                    listHasChanged = true;
                    break;
                }
            }
        }

        // Rimuovi eventuali elementi presenti
        this.items.clear();

        // Local items are always rebuilt from the new list, even when it is unchanged.
        for (PageTarget item : items3) {
            // Aggiungi il nuovo elemento alla lista
            this.items.add(new CameraItem(item));
        }

        if (this.viewPager != null && listHasChanged) {
            if (this.items.isEmpty()) {
                // Reset ID selezionato
                this.selectedId = 0;
            }

            // Ricrea l'adapter per la visualizzazione a pagine
            this.pagerAdapter = new CameraPagerAdapter(getChildFragmentManager());
            // Aggiorna l'adapter per la pagina
            this.viewPager.setAdapter(pagerAdapter);
            // Mostra la pagina corretta
            this.viewPager.setCurrentItem(this.selectedIndex, false);
            // Forza l'aggiornamento dell'indice
            setSelectedIndex(this.selectedIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Istanza non mantenuta e nessun menu opzioni per il fragment
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        // Also records selectedId and rewrites the toolbar. An index outside items3 clears title
        // and subtitle and sets the id to 0.
        this.selectedIndex = selectedIndex;

        // Controlla se l'oggetto barra degli strumenti esiste
        if (this.toolbar != null) {
            // Reperisci l'oggetto telecamera dalla lista
            try {
                PageTarget t = items3.get(selectedIndex);

                // Aggiorna ID telecamera selezionata
                this.selectedId = t.id;
                // Imposta il sottotitolo
                toolbar.setSubtitle(t.description.name);

                // Calcola la distanza formattata
                String distToPin = t.pageIndex - distanceOffset >= 0 ?
                        NativeInterface.formatDistance(Math.max(0, t.pageIndex - distanceOffset)) : "";

                // The shown distance is pageIndex minus distanceOffset, and nothing is shown when
                // it is negative. Example: pageIndex 1200 with offset 200 formats 1000.
                String title = distToPin;

                // Controlla se vi e' piu' di un elemento
                if (this.items.size() > 1) {
                    // A 1-based counter shown only for more than one item, e.g. "<distance> (3 /
                    // 5)". A space is added only when a distance precedes it.
                    title += (distToPin.isEmpty() ? "" : " " ) + String.format(Locale.getDefault(), "(%d / %d)",
                            selectedIndex + 1, // Index (corrente)
                            this.items.size()  // Quantita' di elementi
                    );
                }

                toolbar.setTitle(title);
            } catch (IndexOutOfBoundsException e) {
                // Reset toolbar titles
                toolbar.setTitle("");
                toolbar.setSubtitle("");
                // Reset ID selezionato
                this.selectedId = 0;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Carica il layout
        return layoutInflater.inflate(R.layout.camera_car_detail_page, viewGroup, false);
    }

    /**
     * stopAutoPlay uses the handler, so it has to run before handler is set to null.
     */
    @Override
    public void onDestroy() {
        // Reset stato per l'AutoPlay
        stopAutoPlay();
        // Libera l'handler per i messaggi
        handler = null;

        // Super di Fragment
        super.onDestroy();
    }

    /**
     * Clears any pending tick and resets the selection to page 0 and id 0. The handler must still
     * be non-null here.
     */
    public void stopAutoPlay() {
        // Disattiva riproduzione automatica
        autoPlay = false;
        // Rimuovi il gestore di messaggi per l'auto play
        handler.removeCallbacks(autoPlayRunnable);
        // Reset ID selezionato
        selectedId = 0;
        // Reset indice
        selectedIndex = 0;
    }

}
