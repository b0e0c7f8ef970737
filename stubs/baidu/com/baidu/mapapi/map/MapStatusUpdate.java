// Stand-in for the map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}
}
