/*
 * Generic response wrapper pairing a head, which holds a status and a message, with a typed data
 * payload.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class BaseGsonBean<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    /** token 过期的代码 **/
    public static final int CODE_TOKEN_EXPIRED = -2;

    public class HeadInfo {

        public int status;
        public String msg;
    }

    public HeadInfo head;
    public T data;

    /**
     * Success needs a non-null head whose status is exactly 1; any other status,
     * CODE_TOKEN_EXPIRED (-2) included, counts as failure.
     */
    public boolean isSuccess() {
        return head != null && 1 == head.status;
    }
}
