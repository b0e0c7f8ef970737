// Stand-in for the location SDK's result (com.baidu.location.BDLocation). The values come from
// system properties (the settings), by default a fixed point in Beijing:
//   stub.location.latitude, stub.location.longitude, stub.location.city,
//   stub.location.cityCode, stub.location.address
// An empty city or address setting gives a location the app treats as failed.
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String city;
	private String cityCode;
	private String addrStr;

	static BDLocation fromSettings(boolean withAddress) {
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("stub.location.latitude", "39.915"));
		location.longitude = Double.parseDouble(System.getProperty("stub.location.longitude", "116.404"));
		if (withAddress) {
			location.city = System.getProperty("stub.location.city", "北京市");
			location.cityCode = System.getProperty("stub.location.cityCode", "131");
			location.addrStr = System.getProperty("stub.location.address", "北京市东城区东长安街");
		}
		return location;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
