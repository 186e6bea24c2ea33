package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseDialogFragment;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     Dialog per la selezione di tratti di strada alternativi.
 * </p>
 * <p>
 *     I tratti possono essere di determinate distanze, l'intero percorso calcolato, oppure l'intero percorso secondo le
 *     informazioni disponibili sui dati del traffico.
 * </p>
 *
 */
public class AlternateRouteDialogFragment extends BaseDialogFragment {
    /**
     * Callback per notificare la selezione del percorso
     */
    public interface OnAlternateRouteListener {
    }

    /**
     * Indice di default
     */
    public static final int DEFAULT_INDEX = 0;


    /**
     * Callback per notificare la scelta effettuata
     */
    public OnAlternateRouteListener callback;
    /**
     * Indice opzione selezionata
     */
    public int selectedIndex = DEFAULT_INDEX;


    /**
     * Clearing the dismiss message keeps the retained dialog from being closed when its view is
     * destroyed on a configuration change.
     */
    @Override
    public void onDestroyView() {
        // Recupera la finestra nativa visualizzata
        Dialog dialog = getDialog();

        // Rimuovi il messaggio di chiusura del dialog mantenuto
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // La reference al callback non serve piu'
        this.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mantieni il dialog tra gli ondestroy
        setRetainInstance(true);
        // Rendi la finestra di dialogo cancellabile
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any unit index above 0 switches the labels to miles. Option order is fixed: four
        // distances, then the whole route, then the traffic option only when traffic is on.
        boolean useImperialUnits = NativeInterface.getConfigValueI("locale.distanceUnitIndex") > 0;
        // Contenitore opzioni
        List<String> options = new ArrayList<>();

        // Lista di Opzioni String
        options.add(useImperialUnits ? "1 mi" : "2 km");
        options.add(useImperialUnits ? "3 mi" : "5 km");
        options.add(useImperialUnits ? "6 mi" : "10 km");
        options.add(useImperialUnits ? "12 mi" : "20 km");
        options.add(getString(R.string.Whole_route));

        // Se e' attivo il traffico, aggiungi anche l'opzione "Tutto il percorso" secondo i dati a disposizione
        if (NativeInterface.isTrafficEnabled()) {
            // Appended last, so indexes 0 to 4 mean the same with or without traffic.
            options.add(getString(R.string.According_to_traffic_information));
        }

        // Finestra di dialogo
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                getActivity(), R.style.Theme_Evritro_AlertDialog
        ).setTitle(getString(R.string.Alternate_route));

        // Opzioni per determinate distanze
        dialogBuilder.setSingleChoiceItems(
                // Lista di Opzioni String
                options.toArray(new CharSequence[options.size()]),
                // Nessuna opzione selezionata inizialmente
                -1,
                // Listener per la selezione dell'opzione
                new DistanceOptionListener(this)
        );

        dialogBuilder.setPositiveButton(R.string.Ok, new RouteRefindClickListener(this));
        dialogBuilder.setNegativeButton(getString(R.string.Cancel), DismissListener2.INSTANCE);

        // Reperisci la finestra di dialogo
        return dialogBuilder.create();
    }

}
