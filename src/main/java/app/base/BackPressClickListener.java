package app.base;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class BackPressClickListener implements View.OnClickListener {
    public final BaseFragment owner;

    public BackPressClickListener(BaseFragment owner) { this.owner = owner; }

    @Override
    public final void onClick(View it) {
        // Acts as a back press on the owner's activity. Nothing happens when getActivity() returns null.
        ComponentActivity activity = owner.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
