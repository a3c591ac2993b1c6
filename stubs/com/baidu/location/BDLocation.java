// Stand-in for the Baidu location SDK's BDLocation: a located point (latitude, longitude) with its city, if known.
package com.baidu.location;

/** One location fix. */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** City name, or null when the fix carries no address. */
	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}
}
