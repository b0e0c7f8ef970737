// Stand-in for the map SDK's overlay on the map (com.baidu.mapapi.map.Overlay).
package com.baidu.mapapi.map;

public class Overlay {

	final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}
}
