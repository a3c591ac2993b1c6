// Stand-in for the Baidu map SDK's Overlay: something drawn on the map, with its z-index.
package com.baidu.mapapi.map;

/** Base of everything BaiduMap.addOverlay returns. */
public class Overlay {
	int zIndex;
}
