/*
 * Shows a billing form for an e-shop product, fills it from the native user-info call and sends it
 * back to the native layer when the user pays. On each start, LoadBillingInfoTask fetches the
 * stored data off the main thread and loadCallback writes it into the fields. SaveBillingInfoTask
 * reads the fields and the chosen country, and saveCallback tells the hosting activity on success.
 * Both callbacks show the progress bar and disable the pay button while a request runs. The
 * country list is built from the platform locales in onActivityCreated, and selectedCountryIndex
 * links the spinner to the save task.
 */
package app.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import app.base.BaseFragment;
import app.base.BaseSearchTask;
import app.base.IconListAdapter;
import app.installer.DataCallback;

import com.evritro.common.ServiceResponse;
import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.InvoiceUserInfo;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

public class BillingInfoFragment extends BaseFragment {

	public final static int DEFAULT_VALUE = 0;

	/**
	 * The hosting activity must implement this; onAttach casts it, and saveCallback calls it after
	 * a successful save.
	 */
	public interface BillingInfoListener {
		void onBillingInfoSaved();
	}

	/**
	 * Runs the native user-info lookup on a background thread and passes the result to the given
	 * callback, which is loadCallback here.
	 */
	public class LoadBillingInfoTask extends BaseSearchTask<InvoiceUserInfo> {

		public LoadBillingInfoTask(DataCallback<InvoiceUserInfo> callback) {
			super(callback);
		}

		@Override
		public InvoiceUserInfo doInBackground(Void... params) {
			return NativeInterface.invoiceGetUserInfo();
		}
	}

	public class SaveBillingInfoTask extends BaseSearchTask<ServiceResponse> {

		public SaveBillingInfoTask(DataCallback<ServiceResponse> callback) {
			super(callback);
		}

		@Override
		public ServiceResponse doInBackground(Void... params) {
			// The form values are read when doInBackground runs, so the request carries whatever
			// the fields hold at that moment.
			String firstName = firstNameField.getText().toString();
			String lastName = lastNameField.getText().toString();
			String street = streetField.getText().toString();
			String city = cityField.getText().toString();
			String zip = postalCodeField.getText().toString();
			// With the company box unchecked, company and VAT id go out as empty strings even if
			// the hidden fields still hold text.
			String companyName = companyToggle.isChecked() ? companyField.getText().toString() : "";
			String countryBranch = "";
			String vatId = companyToggle.isChecked() ? vatIdField.getText().toString() : "";

			// Falls back to the fixed code CZE when no valid country is selected; otherwise the
			// ISO3 code that onActivityCreated stored in iconResource is sent.
			String countryIso3 = "CZE";
			if(!countries.isEmpty() && selectedCountryIndex >= 0 && selectedCountryIndex < countries.size())
				countryIso3 = countries.get(selectedCountryIndex).iconResource;

			return NativeInterface.invoiceSetUserInfo(firstName, lastName, street, city, zip, companyName, countryBranch, vatId, countryIso3);
		}
	}

	public BillingInfoListener listener = null;
	public ProductListItem eshopProduct;
	public EditText firstNameField;
	public EditText lastNameField;
	public EditText streetField;
	public EditText cityField;
	public EditText postalCodeField;
	public EditText companyField;
	public EditText vatIdField;
	public LinearLayout companyInfoContainer;
	public Spinner countriesSpinner;
	public CheckBox companyToggle;
	public ProgressBar progressBar;
	public Button payButton;

	public int paymentType = 0;  // 1 selects PayPal

	public List<ListItem> countries = new ArrayList<>();
	/**
	 * Stays -1 until the spinner listener or the locale preselection in onActivityCreated picks a
	 * valid index.
	 */
	public int selectedCountryIndex = -1;

	public LoadBillingInfoTask loadTask;
	public SaveBillingInfoTask saveTask;

	public DataCallback<InvoiceUserInfo> loadCallback = new DataCallback<InvoiceUserInfo>() {

		@Override
		public void onResult(InvoiceUserInfo body) {
			// A null body counts as a connection failure. The form is left unchanged, and the
			// dialog appears only when isAdded() holds.
			if(body == null) {
				if(isAdded()) {
					MessageDialogFragment.newInstance(getString(R.string.Can_t_connect_to_the_server__Please_check_your_internet_settings_and_try_again_),
									1).
							show(getChildFragmentManager(), "FragmentConnectionError");
				}
				return;
			}

			// Null strings from the body are passed straight to setText.
			firstNameField.setText(body.firstName);
			lastNameField.setText(body.lastName);
			streetField.setText(body.address);
			cityField.setText(body.city);
			postalCodeField.setText(body.zip);
			companyField.setText(body.company);
			vatIdField.setText(body.dic);
		}

		@Override
		public void onStart(String query) {
			// The views are null-checked because they are only assigned in onViewCreated.
			if(progressBar != null)
				progressBar.setVisibility(ProgressBar.VISIBLE);
			if(payButton != null)
				payButton.setEnabled(false);
		}

		@Override
		public void onComplete() {
			// INVISIBLE keeps the bar's space in the layout, unlike the GONE used after a save.
			if(progressBar != null)
				progressBar.setVisibility(ProgressBar.INVISIBLE);
			 if(payButton != null)
				 payButton.setEnabled(true);
		}
	};

	public DataCallback<ServiceResponse> saveCallback = new DataCallback<ServiceResponse>() {

		@Override
		public void onResult(ServiceResponse body) {
			// Only HTTP 200 counts as saved; any other code shows the connection error dialog.
			// listener comes from getActivity() in onAttach.
			if(body != null && body.code == HttpURLConnection.HTTP_OK) {
				listener.onBillingInfoSaved();
			} else {
				if(isAdded()) {
					MessageDialogFragment.newInstance(getString(R.string.Can_t_connect_to_the_server__Please_check_your_internet_settings_and_try_again_),
									1).
							show(getChildFragmentManager(), "FragmentServerError");
				}
			}
		}

		@Override
		public void onStart(String query) {
			if(progressBar != null)
				progressBar.setVisibility(ProgressBar.VISIBLE);
			if(payButton != null)
				payButton.setEnabled(false);
		}

		@Override
		public void onComplete() {
			// GONE removes the bar from the layout, so the views around it can move up.
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);

			if(payButton != null)
				payButton.setEnabled(true);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_profile_eshop, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if(args != null) {
			// The product must end up non-null, because onViewCreated later reads its
			// formattedDiscountPrice.
			eshopProduct = (ProductListItem)args.getParcelable("eshopProduct");
			paymentType = args.getInt("paymentType", 0);
		}

		// A product from saved state takes precedence over the one in the arguments.
		if(savedInstanceState != null && savedInstanceState.containsKey("eshopProduct"))
			eshopProduct = (ProductListItem)savedInstanceState.getParcelable("eshopProduct");

		progressBar = view.findViewById(R.id.progress);
		// Tints the spinner drawable with the primaryLight color using MULTIPLY blending.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryLight), PorterDuff.Mode.MULTIPLY);

		if(paymentType == 1) {
			ImageView payImg = view.findViewById(R.id.pay_img);
			if (payImg != null)
				payImg.setImageResource(R.drawable.paypal_pay_gateway);

			ImageView payCard = view.findViewById(R.id.pay_cards);
			if (payCard != null)
				payCard.setVisibility(View.GONE);
		}

		companyInfoContainer = view.findViewById(R.id.billing_company_info_container);
		firstNameField = view.findViewById(R.id.first_name);
		lastNameField = view.findViewById(R.id.last_name);
		streetField = view.findViewById(R.id.street);
		cityField = view.findViewById(R.id.city);
		postalCodeField = view.findViewById(R.id.postal_code);
		countriesSpinner = view.findViewById(R.id.countries_spinner);
		companyField = view.findViewById(R.id.company);
		vatIdField = view.findViewById(R.id.vat_id);

		// Only indices that exist in countries are kept; any other position resets the selection
		// to -1, so the save task falls back to its default code.
		countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// throws for a position outside the country list
					countries.get(position);
					selectedCountryIndex = position;
				} catch(IndexOutOfBoundsException ignored) {
					selectedCountryIndex = -1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				/* Do nothing */
			}
		});

		companyToggle = view.findViewById(R.id.company_toggle);
		// The company toggle is optional in the layout, so its listener is attached only when the
		// view exists.
		if(companyToggle != null)
			companyToggle.setOnCheckedChangeListener(new VisibilityToggleListener(this));

		payButton = view.findViewById(R.id.pay_button);
		// Appends the price to the button label, e.g. a label "Pay" with price "9.99 €" becomes
		// "Pay (9.99 €)".
		payButton.setText(String.format(Locale.getDefault(), "%s (%s)", payButton.getText(), eshopProduct.formattedDiscountPrice));
		payButton.setOnClickListener(new RequiredFieldsValidator(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps countries, selectedCountryIndex and the tasks across
		// configuration changes.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Builds one entry per locale that has a display country name.
		List<ListItem> tmp = new ArrayList<>();
		Locale[] locales = Locale.getAvailableLocales();
		for(Locale l: locales) {
			String name = l.getDisplayCountry();
			if (!name.isEmpty()) {
				ListItem p = new ListItem(0, new ListItem.Description(name));
				try {
					// Locales with no ISO3 country code throw here; their entry keeps its default
					// iconResource.
					p.iconResource = l.getISO3Country();
				} catch(MissingResourceException e) {/* ignored */}
				// Duplicate entries for locales that share a country are skipped by the contains
				// check.
				if (!tmp.contains(p))
					tmp.add(p);
			}
		}
		countries = tmp;
		if(countriesSpinner != null) {
			// Sorting and preselection happen only once the spinner view exists.
			Collections.sort(countries, ListItem.COMPARATOR);

			Configuration configuration = getResources().getConfiguration();
			// From Android N the first locale of the configuration's list is used; older versions
			// read the single locale field.
			Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?	configuration.getLocales().get(0) : configuration.locale;
			int i = 0;
			String iso3 = "";
			try {
				iso3 = locale.getISO3Country();
			} catch(MissingResourceException e) { /* ignored */ }

			// Only the first match is taken, and only while nothing is selected, so a selection
			// kept from an earlier creation wins over the device locale.
			for(ListItem p : countries) {
				if(iso3.equalsIgnoreCase(p.iconResource) && selectedCountryIndex == -1)
					selectedCountryIndex = i;
				i++;
			}

			final IconListAdapter adapter = new IconListAdapter(countries, R.layout.target_list_item);
			countriesSpinner.setAdapter(adapter);
			// The spinner is positioned only for an index within the list.
			if(selectedCountryIndex >= 0 && selectedCountryIndex < countries.size())
				countriesSpinner.setSelection(selectedCountryIndex);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the activity does not implement BillingInfoListener.
		listener = (BillingInfoListener)getActivity();
		// A load still running from before a reattach is pointed back at this fragment's
		// loadCallback.
		if(loadTask != null && !loadTask.isFinished())
			loadTask.setCallback(loadCallback);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A fresh load starts on every onStart, so the form is refilled from the native data each
		// time the fragment becomes visible.
		loadTask = new LoadBillingInfoTask(loadCallback);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the product and payment type so that a recreated fragment can restore them.
		outState.putParcelable("eshopProduct", eshopProduct);
		outState.putInt("paymentType", paymentType);
	}
}
