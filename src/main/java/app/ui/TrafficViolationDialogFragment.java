/*
 * Shows the details of one traffic violation, passed as a RemoteItem under the argument violation,
 * in an alert dialog with a single Close button. RemoteItem fields are reused for the violation
 * data: title fills the paragraph, subtitle the penalty, author the in-place penalty, category the
 * driving ban and rank the penalty points. The paragraph view becomes clickable only when title is
 * non-empty.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialogFragment;
import app.base.RemoteItem;

import com.evritro.navigation.R;

public class TrafficViolationDialogFragment extends BaseDialogFragment {

	public static final int DEFAULT_INDEX = 0;
	/**
	 * Read from the arguments on each onCreateDialog; without arguments it stays null and the
	 * views are left unset.
	 */
	public RemoteItem violation;

	public TextView caption;
	public TextView note;
	public TextView paragraph;
	public TextView penalty;
	public TextView inPlacePenalty;
	public TextView drivingBan;
	public TextView penaltyPoints;

	public interface TrafficViolationCallback {
	}

	public TrafficViolationCallback listener = null;

	/**
	 * The listener is cleared before super.onDetach() runs.
	 */
	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so fields such as violation
		// survive activity recreation.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getArguments() != null) {
			violation = getArguments().getParcelable("violation");
		}
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is inflated with the themed context so it takes the alert dialog style, and
		// with a null parent because the builder attaches it through setView.
		View view = inflater.inflate(R.layout.fragment_traffic_violation_detail_dialog, null);

		caption = (TextView)view.findViewById(R.id.caption);
		note = (TextView)view.findViewById(R.id.note);
		paragraph = (TextView)view.findViewById(R.id.paragraph);
		penalty = (TextView)view.findViewById(R.id.penalty);
		inPlacePenalty = (TextView)view.findViewById(R.id.in_place_penalty);
		drivingBan = (TextView)view.findViewById(R.id.driving_ban);
		penaltyPoints = (TextView)view.findViewById(R.id.penalty_points);

		if(violation != null)
		{
			caption.setText(violation.description.name);
			note.setText(violation.link);
			paragraph.setText(violation.title);
			if(violation.title != null && !violation.title.isEmpty()) {
				paragraph.setOnClickListener(new AdviceClickListener(this));
			}

			penalty.setText(violation.subtitle);
			inPlacePenalty.setText(violation.author);
			drivingBan.setText(violation.category);
			// Converting rank to text keeps a numeric rank from being taken as a string resource
			// id by setText.
			penaltyPoints.setText(String.valueOf(violation.rank));
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
				R.style.Theme_Evritro_AlertDialog);

		alertDialogBuilder.setView(view);
		alertDialogBuilder.setNegativeButton(R.string.Close, NoOpClickListener.INSTANCE);

		return alertDialogBuilder.create();
	}
}
