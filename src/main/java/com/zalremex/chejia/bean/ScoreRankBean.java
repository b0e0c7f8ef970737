/*
 * One leaderboard row with a user's name, head photo, points and id.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

/**
 * 排行榜
 */
public class ScoreRankBean implements Serializable {

    public String name;
    public String head_photo;
    public int integral;
    public int id;
}
