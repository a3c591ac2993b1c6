// Stand-in for the Baidu map SDK's BaiduMap: an in-memory map model keeping overlays, map status, listeners and the info window.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map behind a MapView: what is drawn on it and where it looks. */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	/** Told when a marker on the map is tapped. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Told when the map itself or one of its points of interest is tapped. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus;
	private int mapType = MAP_TYPE_NORMAL;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private InfoWindow infoWindow;

	BaiduMap() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** Moves the map at once to the status carried by the update. */
	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.getStatus();
	}

	/** Current status (target and zoom); null until a status has been set. Read by tests. */
	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** Builds the overlay described by the options, keeps it on the map and returns it. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Overlays currently on the map, in the order added. Read by tests. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	/** Removes every overlay from the map. */
	public void clear() {
		overlays.clear();
	}

	/** Shows the window, replacing any window shown before. */
	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}
}
