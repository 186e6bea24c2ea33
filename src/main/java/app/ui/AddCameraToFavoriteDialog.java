/*
 * Builds a dialog that adds a list of camera ids to a favorite category, showing the existing
 * categories as a list beside a text field. newInstance puts the ids into the fragment arguments,
 * and onCreateDialog reads them back before it builds the title, so the dialog must be made
 * through newInstance. The list and button handlers receive this fragment, and
 * addCamerasToFavorite sends categoryName and the ids to NativeInterface. onDismiss reports the
 * changed flag to the hosting activity through DismissResultListener.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.base.BaseDialogFragment;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class AddCameraToFavoriteDialog extends BaseDialogFragment {
    public boolean changed = false;
    public List<Integer> selectedCameras = null;
    /**
     * The category name passed to NativeInterface.addCameraToFavoriteCategory by
     * addCamerasToFavorite.
     */
    public String categoryName = "";
    public DismissResultListener resultListener = null;

    public static AddCameraToFavoriteDialog newInstance(List<Integer> list) {
        AddCameraToFavoriteDialog addCameraToFavoriteDialog = new AddCameraToFavoriteDialog();
        Bundle bundle = new Bundle();
        // The cast requires the caller to pass an ArrayList, because putIntegerArrayList only
        // accepts one. Any other List implementation throws ClassCastException here.
        bundle.putIntegerArrayList("selectedCameras", (ArrayList) list);
        addCameraToFavoriteDialog.setArguments(bundle);
        return addCameraToFavoriteDialog;
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        Window w = getDialog().getWindow();
        w.clearFlags(131080);
    }
    @Override // androidx.fragment.app.DialogFragment
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // resultListener is assigned only in onCreateDialog, so a dismiss before it throws
        // NullPointerException. changed stays false unless another handler sets it.
        this.resultListener.onResult(this.changed);
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host returned by getActivity() must implement DismissResultListener, or the cast throws
        // ClassCastException.
        this.resultListener = (DismissResultListener)getActivity();
        // Without arguments selectedCameras stays null, and the title built below then throws
        // NullPointerException.
        if (getArguments() != null) {
            this.selectedCameras = getArguments().getIntegerArrayList("selectedCameras");
        }
        Context c = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View dialogView = LayoutInflater.from(c).inflate(R.layout.fragment_add_camera_to_favorite_dialog, null);

        EditText editText = dialogView.findViewById(R.id.edit_text);
        TextView textView = dialogView.findViewById(R.id.own_category_title);
        ListView listView = dialogView.findViewById(R.id.list_view);

        // Each category becomes a label of the form "name (extra)". For example, name "Home" with
        // extra "3" gives "Home (3)".
        ListItem[] categories = (ListItem[]) NativeInterface.getAllFavoriteCameraCategory();
        ArrayList names = new ArrayList<>();
        for (ListItem categories2 : categories) {
            names.add(categories2.description.name + " (" + categories2.description.extra + ")");
        }
        // With no categories, the list and its heading are both hidden, and only the text field is
        // left.
        if (names.isEmpty()) {
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            listView.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, names));
            // The listener gets the same categories array the labels were built from, so a clicked
            // position maps to the category at the same index.
            listView.setOnItemClickListener(new ListItemClickListener(this, categories));
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(c, R.style.Theme_Evritro_AlertDialog);
        // The title carries the camera count. For example, three selected ids give the
        // Add_to_favorites text followed by " (3)".
        String title = getResources().getString(R.string.Add_to_favorites) + " (" + this.selectedCameras.size() + ")";
        builder2.setTitle(title);
        builder2.setView(dialogView);
        builder2.setPositiveButton(R.string.OK, new NameDialogClickListener(this, editText));
        builder2.setNegativeButton(R.string.Cancel, new DismissFlagListener(this));
        return builder2.create();
    }

    public final void addCamerasToFavorite() {
        // Unboxes the ids into an int array in list order for the native call. A null element
        // would throw NullPointerException.
        int[] iArr = new int[this.selectedCameras.size()];
        for (int i = 0; i < this.selectedCameras.size(); i++) {
            iArr[i] = ((Integer) this.selectedCameras.get(i)).intValue();
        }
        NativeInterface.addCameraToFavoriteCategory(this.categoryName, iArr);
    }

    /**
     * Implemented by the hosting activity, which receives the changed flag when the dialog is
     * dismissed.
     */
    public interface DismissResultListener {
        void onResult(boolean z);
    }
}
