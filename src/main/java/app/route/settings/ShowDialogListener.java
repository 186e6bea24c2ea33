package app.route.settings;

import android.content.DialogInterface;
import android.widget.Button;

public final class ShowDialogListener implements DialogInterface.OnShowListener {
        public final k.b.c.j dialog;

        @Override
        public final void onShow(DialogInterface it) {
            // Runs on every show. -3 equals DialogInterface.BUTTON_NEUTRAL, and that button gets
            // the shared TTS test listener.
            k.b.c.j alertDialog = this.dialog;
            Button button = alertDialog.c(-3);
            button.setOnClickListener(TtsTestClickListener.INSTANCE);
        }

        public ShowDialogListener(k.b.c.j dialog) {
            this.dialog = dialog;
        }
    }
