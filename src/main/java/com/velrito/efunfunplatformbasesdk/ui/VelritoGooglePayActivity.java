/*
 * Shows an in-app billing page that lists purchasable items in a grid and carries one purchase
 * through a chain of server and billing calls. init reads the session values from the launching
 * Intent and starts the IabHelper setup; if setup succeeds, it asks the action for items. Each
 * reply comes back through requestSuccess or requestFail, keyed by request type, and most success
 * branches start the next call. Clicking a grid cell stores the chosen item and requests an order,
 * and the order id is kept for the later coin request. setLandScape and setVertical size the views
 * as fractions of the screen.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoGooglePlayAction;
import com.velrito.efunfunplatformbasesdk.adapter.VelritoGooglePayAdapter;
import com.velrito.efunfunplatformbasesdk.dto.VelritoPlayItem;
import com.velrito.efunfunplatformbasesdk.pay.IabHelper;
import com.velrito.efunfunplatformbasesdk.pay.IabResult;
import com.velrito.efunfunplatformbasesdk.pay.Purchase;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.view.ResLoader;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Google支付View
 *
 */
@ContentViewInject(name = "velrito_googlepaypage", defType = "layout")
public class VelritoGooglePayActivity extends VelritoBaseView implements
		AdapterView.OnItemClickListener {

	/**
	 * Injected action; init gives it the same IabHelper this page uses, so both work with one
	 * helper.
	 */
	@ActionInject
	private VelritoGooglePlayAction action;

	@ViewInject(name = "eff_back")
	private Button eff_back;
	@ViewInject(name = "eff_layout_root")
	private LinearLayout eff_layout_root;
	@ViewInject(name = "eff_logo")
	private ImageView eff_logo;
	@ViewInject(name = "eff_title")
	private ImageView eff_title;

	private VelritoGooglePayAdapter adapter;
	@ViewInject(name = "eff_googlepay_list")
	private GridView listView;

	@ViewInject(name = "eff_googlepay_content")
	private LinearLayout payBodyLayout;

	@ViewInject(name = "eff_googlepay_list_root")
	private RelativeLayout payListLayout;
	@ViewInject(name = "eff_google_role_text")
	private TextView roleText;
	@ViewInject(name = "eff_google_server_text")
	private TextView serverText;
	@ViewInject(name = "eff_google_coin_type")
	private TextView promptText;
	/**
	 * Null until the first type-28 reply. onItemClick indexes it by grid position, which lines up
	 * because the adapter is built from this same list.
	 */
	private ArrayList<VelritoPlayItem> items;
	/**
	 * Created in init and disposed in onDestroy; the null checks cover calls that arrive when no
	 * helper exists.
	 */
	private IabHelper mHelper;

	/**
	 * These start empty, but init replaces them with Intent extras, which are null when an extra
	 * is missing.
	 */
	private String sv = "", uid = "", gameCode = "";

	private String serverName, roleName, roleId;// 服务器名称，角色名称，ID

	private ProgressDialog mLoading;

	/**
	 * Shows tip in a dialog whose neutral button runs click; cancelling the dialog instead of
	 * pressing the button finishes the activity.
	 */
	private void alert(String tip, DialogInterface.OnClickListener click) {
		View dialogRoot = LayoutInflater.from(this).inflate(
				getResources().getIdentifier("eff_dialog_title", "layout",
						getPackageName()), null, false);
		TextView titleView = (TextView) dialogRoot
				.findViewById(getVelritoResId("eff_google_d_title", "id"));
		titleView.setText(tip);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(titleView);
		builder.setNeutralButton(
				ResLoader.getString(VelritoGooglePayActivity.this,
						"eff_pay_ok"), click);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.create().show();
	}

	private String[] coin_skus = null;
	private String[] coin_price = null;
	private String[] product_item = null;
	private String[] money_item = null;

	/**
	 * msg is a string resource name resolved through ResLoader. Both pressing OK and cancelling
	 * close the page, so this is used only where the page cannot go on without an item list.
	 */
	private void alertRedDialog(String msg) {

		alert(ResLoader.getString(this, msg), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		super.init();
		// Extras are read before setup starts, because the setup callback and later requests use
		// uid, sv and roleId.
		sv = getIntent().getStringExtra("sv");
		uid = getIntent().getStringExtra("uid");
		gameCode = getIntent().getStringExtra("gameCode");
		serverName = getIntent().getStringExtra("serverName");
		roleName = getIntent().getStringExtra("roleName");
		roleId = getIntent().getStringExtra("rid");

		roleText.setVisibility(View.GONE);
		serverText.setText(ResLoader.getString(this,
				"velrito_current_server_pay")
				+ serverName);
		mHelper = new IabHelper(VelritoGooglePayActivity.this);
		// The helper is handed to the action before setup, so its later getGPItemList and buy
		// calls use the same instance.
		action.setmHelper(mHelper);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				// The setup result picks the first step: success starts the item request, and
				// failure shows the error dialog that closes the page.
				if (result.isSuccess()) {
					action.getItem(uid, sv, roleId);

				} else {
					alertRedDialog("eff_not_sku");
				}
			}
		});
		eff_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null && !mHelper.handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			mHelper.dispose();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Loading stays visible until requestSuccess or requestFail hides it. The item saved here
		// is read again by the type-29 and type-32 branches, so a second click before those
		// replies arrive replaces it.
		showLoading();
		item = items.get(position);
		action.getOrders(uid, gameCode, sv, item.getSid(),
				roleId);
	}

	@Override
	public void requestFail(Form f) {
		// Each failure hides the loading indicator first. Only a type-27 failure closes the page;
		// the other listed types show a toast and leave the page open, and any other type only
		// hides loading.
		disLoading();
		if (f.getRequestType() == 29) {
			showToast(ResLoader.getString(this, "eff_order_fail"));
		} else if (f.getRequestType() == 27) {
			alertRedDialog("eff_not_sku");
		} else if (f.getRequestType() == 30) {
			showToast(ResLoader.getString(this, "eff_supplement_fail"));
		} else if (f.getRequestType() == 31) {
			showToast(ResLoader.getString(this, "eff_pay_fail"));
		} else if (f.getRequestType() == 32) {
			showToast(ResLoader.getString(this, "eff_purchase_fail"));
		}

	}

	private VelritoPlayItem item;
	private String orderId;

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(Form f) {
		disLoading();
		if (f.getRequestType() == 27) {
			// Only code 1000 passes the item strings and the helper to getGPItemList; any other
			// value shows the error dialog that closes the page.
			int code = (Integer) f.getData().get("code");
			if (code == 1000) {
				ArrayList<String> goolePlayItems = (ArrayList<String>) f
						.getData().get("items");
				action.getGPItemList(goolePlayItems, mHelper);

			} else {
				alertRedDialog("eff_not_sku");
			}

		} else if (f.getRequestType() == 28) {// 商品信息
			// Each type-28 reply replaces the list and builds a new adapter sized from the screen
			// height and width.
			items = (ArrayList<VelritoPlayItem>) f.getData().get("items");
			adapter = new VelritoGooglePayAdapter(this, items,
					su.getScreenHeight(), su.getScreenWidth());
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		} else if (f.getRequestType() == 29) {// 订单
			int code = (Integer) f.getData().get("code");
			if (code == 2000) {
				// The order id is stored before buy so the type-32 branch can send it with the
				// coin request.
				orderId = (String) f.getData().get("oid");
				action.buy(VelritoGooglePayActivity.this, item.getId());
			} else {
				showToast(ResLoader.getString(this, "eff_order_fail") + ":"
						+ code);
			}

		} else if (f.getRequestType() == 32) {
			Purchase purchase = (Purchase) f.getData().get("purchase");
			// Loading is shown again because disLoading at the top of this method hid it, and the
			// coin request is another round trip.
			showLoading();
			action.sendCoinRequest(purchase, gameCode, item.getHk(), uid, sv,
					orderId);
		} else if (f.getRequestType() == 31) {
			int code = (Integer) f.getData().get("code");
			int point = (Integer) f.getData().get("point");
			// On 3000 the item list is requested again with loading shown, and the platform pay
			// listener receives point; any other code only shows a toast.
			if (code == 3000) {
				showToast(ResLoader.getString(this, "eff_pay_success"));
				showLoading();
				action.getItem(uid, sv, roleId);
				VelritoBasePlatform.getInstance().getPayListener()
						.onPaySuccess(point);
			} else {
				showToast(ResLoader.getString(this, "eff_pay_fail"));
			}

		} else if (f.getRequestType() == 33) {
			showToast(ResLoader.getString(this, "eff_coin_fail"));
		}
	}

	@Override
	public void setLandScape() {
		super.setLandScape();
		// Sizes come from the screen. On 1920x1080 the body is 1920*96/100 = 1843 wide and
		// 1080*6/7 = 925 high with integer division, row spacing is 1080/90 = 12 px, and text is
		// 0.04*1080 = 43.2 px.
		su.setViewLayoutParams(payBodyLayout, su.getScreenWidth()
				* 96 / 100,
				su.getScreenHeight()
						* 6 / 7);
		su.setViewLayoutParams(listView,
				0.9722222F,
				0.546875F);
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.04F * su.getScreenHeight());
		serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.04F * su.getScreenHeight());
		listView.setVerticalSpacing(su.getScreenHeight() / 90);
		su.setViewLayoutParams(eff_title, su.getScreenWidth(),
				(int) (0.125F * su.getScreenHeight()));
		su.setViewLayoutParams(eff_logo,
				(int) (0.1828125F * su.getScreenWidth()),
				(int) (0.083333336F * su.getScreenHeight()));
		// The new params copy eff_logo's size set just above, then add a top margin of 0.5/24*1080
		// = 22 px and horizontal centering.
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				eff_logo.getLayoutParams());
		logoParams.topMargin = (int) (0.5F / 24 * su.getScreenHeight());
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		eff_logo.setLayoutParams(logoParams);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				eff_back.getLayoutParams());
		// With a 1920 width the left margin is 0.1*1920 = 192 px, and the button is centred
		// vertically.
		backParams.leftMargin = (int) (0.1F * su.getScreenWidth());
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		eff_back.setLayoutParams(backParams);

	}

	@Override
	public void setVertical() {
		super.setVertical();
		// Portrait bases spacing and text on width. On 1080x1920 the body is 1036 wide and 1728
		// high, spacing is 12 px, and server text is 0.048*1080 = 51.84 px; promptText keeps its
		// current size.
		su.setViewLayoutParams(payBodyLayout, su.getScreenWidth()
				* 96 / 100,
				su.getScreenHeight()
						* 90
						/ 100);
		listView.setVerticalSpacing(su.getScreenWidth() / 90);
		serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048F * su.getScreenWidth());
		su.setViewLayoutParams(eff_title, su.getScreenWidth(),
				(int) (0.09375F * su.getScreenHeight()));
		su.setViewLayoutParams(eff_logo,
				(int) (0.3888889F * su.getScreenWidth()),
				(int) (0.0578125F * su.getScreenHeight()));
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				eff_logo.getLayoutParams());
		// On a 1920 height the logo top margin is 1.5/96*1920 = 30 px, and the back button's left
		// margin is 5/90*1080 = 60 px.
		logoParams.topMargin = (int) (1.5F / 96 * su.getScreenHeight());
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		eff_logo.setLayoutParams(logoParams);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				eff_back.getLayoutParams());
		backParams.leftMargin = (int) (5.0F / 90 * su.getScreenWidth());
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		eff_back.setLayoutParams(backParams);
	}

}
