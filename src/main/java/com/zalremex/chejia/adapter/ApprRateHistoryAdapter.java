/*
 * Adapts a list of ApprRateHistoryBean items into rows that show a model name, a price range, an
 * evaluation time, a nickname and an image. getView inflates the row layout only when it gets no
 * recycled view, and keeps an ApprRateHolder in the view's tag so later calls reuse the children
 * it already looked up. bindItem then clears that holder and writes the item at the position into
 * it. The inflater, image loader and display options come from ListBaseAdapter.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.ApprRateHistoryBean;
import com.zalremex.chejia.util.DateFormatter;

/**
 * 评估历史
 *
 */
public class ApprRateHistoryAdapter extends ListBaseAdapter {

	public ApprRateHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApprRateHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.appr_rate_history_item, null);
			holder = new ApprRateHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ApprRateHolder) convertView.getTag();
		}
		bindItem(holder, position);
		return convertView;
	}
	
	private void bindItem(ApprRateHolder holder, int position) {
		holder.clear();
		ApprRateHistoryBean bean = (ApprRateHistoryBean) getItem(position);
		holder.nameView.setText(bean.name);
		// The price reads as a range from lprice to mprice in units of 万, so lprice 5 and mprice 8
		// give "￥ 5-8万".
		holder.priceView.setText("￥ " + bean.lprice + "-" + bean.mprice + "万");
		holder.shangpaiView.setText("评估时间：" + DateFormatter.formatTimestamp((int) (bean.time / 100L)));
		holder.nickView.setText(bean.nick_name);
		imageLoader.displayImage(bean.img, holder.imgView, displayOptions);
	}

	public class ApprRateHolder {
		public ImageView imgView;
		public TextView nameView;
		public TextView priceView;
		public TextView shangpaiView;
		public TextView nickView;
		
		public ApprRateHolder(View root) {
			imgView = (ImageView)root.findViewById(R.id.rate_history_img);
			nameView = (TextView)root.findViewById(R.id.rate_history_name);
			priceView = (TextView)root.findViewById(R.id.rate_history_price);
			shangpaiView = (TextView)root.findViewById(R.id.rate_history_shangpai);
			nickView = (TextView)root.findViewById(R.id.rate_history_nick);
		}
		
		public void clear() {
			nameView.setText("");
			priceView.setText("");
			shangpaiView.setText("");
			nickView.setText("");
		}
	}
	
}
