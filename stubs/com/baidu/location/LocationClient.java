// Stand-in for the Baidu location SDK's LocationClient: reads the fix from the system property
// "teamun.location" ("latitude,longitude[,city]") and reports it to its listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Locates the device when started or asked, and posts the fix to the registered listeners. */
public class LocationClient {
	/** System property holding the device position, e.g. "31.2304,121.4737,Shanghai". */
	static final String LOCATION_PROPERTY = "teamun.location";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Starts the client and reports a first fix. */
	public void start() {
		if (!started) {
			started = true;
			report();
		}
	}

	public void stop() {
		started = false;
	}

	/** Posts the current fix, if there is one, to the listeners registered when it is delivered. */
	private void report() {
		final BDLocation location = readLocation();
		if (location == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** Parses "latitude,longitude[,city]"; null when the property is unset or malformed. */
	static BDLocation readLocation() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",", 3);
		if (parts.length < 2) {
			return null;
		}
		BDLocation location = new BDLocation();
		try {
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		if (parts.length == 3 && parts[2].trim().length() > 0) {
			location.setCity(parts[2].trim());
		}
		return location;
	}
}
