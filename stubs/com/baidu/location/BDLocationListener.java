// Stand-in for the Baidu location SDK's BDLocationListener: told of each location fix.
package com.baidu.location;

/** Receives the fixes a LocationClient produces. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
