/*
 * Shows a vertical, selectable list of camera categories read from NativeInterface and reports a
 * tapped category, with the current type, to the hosting activity. type picks the source: 1 loads
 * favorite categories, and any other value loads the categories for a camera state taken from
 * preferences. reloadItems refills the shared items list in place, and the adapter was built on
 * that list, so each reload is followed by updateEmptyState and an adapter notify. Deleting a
 * category goes through a confirmation dialog and is possible only when type is not 0.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.base.BaseListAdapter;
import app.base.BaseToolbarActivity;
import app.base.DividerItemDecoration;
import app.base.ListAdapter2;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class CameraCategoryListFragment extends BaseFragment {

	/**
	 * The hosting activity implements this; onAttach casts the activity to it, so a host that does
	 * not implement it fails at attach.
	 */
	public interface CategoryListener {
		public void onCategorySelected(String name, int type);
	}

	public RecyclerView recyclerView = null;
	public TextView emptyView = null;
	public BaseListAdapter<ListItem, ListAdapter2<ListItem>> adapter = null;

	public CategoryListener listener = null;

	/**
	 * Chooses the category source in reloadItems and is passed back with each selection; it is
	 * saved under mType so it survives recreation.
	 */
	public int type = 0;

	/**
	 * One list instance is kept: the adapter receives it at construction, and reloadItems only
	 * clears and refills it.
	 */
	public List<ListItem> items = new ArrayList<ListItem>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (CategoryListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()+" must implement IFragmentCamera");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("mType", type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_camera_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// restore from saved instance
		if(savedInstanceState != null) {
			// type must be restored before reloadItems below, or the list would load from the
			// default source.
			type = savedInstanceState.getInt("mType", 0);
		}

		this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		this.emptyView = (TextView) view.findViewById(R.id.emptyListTextView);

		reloadItems();
		updateEmptyState();

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.scrollToPosition(0);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		adapter = new BaseListAdapter<ListItem, ListAdapter2<ListItem>>(items, R.layout.target_list_item);

		// The toolbar subtitle holds the current category name; the first item with an equal name
		// is marked selected, and if none matches nothing is selected.
		String currentCategory = (String) ((BaseToolbarActivity)getActivity()).toolbar.getSubtitle();
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i).description.name.equals(currentCategory)) {
				adapter.setSelected(i, true);
				break;
			}
		}

		adapter.selectable = true;

		adapter.itemListener = new BaseListAdapter.ListAdapterListener() {
			@Override
			public void onItemRemoved(int position) {
				// Categories cannot be deleted when type is 0; the call returns without showing a
				// dialog.
				if(type == 0)
					return;

				ListItem listItem = items.get(position);

				String confirmationMessage = getResources().getString(R.string.Delete_category)+ " " +
														   "\"" + listItem.description.name + "\" ?";

				final ListItem itemToRemove = listItem;

				MessageDialogFragment dialog = MessageDialogFragment.newInstance(confirmationMessage, 4);
				dialog.positiveListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NativeInterface.removeWholeCameraFavoriteCategory(itemToRemove.description.name);

						// The list is rebuilt from native data and the empty state refreshed
						// before adapter.notifyDataSetChanged() runs.
						reloadItems();
						updateEmptyState();
						adapter.notifyDataSetChanged();
					}
				};
				dialog.show(getActivity().getSupportFragmentManager(), "messageBox");
			}

			@Override
			public void onItemClicked(int position) {
				ListItem item = items.get(position);
				listener.onCategorySelected(item.description.name, type);
			}
		};

		recyclerView.setAdapter(adapter);

		// Add the item decoration to show separators
		DividerItemDecoration separatorDecoration = new DividerItemDecoration(
				getActivity(), 1);
		recyclerView.addItemDecoration(separatorDecoration);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	public final void reloadItems() {
		items.clear();
		ListItem[] categories;
		// Any type other than 1 uses camera-state categories. The state id comes from the
		// preference key lastSelectedCameraState; without it, the first native camera state is
		// used, or 203 if the native list is null or empty. Example: no preference and states with
		// ids 7 and 9 gives 7.
		if(type != 1) {
			SharedPreferences prefs = getActivity().getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE);
			ListItem[] cameraTypes = NativeInterface.getStatesForCamera();
			int selectedCameraType = 203;
			if (cameraTypes != null && cameraTypes.length > 0) {
				selectedCameraType = cameraTypes[0].id;
			}
			selectedCameraType = prefs.getInt("lastSelectedCameraState",
					selectedCameraType);

			categories = (ListItem[]) NativeInterface.getAllCameraCategoryForDataSet(selectedCameraType);
		} else {
			categories = (ListItem[]) NativeInterface.getAllFavoriteCameraCategory();
		}
		// Items keep the order of the array that native code returns.
		Collections.addAll(items, categories);
	}

	/**
	 * Shows the empty-state text instead of the list when items is empty; the non-empty branch
	 * expects both views to exist, as set in onViewCreated.
	 */
	public final void updateEmptyState() {
		if (items.size() == 0) {
			if(recyclerView != null) {
				recyclerView.setVisibility(View.GONE);
			}
			if(emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getResources().getString(R.string.No_items_found_));
			}
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
}
