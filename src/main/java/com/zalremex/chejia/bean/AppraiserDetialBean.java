/*
 * Plain data holder for an appraiser's detail screen; its public fields are filled directly, and
 * last_id and has_more sit beside the list of rate history entries.
 */
package com.zalremex.chejia.bean;

import java.util.ArrayList;

public class AppraiserDetialBean {
    public String pn;
    public String city_name;// 城市名字
    public String img;
    public String name;
    public String expert;
    public String is_accred;// 是否认证
    public String good_num;// 好评率
    public String service_num;// 服务车辆数
    public String integral;
    public String level;// 等级
    public String video;// 视频
    public String video_img;
    public String is_friend;
    public String profile;// 简介
    public int last_id;
    public int has_more;
    public ArrayList<ApprRateHistoryBean> list;
}
