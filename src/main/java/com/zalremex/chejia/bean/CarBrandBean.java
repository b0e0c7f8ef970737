/*
 * One bean stands for brand, series and model rows alike, so each kind of row fills only some of
 * the fields. It travels both as Parcelable and as Serializable. The parcel form writes and reads
 * the fields in one fixed order, and the constructor and writeToParcel must keep that order in
 * step.
 */
package com.zalremex.chejia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One row of the car database: a brand, a series or a model. Public fields are filled by column
 * name from car_brand, car_series and car_model, and by Gson from the hot-brands reply.
 */
public class CarBrandBean implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String pinyin_initial;
    public String logo;
    public int mfrs_id;
    public String mfrs_name;
    public String brand_id;
    public String series_id;
    public String production_date;
    public String end_date;
    public int year;
    public String price;
    public float displacement;
    public String tsion;
    /**
     * Selection flag. In a parcel it is carried as an int, 1 for true and 0 for false.
     */
    public boolean checked;

    public CarBrandBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same place in both, or every later value shifts into the wrong field.
     */
    protected CarBrandBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        pinyin_initial = in.readString();
        logo = in.readString();
        mfrs_id = in.readInt();
        mfrs_name = in.readString();
        brand_id = in.readString();
        series_id = in.readString();
        production_date = in.readString();
        end_date = in.readString();
        year = in.readInt();
        price = in.readString();
        displacement = in.readFloat();
        tsion = in.readString();
        // The flag comes back from an int, so any non-zero value reads as true.
        checked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pinyin_initial);
        dest.writeString(logo);
        dest.writeInt(mfrs_id);
        dest.writeString(mfrs_name);
        dest.writeString(brand_id);
        dest.writeString(series_id);
        dest.writeString(production_date);
        dest.writeString(end_date);
        dest.writeInt(year);
        dest.writeString(price);
        dest.writeFloat(displacement);
        dest.writeString(tsion);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this creator to rebuild beans from a parcel, for example when one arrives as an
     * Intent extra.
     */
    public static final Parcelable.Creator<CarBrandBean> CREATOR = new Parcelable.Creator<CarBrandBean>() {
        @Override
        public CarBrandBean createFromParcel(Parcel in) {
            return new CarBrandBean(in);
        }

        @Override
        public CarBrandBean[] newArray(int size) {
            return new CarBrandBean[size];
        }
    };
}
