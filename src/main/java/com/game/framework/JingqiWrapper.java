/*
 * Keeps the single shared Velrito SDK session for the user and pay adapters: init and login flags,
 * the user id, the current user and server, and the platform object. initSDK must run first,
 * because it registers the calling adapter and assigns mPlatform on the main thread. userLogin
 * logs in through the SDK and then confirms the login with the game server in getAccessToken.
 * Account operations such as logout, guest bind, the service centre, server change and
 * user-service login call the platform and report through the user adapter's actionResult. On
 * success they also update the stored user or server.
 */
package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLogoutListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Lazily created singleton shared by the user and pay adapters. It holds login state, the current
 * Velrito user and server, and the platform instance.
 */
public class JingqiWrapper {    
    /**
     * Created on the first getInstance call; both adapters read and write the same fields through
     * it.
     */
    private static JingqiWrapper mInstance = null;    
    
    /**
     * Set only when initSDK is called with the user adapter; every account callback below reports
     * through it.
     */
    private UserJingqi mUserAdapter = null;
    private IAPOnlineJingqi mIAPAdapter = null;
	private boolean mDebug = false;
	private Context mContext = null;

	/**
	 * True only after the server accepts the access token. It is cleared on any token failure, on
	 * a null login user and on logout.
	 */
	private boolean isLogined = false;
	/**
	 * Set true as soon as the first initSDK starts, and cleared if the version check reports 300
	 * or 400.
	 */
	private boolean isInited = false;
	
	/**
	 * Holds the SDK login id first, then the uid from the access-token response; the pay adapter
	 * builds orders with it.
	 */
	private String sUid = "";

    
   	public boolean isLogined() {
   		return isLogined;
   	}
   
    public boolean isInited() {
   		return isInited;
   	}
    
    public String getUserID() {
   		return sUid;
   	}

    /**
     * Replaced on login, on a server change and on a successful user-service login; passed to the
     * pay, service-centre and user-service calls.
     */
    private VelritoServerInfo currentServerInfo;
    
    /**
     * Replaced on login and after any successful bind, including one made during payment or in the
     * service centre.
     */
    private VelritoUser currentUser;
    
	private static final String LOG_TAG = "JingqiWrapper";	

	/**
	 * Sent as the channel field of the access-token request.
	 */
	private final static String CHANNEL = "jingqi";// channel 參數
	public String getPluginId() {
		return PLUGIN_ID;
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}
	public String getSDKVersion() {
		return SDK_VERSION;
	}    
	
	public static JingqiWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new JingqiWrapper();            
        }
        return mInstance;
    }
	protected void LogD(String msg) {
		try{
			PluginHelper.LogD(LOG_TAG, msg);
		}catch(Exception e){
			LogE("LogD error", e);
		}
	}		
	/**
	 * 異常日志輸出
	 */	
	protected void LogE(String msg, Exception e) {
		if(e == null){
			PluginHelper.LogE(LOG_TAG, msg);
		}else{
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}
	public VelritoUser getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(VelritoUser currentUser) {
		this.currentUser = currentUser;
	}

	public VelritoServerInfo getCurrentServerInfo() {
		return currentServerInfo;
	}

	public void setCurrentServerInfo(VelritoServerInfo currentServerInfo) {
		this.currentServerInfo = currentServerInfo;
	}
	private VelritoBasePlatform mPlatform;

	public VelritoBasePlatform getmPlatform() {
		return mPlatform;
	}
    
   
   	/**
   	 * Stores the adapter before the isInited check, so a second adapter passed after init is still
   	 * registered. An InterfaceUser must be a UserJingqi and an InterfaceIAP an IAPOnlineJingqi, or
   	 * the cast throws.
   	 */
   	public boolean initSDK(Context context, Hashtable<String, String> cpInfo, Object userOrIAP, final ILoginCallback listener) {
   		if ( userOrIAP instanceof InterfaceUser ) {
			mUserAdapter = (UserJingqi)userOrIAP;
		}else if ( userOrIAP instanceof InterfaceIAP ) {
			mIAPAdapter = (IAPOnlineJingqi)userOrIAP;   			
		}
		// While init is marked done, the call returns true at once and the listener is never
		// called. After a 300 or 400 result, a later call runs setup again.
		if( isInited ){
			return isInited;
		}
		// Marked before the asynchronous check, so the return value below is true whenever setup
		// started; the real outcome arrives through the listener.
		isInited = true;
		mContext = context;
		
		mDebug = PluginHelper.getDebugModeStatus();
		
		// Runs only on a first or repeated setup, so the activity hooks are registered once per
		// successful init.
		setActivityCallback();
		
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				mPlatform = VelritoBasePlatform.getInstance();
				VelritoBasePlatform.initPlatform(mContext,null,
						   new VelritoCheckVersionListener() {
					
	            	@Override
	                public void onCheckVersionResult(int result, boolean isSupport) {
	                		LogD("result code = " + result);
	                		// 200 reports success, and 400 or 300 report failure with code 1. Any
	                		// other result calls neither listener method and leaves isInited true.
	                		if (result == 200) {
	                			LogD("初始化成功");
	                			isInited = true;
	                			listener.onSuccessed(0 , "init success");

	                		} else if (result == 400) {
	                			LogD("版本更新,退出");
	                			isInited = false;
	                			listener.onFailed(1 , "init exit");
	                		} else if (result == 300) {
	                			LogD("版本更新异常,退出");
	                			isInited = false;
	                			listener.onFailed(1 , "init exception");
	                		}
	            	}
	            	});
			}
		});
		
		return isInited;
   	}
   	
   	/**
   	 * Needs mPlatform from initSDK. Success is not reported here but through getAccessToken, once
   	 * the game server has checked the login.
   	 */
   	public void userLogin(final ILoginCallback listener) {
   		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				mPlatform.velritoLogin(mContext, new VelritoLoginListener(){
           	@Override
           	public void onLoginResult(VelritoUser velritoUser,VelritoServerInfo serverInfo) {
           		LogD("登陸成功.");
        		// A null user fails before any state changes. A null serverInfo is stored as it is.
        		if(velritoUser==null)
        		{
        			LogD("user為空！");
        			isLogined = false;
        			listener.onFailed(5 , "login fail");
        			return;
        		}
        		if(serverInfo != null) LogD(serverInfo.getName());
        		// The user and server are stored before the token check, so they stay set even if
        		// getAccessToken then fails.
        		currentUser = velritoUser;
        		currentServerInfo = serverInfo;
			sUid = velritoUser.getLoginId();
			
	   		getAccessToken(listener);
           	
           	}
        });	
			}
   		});
   	}
    
    /**
     * Sends the plugin id, channel, current sUid and the platform user's value to the game server.
     * mPlatform.getUser() must return a user, or the call throws before any request is sent.
     */
    public void getAccessToken(final ILoginCallback listener){
   		Hashtable<String, String> accessParams = new Hashtable<String, String>();
   		accessParams.put("plugin_id", getPluginId());
   		accessParams.put("channel", CHANNEL);
   		accessParams.put("userid", sUid);
   		accessParams.put("value", mPlatform.getUser().getValue());
   		
   		LogD("getAccessTokenParams:"+accessParams.toString());
   		UserWrapper.getAccessToken(mContext, accessParams,  new SdkHttpListener(){
   			
			public void onError()
			{
				isLogined = false;
				listener.onFailed(5, "getAccessToken onError");
			}
			public void onResponse(String str)
			{
				LogD("getAccessToken response:" + str);
				try{
					JSONObject json = new JSONObject(str);
					// optString yields an empty string, not null, for a missing status, so a reply
					// without it takes the failure branch.
					String status = json.optString("status");
					if(status != null && status.equals("ok"))
					{
						isLogined = true;
			  			// For {"status":"ok","common":{"uid":"u1"},"ext":"e"} this sets sUid to
			  			// "u1" and calls onSuccessed(2, "e"). A missing common object throws, and
			  			// the catch clears isLogined and reports code 5.
			  			sUid = json.getJSONObject("common").optString("uid");
						String tockenExt = json.optString("ext");
						if(tockenExt == null) tockenExt = "";
						listener.onSuccessed(2, tockenExt);
					}
					else
					{
						isLogined = false;
						// A failure reply without a data object throws here and is reported by the
						// catch as the generic token error.
						String error_no = json.getJSONObject("data").optString("error_no");
						String error = json.getJSONObject("data").optString("error");
						listener.onFailed(5, "error_no="+error_no+"error="+error);
					}
				}
				catch(Exception e){
					LogE("getAccessToken response error",e);
					isLogined = false;
					listener.onFailed(5, "getAccessToken error");
				}
			}
		});
   	}	

    //***************************登出****************************
   	public void logout() {
   		// Only a successful logout changes state: isLogined is cleared and code 7 goes to the user
   		// adapter, while sUid, the user and the server keep their values.
   		mPlatform.velritoLogout(mContext, new VelritoLogoutListener(){
           	@Override
           	public void onLogoutSuccess() {
				isLogined = false;
				mUserAdapter.actionResult(7, "logout success");
           	}
        });
   	}
   	//***************************切換帳號****************************
   	public void accountSwitch() {	
   		// No listener is passed, so none of the stored login state changes here.
   		mPlatform.velritoSwitchAccount(mContext);
		
   	}
   	//**************************切换账号*******************************
    
    //***************************綁定帳號****************************
   	public void velritoBindGuestUser() {
   		// The current user is passed in for binding. A null result reports failure and keeps that
   		// user, and a non-null one replaces currentUser.
   		mPlatform.velritoBindGuestUser(mContext, new VelritoBindListener(){
           	@Override
           	public void onBindResult(VelritoUser velritoUser) {
           		if(velritoUser == null){
           			mUserAdapter.actionResult(UserJingqi.BIND_GUEST_USER_FAIL,"bind guest user fail");
           		}else{
           		LogD("new user = " + velritoUser.toString());
           		// 將回傳值 update 到目前的登入者 user 資訊帳號
           		currentUser = velritoUser;
				mUserAdapter.actionResult(UserJingqi.BIND_GUEST_USER_SUCCESS,"bind guest user success");
           		}
           	}
        }, currentUser);
   	}
   	//***************************綁定帳號****************************
   	
    //***************************客服中心****************************
   	public void velritoCSCenter(String productKey) {
		// Reuses the guest-bind result codes and messages, and a user returned from the service
		// centre replaces currentUser the same way.
		mPlatform.velritoCSCenter(mContext,currentUser, currentServerInfo,productKey, new VelritoBindListener(){
	           	@Override
	           	public void onBindResult(VelritoUser velritoUser) {	
	           		if(velritoUser == null){
	           			mUserAdapter.actionResult(UserJingqi.BIND_GUEST_USER_FAIL,"bind guest user fail");
	           		}else{
	           		LogD("new user = " + velritoUser.toString());
	           		// 將回傳值 update 到目前的登入者 user 資訊帳號
	           		currentUser = velritoUser;
					mUserAdapter.actionResult(UserJingqi.BIND_GUEST_USER_SUCCESS,"bind guest user success");
	           		}
	           	}
	        });
   	}
   	//***************************客服中心****************************
	
    // 切換伺服器
   	public void velritoChangeService() {
   		// A null server reports failure and keeps currentServerInfo; otherwise the new server
   		// replaces it.
   		mPlatform.velritoChangeService(mContext, currentUser, new VelritoChangeServiceListener(){
           	@Override
           	public void changeSuccess(VelritoServerInfo serverInfo) {
           		if(serverInfo == null){
           			mUserAdapter.actionResult(UserJingqi.CHANGE_SERVICE_FAIL,"change service fail");
           		}else{
           		LogD("伺服器名稱：" + serverInfo.getName());
           		currentServerInfo = serverInfo;
				mUserAdapter.actionResult(UserJingqi.CHANGE_SERVICE_SUCCESS,"change service success");
           		}
           	}
        });
   	}
    
   //***************************用户服务登录服务器****************************
   	public void velritoUserServiceLogin() {
   		mPlatform.velritoUserServiceLogin(mContext, currentUser, currentServerInfo, new VelritoUserServiceListener(){
           	@Override
           	public void onUserServiceResult(int resultCode, String resultMsg, VelritoServerInfo serverInfo) {
           		// Only result code 0 counts as success, and it stores the returned server even if
           		// that is null. Any other code logs the message and keeps the old server.
           		if(resultCode == 0){
           		currentServerInfo = serverInfo;
				mUserAdapter.actionResult(UserJingqi.USER_SERVICE_LOGIN_SUCCESS,"user service login success");
           		}
           		else{
           			LogD(resultMsg);
					mUserAdapter.actionResult(UserJingqi.USER_SERVICE_LOGIN_FAIL,"user service login fail");
           		}
           	}
        });	
   	}
   	//***************************用户服务登录服务器****************************
   	
    //***************************SDK Activity event****************************
	protected void setActivityCallback() {
		// Of these hooks only onDestroy acts, ending the SDK session with velritoExit; it relies
		// on mPlatform having been set by initSDK.
		PluginWrapper.setActivityCallback(new AActivityCallback() {
			
			@Override
			public void onStop() {
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSaveInstanceState(Bundle outState) {
				
			}
			
			@Override
			public void onResume() {
				
			}
			
			@Override
			public void onRestoreInstanceState(Bundle savedInstanceState) {
				
			}
			
			@Override
			public void onRestart() {
				
			}
			
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				
			}
			
			@Override
			public void onPause() {
				
			}
			
			@Override
			public void onNewIntent(Intent intent) {
				
			}
			
			@Override
			public void onDestroy() {
				mPlatform.velritoExit();      
			}
			
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				
			}
			
			@Override
			public void onBackPressed() {
				
			}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				
			}
		});

	}
    
	// ---------------------------------------------------------------------
	//
	//
	// Constants
	//
	//

	private static final String PLUGIN_ID = "462";
	private static final String PLUGIN_VERSION = "2.0.1_1.0.0";
	private static final String SDK_VERSION = "1.0.0";
}
