/*
 * The Parcelable creator for HelpTipUtil.ViewPositionInfo. It rebuilds an instance through that
 * class's Parcel constructor and allocates typed arrays of the requested size.
 */
package com.zalremex.chejia.util;

import android.os.Parcel;
import android.os.Parcelable;

final class ViewPositionInfoCreator implements
		Parcelable.Creator<HelpTipUtil.ViewPositionInfo> {
	@Override
	public HelpTipUtil.ViewPositionInfo createFromParcel(Parcel in) {
		return new HelpTipUtil.ViewPositionInfo(in);
	}

	@Override
	public HelpTipUtil.ViewPositionInfo[] newArray(int size) {
		return new HelpTipUtil.ViewPositionInfo[size];
	}
}
