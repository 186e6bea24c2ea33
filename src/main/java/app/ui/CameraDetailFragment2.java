/*
 * Shows one camera's image through Glide, plus a direction arrow that is visible only when a
 * direction is known. The camera comes from saved state first, then from the arguments, and
 * otherwise is a new empty CameraItem, so it is not null after onViewCreated. onViewCreated binds
 * both views and a default click listener. onActivityCreated loads the image and sets the arrow's
 * visibility. onDetach drops both drawables.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.TransportUtils;
import app.base.BaseFragment;
import app.base.CameraItem;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.evritro.widgets.CallbacksImageView;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class CameraDetailFragment2 extends BaseFragment {
	public static final int DEFAULT_VALUE = 0;
	public CameraItem camera;
	public String cameraDirection = "";
	public ImageView cameraDirectionArrow;
	public CallbacksImageView cameraImage;

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the drawables stops the views from holding the loaded images once the fragment
		// leaves its activity; each view is checked because the layout may lack it.
		if (this.cameraImage != null) {
			this.cameraImage.setImageDrawable(null);
		}
		if (this.cameraDirectionArrow != null) {
			this.cameraDirectionArrow.setImageDrawable(null);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("camera", this.camera);
		outState.putString("cameraDirection", this.cameraDirection);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.camera = (CameraItem) savedInstanceState.getParcelable("camera");
			// cameraDirection is restored only here; without saved state it keeps its empty
			// initial value, so the arrow stays hidden.
			this.cameraDirection = savedInstanceState.getString("cameraDirection");
		} else if (getArguments() != null) {
			this.camera = (CameraItem) getArguments().getParcelable("camera");
		}
		if (this.camera == null) {
			this.camera = new CameraItem();
		}
		this.cameraImage = (CallbacksImageView) view.findViewById(R.id.camera_image);
		if (this.cameraImage != null) {
			this.cameraImage.setOnClickListener(new EmptyClickListener2(this));
			// EmptyClickListener2 is only the default handler; loadCameraImage replaces it when
			// auto-download is off.
			this.cameraImage.setImageFinishedDrawing(new ImageDrawnListener(this));
		}
		this.cameraDirectionArrow = (ImageView) view.findViewById(R.id.camera_direction_arrow);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		int i;
		super.onActivityCreated(savedInstanceState);
		loadCameraImage();
		// A null or empty direction removes the arrow from the layout.
		if (this.cameraDirection == null || this.cameraDirection.isEmpty()) {
			i = 0;
		} else {
			i = 1;
		}
		if (this.cameraDirectionArrow != null) {
			this.cameraDirectionArrow.setVisibility(i != 0 ? View.VISIBLE : View.GONE);
		}
		invalidateOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void loadCameraImage() {
		// Does nothing before the fragment is added, or when the layout had no camera_image view.
		if (isAdded() && this.cameraImage != null) {
			boolean autoDownload = NativeInterface.getConfigValueB("camera.autoImageDownload");
			File imageCache = new File(this.camera.getImagePath());
			// A missing file, or one whose name contains "loading", counts as not yet downloaded.
			// With auto-download off, the download drawable is shown and a click goes to
			// ForceDownloadClickListener; otherwise only the loading drawable is shown.
			if (!imageCache.exists() || imageCache.getName().contains("loading")) {
				RequestBuilder<Drawable> cameraImageRequest = Glide.with(this).load(!NativeInterface.getConfigValueB("camera.autoImageDownload") ? R.drawable.camera_download : R.drawable.loading).fitCenter().transition(DrawableTransitionOptions.withCrossFade());
				cameraImageRequest.into(this.cameraImage);
				if (!autoDownload) {
					this.cameraImage.setOnClickListener(new ForceDownloadClickListener(this));
					return;
				}
				return;
			}
			String hash = null;
			try {
				hash = TransportUtils.sha1Of(imageCache);
			} catch (NoSuchAlgorithmException | IOException e) {
				// If hashing fails, the current time becomes the key. It differs on each call, so
				// the file is loaded again instead of being matched to a cached entry.
				hash = String.valueOf(System.currentTimeMillis());
			}
			// the file hash is used as signature so a changed image is not served from cache
			ObjectKey key = new ObjectKey(hash);
			RequestBuilder<Drawable> cameraImageRequest2 = Glide.with(this).asDrawable().load(imageCache).placeholder(R.drawable.loading).signature(key).fitCenter().transition(DrawableTransitionOptions.withCrossFade());
			cameraImageRequest2.into(this.cameraImage);
			if (!autoDownload) {
				// For an image that is present, auto-download off swaps the default listener for
				// ClickNoopListener.
				this.cameraImage.setOnClickListener(new ClickNoopListener(this));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.camera_detail, container, false);
	}
}
