/*
 * Holds a user's profile, including session data, verification state and friend state. Display
 * helpers map is_accred to labels and fill in a masked default name from the phone number. They
 * also judge whether the profile is complete, a check that calls getName so that a missing name
 * can be filled in first.
 */
package com.zalremex.chejia.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String img;
    public String operate;
    public String pn;
    public String pwd;
    public String session_id;
    public String level;
    public String name;
    /**0未认证，1已认证，2认证中，3认证失败*/
    public int is_accred;
    public String token;


    public String inv_code;
    public String integral;
    public int is_friend;
    public int mall_open;
    public int city_id;
    public String city_name;
    public String service_num,good_at,good_num,intro;

    public int friendState() {
        return is_friend;
    }

    public void setFriendState(int state) {
        this.is_friend = state;
    }

    /**
     * 获取认证状态显示内容
     */
    public String getVerifyState() {
        String result;
        // A value of 0 gives an empty label and 1 to 3 give their status texts. Any other value
        // gives the prompt to get verified.
        switch (is_accred) {
            case 0:
                result = "";
                break;
            case 1:
                result = "已认证";
                break;
            case 2:
                result = "审核中";
                break;
            case 3:
                result = "审核失败";
                break;
            default:
                result = "马上认证";
        }

        return result;
    }

    public String getName() {
        try {
            if (name == null) {
                // Stores a masked default in name, so pn "13812345678" gives "车友138**5678". A null
                // pn or one shorter than 11 characters throws, and the exception is caught,
                // leaving name null.
                name = "车友" + pn.substring(0, 3) + "**" + pn.substring(7, 11);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public boolean isVerified() {
        return is_accred == 1;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }


    public boolean isVerifing() {
        return is_accred == 2;
    }


    public boolean isVerifyFaild() {
        return is_accred == 3;
    }


    /**
     * 没有姓名、手机号、擅长、简介或使用系统头像即当做不完整信息
     */
    public boolean hadIncompleteInformation() {

        // Because getName may fill in name from pn, the name counts as missing only when pn cannot
        // produce one or when name is set to empty.
        return TextUtils.isEmpty(getName()) || TextUtils.isEmpty(getPn()) || TextUtils.isEmpty(good_at)
                || TextUtils.isEmpty(intro) || isSystemHeadImg(img);
    }

    public static boolean isSystemHeadImg(String headImg){
        // Matches "images/" followed by one word character, any single character and "png". So
        // ".../images/3.png" counts as a system image but "images/12.png" does not, and a null or
        // empty value also counts.
        return TextUtils.isEmpty(headImg) || Pattern.compile("images/[\\w].png").matcher(headImg).find();
    }

    public boolean isGiftShopVisible() {
        return mall_open == 1;
    }
}
