/*
 * Shows a preference dialog whose seek bar picks a distance between minValue and maxValue. The
 * seek bar holds the offset from minValue, so every shown or reported value is minValue plus
 * progress. onCreateDialog builds the view through onCreateDialogView and then onBindDialogView.
 * Each progress change relabels valueText, and a positive close hands the value to listener.
 * savedProgress carries the position across view teardown, and the retained instance keeps it
 * along with the bounds and listener.
 */
package app.route.settings;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceDialogFragmentCompat;
import app.installer.InstallerConfig;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;

import com.evritro.navigation.R;


public class DistanceSeekBarDialog extends PreferenceDialogFragmentCompat implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Must be set before the dialog closes with a positive result, because onDialogClosed calls it
	 * without a null check.
	 */
	public ValueChangeListener listener = null;
	public int minValue = 0;
	public int maxValue;
	public String title;
	public TextView titleText;
	public TextView valueText;
	public SeekBar seekBar;
	/**
	 * An offset from minValue, not a distance; it is restored into the seek bar each time the view
	 * is built.
	 */
	public int savedProgress = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping the instance across configuration changes preserves savedProgress, the bounds,
		// the title and listener.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
		builder.setTitle(getPreference().getDialogTitle());
		builder.setIcon(getPreference().getDialogIcon());

		builder.setPositiveButton(getPreference().getPositiveButtonText(), this);
		builder.setNegativeButton(getPreference().getNegativeButtonText(), this);

		View contentView = onCreateDialogView(context);
		onBindDialogView(contentView);
		builder.setView(contentView);

		final Dialog dialog = builder.create();
		if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		return dialog;
	}

	@Override
	public View onCreateDialogView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.seek_bar_preference, null);
		titleText = view.findViewById(R.id.splash_text);
		valueText = view.findViewById(R.id.value_text);
		seekBar = view.findViewById(R.id.seek_bar);
		if (title != null)
			titleText.setText(title);
		else
			titleText.setVisibility(View.GONE);

		Drawable progressDrawable = seekBar.getProgressDrawable();
		progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_IN);
		Drawable thumb = seekBar.getThumb();
		thumb.setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_IN);
		seekBar.setOnSeekBarChangeListener(this);
		// The range is the width of the interval: with minValue 5 and maxValue 50, progress runs
		// 0..45 and the values run 5..50.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(savedProgress);
		return view;
	}

	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(savedProgress);
		// Called by hand so valueText is filled even when setProgress reports no change, as when
		// the saved offset already equals the current progress.
		onProgressChanged(seekBar, seekBar.getProgress(), false);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// minValue + progress reaches the listener boxed as an Integer.
			listener.onValueChange(getPreference(), minValue + seekBar.getProgress());
		}
	}

	@Override
	public void onClick(View view) {
		// Stores the position before dismissing, so the next opening starts there.
		savedProgress = seekBar.getProgress();
		getDialog().dismiss();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Resources res = InstallerConfig.appContext.getResources();
		// The same number picks the plural form and fills the text; with minValue 1 and progress
		// 0, both the quantity and the shown number are 1.
		String text = res.getQuantityString(R.plurals.distanceInKilometers, minValue + progress, minValue + progress);
		valueText.setText(text);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();
		if (dialog != null && getRetainInstance()) {
			// For a retained dialog the dismiss message is dropped, so tearing down the view does
			// not report a dismissal to the fragment.
			dialog.setDismissMessage(null);
		}
		// The progress is stored before super.onDestroyView runs, so savedProgress holds the last position.
		savedProgress = seekBar.getProgress();
		super.onDestroyView();
	}

	/**
	 * Receives the preference and the chosen distance; the dialog ignores the returned boolean.
	 */
	public interface ValueChangeListener {
		boolean onValueChange(Preference pref, Object newValue);
	}
}
