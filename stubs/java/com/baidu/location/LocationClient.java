/*
 * Stand-in for the Baidu location SDK (BaiduLBS), written for this project from its callers; it
 * contacts no outside host: the fix comes from Android's LocationManager.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports the device's location to its listeners on the main thread. start() takes the last known
 * location of Android's LocationManager, from the GPS provider (when the option opens GPS) or else
 * the network provider, whichever has one; nearby places (when asked for) come from Android's
 * Geocoder. With no location known, the listeners get a BDLocation of type
 * BDLocation.TypeCriteriaException.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts locating; the first fix is reported from the main looper. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    /** Stops locating; no further fixes are reported. */
    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation currentLocation() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return result;
        }
        Location fix = null;
        int type = BDLocation.TypeCriteriaException;
        if (option.openGps) {
            fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
            type = BDLocation.TypeGpsLocation;
        }
        if (fix == null) {
            fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
            type = BDLocation.TypeNetWorkLocation;
        }
        if (fix == null) {
            return result;
        }
        result.setLocType(type);
        result.setLatitude(fix.getLatitude());
        result.setLongitude(fix.getLongitude());
        if (option.needPoiList) {
            result.setPoiList(nearbyPlaces(fix));
        }
        return result;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission, or the device has no such provider
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private List<Poi> nearbyPlaces(Location fix) {
        List<Poi> pois = new ArrayList<>();
        if (!Geocoder.isPresent()) {
            return pois;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 10);
            if (addresses == null) {
                return pois;
            }
            for (Address address : addresses) {
                String name = address.getFeatureName();
                if ((name == null || name.isEmpty()) && address.getMaxAddressLineIndex() >= 0) {
                    name = address.getAddressLine(0);
                }
                if (name != null && !name.isEmpty()) {
                    pois.add(new Poi(name));
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoding service reachable: no places
        }
        return pois;
    }
}
