package com.evritro.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.base.products.download.ProductDownloadViewModel;
import app.installer.BundleActionListener;
import app.productlist.ProductSource;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.fragments.FragmentProductBundleDownloader;
import com.evritro.fragments.FragmentProductBundleExtensionsDownloader;
import com.evritro.fragments.FragmentProductDownloader;
import com.evritro.fragments.FragmentProductDownloaderStorageInfo;
import com.evritro.navigation.R;

/**
 * The downloadable content: maps ("showMapDownload") and voices ("showVoiceDownload"), both when
 * neither is given. The products lead to their bundles and those to their extensions; the header
 * above them shows what the shown screen sets, and the storage info sits below.
 */
public class DownloadableContent extends BaseToolbarActivity implements BundleActionListener {

	public ProductDownloadViewModel viewModel;

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}
		setContentView(R.layout.downloadable_content);
		setTitle(R.string.Content_management);

		viewModel = new ViewModelProvider(this).get(ProductDownloadViewModel.class);
		TextView title = findViewById(R.id.header_title), subtitle = findViewById(R.id.header_subtitle), size = findViewById(R.id.header_size);
		viewModel.getHeader().observe(this, header -> {
			title.setText(header.getTitle());
			subtitle.setText(header.getSubtitle());
			subtitle.setVisibility(header.getSubtitle() == null ? View.GONE : View.VISIBLE);
			size.setText(header.getSize());
			size.setVisibility(header.getSize() == null ? View.GONE : View.VISIBLE);
		});
		Button action = findViewById(R.id.header_action);
		viewModel.getAction().observe(this, pair -> {
			action.setText(pair.getFirst());
			action.setVisibility(pair.getSecond() == null ? View.GONE : View.VISIBLE);
			action.setOnClickListener(v -> pair.getSecond().invoke());
		});

		// A restored host gets the graph again, and with it the screens it shows.
		NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host);
		if (host == null) {
			host = new NavHostFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.nav_host, host).setPrimaryNavigationFragment(host)
					.replace(R.id.storage_info, new FragmentProductDownloaderStorageInfo()).commitNow();
		}
		NavController controller = host.getNavController();
		NavGraph graph = new NavGraph(controller.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
		FragmentNavigator fragments = controller.getNavigatorProvider().getNavigator(FragmentNavigator.class);
		graph.addDestination(destination(fragments, R.id.fragmentProductDownloader, FragmentProductDownloader.class,
				R.id.toBundleDownloader, R.id.fragmentProductBundleDownloader));
		graph.addDestination(destination(fragments, R.id.fragmentProductBundleDownloader, FragmentProductBundleDownloader.class,
				R.id.toBundleExtensionsDownloader, R.id.fragmentProductBundleExtensionsDownloader));
		graph.addDestination(destination(fragments, R.id.fragmentProductBundleExtensionsDownloader,
				FragmentProductBundleExtensionsDownloader.class, 0, 0));
		graph.setStartDestination(R.id.fragmentProductDownloader);
		controller.setGraph(graph, getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
	}

	/** The extensions screen's download of a bundle or of one of its file groups. */
	@Override
	public void onBundleInstalled(ProductBundleListItem item, ProductSource source) {
		viewModel.startDownload(item, source);
	}

	/** The extensions screen's removal of a bundle or of one of its file groups. */
	@Override
	public void onBundleSelected(ProductBundleListItem item, ProductSource source) {
		viewModel.handleBundle(item, source);
	}

	/** A screen of the graph, with the action that leads on from it (none for 0). */
	static FragmentNavigator.Destination destination(FragmentNavigator fragments, int id, Class<?> screen, int actionId, int nextId) {
		FragmentNavigator.Destination destination = fragments.createDestination();
		destination.setId(id);
		destination.setClassName(screen.getName());
		if (actionId != 0)
			destination.putAction(actionId, new NavAction(nextId));
		return destination;
	}
}
