/*
 * Shows a single parking place as a list row, taking the item and its distance from saved state or
 * arguments, then filling in the icon, name and distance text before binding.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;
import app.base.ListAdapter2;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public class ParkingViewFragment extends BaseFragment {

	public TargetItem parkingItem;
	public int distanceFromPin;
	public ListAdapter2<TargetItem> itemHolder;

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Saved state takes precedence; the arguments are read only on the first creation.
			this.parkingItem = savedInstanceState.getParcelable("parkingItem");
			this.distanceFromPin = savedInstanceState.getInt("distanceFromPin");
		}
		else {
			if(getArguments() != null) {
				this.parkingItem = getArguments().getParcelable("parkingItem");
				this.distanceFromPin = getArguments().getInt("distanceFromPin");
			}
		}

		// Without input, an empty TargetItem is shown instead of failing.
		if(this.parkingItem == null)
			this.parkingItem = new TargetItem();

		// Looks up the icon by name, e.g. featureClass 7 resolves "fc_icon_7"; getIdentifier
		// returns 0 when no such drawable exists.
		this.parkingItem.setIconResourceId(this.getResources().getIdentifier(
				"drawable/fc_icon_" + this.parkingItem.featureClass,
				"drawable",
				this.getActivity().getPackageName()));

		if(this.parkingItem.description.name.isEmpty())
			this.parkingItem.description.name = NativeInterface.getFcName(this.parkingItem.featureClass);

		// A distance of zero or less leaves the extra text as it is.
		if(this.distanceFromPin > 0)
			this.parkingItem.description.extra = NativeInterface.formatDistance(this.distanceFromPin);

		// itemHolder is created in onCreateView, which runs before this method.
		this.itemHolder.bindItem(this.parkingItem);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("parkingItem", this.parkingItem);
		outState.putInt("distanceFromPin", this.distanceFromPin);
	}

	@Override public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
		final View view = layoutInflater.inflate(R.layout.fragment_parking_view_page, viewGroup, false);
		this.itemHolder = new ListAdapter2<>(view);
		return view;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
	}
}
