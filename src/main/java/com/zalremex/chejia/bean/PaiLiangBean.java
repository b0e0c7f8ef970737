package com.zalremex.chejia.bean;

import java.io.Serializable;

/**
 * A displacement choice and whether it is selected.
 */
public class PaiLiangBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public float key;
    public boolean value;

    public PaiLiangBean(float key, boolean value) {
        this.key = key;
        this.value = value;
    }
}
