/*
 * Builds the header of the assistance drawer menu from the device's last known location: the
 * native layer turns the position into a target item, whose name, address or description and
 * formatted coordinates fill three captions. The listener sees the item list first, then a
 * FlagState is put at its front and the inflated header is added to the list view.
 */
package app.ui;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import app.base.FlagState;
import app.installer.ToggleState;
import app.base.location.LocationProvider;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.List;

public class AssistanceMenuFragment extends NavigationDrawerFragment {

    @Override
    // app.ui.NavigationDrawerFragment
    public void dispatchItems(List<ToggleState> list) {
        // The listener gets the list before the FlagState below is placed at index 0, so when it
        // is called the list does not yet hold that entry.
        if (this.listener != null) {
            this.listener.onMenuLoaded(list);
        }
        list.add(0, new FlagState(true));
        Location lastLocation = LocationProvider.getInstance().getLastLocation();
        View inflate = getActivity().getLayoutInflater().inflate(com.evritro.navigation.R.layout.assistance_menu_header, null);
        WgsPosition wgsPosition = null;
        TargetItem targetItem = new TargetItem();
        // Without a last location, the empty TargetItem created above is kept and wgsPosition
        // stays null, which later leaves the coordinate caption blank.
        if (lastLocation != null) {
            wgsPosition = new WgsPosition(lastLocation.getLongitude(), lastLocation.getLatitude());
            targetItem = NativeInterface.getTarget(NativeInterface.translateTargetId(wgsPosition, 6));
        }
        TextView textView = (TextView) inflate.findViewById(com.evritro.navigation.R.id.caption);
        if (textView != null) {
            if (targetItem.description.name.isEmpty()) {
                textView.setText(getString(com.evritro.navigation.R.string.None));
            } else {
                textView.setText(targetItem.description.name);
            }
        }

        TextView textView2 = (TextView) inflate.findViewById(com.evritro.navigation.R.id.second_caption);
        if (textView2 != null) {
            // The second caption is hidden only when both description and address are empty;
            // otherwise the address is shown, with the description as the fallback.
            if (targetItem.description.description.isEmpty() && targetItem.address.toString().isEmpty()) {
                textView2.setVisibility(View.GONE);
            } else {
                String str = targetItem.address.toString();
                if (str.isEmpty()) {
                    str = targetItem.description.description;
                }
                textView2.setText(str);
                textView2.setVisibility(str.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

        TextView textView3 = (TextView) inflate.findViewById(com.evritro.navigation.R.id.position_wgs);
        if (textView3 != null) {
            // Longitude is formatted first with true and latitude second with false, joined by a
            // comma.
            textView3.setText(wgsPosition != null ? NativeInterface.formatGpsCoord(wgsPosition.getLongitude(), true) + ", " + NativeInterface.formatGpsCoord(wgsPosition.getLatitude(), false) : "");
        }

        getListView().addHeaderView(inflate);
    }
}
