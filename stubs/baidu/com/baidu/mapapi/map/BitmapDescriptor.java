// Stand-in for the map SDK's marker image (com.baidu.mapapi.map.BitmapDescriptor): the resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
