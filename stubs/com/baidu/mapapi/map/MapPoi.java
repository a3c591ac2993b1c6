// Stand-in for the Baidu map SDK's MapPoi: a point of interest tapped on the map (callers only receive it).
package com.baidu.mapapi.map;

/** A place on the map passed to OnMapClickListener.onMapPoiClick. */
public class MapPoi {
}
