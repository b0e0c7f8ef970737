/*
 * Base class for the app's screens, with a fixed start-up template. onCreate pushes the activity
 * onto a shared stack, sets up the network singleton, preferences and image loader, then calls the
 * subclass hooks in a set order: initViews, onIntentLoaded, initListeners, loadData. Clicks are
 * routed by view id to onViewClicked. The inner AsyncRequestTask calls a NetLib method chosen by
 * name through reflection and passes its outcome to interceptResponse, onRequestError or
 * onDataReceived on this activity. onDestroy undoes the stack push and clears the image memory
 * cache.
 */
package com.zalremex.chejia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.c.a.f;
import com.zalremex.chechong.R;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.net.NameValuePairList;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.task.DialogAsyncTask;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.ScreenInfo;

import java.lang.reflect.Method;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Lets inner classes reach this activity; AsyncRequestTask uses it as its dialog context and
	 * for the relogin dialog.
	 */
	public BaseActivity self;

	protected NetLib netLib;
	/**
	 * request object
	 */
	protected NameValuePairList request;

	/**
	 * result object
	 */
	protected Object lastResult;

	public Activity activity;

	public AppPreferences settings;
	protected IApplication app;

	public ImageLoader imageLoader;
	public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	protected boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The push happens before any subclass hook runs; removeIfFinishing in onDestroy is its
		// counterpart.
		ActivityStack.getInstance().push(this);
		this.netLib = NetLib.getInstance();
		this.request = new NameValuePairList();
		this.self = this;
		// requestWindowFeature only takes effect before content is set, so it must come ahead of
		// initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.activity = this;
		this.settings = AppPreferences.getInstance(this);
	    this.app=(IApplication) getApplication();
	    this.imageLoader = ImageLoader.getInstance();
		// Images shown with these options are cached both in memory and on disk.
		this.displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		
		ScreenInfo.init(this);
		
		// Views exist before onIntentLoaded and initListeners use them, and loadData runs last,
		// once the intent has been read.
		initViews();
		loadIntent();
		initUnused();
		initListeners();
		loadData();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	/**
	 * Kept so onSaveInstanceState can store it under the key "intent" for onRestoreInstanceState
	 * to hand back.
	 */
	private Intent savedIntent;
	
	private void loadIntent()
	{
		// When getIntent returns null, onIntentLoaded is not called during creation.
		if (this.getIntent()!=null)
		{
			this.savedIntent = this.getIntent();
			onIntentLoaded(savedIntent);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.savedIntent!=null)
			outState.putParcelable("intent", this.savedIntent);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		try
		{
			// If the bundle holds no "intent" entry, onIntentLoaded receives null; any exception
			// is printed and ignored.
			Intent intent = (Intent)savedInstanceState.getParcelable("intent");
			onIntentLoaded(intent);
		}
		catch (Exception e ){
			e.printStackTrace();
		}
	}
	
	private void initUnused()
	{
		
	}
	
	/**
	 * receives the launch intent after initViews(),<br>
	 * and the saved intent again when the state is restored.
	 */
	public abstract void onIntentLoaded(Intent intent);
	
	public abstract void initViews();
	
	public abstract void initListeners();
	
	public abstract void loadData();
	
	public abstract void onViewClicked(int id);

	public void backClick(View parentView)
	{
		onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the id is passed on, so subclasses register this activity as the listener and
		// switch on the id.
		onViewClicked(v.getId());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The class-name call is skipped for MainTabActivity. Any exception in this block is
			// printed, so resuming goes on.
			if (!getClass().getName().equals(MainTabActivity.class.getName())) {
				f.a(getClass()
						.getName());
			}
			f.b(this);
			JPushInterface.b(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Mirrors onResume, including the MainTabActivity exception and the swallowed errors.
			if (!getClass().getName().equals(MainTabActivity.class.getName())) {
				f.b(getClass()
						.getName());
			}
			f.a(this);
			JPushInterface.c(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The cancel text goes on the negative button and the ok text on the positive one; each
	 * listener is run only for its own button.
	 */
	public void showConfirmDialog(String message, String okBtnTxt,
			DialogInterface.OnClickListener okClick, String cancelBtnTxt,DialogInterface.OnClickListener btnCancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNegativeButton(cancelBtnTxt, btnCancelListener);
		builder.setPositiveButton(okBtnTxt, okClick);
		builder.create();
		builder.show();
	}
	
	/**
	 * Empty by default; reached only when the task ended with no errorMessage and
	 * interceptResponse returned false.
	 */
	public void onDataReceived(BaseGsonBean result, String methodName)
	{
		
	}
	
	
	public void onRequestError(String methodName, String errorMessage)
	{
		showToast(errorMessage);
	}
	
	/**
	 * Return true to take over a response; then neither onRequestError nor onDataReceived runs,
	 * although the relogin dialog is still shown first.
	 */
	public boolean interceptResponse(String methodName, BaseGsonBean result)
	{
		return false;
	}
	
	public void onBack(View view)
	{
		onBackPressed();
	}
	
	/**
	 * invokes the NetLib method named methodName in the background;<br>
	 * in onPostExecute the result goes to interceptResponse(),<br>
	 * then to onRequestError() or onDataReceived().
	 ******/
	public class AsyncRequestTask extends DialogAsyncTask{
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((BaseGsonBean)result);
		}

		/**
		 * Name of the public NetLib method to run; its parameter types must match the execute
		 * arguments exactly, because getMethod finds no overloads by widening.
		 */
		private String methodName;
		private NameValuePairList httpRequest;
		
		/**
		 * Copying into a String[] throws ArrayStoreException unless every argument passed to
		 * execute is a String or null.
		 */
		@Override
		protected Object doInBackground(Object[] params) {

			// execute("a", "b") on this raw task type hands in an Object[], not a String[]
			return fetchData(java.util.Arrays.copyOf(params, params.length, String[].class));
		}
		
		/**
		 * Uses this activity as the context for DialogAsyncTask; the other constructors take an
		 * explicit context and, in the third, a flag passed straight to the superclass.
		 */
		public AsyncRequestTask(String methodName){
			super(self);
			this.methodName = methodName;
		}
		
		public AsyncRequestTask(Activity context,String methodName){
			super(context);
			this.methodName = methodName;
		}
		
		public AsyncRequestTask(Activity context,String methodName,boolean showCancen){
			super(context,showCancen);
			this.methodName = methodName;
		}


		/**
		 * Example: execute("12", null) looks up methodName(String, String), since null also maps
		 * to String.class. A null result sets the data_exception text, a head.status other than 1
		 * sets the server's msg, and any exception, including a missing method, sets
		 * net_exception; the result is returned in every case.
		 */
		@SuppressWarnings("unchecked")
		protected BaseGsonBean fetchData(String... params) {
			BaseGsonBean netResult = null;
			Class paramType[] = null;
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
					// A non-null errorMessage is what later routes the response to onRequestError
					// instead of onDataReceived.
					errorMessage = BaseActivity.this.getResources().getString(R.string.data_exception);
				}else{
					// status 1 means success
					if(1!=netResult.head.status){
						errorMessage =netResult.head.msg;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				errorMessage = BaseActivity.this.getResources().getString(R.string.net_exception);
			}
			return netResult;
		}
		
		/**
		 * Returns null only for a null array, in which case fetchData makes no call and reports
		 * data_exception; an empty array selects a no-argument method.
		 */
		private Class[] buildParamTypes(String... params) {
			int num = 0;
			Class[] paramType = null;
			if (params != null) {
				num = params.length;
				paramType = new Class[num];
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
		 * Passes the result to DialogAsyncTask's own onPostExecute first; a cancelled task
		 * delivers nothing to the activity's callbacks.
		 */
		protected void handleResult(BaseGsonBean result){
			super.onPostExecute(result);	
			if(!isCancelled()){
				// status -2 asks the user to log in again
				if(result!=null&&result.head.status==BaseGsonBean.CODE_TOKEN_EXPIRED){
					ChatManager.getInstance().showReloginDialog(self);
				}
				if(!interceptResponse(methodName,result)){
					if(errorMessage!=null){
						onRequestError(methodName,errorMessage);
					}else{
						// lastResult changes only on success, so it keeps the previous good
						// response after a failed request.
						lastResult = result;
						onDataReceived(result,methodName);
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy()
	{
		// This clears the image loader's shared memory cache, not just the images of this
		// activity.
		imageLoader.clearMemoryCache();
		ActivityStack.getInstance().removeIfFinishing(this);
		super.onDestroy();
	}

	/**
	 * These typed finders cast findViewById; a null id lookup returns null, and a view of another
	 * type throws ClassCastException.
	 */
	public TextView findTextView(int id){return (TextView)findViewById(id);}
	public EditText findEditText(int id){return (EditText)findViewById(id);}
	public ImageView findImageView(int id){return (ImageView)findViewById(id);}
	public View findView(int id){return findViewById(id);}
	public ListView findListView(int id){return (ListView)findViewById(id);}
	public FrameLayout findFrameLayout(int id){return (FrameLayout)findViewById(id);}
	
}
