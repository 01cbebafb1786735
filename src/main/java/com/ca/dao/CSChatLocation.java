/*
 * Carries a shared location as a mutable bean of two coordinates plus a free-text address.
 */
package com.ca.dao;

/**
 * Latitude, longitude and address of a location chat.
 */
public class CSChatLocation {
    private Double lat;
    private Double lng;
    private String address;

    /**
     * The parameters are primitive doubles boxed into the Double fields, so after construction lat
     * and lng are never null, though the setters accept null.
     */
    public CSChatLocation(double lat, double lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
