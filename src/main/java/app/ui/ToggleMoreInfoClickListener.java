/*
 * Toggles an extra contact section in the target overview fragment, with hasPendingState recording
 * whether the section is open. Closing clears the container, restores the button text and the
 * description line mode, and hands POI visibility back to the owner. Opening is allowed only when
 * the target has contact info: it inflates phone, email and web rows and hides the POI views. All
 * state lives in the owner fragment's fields.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.evritro.navigation.R;

public final class ToggleMoreInfoClickListener implements View.OnClickListener {
    final public TargetOverviewFragment owner;
    public ToggleMoreInfoClickListener (TargetOverviewFragment owner) {
        this.owner = owner;
    }

    /**
     * Show/Hide more informations.
     */
    @Override
    public final void onClick(View v) {
        TargetOverviewFragment owner = this.owner;
        if (owner.hasPendingState) {
            owner.hasPendingState = false;
            if (owner.moreInfoContainer != null) {
                owner.moreInfoContainer.removeAllViews();
                owner.moreInfoContainer.invalidate();
            }
            owner.moreInfoButton.setText(owner.getString(R.string.More_informations));
            if (owner.targetDesc2 != null) {
                TextView textView = owner.targetDesc2;
                // On close, the description returns to a single line only when contact info
                // exists.
                textView.setSingleLine(owner.hasContactInfo);
            }
            owner.updatePoiVisibility();
        } else if (owner.hasContactInfo) {
            if (owner.moreInfoContainer != null) {
                // The flag is set before the section is built, so the next click takes the close
                // branch.
                owner.hasPendingState = true;
                owner.moreInfoContainer.removeAllViews();
                // Inflated without attaching, so the rows can be filled in before the view is
                // added to the container below.
                View view = owner.getActivity().getLayoutInflater().inflate(R.layout.fragment_map_overview_more_information, owner.moreInfoContainer, false);
                TextView callTitle = view.findViewById(R.id.call_text);
                // Each label gets a colon appended to its layout text. For example, "Call" becomes
                // "Call:".
                callTitle.setText(callTitle.getText() + ":");
                TextView emailTitle = view.findViewById(R.id.email_text);
                emailTitle.setText(emailTitle.getText() + ":");
                TextView webTitle = view.findViewById(R.id.web_text);
                webTitle.setText(webTitle.getText() + ":");
                TextView call = view.findViewById(R.id.call);
                TextView email = view.findViewById(R.id.email);
                TextView web = view.findViewById(R.id.web);

                // Each of the phone, email and web rows is shown only when its value is non-empty,
                // and each shown value gets its own click listener built on the owner.
                // getAdditionalInfo() and its strings must not be null, or a NullPointerException
                // is thrown.
                if (owner.poiTargetItem.getAdditionalInfo().phone.isEmpty()) {
                    callTitle.setVisibility(View.GONE);
                    call.setVisibility(View.GONE);
                } else {
                    callTitle.setVisibility(View.VISIBLE);
                    call.setVisibility(View.VISIBLE);
                    call.setText(owner.poiTargetItem.getAdditionalInfo().phone);
                    call.setOnClickListener(new CallPhoneListener(owner));
                }

                if (owner.poiTargetItem.getAdditionalInfo().email.isEmpty()) {
                    emailTitle.setVisibility(View.GONE);
                    email.setVisibility(View.GONE);
                } else {
                    emailTitle.setVisibility(View.VISIBLE);
                    email.setVisibility(View.VISIBLE);
                    email.setText(owner.poiTargetItem.getAdditionalInfo().email);
                    email.setOnClickListener(new EmailClickListener(owner));
                }
                if (owner.poiTargetItem.getAdditionalInfo().web.isEmpty()) {
                    webTitle.setVisibility(View.GONE);
                    web.setVisibility(View.GONE);
                } else {
                    webTitle.setVisibility(View.VISIBLE);
                    web.setVisibility(View.VISIBLE);
                    web.setText(owner.poiTargetItem.getAdditionalInfo().web);
                    web.setOnClickListener(new WebLinkClickListener(owner));
                }
                owner.moreInfoContainer.addView(view);
                owner.moreInfoContainer.invalidate();
                // While the section is open, the description is not limited to one line, and the
                // POI container, search button and pager are hidden. The close branch passes their
                // visibility back to updatePoiVisibility.
                owner.moreInfoButton.setText(owner.getString(R.string.Less_information));
                if (owner.targetDesc2 != null) {
                    TextView textView2 = owner.targetDesc2;
                    textView2.setSingleLine(false);
                }
                if (owner.poisContainer != null) {
                    owner.poisContainer.setVisibility(View.GONE);
                }
                if (owner.poisSearchButton != null) {
                    owner.poisSearchButton.setVisibility(View.GONE);
                }
                if (owner.poisViewPagerContainer != null) {
                    owner.poisViewPagerContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
