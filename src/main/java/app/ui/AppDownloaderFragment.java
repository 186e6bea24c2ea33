/*
 * Shows the download or install progress of one resource in a circular progress bar and three text
 * views. onViewCreated binds the views to public fields, and updateProgress takes a ResourceInfo,
 * first resets the views to an installing look, then changes them by the ordinal of the resource
 * state. The states with a known size fill the percentage and size texts through setPercentText
 * and setSizeText.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;

import com.evritro.common.productmanager.ResourceInfo;
import com.evritro.common.utils.StringUtil;
import com.evritro.navigation.R;
import com.evritro.widgets.CircularProgressBar;

public class AppDownloaderFragment extends BaseFragment {

	/**
	 * The view fields stay null until onViewCreated runs, which is why updateProgress checks all
	 * four before touching them.
	 */
	public CircularProgressBar progressBar;

	public TextView processInfo;

	public TextView processPercentage;

	public TextView stateInfo;

	@Override
	public View onCreateView(final LayoutInflater lf, final ViewGroup parent, final Bundle savedInstanceState) {
		return lf.inflate(R.layout.fragment_app_downloader, parent, false);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		this.progressBar = (CircularProgressBar) view.findViewById(R.id.circular_progress_bar);
		this.processInfo = (TextView) view.findViewById(R.id.process_info);
		this.processPercentage = (TextView) view.findViewById(R.id.process_info_percentage);
		this.stateInfo = (TextView) view.findViewById(R.id.state_info);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment object outlives configuration changes while its views are rebuilt, so
		// onViewCreated binds the view fields again each time.
		setRetainInstance(true);
	}

	public void updateProgress(final ResourceInfo resource) {
		// Nothing is updated while the fragment is not added.
		if (!this.isAdded()) {
			return;
		}
		if (this.progressBar != null && this.processInfo != null && this.processPercentage != null
				&& this.stateInfo != null) {
			// These are the defaults for every state: bar visible, percentage and size hidden,
			// Installing text shown. The default branch below leaves them as they are.
			this.progressBar.setVisibility(View.VISIBLE);
			this.processPercentage.setVisibility(View.GONE);
			this.stateInfo.setText(this.getContext().getString(R.string.Installing));
			this.stateInfo.setVisibility(View.VISIBLE);
			this.processInfo.setVisibility(View.GONE);
			int p = 0;
			// cases are ordinals of the resource state
			switch (resource.state.ordinal()) {
				case 1:
					// Percentage from bytes, e.g. 512 of 2048 gives 25. With size 0 the float
					// division yields Infinity (NaN if progress is 0 too), and the int cast turns
					// that into Integer.MAX_VALUE (or 0). The bar is clamped below, but the text
					// gets the unclamped value.
					p = ((int) ((float) resource.progress / (float) resource.size * 100F));
					this.progressBar.setIndeterminate(false);
					// ensure percentage between [0,100]
					this.progressBar.setProgress(Math.min(Math.max(p, 0), 100));
					this.setPercentText(p);

					this.stateInfo.setText(this.getContext().getString(R.string.Downloading));
					this.setSizeText(resource.progress, resource.size);
					break;

				case 0:
				case 3:
				case 4:
					this.progressBar.setIndeterminate(true);
					this.stateInfo.setText("");
					break;
				case 2:
					p = ((int) ((float) resource.progress / (float) resource.size * 100F));
					this.progressBar.setIndeterminate(false);
					// ensure percentage between [0,100]
					this.progressBar.setProgress(Math.min(Math.max(p, 0), 100));
					this.setPercentText(p);

					this.stateInfo.setText(this.getContext().getString(R.string.Installing));
					this.setSizeText(resource.progress, resource.size);
					break;
				case 6:
					this.progressBar.setIndeterminate(true);
					this.stateInfo.setText(this.getContext().getString(R.string.Paused));
					break;
				case 8:
				case 10:
				case 11:
				case 12:
					this.stateInfo.setText(this.getContext().getString(R.string.Error));
					this.progressBar.setIndeterminate(false);
					this.progressBar.setProgress(0F);
					break;
				// Unlike the error states, this branch does not set the indeterminate mode, so the
				// bar keeps whatever mode the previous update left.
				case 9:
					this.stateInfo.setText(this.getContext().getString(R.string.Connection_error));
					this.progressBar.setProgress(0F);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Locale-formatted, e.g. 42 becomes "42%". Does nothing without a context.
	 */
	public final void setPercentText(final int progress) {
		// getContext returns null while the fragment is detached, and then the text is left
		// untouched.
		if (this.getContext() == null) {
			return;
		}
		this.processPercentage.setVisibility(View.VISIBLE);
		this.processPercentage.setText(String.format(this.getContext().getResources().getConfiguration().locale,
				"%d%%", progress));
	}

	public final void setSizeText(final long progress, final long size) {
		if (this.getContext() == null) {
			return;
		}
		// Both byte counts go through StringUtil.formatFileSize and are shown as progress, then a
		// slash, then the total.
		this.processInfo.setVisibility(View.VISIBLE);
		this.processInfo.setText(String.format(this.getContext().getResources().getConfiguration().locale,
				"%s / %s", StringUtil.formatFileSize(progress), StringUtil.formatFileSize(size)));
	}
}
