/*
 * Base class for the app's fragments, with a lifecycle template. onCreate calls parseArguments;
 * onCreateView calls initViews, inflates the layout set with setLayoutId, calls initListeners and
 * looks up optional load-fail and no-data views; onActivityCreated calls loadData. FragmentNetTask
 * calls a NetLib method chosen by name through reflection and routes the outcome to
 * interceptResponse, onRequestError or onDataReceived, showing or hiding those two placeholder
 * views. The result field holds the last successful response and decides whether the placeholders
 * may appear.
 */
package com.zalremex.chejia;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.f;
import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.net.NameValuePairList;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.task.DialogAsyncTask;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{

	/**
	 * showLoadFail and showNoData act only while this is null.
	 */
	protected BaseGsonBean result;
	protected View rootView;
	protected LayoutInflater inflater;
	/**
	 * Zero means nothing is inflated; a subclass must call setLayoutId by the end of initViews,
	 * because inflation comes right after it.
	 */
	private int layoutResId;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		parseArguments(savedInstanceState);
	}

	/**
	 * this method will invoke in onCreate()
	 */
	public abstract void parseArguments(Bundle savedInstanceState);
	
	/**
	 * invoke in onCreateView, before the layout set by setLayoutId() is inflated
	 */
	public abstract void initViews();
	
	/**
	 * invoke in onCreateView
	 */
	public abstract void initListeners();

	/**
	 * invoke in onActivityCreated
	 */
	public abstract void loadData();
	
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// initViews runs before the inflate below, so on first creation rootView is still null
		// inside it.
		initViews();
		if(layoutResId!=0){
			// The layout is inflated with no parent, so layout parameters on its root element are
			// not applied.
			rootView = inflater.inflate(layoutResId, null);
		}
		initListeners();
		// Both views are looked up in rootView and may be absent, in which case they stay null and
		// their handling is skipped.
		initLoadFailView();
		return rootView;
	}

	/**
	 * Assigned by subclasses; FragmentTouchListener refreshes this list when the load-fail view is
	 * tapped.
	 */
	public PullToRefreshListView listView;
	public View loadFailView;
	public View noDataView;
	
	private void initLoadFailView()
	{
		this.loadFailView = findView(R.id.load_faild);
		this.noDataView = findView(R.id.no_data);
		if(this.loadFailView!=null){
			this.loadFailView.setOnTouchListener(new FragmentTouchListener(this));
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadData runs only after the host activity is created, so getActivity is available as a
		// task context.
		loadData();
	}

	public void onViewStateRestored(Bundle savedInstanceState) {
		
	}

	/**
	 * Removes pages that a pager of this fragment keeps in the activity's fragment manager, so that
	 * they go with this fragment's view and a new view gets new pages.
	 */
	protected void removePages(List<Fragment> pages) {
		// Removes only pages currently added, and does nothing when the list or manager is null or
		// the activity is finishing; commitAllowingStateLoss avoids an exception if state was
		// already saved.
		FragmentManager manager = getFragmentManager();
		if (pages != null && manager != null && !getActivity().isFinishing()) {
			android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
			for (Fragment page : pages) {
				if (page.isAdded()) {
					transaction.remove(page);
				}
			}
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    protected void setLayoutId(int resId){
    	this.layoutResId=resId;
    }
	
	/**
	 * Requires rootView, so it works only after onCreateView has inflated the layout.
	 */
	protected View findView(int id) 
	{
		return rootView.findViewById(id);
	}

	public void showToast(String msg) 
	{
		try {
			// Any exception while showing the toast is printed and ignored.
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param data
	 *            response data
	 * @param methodName
	 *            invoked method name
	 */
	public void onDataReceived(BaseGsonBean data, String methodName) 
	{
	}

	/**
	 * Hides the no-data view and shows the load-fail view only if no response has succeeded
	 * before.
	 */
	public void onRequestError(String methodName, String errorMessage) 
	{
		showToast(errorMessage);
		if (noDataView != null)
			noDataView.setVisibility(View.GONE);
		showLoadFail();

	}

	protected void showLoadFail(){
		if(loadFailView != null && result == null){
			loadFailView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showNoData(){
		if(noDataView != null && result == null){
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the activity version it receives only the method name; returning true skips both
	 * onRequestError and onDataReceived.
	 */
	public boolean interceptResponse(String methodName) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		f.a(getClass()
				.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		f.b(getClass()
				.getName());
	}


	public TextView findTextView(int id) {
		return (TextView) findView(id);
	}

	/**
	 * Searches the fragment's rootView, so subclass code calling findViewById behaves like
	 * findView.
	 */
	public View findViewById(int id) {
		return findView(id);
	}

	/**
	 * invokes the NetLib method named methodName in the background;<br>
	 * in onPostExecute the result goes to interceptResponse(),<br>
	 * then to onRequestError() or onDataReceived().
	 ******/
	public class FragmentNetTask extends DialogAsyncTask {

		@Override
		protected void onPostExecute(Object result) {
			handleResult((BaseGsonBean)result);
		}

		private String methodName;
		private NameValuePairList httpRequest;

		/**
		 * Fragments have no netLib field of their own, so the task keeps its own reference to the
		 * singleton.
		 */
		private NetLib netLib = NetLib.getInstance();

		/**
		 * Every argument passed to execute must be a String or null, or the copy throws
		 * ArrayStoreException.
		 */
		@Override
		protected Object doInBackground(Object[] params) {

			// execute("a", "b") on this raw task type hands in an Object[], not a String[]
			return fetchData(java.util.Arrays.copyOf(params, params.length, String[].class));
		}

		public FragmentNetTask(Activity context, String methodName){
			super(context);
			this.methodName = methodName;
		}
		
		public FragmentNetTask(Activity context, String methodName,boolean showCancel){
			super(context,showCancel);
			this.methodName = methodName;
		}

		/**
		 * Works like the activity version, except that if reading the net_exception text itself
		 * fails, for example when getResources throws, a built-in message is used.
		 */
		protected BaseGsonBean fetchData(String... params) {
			BaseGsonBean netResult = null;
			Class<?> paramType[] = null;
			try {
					if(httpRequest!=null){
						netResult = netLib.getHttpData(httpRequest);			
					}else{
						paramType  = buildParamTypes(params);			
						if (paramType != null) {
							Method m = netLib.getClass().getMethod(methodName,
									paramType);
							netResult = (BaseGsonBean) m.invoke(netLib, params);
						} 				
					}
				if(netResult==null){
					errorMessage = BaseFragment.this.getResources().getString(R.string.data_exception);
				}else{
					// status 1 means success
					if(1!=netResult.head.status){
						errorMessage =netResult.head.msg;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					errorMessage = BaseFragment.this.getResources().getString(
							R.string.net_exception);
				} catch (Exception exception) {
					errorMessage = "您的网络太不给力了，一会再试吧！";
				}
			}
			return netResult;
		}


		private Class<?>[] buildParamTypes(String... params) {
			int num = 0;
			Class<?>[] paramType = null;
			if (params != null) {
				num = params.length;
				paramType = new Class<?>[num];
				for(int i=0;i<num;i++){
					if(params[i]!=null){
						paramType[i] = params[i].getClass();
					}else{
						paramType[i] = String.class;
					}
				}
			}
			return paramType;
		}
		
		/**
		 * The load-fail view is hidden for any non-cancelled response before interception, so an
		 * earlier failure view goes away even if a subclass intercepts.
		 */
		protected void handleResult(BaseGsonBean result){
			super.onPostExecute(result);	
			if(!isCancelled()){
				// status -2 asks the user to log in again
				if(result!=null&&result.head.status==BaseGsonBean.CODE_TOKEN_EXPIRED){
					ChatManager.getInstance().showReloginDialog(BaseFragment.this.getActivity());
				}
				if(loadFailView != null) loadFailView.setVisibility(View.GONE);
				if(!interceptResponse(methodName)){
					if(errorMessage!=null){
						onRequestError(methodName,errorMessage);
					}else{
						BaseFragment.this.result = result;
						if(loadFailView != null) loadFailView.setVisibility(View.GONE);
						// A null data or a BaseList whose list is null or empty counts as no data;
						// onDataReceived is still called afterwards.
						if(result.data==null){
							showNoData();
						}else if(result.data instanceof BaseList){
							BaseList list = (BaseList) result.data;
							if(list.list==null || list.list.isEmpty()){
								showNoData();
							}
						}
						onDataReceived(result,methodName);
					}
				}
			}
		}
	
	}

}
