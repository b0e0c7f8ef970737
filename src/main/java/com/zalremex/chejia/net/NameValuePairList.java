package com.zalremex.chejia.net;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * A request parameter list that also carries a target Type and the URL it is sent to.
 */
public class NameValuePairList extends ArrayList<NameValuePair> {
	private static final long serialVersionUID = 1L;
	public static final Object TYPE_TOKEN_KEY = "KEY_GSON_TYPETOKEN";
	
	public Type type;
	public String defaultQueryUrl;
}
