/*
 * Looks up the device's city off the main thread and publishes it in the static cityName field.
 * Callers start the lookup with getCNBylocation and read cityName later; nothing signals when the
 * lookup ends.
 */
package com.wellador.cyvideo.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationUtils {

	/**
	 * The city of the last known location; "" until one is found.
	 */
	public static String cityName = "";

	/**
	 * Looks the city up on a background thread from the last known location of any enabled
	 * provider. Without permission, fix or geocoder, cityName stays as it is.
	 */
	public static void getCNBylocation(final Context context) {
		// A separate thread is used because Geocoder.getFromLocation blocks on I/O.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					Location location = null;
					// getProviders(true) lists only enabled providers; the first one with a cached
					// fix wins, whatever its age or accuracy. No fresh fix is requested.
					for (String provider : lm.getProviders(true)) {
						location = lm.getLastKnownLocation(provider);
						if (location != null)
							break;
					}
					if (location == null)
						return;
					// Asks for a single address.
					List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					// A place with no locality gives null, and cityName is then left unchanged.
					if (list != null && !list.isEmpty() && list.get(0).getLocality() != null)
						cityName = list.get(0).getLocality();
				} catch (Exception e) {
					// SecurityException without the permission, IOException without a geocoder
				}
			}
		}).start();
	}
}
