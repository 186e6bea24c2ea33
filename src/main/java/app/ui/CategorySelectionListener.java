/*
 * Writes the category chosen in the spinner back into the owning AddUserPoiDialog, mapping the
 * position through owner.featureClasses, which is in the same order as the spinner adapter.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    public final AddUserPoiDialog owner;

    public CategorySelectionListener(AddUserPoiDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A position past the end of featureClasses throws IndexOutOfBoundsException, which
            // resets featureClass to defaultValue (0).
            owner.featureClass = owner.featureClasses.get(position).id;
        } catch (IndexOutOfBoundsException e) {
            owner.featureClass = AddUserPoiDialog.defaultValue;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
