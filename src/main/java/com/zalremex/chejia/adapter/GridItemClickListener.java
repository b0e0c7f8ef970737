/*
 * Forwards a tap on a grid image to the adapter's SourceClickListener, passing the CarSourceBean
 * stored as the view's tag; it ignores untagged views and does nothing when no listener is set.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.CarSourceBean;

class GridItemClickListener implements View.OnClickListener {

	final CarSourceGridAdapter outer;
	
	GridItemClickListener(CarSourceGridAdapter outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if(tag != null && outer.listener != null) {
			CarSourceBean bean = (CarSourceBean) tag;
			outer.listener.onSourceClick(bean);
		}
	}

}
