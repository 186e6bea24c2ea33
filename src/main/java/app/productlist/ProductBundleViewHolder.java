/*
 * Bundle row holder that shows a product's install or download state. bindItem resets every view,
 * then sets the size text, state text, progress bar and a single action icon from the item's
 * status. While a download is active, paused or corrupted, it also uses the downloader status
 * ordinal. A tap on the action icon reports the row position through the ActionListener the
 * adapter assigns. Rows whose layout lacks any of the four views get only the base binding.
 */
package app.productlist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.ListAdapter2;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.navigation.R;

public class ProductBundleViewHolder extends ListAdapter2<ProductBundleListItem>{
    public ImageView actionIcon;
    public ProgressBar progressBar;
    public TextView sizeInfo;
    public TextView stateInfo;
    public ProductBundleAdapter.ActionListener actionListener;
    public Context context;

    public ProductBundleViewHolder(Context context, final View itemView) {
        super(itemView);
        this.context = context;
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        // Both the indeterminate and the determinate drawables are tinted with the primary color,
        // because bindItem switches the bar between the two modes.
        if(progressBar!=null) {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.primary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, R.color.primary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
        sizeInfo = (TextView) itemView.findViewById(R.id.size_info);
        stateInfo = (TextView) itemView.findViewById(R.id.state_info);
        actionIcon = (ImageView) itemView.findViewById(R.id.action_icon);
        if(actionIcon!=null)
            actionIcon.setOnClickListener(new ItemActionClickListener(this));
    }

    @Override
    public void bindItem(ProductBundleListItem data){
        super.bindItem(data);
        if (progressBar==null || actionIcon==null || stateInfo==null || sizeInfo==null)
            return;

        // Holders are recycled, so every view is reset before the status switch. Without this, a
        // row would keep a previous item's progress, color or text.
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        actionIcon.setVisibility(View.GONE);
        stateInfo.setTextColor(ContextCompat.getColor(context, R.color.white));
        stateInfo.setText("");
        stateInfo.setVisibility(View.GONE);
        sizeInfo.setText("");
        sizeInfo.setVisibility(View.VISIBLE);
        String sizeStr = StringUtil.formatFileSize(data.uncompressedSize);
        // Zero means no icon. It stays zero for a required installed item and for any status the
        // switch does not list, and the icon is then hidden at the end.
        int actionIconResId = 0;
        switch (data.status){
            case NOT_INSTALLED:
                actionIconResId = R.drawable.ic_menu_download_dark;
                sizeInfo.setText(sizeStr);
                stateInfo.setText(data.isRequired ? context.getString(R.string.Required) : "");
                stateInfo.setVisibility(View.VISIBLE);
                break;
            case INSTALLED:
            case INSTALLED_CONTENT:
                actionIconResId = data.isRequired ? 0 : R.drawable.ic_menu_delete_dark;
                sizeInfo.setText(sizeStr);
                break;
            case CORRUPTED_DATA:
            case PAUSED:
            case DOWNLOADING:
                {
                // Corrupted data offers delete, while paused and downloading offer cancel. Error
                // ordinals below replace either one.
                int cancelIconResId = (data.status == ProductDownloadStatus.CORRUPTED_DATA ?
                        R.drawable.ic_menu_delete_dark :
                        R.drawable.ic_menu_cancel_dark);
                // Percent of the compressed size already downloaded, clamped to 0..100; 30 MB of
                // 120 MB gives 25. With compressedSize 0, a zero download yields NaN, which the
                // int cast makes 0. A positive download yields Infinity, which casts to
                // Integer.MAX_VALUE and is clamped to 100.
                int progress = Math.max((int)(((float)data.downloadedSize / (float)data.compressedSize) * 100), 0);
                progress = Math.min(progress, 100);
                // Formatted with the configuration's locale. outStr shows the downloaded size over
                // the total compressed size.
                String progressStr = String.format(context.getResources().getConfiguration().locale, "%d%%", progress);
                String outStr = String.format(context.getResources().getConfiguration().locale, "%s / %s",
                        StringUtil.formatFileSize(data.downloadedSize), StringUtil.formatFileSize(data.compressedSize));
                int downloaderState = data.downloaderStatus.ordinal();
                boolean showTransferSize = true;
                // This first pass sets the bar and size text. Ordinal 0 shows an empty bar, and
                // the listed ordinals show the percentage, with the bar indeterminate only for 3
                // and 6. Ordinal 12 hides the bar and clears the size text. Any other ordinal
                // skips the transfer text, so stateInfo stays hidden and empty.
                switch(downloaderState) {
                    case 0:
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                        progressBar.setIndeterminate(downloaderState == 3 || downloaderState == 6);
                        sizeInfo.setText(progressStr);
                        break;
                    case 12:
                        progressBar.setVisibility(View.GONE);
                        sizeInfo.setText("");
                        break;
                    default:
                        showTransferSize = false;
                }
                if (showTransferSize) {
                    stateInfo.setVisibility(View.VISIBLE);
                    stateInfo.setText(outStr);
                }

                actionIconResId = cancelIconResId;
                // This second pass sets the status label and overwrites the first pass's transfer
                // text wherever a case matches. Ordinal 0 restores the full size and shows Queued,
                // ordinals 1 and 6 keep the transfer text, and error ordinals color the label
                // primaryLight.
                switch (downloaderState){
                    case 0:
                        sizeInfo.setText(sizeStr);
                        stateInfo.setText(context.getString(R.string.Queued));
                        stateInfo.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                    case 3:
                        stateInfo.setText(context.getString(R.string.Installing));
                        stateInfo.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                        stateInfo.setText(context.getString(R.string.Error));
                        stateInfo.setTextColor(ContextCompat.getColor(context, R.color.primaryLight));
                        stateInfo.setVisibility(View.VISIBLE);
                        // errors offer a retry instead of cancel/delete
                        actionIconResId = R.drawable.ic_menu_refresh_dark;
                        break;
                    case 9:
                        stateInfo.setText(context.getString(R.string.Connection_error));
                        stateInfo.setTextColor(ContextCompat.getColor(context, R.color.primaryLight));
                        stateInfo.setVisibility(View.VISIBLE);
                        actionIconResId = R.drawable.ic_menu_refresh_dark;
                        break;
                }
                }
        }

        if (actionIconResId!=0) {
            actionIcon.setImageResource(actionIconResId);
            actionIcon.setVisibility(View.VISIBLE);
        } else
            actionIcon.setVisibility(View.GONE);
    }

}
