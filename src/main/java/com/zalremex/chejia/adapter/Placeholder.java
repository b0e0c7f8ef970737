/*
 * Declares an empty package-private class with no members and no behaviour.
 */
package com.zalremex.chejia.adapter;

class Placeholder {
}
