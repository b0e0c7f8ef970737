/*
 * A place kept as strings, with accessors that parse the coordinates and build the message form.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String city;
    public String lat;
    public String lng;
    public String street;

    /**
     * lat is stored as text. A null value or a non-numeric value makes parseDouble throw.
     */
    public double getLat() {
        return Double.parseDouble(lat);
    }

    public double getLng() {
        return Double.parseDouble(lng);
    }

    /**
     * The text of a map chat message: "lat|lng|street".
     */
    public String getMsg() {
        // A null field appears in the message as the text null.
        return lat + "|" + lng + "|" + street;
    }
}
