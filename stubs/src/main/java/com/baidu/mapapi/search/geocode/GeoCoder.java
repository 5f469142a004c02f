/*
 * Stand-in for the Baidu geocoder (com.baidu.mapapi.search.geocode.GeoCoder), a map server. Each
 * request is answered from its own data, later on the main thread, through the listener set by
 * then:
 * - forward (geocode): the point is made from the address text (a hash of it, inside the box
 *   latitude 20..45, longitude 100..122): the same text gives the same point. The place is
 *   remembered with its province, city and district (the address text split around the city).
 * - reverse (reverseGeoCode): the result carries the point it was given. Its province, city and
 *   district are those of the nearest remembered place within 0.05 degrees; otherwise they are made
 *   from the point's degrees ("北纬31省", "东经121市", "24区"). Street and number come from the
 *   point's finer digits ("37路", "4号").
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private static final double NEAR = 0.05;
	private static final List<Place> places = new ArrayList<Place>();

	private static class Place {
		final LatLng point;
		final String province, city, district;

		Place(LatLng point, String province, String city, String district) {
			this.point = point;
			this.province = province;
			this.city = city;
			this.district = district;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = forward(option.city.trim(), option.address.trim());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = reverse(option.location);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	private static GeoCodeResult forward(String city, String address) {
		if (address.length() == 0) {
			return new GeoCodeResult(null, address);
		}
		byte[] d = md5(address);
		double latitude = 20 + 25 * fraction(d, 0);
		double longitude = 100 + 22 * fraction(d, 4);
		LatLng point = new LatLng(round6(latitude), round6(longitude));
		int at = city.length() > 0 ? address.indexOf(city) : -1;
		String province = at >= 0 ? address.substring(0, at) : "";
		String district = at >= 0 ? address.substring(at + city.length()) : address;
		synchronized (places) {
			places.add(new Place(point, province, city, district));
		}
		return new GeoCodeResult(point, address);
	}

	private static ReverseGeoCodeResult reverse(LatLng point) {
		if (point == null) {
			return new ReverseGeoCodeResult(null, null);
		}
		ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
		Place place = nearestPlace(point);
		if (place != null) {
			a.province = place.province;
			a.city = place.city;
			a.district = place.district;
		} else {
			a.province = (point.latitude < 0 ? "南纬" : "北纬") + (int) Math.abs(point.latitude) + "省";
			a.city = (point.longitude < 0 ? "西经" : "东经") + (int) Math.abs(point.longitude) + "市";
			a.district = "" + digit(point.latitude, 1) + digit(point.longitude, 1) + "区";
		}
		a.street = "" + digit(point.latitude, 2) + digit(point.longitude, 2) + "路";
		a.streetNumber = (digit(point.latitude, 3) * 10 + digit(point.longitude, 3) + 1) + "号";
		return new ReverseGeoCodeResult(point, a);
	}

	private static Place nearestPlace(LatLng point) {
		Place best = null;
		double bestDistance = NEAR;
		synchronized (places) {
			for (Place p : places) {
				double distance = Math.hypot(p.point.latitude - point.latitude, p.point.longitude - point.longitude);
				if (distance <= bestDistance) {
					best = p;
					bestDistance = distance;
				}
			}
		}
		return best;
	}

	/** The n-th decimal digit of |v|. */
	private static int digit(double v, int n) {
		return (int) (Math.floor(Math.abs(v) * Math.pow(10, n)) % 10);
	}

	private static double round6(double v) {
		return Math.round(v * 1e6) / 1e6;
	}

	/** Four bytes from i as a fraction in [0, 1). */
	private static double fraction(byte[] d, int i) {
		long u = ((d[i] & 0xffL) << 24) | ((d[i + 1] & 0xffL) << 16) | ((d[i + 2] & 0xffL) << 8) | (d[i + 3] & 0xffL);
		return u / 4294967296.0;
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
