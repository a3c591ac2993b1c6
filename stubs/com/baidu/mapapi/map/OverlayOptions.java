// Stand-in for the Baidu map SDK's OverlayOptions: the description from which BaiduMap builds an overlay.
package com.baidu.mapapi.map;

/** Options describing an overlay; each kind builds its own overlay. */
public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
