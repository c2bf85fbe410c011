package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' GoogleMap: keeps the camera, shows each marker as its icon on the
 * surface, and a tap on a marker shows the view that the info window adapter gives.
 */
public final class GoogleMap {
	private final FrameLayout surface;
	private CameraPosition camera;
	private InfoWindowAdapter adapter;
	private View infoWindow;

	GoogleMap(FrameLayout surface) {
		this.surface = surface;
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public final Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		ImageView pin = new ImageView(surface.getContext());
		// An icon is required here; Google Maps draws its default marker when none is set.
		pin.setImageResource(options.getIcon().resourceId);
		pin.setTag(marker);
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWindow(marker);
			}
		});
		surface.addView(pin, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		return marker;
	}

	private void showInfoWindow(Marker marker) {
		surface.removeView(infoWindow);
		// No adapter means no window here; Google Maps then shows a default one with title and
		// snippet.
		if (adapter == null) {
			infoWindow = null;
			return;
		}
		infoWindow = adapter.getInfoWindow(marker);
		if (infoWindow == null) {
			infoWindow = adapter.getInfoContents(marker);
		}
		if (infoWindow != null) {
			surface.addView(infoWindow, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL));
		}
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	public final CameraPosition getCameraPosition() {
		return camera;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}
}
