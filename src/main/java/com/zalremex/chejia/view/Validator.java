package com.zalremex.chejia.view;

/**
 * Single query, isValid(), reporting whether the implementing object is valid.
 */
public interface Validator {

    boolean isValid();
}
