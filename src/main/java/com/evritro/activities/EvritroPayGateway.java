/*
 * Runs a two-step purchase for the product passed in the intent: a billing-information form (step
 * 0), then a payment web page (step 1). showStep swaps the matching fragment into the container
 * and sets the toolbar title; saving the billing info builds the payment fragment and moves to
 * step 1, while Back from step 1 returns to step 0. The current step is kept in interfaceType and
 * restored after recreation.
 */
package com.evritro.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import app.base.BaseToolbarActivity;
import app.ui.BillingInfoFragment;
import app.ui.MessageDialogFragment;
import app.ui.PaymentWebFragment;

import com.evritro.common.productmanager.ProductListItem;
import com.evritro.navigation.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class EvritroPayGateway extends BaseToolbarActivity implements BillingInfoFragment.BillingInfoListener{

    public ProductListItem product;
    public int paymentType = 0;
    public PaymentWebFragment payGatewayFragment;
    public BillingInfoFragment userProfileFragment;

    public int interfaceType = 0;

    /**
     * Any step other than 0 or 1 commits an empty transaction but still stores the step in
     * interfaceType, which onBackPressed and onSaveInstanceState read.
     */
    public final void showStep(int step){
        interfaceType = step;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        switch (interfaceType){
            case 0:
                transaction.replace(R.id.container, userProfileFragment, "FragmentUserProfileEshop");
                setToolbarTitle(R.string.Billing_information);
                break;
            case 1:
                transaction.replace(R.id.container, payGatewayFragment, "FragmentPayGateway");
                setToolbarTitle(R.string.Payment_gateway);
                break;


            default:
                break;
        }
        transaction.commit();

        setAppBarExpanded(true, true);
    }

    @Override
    public void onBillingInfoSaved() {
        //show payment web fragment
        payGatewayFragment = PaymentWebFragment.newInstance(product, paymentType);
        // A new payment fragment is built on each save, so it always carries the current product
        // and paymentType.
        showStep(1);
    }

    @Override
    public void onBackPressed() {
        // Back from the payment page returns to the billing form; from the form it leaves the
        // activity as usual.
        if(interfaceType == 1){
            showStep(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_gateway);
        setTitle2("https://shop.example");

        if(getIntent().hasExtra("eshopProduct")){
            product = getIntent().getParcelableExtra("eshopProduct");
        }
        if(getIntent().hasExtra("paymentType")){
            paymentType = getIntent().getIntExtra("paymentType", 0);
        }

        if(savedInstanceState != null){
            interfaceType = savedInstanceState.getInt("interfaceType", 0);
        }

        // A missing product or an eshopId of 0 shows an error whose positive button ends the
        // activity with RESULT_CANCELED; no step is shown.
        if(product == null || product.eshopId == 0){
            MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(getString(R.string.Internal_error)
                , 2);

            messageDialog.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();

                }
            };

            messageDialog.show(getSupportFragmentManager(), "productNotFoundMessageBox");
        } else {
            FragmentManager fm = getSupportFragmentManager();
            // Fragments are looked up by the tags showStep uses, so after recreation the ones the
            // fragment manager restored are reused rather than created again.
            userProfileFragment = (BillingInfoFragment) fm.findFragmentByTag("FragmentUserProfileEshop");

            if (userProfileFragment == null){
                Bundle args = new Bundle(1);
                args.putParcelable("eshopProduct", product);
                args.putInt("paymentType", paymentType);
                BillingInfoFragment billingFragment = new BillingInfoFragment();
                billingFragment.setArguments(args);
                userProfileFragment = billingFragment;
            }

            payGatewayFragment = (PaymentWebFragment) fm.findFragmentByTag("FragmentPayGateway");
            // The payment fragment is only created here when restoring into step 1; in step 0 it
            // is built later by onBillingInfoSaved.
            if(payGatewayFragment == null && interfaceType == 1){
                payGatewayFragment = PaymentWebFragment.newInstance(product, paymentType);
            }

            showStep(interfaceType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("interfaceType", interfaceType);
    }
}
