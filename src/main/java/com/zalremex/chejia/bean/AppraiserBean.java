/*
 * Holds an appraiser's profile built from a Notice message, turns its online byte into a display
 * label and ranks two appraisers against each other for sorting. The constructor copies each
 * Notice field in through the setters, while get_img and get_model clean up their values when
 * read. compare reads the current car brand id from AppPreferences.existingInstance(), splits each
 * side's comma-separated model list into a set and decides first by online state, then by brand
 * match, then by the numeric review value.
 */
package com.zalremex.chejia.bean;

import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.message.Notice;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class AppraiserBean implements Serializable {
    private static final long serialVersionUID = -9178598388134606990L;
    private String _id;
    private String _img;
    private String _name;
    private int _answerNum;
    private String _review;
    private byte _online;
    private String _describe;
    private String phone;
    private String _model;

    public AppraiserBean(Notice msg) {
        // The id is kept as the decimal text of the Notice code, so code 42 becomes "42".
        this._id = msg.getCode() + "";
        set_img(msg.getTitle());
        set_name(msg.getBody());
        set_answerNum(msg.getExpiry());
        set_review(msg.getSender());
        set_online(msg.getKind());
        set_describe(msg.getLink());
        setPhone(msg.getTag());
        set_model(msg.getFooter());
    }

    public String getId() {
        return _id;
    }

    public String get_img() {
        // A value that does not start with "http", such as "" or "a.png", reads as null; null
        // stays null.
        if (_img != null && !_img.startsWith("http")) {
            return null;
        }
        return _img;
    }

    public void set_img(String _img) {
        this._img = _img;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public int get_answerNum() {
        return _answerNum;
    }

    public void set_answerNum(int _answerNum) {
        this._answerNum = _answerNum;
    }

    public String get_review() {
        return _review;
    }

    public void set_review(String _review) {
        this._review = _review;
    }

    public byte get_online() {
        return _online;
    }

    public void set_online(byte _online) {
        this._online = _online;
    }

    /**
     * Byte 1 gives 在线 and 2 gives 离线, while every other value, including 3 and 0, falls to 忙碌.
     */
    public String getState() {
        if (_online == OnlineState.getOnline()) {
            return "在线";
        } else if (_online == OnlineState.getOffline()) {
            return "离线";
        } else {
            return "忙碌";
        }
    }

    public String get_describe() {
        return _describe;
    }

    public void set_describe(String _describe) {
        this._describe = _describe;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns 1, -1 or 0. Left 1 with right above 1 gives 1, and left 3 with right 2 gives 1.
     * Equal states go on to the brand and review checks, and any other mismatch gives -1; for
     * example, left 2 with right 1 gives -1. Under equal states, the side whose model set holds
     * the current brand id wins. If both or neither hold it, the larger parsed review wins. A null
     * or non-numeric review is caught and yields 0.
     */
    public static int compare(AppraiserBean _leftApprBean,
            AppraiserBean _rightApprBean) {
        int ret = 1;
        final String curCarBrand = AppPreferences.existingInstance().getCarBrandId();
        Set<String> carIdsForLeft = new HashSet<String>();
        // get_model never returns null, so a missing model splits into the single-entry set
        // {"-1"}.
        String[] split = _leftApprBean.get_model().split(",");
        for (String car : split) {
            carIdsForLeft.add(car);
        }
        Set<String> carIdsForRight = new HashSet<String>();
        split = _rightApprBean.get_model().split(",");
        for (String car : split) {
            carIdsForRight.add(car);
        }

        if (_leftApprBean.get_online() == 1 && _rightApprBean.get_online() > 1) {
            ret = 1;
        } else if (_leftApprBean.get_online() == 3 && _rightApprBean.get_online() == 2) {
            ret = 1;
        } else {
            if (_leftApprBean.get_online() == _rightApprBean.get_online()) {
                if (carIdsForLeft.contains(curCarBrand)
                        && !carIdsForRight.contains(curCarBrand)) {
                    ret = 1;
                } else if (carIdsForRight.contains(curCarBrand)
                        && !carIdsForLeft.contains(curCarBrand)) {
                    ret = -1;
                } else {
                    try {
                        double left = Double.parseDouble(_leftApprBean
                                .get_review());
                        double right = Double.parseDouble(_rightApprBean
                                .get_review());
                        if (left > right) {
                            ret = 1;
                        } else if (left < right) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } catch (Exception e) {
                        ret = 0;
                    }
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    public String get_model() {
        // A missing model reads as "-1", so compare always has a string to split.
        return _model == null ? "-1" : _model;
    }

    public void set_model(String _model) {
        this._model = _model;
    }
}
