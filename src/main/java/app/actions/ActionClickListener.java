/*
 * Wraps a Kotlin no-argument function as a View click listener, so each click runs that function
 * once.
 */
package app.actions;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {

    public final Function0<Unit> action;

    public ActionClickListener(final Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void onClick(final View v) {
        // With a null action, clicks do nothing instead of throwing.
        if (action != null) action.invoke();
    }
}
