/*
 * Runs the journey statistics export when the export button is pressed. It reads the range mode
 * and dates from JourneyExportDialog and gets the export file path from NativeInterface. It then
 * records the end date and reports the result in a toast. When email is on and an export listener
 * is set, it opens a chooser to send the file; an empty path means nothing was exported.
 */
package app.journey.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evritro.activities.JourneyRecords;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ExportClickListener implements View.OnClickListener {
    public final JourneyExportDialog  owner;
    public final ContextThemeWrapper  themeContext;

    public ExportClickListener(JourneyExportDialog owner, ContextThemeWrapper themeContext) {
        this.owner = owner;
        this.themeContext = themeContext;
    }

    @Override
    public final void onClick(View v) {
        // A locked range passes 0 for both bounds. Otherwise each calendar is converted from
        // milliseconds to whole seconds, so 1700000000123 becomes 1700000000.
        String path = NativeInterface.exportJourneyStats(owner.dateRangeLocked ? 0 : owner.startDate.getTimeInMillis() / 1000, owner.dateRangeLocked ? 0 : owner.endDate.getTimeInMillis() / 1000);
        if (!path.isEmpty()) {
            // The date is written as yyyyMMdd in Locale.US so the digits stay ASCII on any device
            // locale. It comes from endDate even when the whole range was exported.
            NativeInterface.setLastJourneyExportDate(new SimpleDateFormat("yyyyMMdd", Locale.US).format(owner.endDate.getTime()));
        }
        if (!path.isEmpty()) {
            Toast.makeText(themeContext, owner.getString(R.string.All_data_was_exported_to____) + path, Toast.LENGTH_LONG).show();
            if (owner.emailEnabled && owner.exportListener != null && !path.isEmpty()) {
                String emailAddress = owner.emailField.getText().toString();
                Intent emailIntent = new Intent("android.intent.action.SEND");
                emailIntent.setType("text/plain");
                Uri uri = null;

                if (!emailAddress.isEmpty()) {
                    emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{emailAddress});
                }
                emailIntent.putExtra("android.intent.extra.SUBJECT", owner.getString(R.string.Journey_Stats));
                // From API 24 a file URI can't be handed to another app. The file is therefore
                // shared through the FileProvider authority with a read grant, while older
                // versions use the plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (owner.getContext() != null) {
                        Context context = owner.getContext();
                        File file = new File(path);
                        uri = FileProvider.getUriForFile(context, "com.evritro.navigation.journeystatsfileprovider", file);
                    }

                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(path));
                }
                // With no context, no URI is built and the email goes out without an attachment.
                if (uri != null) {
                    emailIntent.putExtra("android.intent.extra.STREAM", uri);
                }
                // exportListener must be a JourneyRecords activity for this cast to succeed.
                JourneyRecords parent = (JourneyRecords)owner.exportListener;
                parent.startActivity(Intent.createChooser(emailIntent, parent.getString(R.string.Send)));
            }
        } else {
            Toast.makeText(themeContext, owner.getString(R.string.Journey_stats_is_empty_) + path, Toast.LENGTH_LONG).show();
        }
    }
}
