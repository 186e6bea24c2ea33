/*
 * Shows one page of the product promotion carousel: a banner, the product name, an optional
 * limited-offer header, a long-description footer, a remind-me-later checkbox, a skip button and a
 * list of feature rows. onViewCreated reads the product, discount, notification type and features
 * from the arguments and fills the views; onActivityCreated then inflates one row per feature into
 * featuresContainer. The skip button can switch off the carousel config flag for the page's
 * notification type, then finishes the carousel activity through carouselListener. The instance is
 * retained across configuration changes.
 */
package app.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import app.productlist.ParcelableKey;

import com.evritro.activities.ProductsCarousel;
import com.evritro.common.productmanager.DiscountCode;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.interfaces.NativeInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ProductCarouselPageFragment extends BaseFragment {


    public interface CarouselCallbacks {
    }

    public DiscountCode discount;
    public List<ParcelableKey> features = new ArrayList<>();
    public LinearLayout featuresContainer;
    public ImageView banner;
    public CheckBox remindMeLaterBox;
    public TextView headerView;
    public TextView footerView;
    /**
     * Compared with 4 to 8: type 8 hides the remind-me-later controls, and types 4 to 7 pick which
     * config flag skip turns off.
     */
    public int notificationType;
    public ProductListItem product;
    /**
     * Cast to ProductsCarousel when skip is pressed, so any value set here must be that activity.
     */
    public CarouselCallbacks carouselListener;
    public TextView nameView;

    @Override
    public void onDetach() {
        this.carouselListener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // product is dereferenced below without a null check, so the arguments must carry a
        // product.
        if (getArguments() != null) {
            this.product = getArguments().getParcelable("product");
            this.discount = getArguments().getParcelable("discount");
            this.notificationType = getArguments().getInt("notificationType");
            this.features = getArguments().getParcelableArrayList("features");
        }
        this.banner = (ImageView) view.findViewById(com.evritro.navigation.R.id.banner);
        if (this.banner != null) {
            this.banner.setImageResource(this.product.getIconResourceId());
        }

        this.nameView = (TextView) view.findViewById(com.evritro.navigation.R.id.name);
        if (this.nameView != null) {
            this.nameView.setText(this.product.description.name);
        }

        this.headerView = (TextView) view.findViewById(com.evritro.navigation.R.id.header);
        if (this.headerView != null) {
            // The header appears only for the three trialpromo SKUs, and only when a discount
            // exists whose SKU is the product's own or the plain traffic SKU; every other case
            // hides it.
            if (this.product.sku.equals("2.evritro.navigation.traffic.europe.3r.trialpromo.1") || this.product.sku.equals("2.evritro.navigation.traffic.europe.3r.trialpromo.2") || this.product.sku.equals("2.evritro.navigation.traffic.europe.3r.trialpromo.3")) {
                if (this.discount == null || (!this.discount.sku.equals(this.product.sku) && !this.discount.sku.equals("2.evritro.navigation.traffic.europe.3r"))) {
                    this.headerView.setVisibility(View.GONE);
                } else {
                    long millisLeft = this.discount.validTo.getTime() - new Date().getTime();
                    // integer division: only whole days left are counted
                    double ceil = Math.ceil(millisLeft / 86400000L);
                    // Because the division truncates, ceil changes nothing, and one day is added:
                    // 2.5 days left gives 2, then 3; half a day past expiry truncates to 0 and
                    // still gives 1; 1.5 days past gives -1 and shows 0.
                    int duration = ceil >= 0.0d ? (int) ceil + 1 : 0;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
                    // The date shown is validTo minus one day, in GMT, formatted as day.month.year
                    // without leading zeros.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    String validTill = "";
                    try {
                        // If formatting fails, validTill stays empty and the header is still
                        // shown, with only the day count.
                        validTill = simpleDateFormat.format(new Date(this.discount.validTo.getTime() - 86400000));
                    } catch (IllegalArgumentException e) {
                    }
                    // duration both selects the plural form and fills its placeholder.
                    String days = getResources().getQuantityString(com.evritro.navigation.R.plurals.numberOfDays, duration, Integer.valueOf(duration));
                    this.headerView.setText(String.format(Locale.getDefault(), getString(com.evritro.navigation.R.string.This_special_offer_is_valid_till), new Object[]{validTill, days}));
                }
            } else {
                this.headerView.setVisibility(View.GONE);
            }
        }

        this.footerView = (TextView) view.findViewById(com.evritro.navigation.R.id.footer);
        if (this.footerView != null) {
            // A product without a long description hides the footer rather than showing it empty.
            if (!this.product.longDescription.isEmpty()) {
                this.footerView.setText(this.product.longDescription);
            } else {
                this.footerView.setVisibility(View.GONE);
            }
        }
        View view2 = view.findViewById(com.evritro.navigation.R.id.remindMeLater_container);
        if (view2 != null) {
            // Type 8 hides the container here and the checkbox below.
            view2.setVisibility(this.notificationType == 8 ? View.GONE : View.VISIBLE);
        }

        this.remindMeLaterBox = (CheckBox) view.findViewById(com.evritro.navigation.R.id.remindMeLater);
        if (this.remindMeLaterBox != null) {
            this.remindMeLaterBox.setVisibility(this.notificationType == 8 ? View.GONE : View.VISIBLE);
        }
        View view3 = view.findViewById(com.evritro.navigation.R.id.skip);
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // remindLater is false only when the checkbox exists and is unchecked; a
                    // missing checkbox counts as checked.
                    boolean remindLater = (ProductCarouselPageFragment.this.remindMeLaterBox != null && !ProductCarouselPageFragment.this.remindMeLaterBox.isChecked()) ? false : true;

                    if (!remindLater) {
                        // When the box is unchecked, types 4 to 7 each turn off their own carousel
                        // flag; other types, including 8, change nothing.
                        switch (ProductCarouselPageFragment.this.notificationType) {
                            case 4:
                                NativeInterface.setConfigValueB("products.promoCarouselN1Enabled", false, false);
                                break;
                            case 5:
                                NativeInterface.setConfigValueB("products.promoCarouselN1ReminderEnabled", false, false);
                                break;
                            case 6:
                                NativeInterface.setConfigValueB("products.promoCarouselN2Enabled", false, false);
                                break;
                            case 7:
                                NativeInterface.setConfigValueB("products.promoCarouselN2ReminderEnabled", false, false);
                                break;
                        }
                    }

                    // The activity is finished whether or not a flag was changed, as long as a
                    // listener is set.
                    if (ProductCarouselPageFragment.this.carouselListener != null) {
                        ((ProductsCarousel) ProductCarouselPageFragment.this.carouselListener).finish();
                    }
                }
            });
        }

        this.featuresContainer = (LinearLayout) view.findViewById(com.evritro.navigation.R.id.features);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Rows are added only to an empty container, so running this again for the same view does
        // not duplicate them.
        if (this.featuresContainer != null && this.featuresContainer.getChildCount() == 0) {
            for (ParcelableKey next : this.features) {
                // Inflated against the container for its layout params but not attached; addView
                // below attaches it.
                View inflate = LayoutInflater.from(getContext()).inflate(com.evritro.navigation.R.layout.carousel_feature_item, this.featuresContainer, false);
                Context context = getContext();
                TextView textView = (TextView) inflate.findViewById(com.evritro.navigation.R.id.caption);
                ImageView imageView = (ImageView) inflate.findViewById(com.evritro.navigation.R.id.icon);
                if (textView != null) {
                    textView.setText(next.name);
                }
                if (imageView != null) {
                    // Code 0 gets a cross tinted primaryLight, 1 a plus in gray and 2 a plus in
                    // secondaryAccent; any other code keeps the layout's own icon.
                    switch (next.code) {
                        case 0:
                            imageView.setImageResource(com.evritro.navigation.R.drawable.fab_cross);
                            imageView.setColorFilter(ContextCompat.getColor(context, com.evritro.navigation.R.color.primaryLight));
                            break;
                        case 1:
                            imageView.setImageResource(com.evritro.navigation.R.drawable.fab_add);
                            imageView.setColorFilter(ContextCompat.getColor(context, com.evritro.navigation.R.color.gray));
                            break;
                        case 2:
                            imageView.setImageResource(com.evritro.navigation.R.drawable.fab_add);
                            imageView.setColorFilter(ContextCompat.getColor(context, com.evritro.navigation.R.color.secondaryAccent));
                            break;
                    }
                }
                if (this.featuresContainer != null) {
                    this.featuresContainer.addView(inflate);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps these fields across configuration changes while the view is
        // rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.evritro.navigation.R.layout.fragment_product_carousel_page, viewGroup, false);
    }

    public ProductListItem getProduct() {
        ProductListItem productListItem = this.product;
        // Falls back to the arguments when onViewCreated has not yet stored the product.
        return productListItem != null ? productListItem : (ProductListItem) getArguments().getParcelable("product");
    }
}
