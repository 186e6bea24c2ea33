package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class WebLinkClickListener implements View.OnClickListener {
    public final TargetOverviewFragment owner;

    public WebLinkClickListener(TargetOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String url = owner.poiTargetItem.getAdditionalInfo().web;
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("http://" + url));
        owner.startActivity(i);
    }
}
