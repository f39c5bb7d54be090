/* Stand-in for Google Maps' GoogleMap (play-services, not served by any registry): keeps its markers and camera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), options.getTitle());
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	// The markers added so far.
	public List<Marker> getMarkers() {
		return markers;
	}

	// Where the camera was last moved; null before any move.
	public CameraPosition getCameraPosition() {
		return camera;
	}
}
