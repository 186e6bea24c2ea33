package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evritro.navigation.R;

import app.base.BaseDialogFragment;

public class TextInputDialogFragment extends BaseDialogFragment {

    public TextInputCallback callback;
    public EditText textBox;

    public static TextInputDialogFragment newInstance(String title, String hint, String defaultText) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();
        Bundle args = new Bundle();

        if (title != null && !title.isEmpty()) {
            args.putString("title", title);
        }

        if (hint != null && !hint.isEmpty()) {
            args.putString("hint", hint);
        }

        if (defaultText != null && !defaultText.isEmpty()) {
            args.putString("text", defaultText);
        }

        fragment.g1(args);
        return fragment;
    }

    @Override
    public void A0() {
        if(v0 != null && P) {
            v0.setDismissMessage(null);
        }
        super.A0();
    }

    @Override
    public void B0() {
        super.B0();
        callback = null;
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        m1(true);
        w1(true);
    }

    @Override
    public Dialog u1(Bundle savedInstanceState) {
        Context ctx = new ContextThemeWrapper(F(), R.style.Theme_Evritro_AlertDialog);

        View rootView = LayoutInflater.from(ctx).inflate(R.layout.fragment_edittext, null);

        Bundle args = u_2;

        textBox = rootView.findViewById(R.id.text_box);

        if (args != null && args.getString("hint") != null) {
            textBox.setHint(args.getString("hint"));
        } else {
            textBox.setHint("");
        }

        if (args != null && args.getString("text") != null) {
            textBox.setText(args.getString("text"));
        }

        String title = "";
        if (args != null && args.getString("title") != null) {
            title = args.getString("title");
        }

        k.b.c.j.a builder = new k.b.c.j.a(ctx, R.style.Theme_Evritro_AlertDialog);
        builder.a.d = title;
        builder.a.r = rootView;
        builder.f(Y(R.string.OK), new InputDialogOkListener(this));
        builder.c(Y(R.string.Cancel), new CancelClickListener2(this));
        return builder.a();
    }

    public interface TextInputCallback {
        void onTextEntered(String text);
    }

}
