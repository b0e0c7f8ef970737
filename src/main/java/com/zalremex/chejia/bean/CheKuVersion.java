/*
 * Upgrade check result with short field names; m keeps its "3.75M" default unless a value is
 * assigned.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class CheKuVersion implements Serializable {

    private static final long serialVersionUID = 1931640368776077032L;

    public int s;// 0不用升级 1普通升级 2强制升级

    public String ip;// 最低支持版本号

    public String u;// 升级内容

    public String c;// 升级地址
    public String m="3.75M";// 安装包大小

    public CheKuVersion() {
    }

}
