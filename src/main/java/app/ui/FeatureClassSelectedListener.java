package app.ui;

import android.view.View;
import android.widget.AdapterView;

/** The import dialog's feature class picker; the import reads the chosen item from the spinner itself. */
public final class FeatureClassSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ImportDatabaseDialog host;

    public FeatureClassSelectedListener(ImportDatabaseDialog host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
