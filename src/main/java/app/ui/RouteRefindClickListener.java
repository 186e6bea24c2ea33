/*
 * Confirms the alternate-route dialog. Index -1 stands for the walking choice and goes to the
 * callback. Any other index asks the native layer to recompute that route, starts navigation and
 * closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.activities.MenuRoute;
import com.evritro.interfaces.NativeInterface;

public final class RouteRefindClickListener implements DialogInterface.OnClickListener {

    public final AlternateRouteDialogFragment routeOwner;

    public RouteRefindClickListener(AlternateRouteDialogFragment owner) {
        this.routeOwner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The walking branch leaves the dialog open.
        if(routeOwner.selectedIndex == -1) {

            if( routeOwner.callback != null ) {
                ((MenuRoute.AlternativeRouteCallback)routeOwner.callback).onWalkingSelected();
            }

        } else {

            NativeInterface.refindRoute(routeOwner.selectedIndex);

            if( routeOwner.callback != null ) {
                ((MenuRoute.AlternativeRouteCallback)routeOwner.callback).navigate();
            }

            routeOwner.dismiss();
        }

    }

}
