/*
 * Dialog button handler on the Map activity that starts the find-target screen and waits for its
 * result.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;

import com.evritro.activities.Map;
import com.evritro.activities.MenuFindTarget;

/** Opens the MenuFindTarget activity in target-choosing mode. */
public final class MenuFindTargetListener implements DialogInterface.OnClickListener {
    public final Map map;
    public MenuFindTargetListener(Map map) {
        this.map = map;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Map map = this.map;
        Intent intent = new Intent(map.getApplicationContext(), MenuFindTarget.class);
        intent.putExtra("targetChoose", true);
        // The chosen target comes back to Map's onActivityResult tagged with request code 1, and
        // that code is how this request is told apart there.
        map.startActivityForResult(intent, 1);
    }
}
