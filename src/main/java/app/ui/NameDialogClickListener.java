package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public final class NameDialogClickListener implements DialogInterface.OnClickListener {
    public final AddCameraToFavoriteDialog owner;
    public final EditText nameField;

    public NameDialogClickListener(AddCameraToFavoriteDialog owner, EditText nameField) {
        this.owner = owner;
        this.nameField = nameField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		// Favorites are added only for a non-empty name. changed is set in either case.
		this.owner.categoryName = nameField.getText().toString();
		if(!this.owner.categoryName.isEmpty())
			this.owner.addCamerasToFavorite();
		this.owner.changed = true;
	}
}
