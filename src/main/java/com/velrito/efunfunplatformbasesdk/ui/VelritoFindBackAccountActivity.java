/*
 * Shows an account recovery screen whose two pages, built by VelritoFindBackBody, sit in a
 * ViewPager that the user switches by swiping or by tapping the two title tabs. init builds both
 * pages from the injected actions and installs a page listener that restyles the tabs and keeps
 * currentPage in step with the pager. Network replies arrive in requestFail or requestSuccess:
 * request type 8 replies become toasts through a code-to-message map, while type 23 replies either
 * show toasts or lead through dialogs. Those dialogs save an account image, store the bind state
 * and open the login screen with the recovered name. setLandScape and setVertical size the header
 * and tabs as fractions of the screen.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoForgetPassAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoTryPlayFindbackAction;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoBitmapUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.FileUtil;
import com.velrito.view.ResLoader;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account recovery screen with two pages in a ViewPager: page 0 is the official (e-mail) form,
 * page 1 is the try-play form, both supplied by VelritoFindBackBody.
 */
@ContentViewInject(defType="layout",name="velrito_findback_acount")
public class VelritoFindBackAccountActivity extends VelritoBaseView {
	
	@ViewInject(name = "eff_logo")
	private ImageView eff_logo;
	@ViewInject(name = "eff_title")
	private ImageView eff_title;
	/**
	 * The onClick attribute on this and the two tab views routes their clicks to this class's
	 * onClick method.
	 */
	@ViewInject(name = "eff_back",onClick="onClick")
	private Button eff_back;
	@ViewInject(defType="id",name="eff_ly_findback_title")
	private LinearLayout titleLayout;
	@ViewInject(defType="id",name="eff_tv_official_findback",onClick="onClick")
	private TextView officialTile;
	@ViewInject(defType="id",name="eff_tv_try_play_find_back",onClick="onClick")
	private TextView tryPlayTitle;
	@ViewInject(defType="id",name="eff_vp_vPager")
	private ViewPager viewPage;
	@ViewInject(name = "eff_layout_root")
	private LinearLayout eff_layout_root;

	/**
	 * Both injected actions are handed to the body in init, so the forms inside the pages send
	 * their requests through them.
	 */
	@ActionInject
	private VelritoForgetPassAction officialAction;
	@ActionInject
	private VelritoTryPlayFindbackAction tryPlayAction;
	
	/**
	 * Holds the selected page index, 0 for the official page and 1 for the try-play page; written
	 * by onPageSelected and onClick.
	 */
	private int currentPage = 0;
    private VelritoFindBackBody body;
    private List<View> views;
    
    /**
     * Per-game directory on external storage that holds bindAccount_file.db and the
     * velrito_<account>.png images; the path is built once, when the instance is created.
     */
    public final String filePath = FileUtil.getSdCardPath() + "/velrito/"+VelritoConstant.GAME_CODE;

    // Server result codes of the e-mail request mapped to their messages
    private Map<String, String> getVelritoMsgMap() {
		// A fresh map is built on every call, and any code not listed yields null, which
		// requestSuccess treats as an unknown failure; codes 1001 and 1021 share one message.
		Map<String, String> map = new HashMap<String, String>();
		map.put("1006", getResString("velrito_verify_fail"));
		map.put("1001", getResString("velrito_email_err"));
		map.put("1005", getResString("velrito_email_format"));
		map.put("1022", getResString("velrito_email_notequals"));
		map.put("1020", getResString("velrito_email_sendfail"));
		map.put("1021", getResString("velrito_email_err"));
		map.put("9905", getResString("velrito_email_suc"));
		return map;
	}

	private String getErrorMsg(String code) {
		return getVelritoMsgMap().get(code);
	}

	public int getScreenHeight(){
		return this.screenHeight;
	}
	
	public int getScreenWidth(){
		return this.screenWidth;
	}
	
	@Override
	public void init() {
		super.init();
		// When isGuest reports "NO" the try-play tab is hidden, and onClick also refuses to switch
		// to it in that state.
		if("NO".equals(VelritoSDKUtil.isGuest(this))){
			tryPlayTitle.setVisibility(View.GONE);
		}
		// Insertion order fixes the page indices that onPageSelected and onClick rely on: index 0
		// is the official form and index 1 is the try-play form.
		views = new ArrayList<View>();
		body = new VelritoFindBackBody(this);
		body.setOfficialAction(officialAction);
		body.setTryPlayAction(tryPlayAction);
		views.add(body.getOfficial());
		views.add(body.getTryPlay());
		
		viewPage.setAdapter(new MyAdapter());
		// Restyles the tabs on every page change: the selected tab gets white text and a blue
		// background, and the other tab gets the eff_findback colour and its plain background.
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				VelritoLog.i("FindBackAccount", "onPageSelected:" + position);
				if (position == 0) {
					currentPage = 0;
					officialTile.setTextColor(ResLoader.getColor(VelritoFindBackAccountActivity.this,"eff_white"));
					tryPlayTitle.setTextColor(ResLoader.getColor(VelritoFindBackAccountActivity.this,"eff_findback"));
					// setBackground exists only from API 16 (JELLY_BEAN); older devices fall back
					// to the deprecated setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						officialTile.setBackground(ResLoader.getDrawable(VelritoFindBackAccountActivity.this,"eff_find_back_official_blue"));
					} else {
						officialTile.setBackgroundDrawable(ResLoader.getDrawable(VelritoFindBackAccountActivity.this,"eff_find_back_official_blue"));
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						tryPlayTitle.setBackground(ResLoader.getDrawable(VelritoFindBackAccountActivity.this,"eff_find_back_try_play"));
					} else {
						tryPlayTitle.setBackgroundDrawable(ResLoader.getDrawable(VelritoFindBackAccountActivity.this,"eff_find_back_try_play"));
					}
				} else if (position == 1) {
					currentPage = 1;
					officialTile.setTextColor(ResLoader.getColor(VelritoFindBackAccountActivity.this,"eff_findback"));
					tryPlayTitle.setTextColor(ResLoader.getColor(VelritoFindBackAccountActivity.this,"eff_white"));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						officialTile.setBackground(ResLoader.getDrawable(VelritoFindBackAccountActivity.this,"eff_find_back_official"));
					} else {
						officialTile.setBackgroundDrawable(ResLoader.getDrawable(VelritoFindBackAccountActivity.this,"eff_find_back_official"));
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						tryPlayTitle.setBackground(ResLoader.getDrawable(VelritoFindBackAccountActivity.this,"eff_find_back_try_play_blue"));
					} else {
						tryPlayTitle.setBackgroundDrawable(ResLoader.getDrawable(VelritoFindBackAccountActivity.this,"eff_find_back_try_play_blue"));
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	public void onClick(View v){
		if(v==eff_back){
			finish();
		}else if (v == officialTile) {
			// setCurrentItem fires onPageSelected when the page actually changes, and that
			// callback applies the tab styling; this method only sets the index.
			viewPage.setCurrentItem(0);
			currentPage = 0;
		} else if (v == tryPlayTitle) {
			// The guest check is repeated here so that a tap cannot open the try-play page in the
			// state where init hid that tab.
			if(!"NO".equals(VelritoSDKUtil.isGuest(this))){
				viewPage.setCurrentItem(1);
				currentPage = 1;
			}
		}
	}

	@Override
	public void requestFail(Form form) {
		// The loading indicator is dismissed before either result path, so it never stays on
		// screen after a reply.
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		// Type 8 codes go through the message map. For example, 9905 shows the velrito_email_suc
		// text and calls body.holdSubmit, 1005 shows only the format message, and an unlisted code
		// such as 1234 shows velrito_request_faile.
		if (form.getRequestType() == 8) {
			String code = form.getData().get("code").toString();
			String msg = getErrorMsg(code);
			if (msg != null) {
				showToast(msg);
				if ("9905".equals(code)) {
					body.holdSubmit();
				}
			} else {
				showToast(getResString("velrito_request_faile"));
			}
		} else if (form.getRequestType() == 23) {
			final String code = form.getData().get("code").toString();
			final String msg = form.getData().get("msg").toString();
			// For code 10000, the positive button and cancelling the dialog (back key or touch
			// outside) both call saveUnameBitmap, so the account image is saved either way.
			if ("10000".equals(code)) {
				final String uname = form.getData().get("uname").toString();
				new AlertDialog.Builder(VelritoFindBackAccountActivity.this)
				.setTitle(getResString("eff_find_back_dialog_title_10000"))
				.setMessage(getResString("eff_find_back_dialog_message_10000"))
				.setPositiveButton(getResString("velrito_retry"),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						saveUnameBitmap(uname);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						saveUnameBitmap(uname);
					}
				}).show();
			} else if ("10008".equals(code) || "10007".equals(code)) {// try again
				// Codes 10008 and 10007 share one message and differ only in their title; the
				// button reads the stored account, opens the login screen with it and closes this
				// screen.
				String title = "10008".equals(code)?getResString("eff_find_back_code_10008"):getResString("eff_find_back_dialog_title_10007");
				new AlertDialog.Builder(VelritoFindBackAccountActivity.this)
				.setTitle(title)
				.setMessage(getResString("eff_find_back_dialog_message_10007"))
				.setPositiveButton(getResString("velrito_retry"),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						gotoLoginPage(getBindAccount());
						dialog.dismiss();
						finish();
					}
				}).show();
			} else  if ("10004".equals(code)) {
				// Code 10004 and any unlisted code produce the same bind-fail text with the code
				// appended, while codes 10006 and 11111 show the server's own msg instead.
				showToast(getResString("eff_find_back_bind_fail")+","+getResString("velrito_error_code")+code);
			} else if ("10005".equals(code)) {
				showToast(getResString("eff_find_back_code_10005"));
			} else if ("10009".equals(code)) {
				showToast(getResString("eff_find_back_code_10009"));
			} else if ("10006".equals(code)|| "11111".equals(code)) {
				showToast(msg+","+getResString("velrito_error_code")+code);
			} else {
				showToast(getResString("eff_find_back_bind_fail")+","+getResString("velrito_error_code")+code);
			}
		}
	}


	@Override
	public void setLandScape() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			eff_layout_root.setBackground(ResLoader.getDrawable(this,"velrito_layout_bg_h"));
		}else{
			eff_layout_root.setBackgroundDrawable(ResLoader.getDrawable(this,"velrito_layout_bg_h"));
		}
		su.setViewLayoutHeight(eff_title, 0.125F);
		su.setViewLayoutParams(eff_logo,0.1828125F,0.083333336F);
		su.setViewLayoutMagin(eff_logo,0.020833334F, 1);
		su.setViewLayoutMagin(eff_back,0.1F, 3);
		su.setViewLayoutParams(titleLayout, 0.7984375F, 0.11111111F);
		// In landscape both languages use SP units at screen height × 0.015625, so a height of 720
		// gives 11.25sp; languages other than zh also let the tabs wrap to two lines for longer
		// labels.
		if("zh".equals(VelritoSDKUtil.getLanguage())){
			officialTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, su.getScreenHeight()*0.015625f);
	        tryPlayTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, su.getScreenHeight()*0.015625f);
		}else{
			officialTile.setMaxLines(2);
			officialTile.setSingleLine(false);
			officialTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, su.getScreenHeight()*0.015625f);
	        tryPlayTitle.setMaxLines(2);
	        tryPlayTitle.setSingleLine(false);
	        tryPlayTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, su.getScreenHeight()*0.015625f);
		}
		body.setLandScape(true);
		body.setLandScape(false);
		
	}

	@Override
	public void setVertical() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			eff_layout_root.setBackground(ResLoader.getDrawable(this,"velrito_layout_bg_s"));
		}else{
			eff_layout_root.setBackgroundDrawable(ResLoader.getDrawable(this,"velrito_layout_bg_s"));
		}
		su.setViewLayoutHeight(eff_title, 0.09375F);
		su.setViewLayoutParams(this.eff_logo,0.3888889F,0.0578125F);
		su.setViewLayoutMagin(this.eff_logo,0.015625F, 1);
		su.setViewLayoutMagin(this.eff_back,0.055555556F, 3);
		su.setViewLayoutParams( titleLayout, 0.8888889F, 0.09375F);

		// In portrait, zh uses pixel units at width × 0.055555556, so a width of 720 gives 40px;
		// other languages use SP at width × 0.027777778, so the same width gives 20sp.
		if("zh".equals(VelritoSDKUtil.getLanguage())){
			officialTile.setTextSize(TypedValue.COMPLEX_UNIT_PX,su.getScreenWidth()*0.055555556F);
			tryPlayTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,su.getScreenWidth()*0.055555556F);
		}else{
			officialTile.setMaxLines(2);
			officialTile.setSingleLine(false);
			officialTile.setTextSize(TypedValue.COMPLEX_UNIT_SP,su.getScreenWidth()*0.027777778F);
	        tryPlayTitle.setMaxLines(2);
	        tryPlayTitle.setSingleLine(false);
	        tryPlayTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,su.getScreenWidth()*0.027777778F);
		}
		su.setViewLayoutMagin( titleLayout,0.097222224F, 1);
		body.setVertical(true);
		body.setVertical(false);
		
	}
	
	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// The count follows the views list, which init fills with exactly two pages.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so an identity comparison is enough to match
			// them.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {  
			  // The returned page view doubles as the key object that isViewFromObject compares
			  // against.
			  viewPage.addView(views.get(position));  
             return views.get(position);  
		}
		
	}
	
	private String getBindAccount() {
		// Reconciles the platform value with the file. If the platform value is empty and the file
		// exists, the file's content is restored, and when non-empty it is written back to the
		// platform. If the file is missing, the current value, possibly empty, is written to it.
		// For example, an empty platform value and a file holding abc return abc. Any IOException
		// makes the result empty.
		String bindAccount = VelritoBasePlatform.getInstance().getBindAccount(this);
		boolean isFileExist = FileUtil.isFileExist(filePath,"bindAccount_file.db");
		try {
			if ("".equals(bindAccount)&&isFileExist) {
				bindAccount = FileUtil.readFile(filePath, "bindAccount_file.db");
				if (bindAccount == null) {
					bindAccount = "";
				}
				if (!"".equals(bindAccount)) {
					VelritoBasePlatform.getInstance().setBindAccount(VelritoFindBackAccountActivity.this, bindAccount);
				}
			} else {
				if (!isFileExist) {
					FileUtil.writeFile(filePath, "bindAccount_file.db", bindAccount);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			bindAccount = "";
		}
		if(!"".equals(bindAccount)){
			// Makes sure an image named velrito_<account>.png exists for a non-empty account,
			// creating it only if absent.
			boolean isBitmapExist = FileUtil.isFileExist(filePath, "velrito_" + bindAccount + ".png");
			if(!isBitmapExist){
				VelritoBitmapUtil.saveVelritoCountBitmap(this,
						BitmapFactory.decodeResource(getResources(), getVelritoResIdForDrawable("eff_guest_tryplay_findback_account_save")) , bindAccount);
			}
		}
		// disLoading runs on every path before the account is returned.
		disLoading();
		return bindAccount;
	}
	
	private void gotoLoginPage(String unameStr) {
		Intent intent = new Intent(VelritoFindBackAccountActivity.this,
				VelritoLoginActivity.class);
		intent.putExtra("findback_name", unameStr);
		startActivity(intent);
	}
	
	private void saveBindInfo(String unameStr) {
		// Marks the account as bound in the platform first; the copies on the SD card are written
		// only when it is available, and a failed write is printed and skipped, so the login
		// screen still opens.
		VelritoBasePlatform.getInstance().setIsBindState(VelritoFindBackAccountActivity.this, true);
		VelritoBasePlatform.getInstance().setBindAccount(VelritoFindBackAccountActivity.this, unameStr);
		if (FileUtil.isSdCardAvailable()){
			try {
				FileUtil.writeFile(FileUtil.getSdCardPath() + "/velrito/"+VelritoConstant.GAME_CODE, "isBindState_file.db", "true");
				FileUtil.writeFile(FileUtil.getSdCardPath() + "/velrito/"+VelritoConstant.GAME_CODE, "bindAccount_file.db", unameStr);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		gotoLoginPage(unameStr);
		finish();
	}
	
	private void saveUnameBitmap(final String unameStr) {
		// The drawable is looked up by name in this app's package, and the returned flag reports
		// whether saving succeeded.
		String saveFileFlag = VelritoBitmapUtil.saveVelritoCountBitmap(VelritoFindBackAccountActivity.this,
				BitmapFactory.decodeResource(VelritoFindBackAccountActivity.this.getResources(), VelritoFindBackAccountActivity.this.getResources().getIdentifier("eff_guest_tryplay_findback_account_save", "drawable", VelritoFindBackAccountActivity.this.getPackageName())) , unameStr);
		// When the save reports has_exception, no dialog appears and the user stays on this
		// screen; otherwise both the button and cancelling lead to saveBindInfo, which opens the
		// login screen and finishes.
		if(!saveFileFlag.equals("has_exception")){
			new AlertDialog.Builder(VelritoFindBackAccountActivity.this)
			.setPositiveButton(getResString("eff_find_back_picture_have_save"),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					saveBindInfo(unameStr);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					saveBindInfo(unameStr);
				}
			}).show();
		}
	}

}
