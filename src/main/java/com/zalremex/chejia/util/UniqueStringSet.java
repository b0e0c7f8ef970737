/*
 * An insertion-ordered set of unique strings. add casts its argument, so a non-String element
 * throws ClassCastException.
 */
package com.zalremex.chejia.util;

import java.util.LinkedHashSet;

public class UniqueStringSet extends LinkedHashSet {
	@Override
	public boolean add(Object s) {
		return addString((String) s);
	}

	public boolean addString(String s) {
		return super.add(s);
	}

	private static final long serialVersionUID = 6360277339418495073L;

}
