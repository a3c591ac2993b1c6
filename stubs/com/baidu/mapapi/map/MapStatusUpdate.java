// Stand-in for the Baidu map SDK's MapStatusUpdate: a pending change of map status, applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

/** Wraps the status the map should take. */
public class MapStatusUpdate {
	private final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	MapStatus getStatus() {
		return status;
	}
}
