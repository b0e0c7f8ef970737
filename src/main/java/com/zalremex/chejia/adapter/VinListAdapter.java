/*
 * Lists VinCarInfo results as rows showing a model name, a price in 万 and optional highlight text.
 * getView reuses a VinItemHolder from the view's tag and attaches a fresh VinItemClickListener on
 * every call, so a recycled view reports the position it now shows. That listener reads
 * itemClickListener from this adapter at click time, so it can be set or replaced after rows
 * exist.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.VinCarInfo;
import com.zalremex.chejia.util.AppDbUtils;

public class VinListAdapter extends ListBaseAdapter {
	
	AdapterView.OnItemClickListener itemClickListener;

	public VinListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VinItemHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.vin_list_item, null);
			holder = new VinItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			Object tag = convertView.getTag();
			if(tag != null) holder = (VinItemHolder) tag;
		}
		if(holder != null) {
			holder.bind((VinCarInfo)getItem(position));
			convertView.setOnClickListener(new VinItemClickListener(this, convertView, position));
		}
		return convertView;
	}

	public class VinItemHolder {
		public TextView nameView;
		public TextView priceView;
		public TextView lightView;
		
		public VinItemHolder(View root) {
			nameView = (TextView)root.findViewById(R.id.vin_list_item_name);
			priceView = (TextView)root.findViewById(R.id.vin_list_item_price);
			lightView = (TextView)root.findViewById(R.id.vin_list_item_light);
		}
		
		public void bind(VinCarInfo info) {
			// The full model name that AppDbUtils finds for mid, passed as text, takes priority;
			// the info's own name is used only when that lookup returns empty.
			String name = AppDbUtils.getCarModelFullName(info.mid + "");
			nameView.setText(TextUtils.isEmpty(name) ? info.name : name);
			priceView.setText(info.price + "万");
			// The highlight line is GONE when hlight is empty, so the row takes no space for it.
			if(!TextUtils.isEmpty(info.hlight)) {
				lightView.setVisibility(View.VISIBLE);
				lightView.setText("亮点配置：" + info.hlight);
			} else {
				lightView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener clickListener) {
		itemClickListener = clickListener;
	}
	
}
