package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.base.BaseFragment;
import app.base.InterfaceType;
import app.installer.ProductActionListener;
import app.installer.ReloadListener;
import app.installer.StateListener;

import com.evritro.interfaces.NativeInterface;

/**
 * The car screen's quick bar: a button for each of the two POI slots set in the POI settings. A
 * tap lists the nearest POIs of the slot's class on the car screen.
 */
public class MapQuickBarFragment extends BaseFragment implements StateListener, ReloadListener {
    public ProductActionListener interfaceListener = null;
    public Bundle interfaceData = new Bundle();
    private final Button[] slots = new Button[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        for (int i = 0; i < slots.length; i++) {
            final int slot = i;
            slots[i] = new Button(inflater.getContext());
            slots[i].setOnClickListener(v -> showSlot(slot));
            bar.addView(slots[i]);
        }
        onReload();
        return bar;
    }

    /** Each button names its slot's feature class. */
    @Override
    public void onReload() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].setText(NativeInterface.getFcName(NativeInterface.getQuickBarFeatureClass(i)));
            }
        }
    }

    @Override
    public void onStateChanged(Bundle data, boolean isRestored) {
        interfaceData = data != null ? data : new Bundle();
        onReload();
    }

    public void showSlot(int slot) {
        Bundle data = new Bundle(interfaceData);
        data.putInt("selectedFc", NativeInterface.getQuickBarFeatureClass(slot));
        if (interfaceListener != null) {
            interfaceListener.onProductUpdated(InterfaceType.CAR_INTERFACE, data, false);
        }
    }
}
