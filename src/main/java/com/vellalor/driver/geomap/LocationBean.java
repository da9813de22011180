/*
 * Holds a place's coordinates, name and address. The four fields are set once in the constructor
 * and have no setters, so they never change afterwards. The constructor takes longitude before
 * latitude; swapping them at a call site stores the point elsewhere without any error.
 */
package com.vellalor.driver.geomap;

/**
 * A place: its coordinates, name and address.
 */
public class LocationBean {
    private double longitude;
    private double latitude;
    private String title;
    private String address;

    public LocationBean(double longitude, double latitude, String title, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.title = title;
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
