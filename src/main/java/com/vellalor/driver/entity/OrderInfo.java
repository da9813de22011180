/*
 * Carries one order as plain String fields: the driver and customer, addresses, coordinates,
 * timing, charges, payment, route lines and price data. No field is parsed or checked here. A
 * caller that needs a number, a coordinate or a time must convert the text itself and handle null
 * or malformed values. Each getter and setter only reads or writes the field of the same name.
 */
package com.vellalor.driver.entity;

/**
 * An order; price holds the order's price table as JSON.
 */
public class OrderInfo {
    private String id;
    private String driver_id;
    /**
     * status is free text; any meaning of its values lies with the code that reads it.
     */
    private String status;
    /**
     * created_at and appointment_time are stored exactly as received; no format, parsing or time
     * zone is applied here.
     */
    private String created_at;
    private String appointment_time;
    private String source;
    private String customer_type;
    /**
     * The phone number is kept as text, so leading zeros or a plus sign survive.
     */
    private String customer_phone;
    private String start_address;
    private String end_address;
    /**
     * The coordinates are strings: Double.parseDouble throws NumberFormatException on malformed
     * text and NullPointerException on null, so check them before building, for example, a
     * LocationBean, which takes doubles.
     */
    private String customer_latitude;
    private String customer_longitude;
    /**
     * The end point uses end_lat and end_lng, while the customer point uses the longer names, so
     * code that reads both points must use both spellings.
     */
    private String end_lat;
    private String end_lng;
    private String is_time_order;
    /**
     * distance, driver_time and waiting_time carry no unit here; they are whatever text the source
     * supplied.
     */
    private String distance;
    private String driver_time;
    private String waiting_time;
    /**
     * Each charge, the subtotal, the negotiated amount and the expected price is set on its own;
     * nothing here keeps subtotal equal to any sum of the others, so changing one charge does not
     * update it.
     */
    private String waiting_charge;
    private String driving_charge;
    private String driver_charge;
    private String subtotal;
    private String negotiated_amount;
    private String expected_price;
    private String remark;
    /**
     * online_pay_status and pay_style are separate strings; nothing here keeps them consistent
     * with each other.
     */
    private String online_pay_status;
    private String pay_style;
    /**
     * Kept as one String whatever its content; nothing here splits or parses it.
     */
    private String route_lines;
    /**
     * The JSON text is stored unparsed, so a reader must parse it on each use and handle null or
     * invalid text.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getCustomer_latitude() {
        return customer_latitude;
    }

    public void setCustomer_latitude(String customer_latitude) {
        this.customer_latitude = customer_latitude;
    }

    public String getCustomer_longitude() {
        return customer_longitude;
    }

    public void setCustomer_longitude(String customer_longitude) {
        this.customer_longitude = customer_longitude;
    }

    public String getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(String end_lat) {
        this.end_lat = end_lat;
    }

    public String getEnd_lng() {
        return end_lng;
    }

    public void setEnd_lng(String end_lng) {
        this.end_lng = end_lng;
    }

    public String getIs_time_order() {
        return is_time_order;
    }

    public void setIs_time_order(String is_time_order) {
        this.is_time_order = is_time_order;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDriver_time() {
        return driver_time;
    }

    public void setDriver_time(String driver_time) {
        this.driver_time = driver_time;
    }

    public String getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(String waiting_time) {
        this.waiting_time = waiting_time;
    }

    public String getWaiting_charge() {
        return waiting_charge;
    }

    public void setWaiting_charge(String waiting_charge) {
        this.waiting_charge = waiting_charge;
    }

    public String getDriving_charge() {
        return driving_charge;
    }

    public void setDriving_charge(String driving_charge) {
        this.driving_charge = driving_charge;
    }

    public String getDriver_charge() {
        return driver_charge;
    }

    public void setDriver_charge(String driver_charge) {
        this.driver_charge = driver_charge;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getNegotiated_amount() {
        return negotiated_amount;
    }

    public void setNegotiated_amount(String negotiated_amount) {
        this.negotiated_amount = negotiated_amount;
    }

    public String getExpected_price() {
        return expected_price;
    }

    public void setExpected_price(String expected_price) {
        this.expected_price = expected_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOnline_pay_status() {
        return online_pay_status;
    }

    public void setOnline_pay_status(String online_pay_status) {
        this.online_pay_status = online_pay_status;
    }

    public String getPay_style() {
        return pay_style;
    }

    public void setPay_style(String pay_style) {
        this.pay_style = pay_style;
    }

    public String getRoute_lines() {
        return route_lines;
    }

    public void setRoute_lines(String route_lines) {
        this.route_lines = route_lines;
    }

    /**
     * Returns the raw string, not a Price object.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
