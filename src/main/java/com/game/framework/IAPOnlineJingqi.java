/*
 * Runs in-app payment for the framework on the Velrito SDK. Construction starts SDK
 * initialisation, and payForProduct then checks init, network and login state, logs in through
 * JingqiWrapper when needed, asks the game server for an order id, and only then opens the SDK
 * payment screen. The SDK steps are posted to the main thread through PluginWrapper. Every
 * outcome, init results included, is reported as a numeric code through payResult. The order id
 * from the server response is kept in a field that getOrderId returns.
 */
package com.game.framework;

import android.content.Context;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.ObvaNiaListener;
import com.game.Util.SdkHttpListener;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay adapter for the Velrito platform. Every SDK call goes through the JingqiWrapper singleton,
 * and results reach the framework only through payResult, which forwards to
 * IAPWrapper.onPayResult.
 */
public class IAPOnlineJingqi implements InterfaceIAP {
	
	/**
	 * Passed to the SDK and to the network check; the wrapper keeps only the context from the
	 * first initSDK call.
	 */
	private Context mContext = null;
	private IAPOnlineJingqi mAdapter = null;
	/**
	 * Empty until a server order response with status ok; it then holds that response's order_id.
	 */
	private String mOrderId = "";
	private String mChannelProductId = "";
	/**
	 * 日志输出
	 */
	protected void LogD(String msg) {
		// If logging itself throws, the error goes to LogE instead of escaping to the caller.
		try{
			PluginHelper.LogD(LOG_TAG, msg);
		}catch(Exception e){
			LogE("LogD error", e);
		}
	}	
	/**
	 * 异常日志输出
	 */	
	protected void LogE(String msg, Exception e) {
		if(e == null){
			PluginHelper.LogE(LOG_TAG, msg);
		}else{
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	public IAPOnlineJingqi(Context context) {
		mContext = context;
		// Set before configDeveloperInfo so the posted init runnable hands the wrapper this
		// adapter rather than null.
		mAdapter = this;
		configDeveloperInfo(PluginHelper.getParamsInfo());		
	}
	@Override
	public String getOrderId() {
		return mOrderId;
	}
	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return JingqiWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return JingqiWrapper.getInstance().getPluginVersion();
	}
	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return JingqiWrapper.getInstance().getSDKVersion();
	}
	
	public boolean isFunctionSupported(String functionName) {
		LogD("isFunctionSupported(" + functionName + ") invoked!");
		// getMethods lists public methods, inherited ones included, so "payForProduct" and also
		// Object's "toString" give true, while the private "getPayOrderId" gives false.
		Method[] methods =  IAPOnlineJingqi.class.getMethods();
		boolean res = false;
		for(int i = 0; i < methods.length; i++) {
			if(methods[i].getName().equals(functionName)) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}
	
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// initSDK reports the SDK version check through this callback, so init success
				// arrives as payResult code 5 and failure as code 6. If the wrapper is already
				// initialised, initSDK returns true without calling it and no result is reported.
				ILoginCallback login = new ILoginCallback(){
					public void onFailed(int errorCode, String msg){
						payResult(6,msg);
					}
					public void onSuccessed(int statusCode, String loginString){
						payResult(5,loginString);
					}	
				};
				if(!JingqiWrapper.getInstance().initSDK(mContext,cpInfo, mAdapter,login)){
					payResult(6, "initSDK false");
				}
			}
		});
	}
	
	@Override
	public void payForProduct(final Hashtable<String, String> cpInfo) {
		LogD("payForProduct(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Checks run in order: init state, then network, then login. Only the first
				// failing check reports, and a logged-in user goes straight to the order request.
				if (!JingqiWrapper.getInstance().isInited() ) {			  
					payResult(1, "init fail");
				}else if(!PluginHelper.networkReachable(mContext)){
					payResult(3, "Network not available!");
				}else if(JingqiWrapper.getInstance().isLogined()){
					getPayOrderId(cpInfo);
				}else{
					// Login success comes from JingqiWrapper.getAccessToken after the server
					// accepts the token, so getUserID already holds the server uid when the order
					// is built.
					JingqiWrapper.getInstance().userLogin(new ILoginCallback(){
						public void onFailed(int errorCode, String msg){
							payResult(1, "login fail,msg:" + msg);
						}
						public void onSuccessed(int statusCode, String loginString){
							getPayOrderId(cpInfo);
						}	
					});				
				}
			}
		});
	}
	
	
	private void getPayOrderId(final Hashtable<String, String> payParams){
		// A null order info stops the flow with code 4 before any network call.
		Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(payParams,JingqiWrapper.getInstance().getUserID());
		if(orderInfo == null) {
			payResult(4, "something is null");
			return;
		}		
		orderInfo.put("plugin_id",getPluginId());
		
		LogD("orderInfo:"+orderInfo.toString());
		IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener(){
			public void onError()
			{
				payResult(1, "getPayOrderId onError");
			}
			public void onResponse(String str)
			{
				LogD("getPayOrderId onResponse:" + str);
				try{
					// getString throws for a missing status, data, order_id or channel_product_id,
					// so any of these ends in the catch with code 1 and payInSDK is not reached.
					JSONObject json = new JSONObject(str);
					String status = json.getString("status");
					if(status!=null && status.equals("ok"))
					{
						JSONObject data = json.getJSONObject("data");
						mOrderId = data.getString("order_id");
						mChannelProductId = data.getString("channel_product_id");
						payInSDK(payParams);
					}
					else{
						payResult(1, "status error");
					}
				}
				catch(JSONException e){
					LogE("getPayOrderId response error", e);
					payResult(1, "getPayOrderId onResponse error");
				}
			}
		});
		
	}
	
	private void payInSDK(final Hashtable<String, String> payParams)
	{
		try{	
			// Hashtable.get returns null for a missing Role_Id or Role_Name, and that null is
			// passed on to the SDK unchanged.
			final String accountId = payParams.get("Role_Id");
			final String accountName = payParams.get("Role_Name");
			
			LogD("pay params:");
			
			// The catch below covers reading the params and posting this runnable; the SDK call
			// itself runs later on the main thread.
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
				JingqiWrapper.getInstance().getmPlatform().obvaNia(
						mContext,
						JingqiWrapper.getInstance().getCurrentUser(),
						JingqiWrapper.getInstance().getCurrentServerInfo(),
						accountName,
						accountId,
						new VelritoBindListener() {
						
            	@Override
		        public void onBindResult(VelritoUser velritoUser) {
		        	// A bind made during payment replaces the wrapper's current user, so later
		        	// calls use the new user. A failed bind (null) keeps the old one.
		        	if (velritoUser != null) {
		        		JingqiWrapper.getInstance().setCurrentUser(velritoUser);
		        	}
		        }
						       },				
					new ObvaNiaListener() {
							
            	@Override
            	public void onPaySuccess(int jewel) {
					LogD("储值成功，点数：" + jewel);				            	
            		// Success is the only outcome this listener reports, as code 0.
            		payResult(0, "pay success");
             	}
           	});
				}
			});
					
	}	
		
	catch	(Exception e)
	{
		LogE("payInSDK error",e);
		payResult(1, "payInSDK error");
	}
}
	/**
	 * Single exit for every outcome. The codes used in this class are 0 pay success, 1 failure, 3
	 * no network, 4 missing order info, 5 init success and 6 init failure.
	 */
	public void payResult(int code, String msg) {
		LogD("payResult( " + code + ", " + msg + ") invoked!");
		IAPWrapper.onPayResult(mAdapter,code, msg);
	}
	
	private static final int PAYRESULT_EXIT = 30001;
	private static final String LOG_TAG = "IAPOnlineJingqi";
}
