/*
 * Pairs a share link with the points granted after sharing.
 */
package com.zalremex.chejia.bean;

public class ShareUrl {

    /**分享成功后的应有给用户加的积分*/
    public int integral;
    /**分享的url*/
    public String url;

}
