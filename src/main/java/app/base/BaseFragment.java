package app.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments. */
public class BaseFragment extends Fragment {

	/**
	 * Restores what the fragment keeps of its own before it is created. A subclass throws
	 * ListLoadException when it cannot, and creation is then skipped.
	 */
	public void initState(Bundle savedInstanceState) {
	}

	/**
	 * Restores the fragment's own state and then creates it, for subclasses whose onCreate does
	 * not call the superclass's.
	 */
	public void initFragment(Bundle savedInstanceState) {
		initState(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	/** Shows the fragment's state again: the host's toolbar menu is built anew. */
	public void refresh() {
		invalidateOptionsMenu();
	}

	/** Shows the fragment's current state in the host's toolbar: the options menu is built again. */
	public void invalidateOptionsMenu() {
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}
}
