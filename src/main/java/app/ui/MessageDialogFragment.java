/*
 * Dialog fragment that shows a message with up to three buttons chosen by a numeric type. The
 * factories store the message, the title, type - 1 and, in one case, cancelable in the arguments.
 * onCreateDialog reads them back, picks the button texts and a cancelable value, lets an explicit
 * cancelable argument win, and builds the AlertDialog. Callers set positiveListener and
 * negativeListener on the instance, and each runs before its button dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.evritro.navigation.R;

import app.base.BaseDialogFragment;

public class MessageDialogFragment extends BaseDialogFragment {
	public static final int DEFAULT_TYPE = 0;
	public String message = "";
	public String title = "";
	/**
	 * Only a starting value. When arguments exist, onCreateDialog replaces it with the stored
	 * type (kept as type - 1), or 3 if the key is absent.
	 */
	public int type = 3;
	/**
	 * Computed in onCreateDialog, which DialogFragment calls before onCreateView; setCancelable in
	 * onCreateView then applies it.
	 */
	public boolean cancelable = true;
	public DialogInterface.OnClickListener positiveListener = null;
	public DialogInterface.OnClickListener negativeListener = null;
	
	/**
	 * Passes an empty title, so the dialog is built without one.
	 */
	public static MessageDialogFragment newInstance(String message, int type) {
		return newInstanceWithTitle(message, "", type);
	}

	public static MessageDialogFragment newCancelableInstance(String message, String title, int type, boolean cancelable) {
		Bundle args = new Bundle(4);
		args.putString("message", message);
		args.putString("title", title);
		args.putInt("type", type - 1);
		args.putBoolean("cancelable", cancelable);
		MessageDialogFragment fragment = new MessageDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stores no cancelable key, so the type's switch case decides whether the dialog can be
	 * cancelled.
	 */
	public static MessageDialogFragment newInstanceWithTitle(String message, String title, int type) {
		Bundle args = new Bundle(4);
		args.putString("message", message);
		args.putString("title", title);
		args.putInt("type", type - 1);
		MessageDialogFragment fragment = new MessageDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps positiveListener and negativeListener across configuration
		// changes, since they are not in the arguments.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setCancelable(cancelable);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The button strings and the builder both use this alert-dialog-themed wrapper around the
		// activity.
		ContextWrapper helper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		String positiveText = helper.getString(R.string.Yes);
		String negativeText = helper.getString(R.string.No);
		String neutralText = "";
		
		if (getArguments() != null)
		{
			message = getArguments().getString("message", "");
			title = getArguments().getString("title", "");
			// A missing type key reads as 2, which makes type 3 and selects the Close closeable
			// case. For example, newInstance(msg, 4) stores 3, type becomes 4, and the switch on 3
			// gives Yes/No, cancelable.
			type = getArguments().getInt("type", 2) + 1;
		}
		
		// Values with no case keep the Yes/No texts and the current cancelable value.
		// The arguments keep type - 1, and the cases below are numbered the same way.
		switch (type - 1)
		{
			case 0: //Close
			case 1: //Close
			{
				positiveText = helper.getString(R.string.Close);
				cancelable = false;
				negativeText = "";
				break;
			}
			case 2: //Close closeable
			{
				positiveText = helper.getString(R.string.Close);
				cancelable = true;
				negativeText = "";
				break;
			}
			case 3: //yes/no closeable
			{
				positiveText = helper.getString(R.string.Yes);
				negativeText = helper.getString(R.string.No);
				cancelable = true;
				break;
			}
			case 4: //yes/no
			{
				positiveText = helper.getString(R.string.Yes);
				negativeText = helper.getString(R.string.No);
				cancelable = false;
				break;
			}
			case 5: //Yes/Cancel closeable
			{
				positiveText = helper.getString(R.string.Yes);
				negativeText = helper.getString(R.string.Cancel);
				cancelable = true;
				break;
			}
			case 6: //OK
			{
				positiveText = helper.getString(R.string.OK);
				cancelable = false;
				negativeText = "";
				break;
			}
			case 7: //Continue/Close closeable
			{
				positiveText = helper.getString(R.string.Continue);
				negativeText = helper.getString(R.string.Close);
				cancelable = true;
				break;
			}
			case 8: //Yes/No thanks closeable
			{
				positiveText = helper.getString(R.string.Yes);
				negativeText = helper.getString(R.string.No__thanks);
				cancelable = true;
				break;
			}
			case 9: //Exit application/Cancel route/Close closeable
			{
				positiveText = helper.getString(R.string.Exit_application);
				negativeText = helper.getString(R.string.Cancel_route);
				neutralText = helper.getString(R.string.Close);
				cancelable = true;
				break;
			}
			case 10: //Navigate/Back closeable
			{
				positiveText = helper.getString(R.string.Navigate);
				negativeText = helper.getString(R.string.Back);
				cancelable = true;
				break;
			}
		}

		// An explicit cancelable argument, written only by newCancelableInstance, overrides the
		// case's value. For example, type 5 selects Yes/No, not cancelable, but with cancelable
		// true the dialog ends up cancelable.
		if (getArguments() != null && getArguments().containsKey("cancelable"))
			cancelable = getArguments().getBoolean("cancelable");
		
		AlertDialog.Builder alert = new AlertDialog.Builder(helper, R.style.Theme_Evritro_AlertDialog);
		
		if (!title.isEmpty())
			alert.setTitle(title);
		
		alert.setMessage(message);
		
		// An empty text leaves that button out. The negative text is empty for the Close and OK
		// cases, and only case 9 sets a neutral text.
		if (!positiveText.isEmpty())
		{
			DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogInterface.OnClickListener listener = MessageDialogFragment.this.positiveListener;
					if (listener != null)
						listener.onClick(dialog, which);
					// Dismisses after the caller's listener, whether or not one is set.
					dialog.dismiss();
				}
			};
			alert.setPositiveButton(positiveText, positiveClick);
		}
		
		if (!negativeText.isEmpty())
		{
			DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogInterface.OnClickListener listener = MessageDialogFragment.this.negativeListener;
					if (listener != null)
						listener.onClick(dialog, which);
					dialog.dismiss();
				}
			};
			alert.setNegativeButton(negativeText, negativeClick);
		}
		
		if (!neutralText.isEmpty())
		{
			DialogInterface.OnClickListener neutralClick = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The neutral button has no caller listener and only dismisses.
					dialog.dismiss();
				}
			};
			alert.setNeutralButton(neutralText, neutralClick);
		}
		
		return alert.create();
	}

}
