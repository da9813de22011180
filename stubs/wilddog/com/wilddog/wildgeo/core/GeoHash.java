// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.wildgeo.core;

import com.wilddog.wildgeo.GeoLocation;

/** A 10-character base-32 geohash, computed by ch.hsr.geohash. */
public class GeoHash {
    private final String hash;

    public GeoHash(GeoLocation location) {
        hash = ch.hsr.geohash.GeoHash.withCharacterPrecision(location.latitude, location.longitude, 10).toBase32();
    }

    public String getGeoHashString() { return hash; }
    @Override public String toString() { return hash; }
}
