package app.ui;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {

    // stateless singleton
    public static final EmptyClickListener instance = new EmptyClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // the value is read but never used
        final int flags = HtmlViewFragment.DEFAULT_FLAGS;
    }

}
