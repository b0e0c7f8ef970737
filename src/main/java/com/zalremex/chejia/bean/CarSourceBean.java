/*
 * Serializable car source post: the poster's id, name, image and city, a description, several
 * values kept as strings, a long time and a list of car image strings.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarSourceBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String uid;
    public String user_name;
    public String user_img;
    public String user_city;
    public String des;
    public String pn;
    public String is_seller;
    public String read_count;
    public long time;
    public ArrayList<String> car_imgs;
}
