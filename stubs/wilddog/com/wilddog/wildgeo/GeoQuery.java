// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.wildgeo;

import ch.hsr.geohash.WGS84Point;
import ch.hsr.geohash.util.VincentyGeodesy;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.SyncError;
import com.wilddog.client.SyncReference;
import com.wilddog.client.ValueEventListener;

import java.util.*;

/** Watches every location under the reference and reports keys within radius km of center. */
public class GeoQuery {
    private final SyncReference ref;
    private final GeoLocation center;
    private final double radius;
    private final List<ValueEventListener> watchers = new ArrayList<ValueEventListener>();

    GeoQuery(SyncReference ref, GeoLocation center, double radius) { this.ref = ref; this.center = center; this.radius = radius; }

    /** Events arrive on the main thread: onKeyEntered for each key already inside, then onGeoQueryReady, then changes. */
    public synchronized void addGeoQueryEventListener(final GeoQueryEventListener l) {
        ValueEventListener w = new ValueEventListener() {
            final Map<String, GeoLocation> inside = new HashMap<String, GeoLocation>();
            boolean ready;

            public void onDataChange(DataSnapshot s) {
                Map<String, GeoLocation> now = new TreeMap<String, GeoLocation>();
                Object v = s.getValue();
                // Every child under the reference is tested by its l pair alone and g is never
                // read, whereas the real library finds candidates through geohash range queries on
                // g.
                if (v instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    GeoLocation loc = location(e.getValue());
                    if (loc != null && contains(loc)) now.put((String) e.getKey(), loc);
                }
                for (String k : new ArrayList<String>(inside.keySet()))
                    if (!now.containsKey(k)) { inside.remove(k); l.onKeyExited(k); }
                for (Map.Entry<String, GeoLocation> e : now.entrySet()) {
                    GeoLocation was = inside.put(e.getKey(), e.getValue());
                    if (was == null) l.onKeyEntered(e.getKey(), e.getValue());
                    else if (!was.equals(e.getValue())) l.onKeyMoved(e.getKey(), e.getValue());
                }
                if (!ready) { ready = true; l.onGeoQueryReady(); }
            }

            public void onCancelled(SyncError error) { l.onGeoQueryError(error); }
        };
        watchers.add(w);
        ref.addValueEventListener(w);
    }

    public synchronized void removeAllListeners() {
        for (ValueEventListener w : watchers) ref.removeEventListener(w);
        watchers.clear();
    }

    private boolean contains(GeoLocation loc) {
        return VincentyGeodesy.distanceInMeters(new WGS84Point(center.latitude, center.longitude),
                new WGS84Point(loc.latitude, loc.longitude)) <= radius * 1000;
    }

    private static GeoLocation location(Object node) {
        Object l = node instanceof Map ? ((Map<?, ?>) node).get("l") : null;
        if (!(l instanceof List) || ((List<?>) l).size() != 2) return null;
        Object lat = ((List<?>) l).get(0), lng = ((List<?>) l).get(1);
        if (!(lat instanceof Number) || !(lng instanceof Number)) return null;
        return new GeoLocation(((Number) lat).doubleValue(), ((Number) lng).doubleValue());
    }
}
