package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' SupportMapFragment (Google Maps can't be had here): a plain map
 * surface for the GoogleMap stand-in.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout surface = new FrameLayout(getActivity());
		// A plain coloured frame, with no map tiles drawn, unlike Google Maps.
		surface.setBackgroundColor(0xffe8e4d8);
		surface.setClickable(true);
		map = new GoogleMap(surface);
		return surface;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
