// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.wildgeo;

public final class GeoLocation {
    public final double latitude;
    public final double longitude;

    /**
     * Unlike the SDK, which rejects out-of-range coordinates, this stub accepts any values.
     */
    public GeoLocation(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }

    @Override public boolean equals(Object o) {
        return o instanceof GeoLocation && ((GeoLocation) o).latitude == latitude && ((GeoLocation) o).longitude == longitude;
    }
    @Override public int hashCode() { return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode(); }
    @Override public String toString() { return "GeoLocation(" + latitude + ", " + longitude + ")"; }
}
