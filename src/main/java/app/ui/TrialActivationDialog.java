/*
 * Shows an activation dialog with a progress bar while a PromoCodeTask redeems a promo code in the
 * background. On success it tells the activity and closes; otherwise it shows an error text. The
 * fragment is retained, so promoTask and resultMessage survive a configuration change. onAttach
 * gives a running task the callback again, and onDetach clears it. taskCallback switches the two
 * views between the progress and result states, and onCreateDialog rebuilds them from
 * resultMessage.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;


import app.base.BaseDialogFragment;
import app.base.BaseSearchTask;
import app.productlist.RedeemResult;
import app.installer.DataCallback;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.R;

public class TrialActivationDialog extends BaseDialogFragment
{
    public interface ActivationListener
    {
        void onActivated();
    }

    public ProgressBar progressBar;
    public TextView resultText;

    /**
     * Null when the activity does not implement ActivationListener; success then shows only as the
     * dialog closing.
     */
    public ActivationListener activationListener;
    public PromoCodeTask promoTask;

    /**
     * The last text shown in resultText. Empty means there is no result yet, so a rebuilt dialog
     * shows the progress bar.
     */
    public String resultMessage = "";

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        try {
            activationListener = (ActivationListener) getActivity();
        } catch (ClassCastException e) {
            activationListener = null;
        }
        // Only an unfinished task gets the callback back.
        if (promoTask != null && !promoTask.isFinished())
            promoTask.setCallback(taskCallback);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        activationListener = null;
        if (promoTask != null)
            promoTask.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Retaining keeps promoTask and resultMessage across activity recreation, so a redemption
        // in progress keeps its state.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        final LayoutInflater inflater = LayoutInflater.from(context);

        final View compassView = inflater.inflate(R.layout.fragment_trial_activation_dialog, null);

        resultText = compassView.findViewById(R.id.result_text);
        progressBar = compassView.findViewById(R.id.progressbar);
        // Example: after an error, resultMessage holds the error text, so the text shows and the
        // progress bar hides; with an empty message the reverse holds.
        if (resultText != null && progressBar != null) {
            resultText.setText(resultMessage);
            resultText.setVisibility(resultMessage.isEmpty() ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(resultMessage.isEmpty() ? View.VISIBLE : View.GONE);
        }

        String dialogTitle;
        // The default label is written first, but it still applies to every project type other
        // than the one named case.
        switch (NativeInterface.getAppInfoProjectType()) {
            default:
                dialogTitle = getResources().getString(R.string.Trial_version_activation);
        break;
            case "com.evritro.project.vitkovice.secu":
                dialogTitle = getResources().getString(R.string.Licence_activation);
        break;
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
        final Dialog dialog;

        dialogBuilder.setView(compassView);
        dialogBuilder.setTitle(dialogTitle);
        dialogBuilder.setNegativeButton(R.string.Cancel, new DismissFabClickListener(this));

        dialog = dialogBuilder.create();
        dialog.setOnShowListener(new ProjectTypeShowListener(this));

        dialog.show();

        return dialog;
    }

    public DataCallback<RedeemResult> taskCallback = new DataCallback<RedeemResult>()
    {
        @Override
        public void onResult(RedeemResult result)
        {
            // ordinals 1, 2 and 6 are the successful activation results
            switch (result.ordinal()) {
                case 1:
                case 2:
                case 6:
                    if (activationListener != null)
                        activationListener.onActivated();
                    if (getDialog() != null)
                        getDialog().dismiss();
            break;
                default:
                    if (resultText != null)
                        resultText.setText(getString(R.string.An_error_occured_during_communication_with_server_));
            break;
            }
            // Copying the shown text into resultMessage lets onCreateDialog restore it when the
            // dialog is rebuilt.
            if (resultText != null)
                resultMessage = resultText.getText().toString();
        }
        @Override
        public void onStart(String query)
        {
            // The start puts the views into the progress state.
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            if (resultText != null)
                resultText.setVisibility(View.GONE);
        }
        @Override
        public void onComplete()
        {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (resultText != null)
                resultText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * This is an inner class, not a static one, so each task holds a reference to the dialog
     * instance that created it.
     */
    public class PromoCodeTask extends BaseSearchTask<RedeemResult>
    {
        public final String promoCode;

        public PromoCodeTask(DataCallback<RedeemResult> callback, final String promoCode)
        {
            super(callback);
            this.promoCode = promoCode;
        }

        @Override
        public RedeemResult doInBackground(Void... params)
        {
            // An empty code is never sent and counts as OK_CODE_USED. Either way the maps are
            // revalidated in the background before the result is returned.
            RedeemResult result = promoCode.isEmpty() ? RedeemResult.OK_CODE_USED : RedeemResult.fromCode(NativeInterface.usePromoCode(promoCode));
            NativeSerialCodes.tryValidateAllMaps();

            return result;
        }
    }
}
