/*
 * Inflates the login dialog layout, finds its fields by id, and ties them to LoginViewModel once
 * setLifecycleOwner is called. The caller must assign viewModel before that call, which reads it
 * at once. From then on, typing in the e-mail or password field writes the view model's live data.
 * The view model's error message and loading flag update the error text and progress bar while the
 * owner is at least started.
 */
package app.ui.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.viewbinding.ViewBinding;

import app.congestion.viewmodel.LoginViewModel;
import app.ui.LoginDialogFragment;

import com.evritro.navigation.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds fragment_login_dialog: the typed e-mail and password go to the view model, whose error
 * and loading state the dialog shows while its lifecycle owner is set.
 */
public final class FragmentLoginDialogBinding implements ViewBinding {
    public final View rootView;
    /**
     * mEmail is the layout around the e-mail field; mLogin is the EditText inside it.
     */
    public final TextInputLayout mEmail;
    public final EditText mLogin;
    public final TextInputLayout mPasswordLayout;
    public final EditText mPassword;
    public final TextView mError;
    public final ProgressBar mProgress;
    public LoginDialogFragment fragment;
    public LoginViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    private FragmentLoginDialogBinding(View root) {
        rootView = root;
        mEmail = root.findViewById(R.id.email_layout);
        mLogin = root.findViewById(R.id.email);
        mPasswordLayout = root.findViewById(R.id.password_layout);
        mPassword = root.findViewById(R.id.password);
        mError = root.findViewById(R.id.error);
        mProgress = root.findViewById(R.id.progressbar);
    }

    public static FragmentLoginDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added by hand only when asked and a parent exists,
        // so true with a null parent gives a detached root instead of an error.
        View root = inflater.inflate(R.layout.fragment_login_dialog, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentLoginDialogBinding(root);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** From now on the fields write the view model, and its error and loading state show. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        // The link runs one way: typing writes the live data, but values already in it are not
        // copied into the fields.
        bindText(mLogin, viewModel.getEmail());
        bindText(mPassword, viewModel.getPassword());
        viewModel.get_errorMessage().observe(owner, message -> mError.setText(message));
        // A null loading value counts as false and hides the progress bar.
        viewModel.get_loading().observe(owner, loading -> mProgress.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE));
    }

    private static void bindText(EditText field, MutableLiveData<String> value) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including setText from code, writes the whole current text.
                // setValue needs the main thread, which is where text watchers are called.
                value.setValue(s.toString());
            }
        });
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
