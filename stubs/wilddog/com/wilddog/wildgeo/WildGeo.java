// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.wildgeo;

import com.wilddog.client.SyncReference;
import com.wilddog.wildgeo.core.GeoHash;

import java.util.HashMap;
import java.util.Map;

/** Keeps locations under one reference as key -> {g: geohash, l: [lat, lng]}. */
public class WildGeo {
    private final SyncReference ref;

    public WildGeo(SyncReference ref) { this.ref = ref; }

    public void setLocation(String key, GeoLocation location) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("g", new GeoHash(location).getGeoHashString());
        data.put("l", new double[]{location.latitude, location.longitude});
        ref.child(key).setValue(data);
    }

    /** radius is in kilometres. */
    public GeoQuery queryAtLocation(GeoLocation center, double radius) { return new GeoQuery(ref, center, radius); }
}
