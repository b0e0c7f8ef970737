package com.zalremex.chejia.bean;

import java.io.Serializable;

/**
 * vin车辆信息
 */
public class VinCarInfo implements Serializable {

    /** 车的标准车型名称 */
    public String name;
    /** 厂商指导价 */
    public double price;
    /** 车型id */
    public int mid;

    /** 车的描述 */
    public String hlight;

}
