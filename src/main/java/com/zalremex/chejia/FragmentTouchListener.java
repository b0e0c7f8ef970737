/*
 * Makes the load-fail view of a BaseFragment a retry button: on finger lift it starts the list's
 * refresh and hides the view, and it consumes every touch.
 */
package com.zalremex.chejia;

import android.view.MotionEvent;
import android.view.View;

class FragmentTouchListener implements View.OnTouchListener{

	final  BaseFragment fragment;
	
	FragmentTouchListener(BaseFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP&&fragment.listView!=null){	
			fragment.listView.setRefreshing();
			v.setVisibility(View.GONE);
		}
		return true;
		}
	    
	}
