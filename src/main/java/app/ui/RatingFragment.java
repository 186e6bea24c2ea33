/*
 * Builds the rate-the-app dialog from one inflated layout: a rating bar, review and email fields,
 * and four category check boxes, with preferences read from AppPrefs. The buttons offer rating and
 * later, plus declining once the stored threshold reaches 30. Their handlers and the show listener
 * receive this fragment. SendRatingTask sends a rating, comment, email and category through the
 * native interface in doInBackground and yields the result code.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import app.base.BaseDialogFragment;
import app.base.BaseSearchTask;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public class RatingFragment extends BaseDialogFragment {
	public static final int DEFAULT_VALUE = 0;
	public CheckBox mapsDataCheckBox;
	public CheckBox realtimeTrafficCheckBox;
	public TextView emailText;
	public RatingBar ratingBar;
	public TextView ratingText;
	public View reviewContainer;
	public TextView reviewText;
	public CheckBox routeFindingCheckBox;
	public SendRatingTask sendRatingTask;
	public CheckBox userInterfaceCheckBox;
	public SharedPreferences prefs;
	public View dialogView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated without a parent because the dialog builder takes the view; onCreateView returns this
		// same instance.
		this.dialogView = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog)).inflate(R.layout.fragment_rate_app_dialog, null);
		this.ratingBar = (RatingBar) this.dialogView.findViewById(R.id.rating_bar);
		this.ratingText = (TextView) this.dialogView.findViewById(R.id.rating_text);
		this.reviewContainer = this.dialogView.findViewById(R.id.review_container);
		this.reviewText = (TextView) this.dialogView.findViewById(R.id.review_text);
		this.emailText = (TextView) this.dialogView.findViewById(R.id.email);
		this.userInterfaceCheckBox = (CheckBox) this.dialogView.findViewById(R.id.user_interface_control);
		this.mapsDataCheckBox = (CheckBox) this.dialogView.findViewById(R.id.maps_data);
		this.routeFindingCheckBox = (CheckBox) this.dialogView.findViewById(R.id.route_finding);
		this.realtimeTrafficCheckBox = (CheckBox) this.dialogView.findViewById(R.id.realtime_traffic);
		// Mode 0 is Context.MODE_PRIVATE.
		this.prefs = getActivity().getSharedPreferences("AppPrefs", 0);
		if (this.ratingBar != null) {
			// Skipped when the layout has no rating bar.
			this.ratingBar.setOnRatingBarChangeListener(new RatingTextListener(this));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Evritro_AlertDialog);
		builder.setView(this.dialogView);
		builder.setPositiveButton(R.string.Rate_it, NoOpClickListener2.INSTANCE);
		builder.setNeutralButton(getResources().getString(R.string.Later), new RateAppClickListener2(this));
		// A missing rateAppThreshold reads as 0, so the No thanks button appears only from 30 on:
		// 29 gives two buttons, 30 gives three.
		if (this.prefs.getInt("rateAppThreshold", DEFAULT_VALUE) >= 30) {
			builder.setNegativeButton(getResources().getString(R.string.No__thanks), new RateResetListener(this));
		}
		final AlertDialog dialog = builder.create();
		// The show listener is given this exact dialog instance along with the fragment.
		dialog.setOnShowListener(new DialogShowListener(this, dialog));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Null until onCreateDialog has built the dialog.
		return this.dialogView;
	}

	public class SendRatingTask extends BaseSearchTask<Integer> {
		/**
		 * The fields are fixed at construction, so the background step uses the values given when
		 * the task was made.
		 */
		public final int rating;
		public final String comment;
		public final String email;
		public final String category;

		public SendRatingTask(int rating2, String comment2, String email2, String category2) {
			this.rating = rating2;
			this.comment = comment2;
			this.email = email2;
			this.category = category2;
		}

		@Override
		public Integer doInBackground(Void... params) {
			// Only the result's code is returned, boxed as an Integer.
			return Integer.valueOf(NativeInterface.sendAppRating(this.rating, this.comment, this.email, this.category).code);
		}
	}
}
