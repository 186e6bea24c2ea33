/*
 * Click handler that opens the in-app purchase screen from the map activity for a result. It uses
 * request code 1234, as the download listeners here do.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import com.evritro.activities.InAppPurchase;
import com.evritro.activities.Map;

public final class InAppPurchaseClickListener implements View.OnClickListener {

    public final Map map;

    public InAppPurchaseClickListener(final Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(final View view) {
        map.startActivityForResult(
                new Intent(map, InAppPurchase.class), 1234);
    }
}
