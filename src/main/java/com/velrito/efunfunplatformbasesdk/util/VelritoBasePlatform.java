/*
 * Acts as the single entry point of the SDK: it keeps login, bind and server state in the private
 * preferences file "velrito", starts the SDK's screens through intents, and stores the listeners
 * those screens read back through the getters. A login starts in velritoLogin, which either
 * rechecks a stored session through an observed action or opens the login page. Action results
 * arrive in update, which persists the user, sets the login flag and resolves the user's server
 * through getUserService. That path ends in the login listener's onLoginResult and, unless
 * LOGIN_TYPE_FLAG is set, in velritoExit finishing the tracked activities. initPlatform must run
 * before any request type 9 result, since that branch uses the context it stores, and each
 * listener is set before its screen is started.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoBackgroundCountAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoCheckSessionAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoUserServerAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoCSUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoFBAppInviteListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoFBListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoFBLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoFBPictureListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoFBShareListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLogoutListener;
import com.velrito.efunfunplatformbasesdk.listener.ObvaNiaListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.ui.VelritoAdAndVersionActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoChangeServiceActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoCsCenterActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookAppInviteActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookLinkShareActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookPhotoActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.ObvaNiaIndexActivty;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that the session, server and background-count actions can hand their
 * results to update; the listener setters below are how the started activities and update reach
 * the caller's callbacks.
 */
public class VelritoBasePlatform implements Observer {
	/**
	 * VELRITOBasePlatfrom的单例对象
	 */
	private static VelritoBasePlatform mPlatform;
	/**
	 * 特殊时刻，判断是否登录
	 */
	public static boolean LOGIN_TYPE_FLAG = false;

	/**
	 * 是否登录
	 */
	private boolean islogin;
	/**
	 * 是否绑定过
	 */
	private boolean isBind;
	/**
	 * Only stored and returned through setCsuser and getCsuser; nothing in this class reads it.
	 */
	private VelritoCSUser csuser;
	/**
	 * 登录监听器
	 */
	private VelritoLoginListener loginListener;
	/**
	 * 支付监听器
	 */
	private ObvaNiaListener payListener;
	/**
	 * 切换服务器监听器
	 */
	private VelritoChangeServiceListener serviceListener;
	/**
	 * Set by each share call; the Facebook login callbacks in the share methods report a failed
	 * login through getFbShareListener, so a later share call replaces the listener an earlier
	 * pending one would use.
	 */
	private VelritoFBShareListener fbShareListener;
	/**
	 * Set by velritoUserServiceLogin and called from the request type 24 branch of update; it is
	 * null if that method was never called.
	 */
	private VelritoUserServiceListener userServiceListener;
	/**
	 * Set by velritoAppInviteFriends and read by appInviteFriends on a failed login; it is a
	 * different field from fBListener below, even though both have the same type.
	 */
	private VelritoFBAppInviteListener fbAppInviteListener;
	/**
	 * 确定key
	 */
	private String key;

	/**
	 * One Toast is created on first use and then reused, so rapid messages replace each other
	 * instead of queueing.
	 */
	private Toast toast;

	/**
	 * 全局的用户信息
	 */
	private VelritoUser user;

	/**
	 * 版本检测监听器
	 */
	private VelritoCheckVersionListener versionListener;

	/**
	 * 是否已经初始化
	 */
	private static boolean isInitPlatform = false;

	/**
	 * Stored only by initPlatform and used only by the request type 9 branch of update; it stays
	 * null if neither initPlatform overload has run.
	 */
	private Context mContext;
	/**
	 * Holds the context of the last call to velritoLogin, velritoUserServiceLogin or
	 * saveLoginInfo; every update branch except type 9 shows toasts and opens pages with it.
	 */
	private Context curentContext;
	/**
	 * Shared by obvaNia, both velritoBindGuestUser overloads and velritoCSCenter, so the most
	 * recent of these calls decides which listener the bind screen reaches.
	 */
	private VelritoBindListener bindListener;
	/**
	 * Replaced on every fbLogin call and exposed through getfBLoginListener; each pending Facebook
	 * action therefore depends on no newer fbLogin having replaced it.
	 */
	private VelritoFBLoginListener fBLoginListener;
	/**
	 * Only reachable through getfBListener and setfBListener; the invite flow uses
	 * fbAppInviteListener instead.
	 */
	private VelritoFBAppInviteListener fBListener;

	/**
	 * Name of the preferences file; the methods that pass the literal "velrito" open this same
	 * file.
	 */
	private final String VELRITO = "velrito";
	/**
	 * Boolean key read by getLoginState and written by setLoginState.
	 */
	private final String IS_LOGINED = "isLogined";
	/**
	 * Boolean key behind isBind and setIsBindState.
	 */
	private final String IS_BIND = "isBind";
	/**
	 * String key behind getBindAccount and setBindAccount; it reads as "" when never set.
	 */
	private final String BIND_ACCOUNT = "bindAccountName";

	/**
	 * The five LOGIN_ keys are written together by saveUserInfo and read together by getUserInfo.
	 */
	private final String LOGIN_ID = "loginId";
	private final String LOGIN_STATE = "loginState";
	private final String LOGIN_TYPE = "loginType";
	private final String LOGIN_VALUE = "loginValue";
	private final String LOGIN_SESSIONID = "sessionid";

	/**
	 * 本地保存服务器信息
	 */
	private final String SERVER_ID = "SERVER_ID";
	/**
	 * The SERVER_ keys each hold one VelritoServerInfo field, written by saveServerInfo and read
	 * back by getLocalServerInfo.
	 */
	private final String SERVER_NAME = "SERVER_NAME";
	private final String SERVER_ADDRESS = "SERVER_ADDRESS";
	private final String SERVER_TYPE = "SERVER_TYPE";
	private final String SERVER_PORT = "SERVER_PORT";
	private final String SERVER_IS_WALLED = "SERVER_IS_WALLED";
	private final String SERVER_VERS = "SERVER_VERS";
	private final String SERVER_MD5 = "SERVER_MD5";
	private final String SERVER_STATUS = "SERVER_STATUS";
	private final String SERVER_INFO = "SERVER_INFO";

	/**
	 * The game field uses the same file as the other server keys.
	 */
	private final String SERVER_GAME = "SERVER_GAME";
	/**
	 * 保存打开的Acitivity的链表
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	/**
	 * 当前登录类型
	 */
	private String currentLoginType = "normallogin";

	/**
	 * Private so that getInstance is the only way to create the shared object.
	 */
	private VelritoBasePlatform() {
	}

	/**
	 * 获取EFUNFUNBasePlatform的单例对象
	 * 
	 * @return
	 */
	public static VelritoBasePlatform getInstance() {
		// Lazily created on first access without locking, so callers are expected to reach it from
		// one thread.
		if (mPlatform == null) {
			mPlatform = new VelritoBasePlatform();
		}
		return mPlatform;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void initPlatform(Context context) {
		// The static flag makes every call after the first a no-op, including calls with a
		// different context, and nothing in this class resets it.
		if (!isInitPlatform) {
			isInitPlatform = true;
			// A game code already set elsewhere is kept; if it is unset and the "game_code"
			// resource is missing, getResString returns null and GAME_CODE stays null.
			if(VelritoConstant.GAME_CODE == null){
				String gameCode = VelritoBasePlatform.getResString(context, "game_code");
				if(gameCode != null){
					VelritoConstant.GAME_CODE = gameCode;
				}
			}
			mPlatform = VelritoBasePlatform.getInstance();
			mPlatform.mContext = context;
			// Both overloads force development logging off during initialisation.
			VelritoLog.setInDevelope(false);
			// 得到广告
			VelritoAdUtil.getInstance().sendAdRequest(context);
		}
	}

	/**
	 * 初始化并且带着版本更新监听器对象
	 * 
	 * @param context
	 * @param list
	 * @param listener
	 */
	public static void initPlatform(Context context, ArrayList<String> list,
			VelritoCheckVersionListener listener) {
		// Same one-time guard as the other overload, so only whichever overload runs first takes
		// effect.
		if (!isInitPlatform) {
			isInitPlatform = true;
			if(VelritoConstant.GAME_CODE == null){
				String gameCode = VelritoBasePlatform.getResString(context, "game_code");
				if(gameCode != null){
					VelritoConstant.GAME_CODE = gameCode;
				}
				
			}
			
			mPlatform = VelritoBasePlatform.getInstance();
			mPlatform.mContext = context;
			VelritoLog.setInDevelope(false);
			// The listener is stored before the activity starts so that screen can fetch it
			// through getVersionListener.
			mPlatform.setVersionListener(listener);

			// This overload does not send the ad request directly; it starts the ad and version
			// screen and passes it the permission list under "permissions".
			Intent service = new Intent(context,
					VelritoAdAndVersionActivity.class);
			service.putStringArrayListExtra("permissions", list);
			context.startActivity(service);
		}
	}

	/**
	 * 查询出现在与本地的服务器信息
	 * 
	 * @param context
	 * @return
	 */
	public VelritoServerInfo getLocalServerInfo(Context context) {
		// A missing or empty saved server id means no server has been stored, and the method
		// returns null; otherwise every field is filled, and missing keys become "".
		VelritoServerInfo serverInfo = new VelritoServerInfo();
		SharedPreferences sp = context.getSharedPreferences(VELRITO,
				Context.MODE_PRIVATE);
		serverInfo.setServerid(sp.getString(SERVER_ID, ""));
		if ("".equals(serverInfo.getServerid())) {
			serverInfo = null;
		} else {
			serverInfo.setName(sp.getString(SERVER_NAME, ""));
			serverInfo.setAddress(sp.getString(SERVER_ADDRESS, ""));
			serverInfo.setGame(sp.getString(SERVER_GAME, ""));
			serverInfo.setType(sp.getString(SERVER_TYPE, ""));
			serverInfo.setIswalled(sp.getString(SERVER_IS_WALLED, ""));
			serverInfo.setVers(sp.getString(SERVER_VERS, ""));
			serverInfo.setMd5(sp.getString(SERVER_MD5, ""));
			serverInfo.setStatus(sp.getString(SERVER_STATUS, ""));
			serverInfo.setInfo(sp.getString(SERVER_INFO, ""));
			serverInfo.setPort(sp.getString(SERVER_PORT, ""));
			// Marks the object as loaded from local storage rather than freshly returned by a
			// request.
			serverInfo.setHistory(true);
		}
		return serverInfo;
	}

	/**
	 * 保存本地的服务器的信息
	 * 
	 * @param server
	 */
	public synchronized void saveServerInfo(Context context,
			VelritoServerInfo server) {
		// A null server writes nothing and only shows a toast; otherwise all fields are written in
		// a single commit.
		SharedPreferences sp = context.getSharedPreferences(VELRITO,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if (null == server) {
			showToast(
					context,
					context.getString(context.getResources().getIdentifier(
							"eff_service_list_null", "string", context.getPackageName())));
		} else {
			editor.putString(SERVER_ID, server.getServerid());
			editor.putString(SERVER_NAME, server.getName());
			editor.putString(SERVER_ADDRESS, server.getAddress());
			editor.putString(SERVER_GAME, server.getGame());
			editor.putString(SERVER_TYPE, server.getType());
			editor.putString(SERVER_IS_WALLED, server.getIswalled());
			editor.putString(SERVER_VERS, server.getVers());
			editor.putString(SERVER_MD5, server.getMd5());
			editor.putString(SERVER_STATUS, server.getStatus());
			editor.putString(SERVER_INFO, server.getInfo());
			editor.putString(SERVER_PORT, server.getPort());
			// commit writes synchronously and returns false when the write fails, which is the
			// only failure reported here.
			if (!editor.commit()) {
				showToast(
						context,
						context.getString(context.getResources().getIdentifier(
								"eff_save_service_info_error", "string",
								context.getPackageName())));
			}
		}
	}

	/**
	 * 保存用户登陆信息
	 * 
	 * @param user
	 * @return
	 */
	public synchronized void saveUserInfo(Context context, VelritoUser user) {

		// The user argument must not be null; its five login fields are written in a single
		// commit.
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		editor.putString(LOGIN_ID, user.getLoginId());
		editor.putString(LOGIN_STATE, user.getState());
		editor.putString(LOGIN_TYPE, user.getUserType());
		editor.putString(LOGIN_SESSIONID, user.getSessionid());
		editor.putString(LOGIN_VALUE, user.getValue());
		// The in-memory user is replaced only after a successful write, so a failed commit leaves
		// the previous user in place.
		if (editor.commit()) {
			this.user = user;
		} else {
			showToast(context, "\u4fdd\u5b58\u7528\u6236\u4fe1\u606f\u5931\u6557\uff01");
		}
	}

	/**
	 * 从本地获取用户信息
	 * 
	 * @param context
	 * @return
	 */
	private VelritoUser getUserInfo(Context context) {
		// Never returns null: a user that was never saved comes back with every field set to "".
		VelritoUser user = new VelritoUser();
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		user.setLoginId(sp.getString(LOGIN_ID, ""));
		user.setState(sp.getString(LOGIN_STATE, ""));
		user.setUserType(sp.getString(LOGIN_TYPE, ""));
		user.setSessionid(sp.getString(LOGIN_SESSIONID, ""));
		user.setValue(sp.getString(LOGIN_VALUE, ""));
		return user;
	}

	/**
	 * 用户登陆的方法
	 * 
	 * @param context
	 *            当前上下文
	 * @param loginListener
	 *            登陆监听器
	 * 
	 */
	public void velritoLogin(Context context,VelritoLoginListener loginListener){
		// The listener is stored first because the result reaches it later through getUserService,
		// not through this call.
		setLoginListener(loginListener);
		this.curentContext = context;
		// A stored logged-in flag leads to a server session check; otherwise the login page opens
		// with type "normallogin".
		if(getLoginState(context)){
			if (VelritoSDKUtil.checkNetworkState(context)) {
				// Set before the check so that the later steps skip finishActivity; go2LogingPage
				// clears it again.
				LOGIN_TYPE_FLAG = true;
				VelritoCheckSessionAction checkSessionAction = new VelritoCheckSessionAction(
						context);
				// getInstance returns this same object, so update receives the session check
				// result.
				checkSessionAction.addObserver(VelritoBasePlatform
						.getInstance());
				// The user is reloaded from preferences into the field because update reads and
				// changes this field when the result arrives.
				user = getUserInfo(context);
				checkSessionAction.checkSession(user);
				
			} else {
				// Without a network the stored session cannot be checked, so the user is sent to
				// the normal login page.
				showToast(
						context,
						context.getString(context.getResources().getIdentifier(
								"velrito_no_network", "string", context.getPackageName())));
				go2LogingPage(context, "normallogin");
			}
		}else{
		
		
		// No stored login flag, so a full login is required.
		go2LogingPage(context, "normallogin");
		}

	}

	/**
	 * 切换用户的方法
	 * 
	 * @param context
	 *            当前上下文
	 */
	public void velritoSwitchAccount(Context context) {
		// The stored login flag is cleared and the Facebook session is logged out before the login
		// page opens with type "switchaccount"; the commit result is not checked.
		setLoginState(context, false);
		velritoClearFacebookSession();
		go2LogingPage(context, "switchaccount");
	}

	/**
	 * 游戏和SDK账号不保持登陆
	 * 
	 * @param context
	 *            当前上下文
	 */
	public void velritoLogout(Context context, VelritoLogoutListener listener) {
		// The listener is called only when a login flag was stored and clearing it succeeded; in
		// any other case nothing happens and the listener is never called.
		if (getLoginState(context)) {
			if (setLoginState(context, false)) {
				velritoClearFacebookSession();
				listener.onLogoutSuccess();
			}
		}
	}

	/**
	 * 游戏页启动，得到用户服务器信息
	 * 
	 * @param context
	 *            当前上下文
	 * @param euser
	 * @param esi
	 * @param listener
	 */
	public void velritoUserServiceLogin(Context context, VelritoUser euser,
			VelritoServerInfo esi, VelritoUserServiceListener listener) {
		// The listener and context are stored first, because the result comes back through update
		// as request type 24.
		setUserServiceListener(listener);
		this.curentContext = context;
		// A null user or server only shows a toast, and the listener is not called.
		if (euser == null || esi == null) {
			showToast(
					context,
					context.getString(context.getResources().getIdentifier(
							"velrito_parameter_no_null", "string", context.getPackageName())));
		} else {
			VelritoUserServerAction eusa = new VelritoUserServerAction(context);
			eusa.addObserver(this);
			// Only the login id and the server id are sent; the rest of both objects is not used.
			eusa.getServer(euser.getLoginId(), esi.getServerid());
		}
	}

	/**
	 * 获取key
	 * 
	 * @return key
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * 设置key
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Replaces the shared user that update and getUserService read and pass to the login listener.
	 */
	public void setUser(VelritoUser _user) {
		this.user = _user;
	}

	public VelritoUser getUser() {
		return this.user;
	}

	/**
	 * 
	 * @return
	 */
	public VelritoLoginListener getLoginListener() {
		return loginListener;
	}

	/**
	 * 设置登录监听器
	 * 
	 * @param loginListener
	 */
	public void setLoginListener(VelritoLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * 分享短信方法
	 * 
	 * @param context
	 * @param message
	 */
	public void velritoSmsShare(Context context, String message) {
		// A null or blank IMEI is taken to mean the device cannot send SMS, so the message is not
		// sent and a toast is shown.
		String imei = VelritoSDKUtil.getIMEI(context);
		if (imei == null || "".equals(imei.trim())) {
			showToast(
					context,
					context.getString(context.getResources().getIdentifier(
							"velrito_not_phone", "string", context.getPackageName())));
		} else {
			VelritoSDKUtil.sendMsg(context, message);
		}
	}

	/**
	 * 分享line消息
	 * 
	 * @param context
	 * @param message
	 */
	public void velritoLineShare(Context context, String message) {
		VelritoSDKUtil.shareLine(context, message);
	}

	/**
	 * 支付需知页面入口方法
	 * 
	 * @param context
	 *            当前的上下文
	 * @param euser
	 *            用戶的資訊
	 * @param esi
	 *            服務器的信息
	 * @param roleName
	 *            角色名称
	 * @param rid
	 *            角色id
	 * @param bindPlayerListener
	 *            绑定监听器
	 * @param payListener
	 *            支付监听器
	 */
	public void obvaNia(Context context, VelritoUser euser,
			VelritoServerInfo esi, String roleName, String rid,
			VelritoBindListener bindPlayerListener,
			ObvaNiaListener payListener) {
		// The listeners are stored before the screen starts so it can fetch them through
		// getBindListener and getPayListener.
		setBindListener(bindPlayerListener);
		setPayListener(payListener);
		Intent i = new Intent(context, ObvaNiaIndexActivty.class);
		i.putExtra("userinfo", euser);
		i.putExtra("serverinfo", esi);
		i.putExtra("role", roleName);
		// A blank or null rid is left out entirely, so the receiving screen sees no "rid" extra
		// rather than an empty one.
		if (rid != null && !"".equals(rid.trim())) {
			i.putExtra("rid",rid);
		}
		context.startActivity(i);
	}

	/**
	 * 显示广告和版本检测页面
	 * 
	 * @param context 当前上下文
	 */
	public void velritoAdAndVersion(Context context,
			VelritoCheckVersionListener versionListener) {
		// The version listener must be set before the screen starts, because the screen reaches it
		// only through getVersionListener.
		setVersionListener(versionListener);
		Intent i = new Intent(context, VelritoAdAndVersionActivity.class);
		context.startActivity(i);
	}

	/**
	 * 绑定游客功能
	 * 
	 * @param context
	 *            当前上下文
	 * @param bindPlayerListener
	 */
	public void velritoBindGuestUser(Context context,
			VelritoBindListener bindPlayerListener, VelritoUser euser) {
		setBindListener(bindPlayerListener);
		// Only a non-null user whose state is "1" may open the bind screen; any other user only
		// gets a toast.
		if (euser != null && "1".equals(euser.getState())) {
			Intent i = new Intent(context, VelritoBindActivity.class);
			i.putExtra("userinfo", euser);
			context.startActivity(i);
		} else {
			showToast(
					context,
					context.getString(context.getResources().getIdentifier(
							"eff_bind_player_no_guest", "string", context.getPackageName())));
		}
	}

	/**
	 * 绑定游客功能
	 * 
	 * @param context
	 *            当前上下文
	 * @param bindPlayerListener
	 */
	public void velritoBindGuestUser(Context context, String role, String rid,
			VelritoBindListener bindPlayerListener, VelritoUser euser,
			VelritoServerInfo serverinfo, String bindtype) {
		// Same state "1" check as the shorter overload, but it also passes server info, bind type,
		// role and a non-blank rid.
		setBindListener(bindPlayerListener);
		if (euser != null && "1".equals(euser.getState())) {
			Intent i = new Intent(context, VelritoBindActivity.class);
			i.putExtra("userinfo", euser);
			i.putExtra("serverinfo", serverinfo);
			i.putExtra("bindtype", bindtype);
			i.putExtra("role",role);
			if (rid != null && !"".equals(rid.trim())) {
				i.putExtra("rid", rid);
			}
			context.startActivity(i);
		} else {
			showToast(
					context,
					context.getString(context.getResources().getIdentifier(
							"eff_bind_player_no_guest", "string", context.getPackageName())));
		}
	}

	/**
	 * 切换服务器
	 * 
	 * @param context
	 *            新的上下文
	 * @param euser
	 *            用戶的資訊
	 */
	public void velritoChangeService(Context context, VelritoUser euser,
			VelritoChangeServiceListener listener) {
		// The listener is stored first so the change-server screen can report back through
		// getServiceListener.
		setServiceListener(listener);
		Intent i = new Intent(context, VelritoChangeServiceActivity.class);
		i.putExtra("userinfo", euser);
		context.startActivity(i);
	}

	/**
	 * 打开客服中心
	 * 
	 * @param context
	 *            新的上下文
	 * @param euser
	 *            用戶的資訊
	 * @param server
	 *            服務器的信息
	 */
	public void velritoCSCenter(Context context, VelritoUser euser,
			VelritoServerInfo server, String rolename,
			VelritoBindListener bindPlayerListener) {
		 // The CS center screen gets the user, server and role name; the bind listener is stored
		 // in case that screen reaches binding.
		 setBindListener(bindPlayerListener);
		Intent i = new Intent(context, VelritoCsCenterActivity.class);
		i.putExtra("userinfo", euser);
		i.putExtra("serverinfo", server);
		i.putExtra("rolename", rolename);
		context.startActivity(i);
	}

	/********************************************* FacebooK功能的封装 *********************************************/

	/**
	 * Faceboo图片分享方法
	 * 
	 * @param context
	 * @param image
	 * @param quality
	 * @param listener
	 */
	public void velritoFBPhotoShare(final Context context,final Bitmap image,final int quality,
			final VelritoFBShareListener listener) {
		// The listener is stored before the token check so the failure path below can reach it.
		setFbShareListener(listener);
		if (isFbLogined()) {
			Intent i = new Intent(context,
					VelritoFacebookPhotoActivity.class);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The image is encoded as PNG; because PNG is lossless, Android ignores the quality
			// argument for this format.
			image.compress(Bitmap.CompressFormat.PNG, quality, os);
			i.putExtra("bitmap",os.toByteArray());
			context.startActivity(i);
		} else {
			// Without a Facebook token, login runs first, and a successful login calls this method
			// again, which then finds the token and shares.
			fbLogin(context,new VelritoFBLoginListener() {
				
				@Override
				public void onFbLoginResult(boolean result,String info) {
					if(result){
						velritoFBPhotoShare(context, image, quality,listener);
					}else{
						// A failed login is reported through the stored share listener, which a
						// newer share call may already have replaced.
						VelritoBasePlatform.getInstance().getFbShareListener().onShareCallBack(false);
					}
					
				}
			});
		}
	}

	/**
	 * FB链接分享方法
	 * 
	 * @param activity
	 * @param title
	 * @param description
	 * @param link
	 * @param pictureUrl
	 * @param listener
	 */
	public void velritoFbShare(final Activity activity, final String title,
			final String description, final String link,
			final String pictureUrl, final VelritoFBShareListener listener) {
		// Only the title is always added; description, link and picture are left out when null, so
		// the share screen can tell a missing value from an empty one.
		setFbShareListener(listener);
		if (isFbLogined()) {
			Intent i = new Intent(activity,
					VelritoFacebookLinkShareActivity.class);
			i.putExtra("title", title);
			if (description != null) {
				i.putExtra("description", description);
			}
			if (link != null) {
				i.putExtra("link", link);
			}
			if (pictureUrl != null) {
				i.putExtra("picture", pictureUrl);
			}
			activity.startActivity(i);
		} else {
			// Same login-then-retry pattern as the photo share: a success repeats the call with
			// the same arguments.
			fbLogin(activity,new VelritoFBLoginListener() {
				
				@Override
				public void onFbLoginResult(boolean result,String info) {
					if(result){
						velritoFbShare(activity,title,description, link,pictureUrl,listener);
					}else{
						VelritoBasePlatform.getInstance().getFbShareListener().onShareCallBack(false);
					}
				}
			});
		}
	}

	/**
	 * FB应用邀请朋友分享方法
	 * 
	 * @param activity
	 * @param appLinkUrl
	 * @param previewImageUrl
	 * @param listener
	 */
	public void velritoAppInviteFriends(final Activity activity,final String appLinkUrl,final String previewImageUrl,
			final VelritoFBAppInviteListener listener) {
		// The listener is stored before appInviteFriends runs so that its failure path can reach
		// it through getFbAppInviteListener.
		setFbAppInviteListener(listener);
		appInviteFriends(activity, appLinkUrl, previewImageUrl,listener);
	}

	/**
	 * 应用邀请朋友分享方法
	 * 
	 * @param activity
	 * @param appLinkUrl
	 * @param previewImageUrl
	 * @param listener
	 */
	private void appInviteFriends(final Activity activity, final String appLinkUrl,
			final String previewImageUrl, final VelritoFBAppInviteListener listener) {
		// Both URLs are passed to the invite screen as they are, null included.
		if (isFbLogined()) {
			Intent i = new Intent(activity, VelritoFacebookAppInviteActivity.class);
			i.putExtra("appLinkUrl", appLinkUrl);
			i.putExtra("previewImageUrl", previewImageUrl);
			activity.startActivity(i);
		} else {
			fbLogin(activity,new VelritoFBLoginListener() {
				
				@Override
				public void onFbLoginResult(boolean result,String info) {
					// A successful login repeats the invite, which now finds the token.
					if(result){
						appInviteFriends(activity,appLinkUrl,previewImageUrl,listener);
					}else{
						VelritoBasePlatform.getInstance().getFbAppInviteListener().onAppInviteCallBack(false);
					}
				}
			});
		}
	}

	/**
	 * 返回用户的头像
	 * 
	 * @param activity
	 * @param fbPictureListener
	 */
	public void returnPictureUrl(final Activity activity,final VelritoFBPictureListener fbPictureListener) {
		// A null listener only shows a toast, since there would be nowhere to deliver the result.
		if (null == fbPictureListener) {
			showToast(activity, "fbPictureListener is null");
			return;
		}
		if (isFbLogined()) {
			// Result code 0 comes with the picture URL; the failed-login path reports code 1 with
			// a null URL.
			returnFbUserPic(fbPictureListener);
		} else {
			fbLogin(activity,new VelritoFBLoginListener() {
				
				@Override
				public void onFbLoginResult(boolean result,String info) {
					if(result){
						returnFbUserPic(fbPictureListener);
					}else{
						fbPictureListener.onReturnUrl(1, null);
					}
				}
			});
		}
	}

	/**
	 * Facebook登录封装
	 * 
	 * @param context
	 *            上下文
	 * @param fbLoginListener
	 *            登录监听器对象
	 */
	public void fbLogin(Context context, VelritoFBLoginListener fbLoginListener) {
		// Each call replaces the stored login listener before starting the login screen, which
		// reports through getfBLoginListener.
		setfBLoginListener(fbLoginListener);
		Intent service = new Intent(context,
				VelritoFacebookLoginActivity.class);
		context.startActivity(service);
	}

	/**
	 * 注册一个回调方法
	 * 
	 * @param callbackManager
	 * @param fbLCallback
	 *            登录回调
	 */
	public void registerCallbackFB(CallbackManager callbackManager,
			FacebookCallback<LoginResult> fbLCallback) {
		// The callback is registered on the Facebook LoginManager singleton with the given
		// CallbackManager.
		LoginManager.getInstance().registerCallback(callbackManager, fbLCallback);
	}

	/**
	 * Facebook退出封装
	 */
	public void velritoClearFacebookSession() {
		// Logging out of LoginManager clears the current access token, so isFbLogined returns
		// false afterwards.
		LoginManager.getInstance().logOut();
	}

	/**
	 * 得到FB 的ID
	 * 
	 * @param activity
	 *            当前页面
	 * @param fBListener
	 *            监听器
	 */
	public void returnFacebookId(final Activity activity,
			final VelritoFBListener fBListener) {
		// A null listener only shows a toast and returns.
		if (fBListener == null) {
			showToast(activity, "fBListener is null");
			return;
		}
		if (isFbLogined()) {
			// A token with a null or blank user id gives code 1 and null; a usable id gives code 0
			// and the id.
			String fbUserId = returnFbid();
			if(fbUserId != null && !"".equals(fbUserId.trim())){
				fBListener.onReturnParam(0, fbUserId);
			}else{
				fBListener.onReturnParam(1, null);
			}
		} else {
			fbLogin(activity,new VelritoFBLoginListener() {
				
				@Override
				public void onFbLoginResult(boolean result,String info) {
					if(result){
						// After a successful login the method calls itself again, which now takes
						// the token branch.
						returnFacebookId(activity, fBListener);
					}else{
						fBListener.onReturnParam(1, null);
					}
					
				}
			});
		}
	}

	/*******************************************
	 * VelritoBasePlatform内部成员方法，获取内部信息 *
	 ********************************************/
	
	
	
	
	VelritoUserServiceHelp serviceHelp = new VelritoUserServiceHelp();
	
	/**
	 * 获取用戶的服務器信息
	 */
	private void getUserService(Context context, String loginid) {
		// The server is resolved in three steps: the helper's lookup for this login id, then a
		// copy kept in a file, then a network request whose result comes back as request type 25.
		try {
			VelritoUserService userService = serviceHelp
					.getUserServer(context, loginid);
			if (userService != null) {
				// The login listener must already be set, since the result is delivered to it
				// directly.
				mPlatform.getLoginListener().onLoginResult(user,
						userService.getServerInfo());
				
				// The server is written to the file only when no file exists for this login id
				// yet, so an existing file is not overwritten.
				if(!serviceHelp.fileIsExist(loginid)){
					serviceHelp.saveUserServer(userService);
				}
				
				if (!LOGIN_TYPE_FLAG) {
					finishActivity(context);
				}
			} else {

				VelritoUserService userServerByFile = serviceHelp.getUserServerByFile(loginid);
				if(userServerByFile != null){
					// A server found only in the file is first saved back through the helper's
					// context-based store and then reported.
					serviceHelp.saveUserServer(context, userServerByFile);
					mPlatform.getLoginListener().onLoginResult(user,
							userServerByFile.getServerInfo());
					if (!LOGIN_TYPE_FLAG) {
						finishActivity(context);
					}
				}else{
					VelritoUserServerAction eusa = new VelritoUserServerAction(
							context);
					eusa.addObserver(this);
					// No local record exists, so the server is requested for a new user; update
					// handles the reply.
					eusa.getServerByNewUser(loginid);
				}
				
				
				
			}
		} catch (Exception e) {
			// Any exception stops the lookup, and the login listener is not called.
			e.printStackTrace();
		}
	}

	/**
	 * 关闭当前的页面，关闭activity
	 * 
	 * @param context
	 */
	private void finishActivity(Context context) {
		// Finishes every tracked activity, not only the one behind the given context, which is not
		// used.
		velritoExit();

	}

	/**
	 * 获取登录状态
	 * 
	 * @return true 登录 false 没有登录
	 */
	private boolean getLoginState(Context context) {
		// Also copies the stored flag into the islogin field.
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		islogin = sp.getBoolean(IS_LOGINED, false);
		return islogin;
	}

	/**
	 * 设置登录状态
	 * 
	 * @return true 保存成功 false 保存失败
	 */
	private boolean setLoginState(Context context, boolean islogin) {
		// Returns the commit result, so callers can tell whether the flag was written.
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(IS_LOGINED, islogin);
		return editor.commit();
	}

	/**
	 * 是否绑定过
	 * 
	 * @return true 绑定过 false 没有绑定
	 */
	public boolean isBind(Context context) {
		// Refreshes the isBind field from the stored flag before returning it.
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		isBind = sp.getBoolean(IS_BIND, false);
		return isBind;
	}

	/**
	 * 设置绑定状态
	 * 
	 * @return true 保存成功 false 保存失败
	 */
	public boolean setIsBindState(Context context, boolean islogin) {
		// The parameter named islogin is the bind flag being stored.
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(IS_BIND, islogin);
		return editor.commit();
	}

	/**
	 * 获取绑定账号名称
	 * 
	 * @return 绑定账号名称
	 */
	public String getBindAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		return sp.getString(BIND_ACCOUNT, "");
	}

	/**
	 * 绑定账号名称
	 * 
	 * @param context
	 * @param accountName
	 *            绑定的名称
	 * @return true 成功 false 失败
	 */
	public boolean setBindAccount(Context context, String accountName) {
		// Returns false when the account name could not be written.
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(BIND_ACCOUNT, accountName);
		return editor.commit();
	}

	/**
	 * 是否Fb登录了
	 * 
	 * @return
	 */
	public boolean isFbLogined() {
		// Login state is judged only by whether the Facebook SDK currently holds an access token.
		if (getCurAccessTokenFB() != null) {
			return true;
		}
		return false;
	}

	/**
	 * 得到当前的token信息
	 * 
	 * @return
	 */
	public AccessToken getCurAccessTokenFB() {
		return AccessToken.getCurrentAccessToken();
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param content
	 */
	public void showToast(Context context, CharSequence content) {
		// The toast is built with the context of the first call; later calls only change the text.
		if (toast == null) {
			toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	/**
	 * 获取本地资源的字符串
	 * 
	 * @param context
	 * @param resourceString
	 *            资源名称
	 * @return
	 */
	public static String getResString(Context context, String resourceString) {
		// Returns null when the resource does not exist, which initPlatform relies on before it
		// sets GAME_CODE.
		Resources res = context.getResources();
		// getIdentifier returns 0 for a missing resource, which gives null.
		int id = res.getIdentifier(resourceString, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}

	// ///////////////以下为Activity监听获取内容方法////////////////////

	/**
	 * 获取支付监听
	 * 
	 * @return
	 */
	public ObvaNiaListener getPayListener() {
		return payListener;
	}

	/**
	 * 设置支付监听器
	 * 
	 * @param payListener
	 */
	public void setPayListener(ObvaNiaListener payListener) {
		this.payListener = payListener;
	}

	/**
	 * 获取绑定监听器
	 * 
	 * @return
	 */
	public VelritoBindListener getBindListener() {
		return bindListener;
	}

	/**
	 * 设置绑定监听器
	 * 
	 * @param bindListener
	 */
	public void setBindListener(VelritoBindListener bindListener) {
		this.bindListener = bindListener;
	}

	/**
	 * 获取切换服务器监听器
	 * 
	 * @return
	 */
	public VelritoChangeServiceListener getServiceListener() {
		return serviceListener;
	}

	/**
	 * 设置切换服务器监听器
	 * 
	 * @param serviceListener
	 */
	public void setServiceListener(VelritoChangeServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	/**
	 * 获取Facebook返回监听
	 * 
	 * @return the fBListener
	 */
	public VelritoFBAppInviteListener getfBListener() {
		return fBListener;
	}

	/**
	 * 设置Facebook的返回监听
	 * 
	 * @param fBListener
	 *            the fBListener to set
	 */
	public void setfBListener(VelritoFBAppInviteListener fBListener) {
		this.fBListener = fBListener;
	}

	/**
	 * 获取fb登录的返回监听
	 * 
	 * @return the fBLoginListener
	 */
	public VelritoFBLoginListener getfBLoginListener() {
		return fBLoginListener;
	}

	/**
	 * 设置fb登录的监听
	 * 
	 * @param fBLoginListener
	 *            the fBLoginListener to set
	 */
	public void setfBLoginListener(VelritoFBLoginListener fBLoginListener) {
		this.fBLoginListener = fBLoginListener;
	}

	/**
	 * Screens register here so that velritoExit can finish them together.
	 */
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	/**
	 * Screens that close on their own should call this so velritoExit does not finish them a
	 * second time.
	 */
	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	/**
	 * This finishes every registered activity and empties the list. An activity that is destroyed
	 * on its own leaves the list through removeActivity.
	 */
	public void velritoExit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
			// Exceptions thrown while finishing are caught and printed, so a failure partway
			// through the loop skips clearing the list.
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取版本更新监听器
	 * 
	 * @return the versionListener
	 */
	public VelritoCheckVersionListener getVersionListener() {
		return versionListener;
	}

	/**
	 * 设置版本更新监听器
	 * 
	 * @param versionListener
	 *            the versionListener to set
	 */
	public void setVersionListener(
			VelritoCheckVersionListener versionListener) {
		this.versionListener = versionListener;
	}

	/**
	 * 保存登录信息
	 * 
	 * @param context
	 *            当前上下文
	 * @param user
	 *            用户信息
	 * @param isLogined
	 *            是否登录成功
	 */
	public void saveLoginInfo(Context context, VelritoUser user,
			boolean isLogined, String loginPlatform) {
		// 设置用户信息
		setUser(user);
		// The login type is kept so that later failures in update reopen the login page with the
		// same type.
		this.curentContext = context;
		this.currentLoginType = loginPlatform;
		// 是否登录
		if (isLogined) {
			// On a confirmed login, the user and the login flag are persisted before the server
			// lookup starts, because getUserService may finish the activities straight away.
			this.islogin = true;
			saveUserInfo(context, user);
			setLoginState(context, true);
			getUserService(context, user.getLoginId());
		} else {
			// An unconfirmed login needs a machine code to start the background count; without one
			// the user goes back to the login page with the same login type.
			String mac = VelritoSDKUtil.getMachineCode(context);
			if (mac == null || "".equals(mac)) {
				showToast(
						context,
						context.getString(context.getResources().getIdentifier(
								"velrito_get_mac_fail", "string", context.getPackageName())));
				go2LogingPage(context, loginPlatform);
				// The screen that called this is finished by hand when it is an Activity, because
				// the return below skips the normal finishing path.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
				return;
			}

			// 启动定时计数器
			VelritoBackgroundCountAction backgroundCountAction = new VelritoBackgroundCountAction(
					context);
			// The count result comes back through update, and on the success code the type 14
			// branch completes the login.
			backgroundCountAction.addObserver(this);
			backgroundCountAction.startCount(user, mac);
		}

	}

	public VelritoFBShareListener getFbShareListener() {
		return fbShareListener;
	}

	public void setFbShareListener(VelritoFBShareListener fbShareListener) {
		this.fbShareListener = fbShareListener;
	}

	/**
	 * 获取用户服务器信息监听器
	 * @return the userServiceListener
	 */
	private VelritoUserServiceListener getUserServiceListener() {
		return userServiceListener;
	}

	/**
	 * 设置用户服务器信息监听器
	 * @param userServiceListener the userServiceListener to set
	 */
	private void setUserServiceListener(
			VelritoUserServiceListener userServiceListener) {
		this.userServiceListener = userServiceListener;
	}
	
	/**
	 * 得到csuser对象
	 * @return
	 */
	public VelritoCSUser getCsuser() {
		return csuser;
	}

	/**
	 * 设置社区对象
	 * @param csuser
	 */
	public void setCsuser(VelritoCSUser csuser) {
		this.csuser = csuser;
	}
	
	/**
	 * 设置应用邀请朋友监听
	 * @param fbAppInviteListener
	 */
	public void setFbAppInviteListener(
			VelritoFBAppInviteListener fbAppInviteListener) {
		this.fbAppInviteListener = fbAppInviteListener;
	}
	
	public VelritoFBAppInviteListener getFbAppInviteListener(){
		return fbAppInviteListener;
	}

	/**********************************************Facebook内容处理*********************************************/
	
	/***
	 * 得到Fb的id
	 * 
	 * @return
	 */
	private String returnFbid() {
		// Returns null when no token exists, and the id is logged in both cases.
		AccessToken aToken = getCurAccessTokenFB();
		VelritoLog.e("VelritoBasePlatform", "aToken:" + aToken);
		if (aToken != null) {
			return aToken.getUserId();
		} else {
			return null;
		}

	}
	
	/**
	 * 得到Facebook用户图片的url
	 * @param fbpListener
	 */
	private void returnFbUserPic(final VelritoFBPictureListener fbpListener) {
		// A token must exist here: callers reach this only after isFbLogined or a successful
		// login, since the user id is read without a null check.
		AccessToken aToken = getCurAccessTokenFB();
		StringBuilder sb = new StringBuilder("https://graph.facebook.com/");
		sb.append(aToken.getUserId());
		sb.append("/picture?type=large");
		VelritoLog.e("VelritoBasePlatform", "pictureUrl:" + sb);
		// Code 0 always comes with the URL built for the "large" picture size.
		fbpListener.onReturnUrl(0, sb.toString());
	}
	

	/**
	 * 跳转到登陆页面
	 * 
	 * @param context
	 * @param loginType
	 */
	private void go2LogingPage(Context context, String loginType) {
		// Clears the flag so that, after any return to the login page, later results finish the
		// tracked activities again.
		LOGIN_TYPE_FLAG = false;
		Intent i = new Intent(context, VelritoLoginActivity.class);
		i.putExtra("logintype", loginType);
		context.startActivity(i);
	}

	/**
	 * Results are routed by the Form's request type; each branch reads the "code" entry of its
	 * data map as a string.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Form form = (Form) data;
		// On code "1000" the returned key is stored and "ck" becomes the user's value, and
		// saveLoginInfo then completes the login through its confirmed path using mContext.
		if (form.getRequestType() == 9) {
			Map returnData = form.getData();
			String code = returnData.get("code").toString();

			if ("1000".equals(code)) {
				mPlatform.setKey(returnData.get("key").toString());
				user.setValue(returnData.get("ck").toString());

				mPlatform.saveLoginInfo(mContext, user, true,
						"normallogin");

			} else if ("404".equals(code)) {
				showToast(
						mContext,
						mContext.getString(mContext.getResources().getIdentifier(
								"velrito_network_fail", "string", mContext.getPackageName())));
				// Code "404" shows a network toast and keeps the current login type, while any
				// other code falls back to "normallogin".
				go2LogingPage(mContext, currentLoginType);

			} else {
				go2LogingPage(mContext, "normallogin");
			}

		} else if (form.getRequestType() == 14) {
			// On code "1000" the user and login flag are saved, the server lookup starts and the
			// login is reported to VelritoAdUtilNew.
			Map returnData = form.getData();
			String code = returnData.get("code").toString();

			if ("1000".equals(code)) {
				mPlatform.saveUserInfo(curentContext, user);
				mPlatform.setLoginState(curentContext, true);

				getUserService(curentContext, user.getLoginId());
				
				VelritoAdUtilNew.getInstance().doVelritoBasePlatformLogin(curentContext, "");
			} else {
				if ("404".equals(code)) {
					showToast(
							curentContext,
							curentContext.getString(curentContext.getResources()
									.getIdentifier("velrito_network_fail", "string",
											curentContext.getPackageName())));
					// Code "404" also shows a network toast; both failure cases reopen the login
					// page with the current type.
					go2LogingPage(curentContext, currentLoginType);

				} else {
					go2LogingPage(curentContext, currentLoginType);
				}
				
				// go2LogingPage has just cleared the flag, so every failure in this branch also
				// finishes the tracked activities.
				if (!LOGIN_TYPE_FLAG) {
					finishActivity(curentContext);
				}
			}
		} else if (form.getRequestType() == 25) {
			Map returnData = form.getData();
			String code = returnData.get("code").toString();

			// On code "9001" the returned server record is stamped with the current login id and
			// saved both through the helper's context store and to a file.
			if ("9001".equals(code)) {
				VelritoUserService userService = (VelritoUserService) returnData
						.get("userService");
				userService.setUserId(user.getLoginId());
				serviceHelp.saveUserServer(curentContext, userService);
				try {
					serviceHelp.saveUserServer(userService);
					mPlatform.getLoginListener().onLoginResult(user,
							userService.getServerInfo());
					if (!LOGIN_TYPE_FLAG) {
						finishActivity(curentContext);
					}
				} catch (IOException e) {
					e.printStackTrace();
					mPlatform.getLoginListener()
							.onLoginResult(user, null);
					if (!LOGIN_TYPE_FLAG) {
						finishActivity(curentContext);
					}
				}

			} else {
				// Any code other than "9001" reports the user with a null server, and the tracked
				// activities are finished unless the flag is set.
				mPlatform.getLoginListener()
						.onLoginResult(user, null);
				if (!LOGIN_TYPE_FLAG) {
					finishActivity(curentContext);
				}
			}

		} else if (form.getRequestType() == 24) {
			Map returnData = form.getData();
			String code = returnData.get("code").toString();
			// On code "9001" the server's status string is parsed as an integer for the listener,
			// together with the "noticeAlt" text, and the server is saved locally after the
			// callback.
			if ("9001".equals(code)) {
				VelritoServerInfo server = (VelritoServerInfo) returnData
						.get("serverinfo");
				getUserServiceListener().onUserServiceResult(
						Integer.valueOf(server.getStatus()),
						returnData.get("noticeAlt").toString(), server);
				saveServerInfo(curentContext, server);
			} else if ("404".equals(code)) {
				// A "404" reply reports status -1 with the network failure text and a null server.
				getUserServiceListener().onUserServiceResult(
						-1,
						curentContext.getString(curentContext.getResources().getIdentifier(
								"velrito_network_fail", "string", curentContext.getPackageName())),
						null);
			} else {
				// Any other code reports -1 with the server failure text, then the error-code
				// text, then the code itself; a code of "500", for example, ends the message with
				// "500".
				getUserServiceListener()
						.onUserServiceResult(
								-1,
								new StringBuilder(
										curentContext
												.getString(curentContext.getResources()
														.getIdentifier(
																"velrito_server_fail",
																"string",
																curentContext.getPackageName())))
										.append(curentContext
												.getString(curentContext.getResources()
														.getIdentifier(
																"velrito_error_code",
																"string",
																curentContext.getPackageName())))
										.append(code).toString(), null);
			}
		}

	}

}
