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
}
