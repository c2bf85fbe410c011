package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' BitmapDescriptor: a marker icon, as a drawable resource. */
public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
