/*
 * Abstract base for list screens whose rows are ListItem subclasses, kept in the items list and
 * shown through an ItemAdapter. The lifecycle drives it in order. onCreate restores listFull, and
 * onCreateView inflates the list layout plus a detached progress view. onViewCreated binds the
 * list and helper views. onActivityCreated attaches the adapter, asks the subclass to loadItems
 * when the list is empty, and hides the progress layout once items exist. onDestroyView drops the
 * adapter, so a new one is built for the next view.
 */
package app.ui;

import androidx.fragment.app.ListFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.base.ItemAdapter;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * base class for list fragments
 */
public abstract class BaseListFragment<T extends ListItem> extends ListFragment {

	public List<T> items = new ArrayList<>();

	public ItemAdapter<T> adapter = null;

	public ListView listView = null;

	public String nameTemplate = "#N";

	public String subtitleTemplate = "#S?, ?#C";

	public TextView emptyView;

	public LinearLayout progressLayout;

	public View progressView = null;

	public boolean multiSelect = false;

	public boolean loadOnEmpty = true;

	public boolean listFull = false;

	/**
	 * Subclasses must supply their own doInBackground, because the base version throws
	 * AbstractMethodError if a LoadTask runs as is.
	 */
	public class LoadTask extends AsyncTask<Void, Void, List<T>> {

		@Override
		protected List<T> doInBackground(Void... params) {
			throw new AbstractMethodError();
		}
	}

	public LoadTask loadTask = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.listView = getListView();

		this.emptyView = (TextView) view.findViewById(android.R.id.empty);
		this.progressLayout = (LinearLayout) view.findViewById(R.id.init_progress);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching and nulling the adapter here makes onActivityCreated create a fresh one for
		// the new view.
		setListAdapter(null);
		this.adapter = null;
		this.listView = null;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.adapter == null) {
			this.adapter = this.createAdapter();
		}
		this.setListAdapter(this.adapter);

		// load the items and fill the adapter
		if (this.items.isEmpty() && this.loadOnEmpty) {
			// With loadOnEmpty false, an empty list is not loaded here and the progress layout
			// stays visible.
			loadItems();
		}

		// items are loaded
		if (!this.items.isEmpty()) {
			if (this.progressLayout != null) {
				this.progressLayout.setVisibility(View.GONE);
			}
			this.refreshList();
		}
	}

	public abstract void loadItems();

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// remember whether the list is full
		outState.putBoolean("listFull", this.listFull);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.listFull = savedInstanceState.getBoolean("listFull", false);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflated without a parent, so it is not attached to any layout here and its root layout
		// params are ignored.
		this.progressView = inflater.inflate(R.layout.list_progress_view, null);
		return inflater.inflate(R.layout.loader_list, container, false);
	}

	public ItemAdapter<T> createAdapter() {
		return new ItemAdapter<T>(this.nameTemplate, this.subtitleTemplate, this.getActivity(),
				R.layout.target_list_item, this.items, this.multiSelect);
	}

	public void refreshList() {
		// Each refresh clears listFull before notifying the adapter; with no adapter yet, only the
		// flag changes.
		this.listFull = false;
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}
}
