/*
 * Click listener for a CameraDetailFragment2 whose click only checks that its owner reference is
 * non-null, throwing NullPointerException if it is not.
 */
package app.ui;

import android.view.View;

import java.util.Objects;

public final class EmptyClickListener2 implements View.OnClickListener {
    @androidx.annotation.NonNull
    public final CameraDetailFragment2 owner;

    public EmptyClickListener2(@androidx.annotation.NonNull CameraDetailFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        CameraDetailFragment2 owner = this.owner;
        Objects.requireNonNull(owner);
    }
}
