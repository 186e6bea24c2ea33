/*
 * On click, it checks the billing form's five required text fields. Each empty field gets a
 * Required error, and each filled one has its error cleared. An asynchronous save starts only if
 * no checked field is empty.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.evritro.navigation.R;

import common.util.PathBuilder;

public final class RequiredFieldsValidator implements View.OnClickListener {
    public final BillingInfoFragment form;

    public RequiredFieldsValidator(BillingInfoFragment billingInfoFragment) {
        this.form = billingInfoFragment;
    }

    @Override
    public final void onClick(View view) {
        BillingInfoFragment billingInfoFragment = this.form;
        // Every field is checked even after one fails, so all empty fields are flagged in one pass
        // rather than stopping at the first.
        boolean canProceed = true;

        EditText firstName = billingInfoFragment.firstNameField;
        // A null field is skipped and cannot block saving. Emptiness is judged by
        // PathBuilder.isEmpty.
        if (firstName != null) {
            if (PathBuilder.isEmpty(firstName)) {
                billingInfoFragment.firstNameField.setError(billingInfoFragment.getString(R.string.Required));
                canProceed = false;
            } else {
                // Clearing the error removes a mark left by an earlier failed attempt once the
                // field is filled.
                billingInfoFragment.firstNameField.setError(null);
            }
        }

        EditText lastName = billingInfoFragment.lastNameField;
        if (lastName != null) {
            if (PathBuilder.isEmpty(lastName)) {
                billingInfoFragment.lastNameField.setError(billingInfoFragment.getString(R.string.Required));
                canProceed = false;
            } else {
                billingInfoFragment.lastNameField.setError(null);
            }
        }

        EditText street = billingInfoFragment.streetField;
        if (street != null) {
            if (PathBuilder.isEmpty(street)) {
                billingInfoFragment.streetField.setError(billingInfoFragment.getString(R.string.Required));
                canProceed = false;
            } else {
                billingInfoFragment.streetField.setError(null);
            }
        }

        EditText city = billingInfoFragment.cityField;
        if (city != null) {
            if (PathBuilder.isEmpty(city)) {
                billingInfoFragment.cityField.setError(billingInfoFragment.getString(R.string.Required));
                canProceed = false;
            } else {
                billingInfoFragment.cityField.setError(null);
            }
        }

        EditText postalCode = billingInfoFragment.postalCodeField;
        if (postalCode != null) {
            if (PathBuilder.isEmpty(postalCode)) {
                billingInfoFragment.postalCodeField.setError(billingInfoFragment.getString(R.string.Required));
                canProceed = false;
            } else {
                billingInfoFragment.postalCodeField.setError(null);
            }
        }

        if (canProceed) {
            // A new task is created for every save, because an AsyncTask instance can only be
            // executed once. The task is kept on the fragment in saveTask.
            billingInfoFragment.saveTask = billingInfoFragment.new SaveBillingInfoTask(billingInfoFragment.saveCallback);
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind other
            // AsyncTasks on the default serial executor.
            billingInfoFragment.saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
