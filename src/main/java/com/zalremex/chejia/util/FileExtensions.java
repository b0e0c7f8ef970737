/*
 * Extracts a path's extension with its dot, or falls back to "jpg".
 */
package com.zalremex.chejia.util;

public class FileExtensions {
	static public String getFileExtension(String path) {
		int i = path.lastIndexOf(".");
		return i > 0 ? path.substring(i) : "jpg";
	}
}
