/*
 * Plain holder for one position fix: coordinates, time, accuracy, altitude and provider.
 */
package jp.co.jalvarix.kurashikiwalk.data;

public class LocationData {
	public double latitude;
	public double longitude;
	public long time;
	public float accuracy;
	public double altitude;
	public String provider;
}
