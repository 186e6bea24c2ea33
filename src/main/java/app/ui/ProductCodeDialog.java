/*
 * Shows a dialog where the user enters a product code and redeems it through native code on a
 * background task. The Apply button checks the login status, then starts at most one RedeemTask at
 * a time. Its start, result and completion go to resultCallback, which shows progress, flags an
 * invalid code, or tells the hosting activity of success and dismisses. The fragment is retained
 * across activity re-creation so a running task outlives the activity; onDetach and onAttach
 * unhook and rehook the task callback and the activity listener around that.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import app.base.BaseDialogFragment;
import app.base.BaseSearchTask;
import app.productlist.RedeemResult;
import app.installer.DataCallback;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.google.android.material.textfield.TextInputEditText;

public class ProductCodeDialog extends BaseDialogFragment {

    public static final int DEFAULT_STATE = 0;
    public TextInputEditText codeEditText;
    public ProgressBar progressBar;
    public ResultListener listener;
    public RedeemTask redeemTask;

    public interface ResultListener {
        void onCodeRedeemed();
        void onLoginRequired();
    }

    public ProductCodeDialog() {
        // Retaining the instance keeps redeemTask and its state across activity re-creation.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener and the task's callback means nothing here points at the old
        // activity or this callback while detached.
        this.listener = null;
        if (redeemTask != null) {
            redeemTask.callback = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement ResultListener leaves listener null, so login
            // and success notices are skipped.
            this.listener = (ResultListener) getActivity();
        } catch (ClassCastException e) {
            this.listener = null;
        }
        // A task still running from before re-creation is reconnected, so its result reaches this
        // instance's callback.
        if (redeemTask != null && !redeemTask.isFinished()) {
            redeemTask.setCallback(resultCallback);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View view = LayoutInflater.from(wrapper).inflate(R.layout.fragment_product_code_dialog, null);

        codeEditText = view.findViewById(R.id.product_code_edit_text);
        if (codeEditText != null) {
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No-op change listener
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // No-op change listener
                }

                @Override
                public void afterTextChanged(Editable s) {
                    codeEditText.setError(null);
                }
            });
        }
        
        progressBar = view.findViewById(R.id.progressbar);
        // A dialog rebuilt while a task runs shows the progress bar again.
        if (redeemTask != null && !redeemTask.isFinished()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
        alertBuilder.setView(view);
        String title = getResources().getString(R.string.Adding_product);
        alertBuilder.setTitle(title);
        // The positive button gets no listener here; the OnShowListener below replaces its click
        // handler, so a tap on Apply does not dismiss the dialog by itself.
        alertBuilder.setPositiveButton(R.string.Apply, null);
        alertBuilder.setNegativeButton(R.string.Cancel, NoOpDismissListener.INSTANCE);
        
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                // Button -1 is the positive (Apply) button.
                alertDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Throws if the project type is null
                        NativeInterface.getAppInfoProjectType().hashCode();
                        DnxServicesAccount.LoginStatus loginStatus = NativeInterface.currentLoginStatus();
                        
                        // Any status other than a regular login asks the activity for a login and
                        // redeems nothing.
                        if (loginStatus != DnxServicesAccount.LoginStatus.OK_REGULAR) {
                            if (ProductCodeDialog.this.listener != null) {
                                ProductCodeDialog.this.listener.onLoginRequired();
                                return;
                            }
                            return;
                        }

                        // A finished task is discarded so a new tap can retry; while a task is
                        // still running, further taps start nothing.
                        if (redeemTask != null && redeemTask.getStatus() == AsyncTask.Status.FINISHED) {
                            redeemTask.callback = null;
                            redeemTask = null;
                        }

                        if (redeemTask == null && codeEditText != null) {
                            redeemTask = new RedeemTask(
                                resultCallback,
                                codeEditText.getText().toString()
                            );
                            // The thread pool executor lets the task run alongside other
                            // AsyncTasks instead of queuing behind them.
                            redeemTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                    }
                });
            }
        });
        
        alertDialog.show();
        return alertDialog;
    }

    public class RedeemTask extends BaseSearchTask<RedeemResult> {
        public final String promoCode;

        public RedeemTask(DataCallback<RedeemResult> callback, String promoCode) {
            super(callback);
            this.promoCode = promoCode;
        }

        @Override
        public RedeemResult doInBackground(Void... params) {
            // Runs off the main thread; the native return code is mapped to a RedeemResult.
            return RedeemResult.fromCode(NativeInterface.usePromoCode(this.promoCode));
        }
    }

    public DataCallback<RedeemResult> resultCallback = new DataCallback<RedeemResult>() {
        @Override
        public void onResult(RedeemResult result) {
            int ordinal = result.ordinal();
            // Results with ordinal 1 or 2 count as redeemed; any other marks the code as invalid
            // and leaves the dialog open for another try.
            if (ordinal != 1 && ordinal != 2) {
                if (codeEditText != null) {
                    codeEditText.setError(getString(R.string.The_product_code_you_entered_is_invalid));
                    return;
                }
                return;
            }
            if (listener != null) {
                listener.onCodeRedeemed();
            }
            // When no dialog exists, only the listener is told.
            if (getDialog() != null) {
                getDialog().dismiss();
                return;
            }
        }

        @Override
        public void onStart(String query) {
            // When the task starts, the progress bar is shown and any earlier error on the code
            // field is cleared.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (codeEditText != null) {
                codeEditText.setError(null);
            }
        }

        @Override
        public void onComplete() {
            if (progressBar != null) {
                // INVISIBLE keeps the bar's space in the layout, so the dialog does not change
                // size.
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };
}
