/*
 * Connects a game's user-account plugin interface to a platform SDK reached through the
 * JingqiWrapper singleton. The constructor reads parameters from PluginHelper and schedules SDK
 * setup on the main thread. Command methods such as account switch, guest binding, server change
 * and logout post their work to the main thread and return at once. Their outcomes later flow back
 * through actionResult to UserWrapper.onActionResult, tagged with this adapter. Query methods
 * instead run on the calling thread and return values directly, with user and server data turned
 * into JSON strings.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoFBShareListener;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJingqi implements InterfaceUser 
{
    private static final String LOG_TAG = "UserJingqi";
    /**
     * Codes reported through actionResult; the share methods below send 50007 and 50008, while SDK
     * setup reports plain 0 or 1 instead.
     */
    public static final int CHANGE_SERVICE_SUCCESS = 50001;
    public static final int CHANGE_SERVICE_FAIL = 50002;
    public static final int USER_SERVICE_LOGIN_SUCCESS = 50003;
    public static final int USER_SERVICE_LOGIN_FAIL = 50004;
    
    public static final int BIND_GUEST_USER_SUCCESS = 50005;
    public static final int BIND_GUEST_USER_FAIL = 50006;
    public static final int FB_SHARE_SUCCESS = 50007;
    public static final int FB_SHARE_FAIL = 50008;
    
    
    
    
    private Context mContext = null;
    /**
     * Holds this instance so the anonymous Runnables and callbacks can hand the adapter itself to
     * the wrapper and to UserWrapper.
     */
    private UserJingqi mAdapter = null;

    /**
     * SDK setup is only scheduled when the constructor returns, so wrapper calls made right after
     * construction may run before initSDK has.
     */
    public UserJingqi(Context context) {
        mContext = context;
        mAdapter = this;
        
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    /**
     * The setup callback drops the SDK's code and reports success as 0 and failure as 1 with the
     * SDK's message.
     */
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                ILoginCallback callback = new ILoginCallback() {

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        actionResult(1, errorMsg);
                    }

                    @Override
                    public void onSuccessed(int code, String dataInfo) {
                        actionResult(0, dataInfo);

                    }
                };

                // A false return from initSDK is reported the same way as a failed callback, code
                // 1, so listeners cannot tell the two apart by code.
                if(!JingqiWrapper.getInstance().initSDK(mContext, curCPInfo, mAdapter, callback))
                {
                    actionResult(1, "initSDK false");
                }

            }
        });
    }

    /**
     * A failure inside PluginHelper.LogD is caught and sent to LogE, so a debug log line does not
     * throw out to the caller.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /**
     * Uses the two-argument log call when there is no exception to attach.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                JingqiWrapper.getInstance().accountSwitch();

            }
        });

    }

    /**
     * Single outlet for results; every callback in this class ends here, passing its code and
     * message on with this adapter as the source.
     */
    public void actionResult(int code, String msg) {
        LogD("actionResult( " + code + ", " + msg + ") invoked!");
        UserWrapper.onActionResult(mAdapter, code, msg);

    }

    /**
     * 线程切换
     */
    public void velritoBindGuestUser() {
        LogD("velritoBindGuestUser()invoked");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                JingqiWrapper.getInstance().velritoBindGuestUser();

            }
        });

    }
    
    /**
     * roleName is final so the posted Runnable can capture it; the SDK receives it unchanged.
     */
    public void velritoCSCenter(final String roleName) {
        LogD("velritoBindGuestUser()invoked");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                JingqiWrapper.getInstance().velritoCSCenter(roleName);

            }
        });

    }


    public void velritoChangeService() {
        LogD("velritoChangeService()invoked");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                JingqiWrapper.getInstance().velritoChangeService();

            }
        });
    }

	/**
	 * mContext is cast to Activity here, so this share only works if the adapter was built with an
	 * Activity context.
	 */
	public void velritoFbShare(final org.json.JSONObject jsonExData) {
		LogD("velritoFbShare(" + jsonExData + ")invoked");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {

				// optString yields an empty string for a missing key, so a payload with only "url"
				// still shares, with blank title, text and imageUrl.
				String title = jsonExData.optString("title");
				String text = jsonExData.optString("text");
				String url = jsonExData.optString("url");
				String imageUrl = jsonExData.optString("imageUrl");

				JingqiWrapper.getInstance().getmPlatform()
						.velritoFbShare((Activity) mContext, title, text, url,
								imageUrl, new VelritoFBShareListener() {
									@Override
									public void onShareCallBack(boolean success) {
										// The SDK's boolean result becomes FB_SHARE_SUCCESS or
										// FB_SHARE_FAIL with a fixed message.
										LogD("success flag:" + success);
										if (success) {
											actionResult(FB_SHARE_SUCCESS,
													"fb share success");
										} else {
											actionResult(FB_SHARE_FAIL,
													"fb share fail");
										}
									}
								});

			}
		});
	}

	/**
	 * Takes a file path rather than image data; the file is decoded to a Bitmap on the main thread
	 * before the platform share runs.
	 */
	public void velritoFBPhotoShare(final String imagePath) {
		LogD("velritoFbShare(" + imagePath + ")invoked");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				JingqiWrapper
						.getInstance()
						.getmPlatform()
						.velritoFBPhotoShare(mContext, bitmap, 50,
								new VelritoFBShareListener() {
									@Override
									public void onShareCallBack(boolean success) {
										// Reports through actionResult with the same codes and
										// messages as the link share above.
										LogD(success ? "分享成功" : "分享失败");
										if (success) {
											actionResult(FB_SHARE_SUCCESS,
													"fb share success");
										} else {
											actionResult(FB_SHARE_FAIL,
													"fb share fail");
										}
									}
								});

			}
		});
	}

	public void velritoUserServiceLogin() {
        LogD("velritoUserServiceLogin()invoked");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                // The login result is not returned here; it arrives later through whatever the
                // wrapper reports.
                JingqiWrapper.getInstance().velritoUserServiceLogin();

            }
        });
    }
    
    /**
     * Copies five fields of the wrapper's current user into a JSON string; if a put throws, the
     * error is logged and the fields added so far are still returned.
     */
    public String getCurrentUser()
    {
    	LogD("getCurrentUser()invoked");
    	JSONObject jsonObject = new JSONObject();
    	VelritoUser user = JingqiWrapper.getInstance().getCurrentUser();
    	try {
    		jsonObject.put("loginId", user.getLoginId());
			jsonObject.put("userType", user.getUserType());
			jsonObject.put("value", user.getValue());
			jsonObject.put("sessionid",  user.getSessionid());
			jsonObject.put("state", user.getState());
		} catch (JSONException e) {
			LogE("get current user exception", e);
		}
    	return jsonObject.toString();
    }
    
    /**
     * Same pattern as getCurrentUser for the current server, eleven fields, with partial JSON
     * returned after a logged JSONException.
     */
    public String getServerInfo()
    {
    	LogD("getServerInfo()invoked");
    	JSONObject jsonObject = new JSONObject();
    	VelritoServerInfo velritoServerInfo = JingqiWrapper.getInstance().getCurrentServerInfo();
    	try {
    		jsonObject.put("serverid", velritoServerInfo.getServerid());
    		jsonObject.put("name", velritoServerInfo.getName());
    		jsonObject.put("address", velritoServerInfo.getAddress());
    		jsonObject.put("port", velritoServerInfo.getPort());
    		jsonObject.put("game", velritoServerInfo.getGame());
    		jsonObject.put("type", velritoServerInfo.getType());
    		jsonObject.put("iswalled", velritoServerInfo.getIswalled());
    		jsonObject.put("vers", velritoServerInfo.getVers());
    		jsonObject.put("md5", velritoServerInfo.getMd5());
    		jsonObject.put("status", velritoServerInfo.getStatus());
    		jsonObject.put("info", velritoServerInfo.getInfo());
		} catch (JSONException e) {
			LogE("get server info exception", e);
		}
    	return jsonObject.toString();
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

    @Override
    public String getUserID() {

        LogD("getUserID() invoked!");
        return JingqiWrapper.getInstance().getUserID();
    }
    
    public boolean isGuest()
    {
    	LogD("isGuest()invoked");
    	// Reads the user from the platform object, not from getCurrentUser; only the exact string
    	// "1" counts, so state "1" gives true, while "0" or null gives false.
    	return "1".equals(JingqiWrapper.getInstance().getmPlatform().getUser().getState());
    }

    @Override
    public boolean isLogined() {

        LogD("isLogined() invoked!");
        return JingqiWrapper.getInstance().isLogined();
    }

    /**
     * 判断是否支持某项功能
     */
    @Override
    public boolean isSupportFunction(String featureName) {
        LogD("isSupportFunction(" + featureName + ") invoked!");
        // Matches by name only against all public methods, inherited ones included: "logout" gives
        // true, "wait" from Object also gives true, and "shareVideo" gives false.
        Method[] methods = UserJingqi.class.getMethods();

        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(featureName)) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // Unlike the other commands, login is not posted to the main thread, and the SDK's own
        // code is passed through unchanged rather than mapped to 0 or 1.
        JingqiWrapper.getInstance().userLogin(new ILoginCallback() {

            @Override
            public void onFailed(int code, String errorMsg) {
                UserJingqi.this.actionResult(code, errorMsg);

            }

            @Override
            public void onSuccessed(int code, String dataInfo) {
                UserJingqi.this.actionResult(code, dataInfo);

            }
        });
    }

    public void logout() {
        LogD("logout() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the main thread like the other account commands; any result comes back
                // through the wrapper, not from this method.
                JingqiWrapper.getInstance().logout();

            }
        });

    }

    @Override
    public void setDebugMode(boolean debug) {
        // The flag is ignored; the call only writes a log line.
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");

    }

}
