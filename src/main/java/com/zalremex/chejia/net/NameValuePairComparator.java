/*
 * Orders NameValuePair objects by name with String.compareTo, which is case-sensitive and compares
 * char values; values play no part.
 */
package com.zalremex.chejia.net;

import java.util.Comparator;

import org.apache.http.NameValuePair;

class NameValuePairComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return compareByName((NameValuePair) first, (NameValuePair) second);
    }
    public int compareByName(NameValuePair one, NameValuePair two) {
        return one.getName().compareTo(two.getName());
    }
}
