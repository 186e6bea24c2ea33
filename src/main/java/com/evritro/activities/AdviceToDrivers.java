package com.evritro.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.base.RemoteItem;
import app.installer.InstallerConfig;
import app.ui.HtmlViewFragment;
import app.ui.TrafficViolationDialogFragment;

import com.evritro.fragments.FragmentTrafficViolations;
import com.evritro.navigation.R;

import java.io.File;

/**
 * Advice to drivers from the install data: the advice pages (data/advice_cze.html), the list of
 * traffic violations and their penalties (data/tv_cze.dat) and the traffic law's paragraphs
 * (data/law_cze.html). A violation opens its detail, whose paragraph opens the advice on it.
 */
public class AdviceToDrivers extends BaseToolbarActivity implements HtmlViewFragment.HtmlViewHost,
		FragmentTrafficViolations.ViolationListener, TrafficViolationDialogFragment.TrafficViolationCallback {

	/** Set once the violations list has been asked for. */
	public boolean violationsListShown;

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}
		setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.Advice_to_drivers);
		if (savedInstanceState == null)
			show(page("advice_cze.html", null), false);
	}

	/** The advice about a violation, named by its normalised title. */
	public void showAdvice(String advice) {
		show(page("advice_cze.html", advice), true);
	}

	public void showViolationsList() {
		violationsListShown = true;
		show(new FragmentTrafficViolations(), true);
	}

	public void showTrafficLaw(String paragraph) {
		show(page("law_cze.html", paragraph), true);
	}

	@Override
	public void onItemChosen(RemoteItem violation) {
		TrafficViolationDialogFragment dialog = new TrafficViolationDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("violation", violation);
		dialog.setArguments(arguments);
		dialog.listener = this;
		dialog.show(getSupportFragmentManager(), "violation");
	}

	private HtmlViewFragment page(String file, String anchor) {
		HtmlViewFragment fragment = HtmlViewFragment.newInstance(new File(InstallerConfig.getInstallFolder(this) + "data" + File.separator + file), anchor);
		fragment.host = this;
		return fragment;
	}

	private void show(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.list_container, fragment, null);
		if (addToBackStack)
			transaction.addToBackStack(null);
		transaction.commit();
	}
}
