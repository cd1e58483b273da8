package com.velrito.efunfunplatformbasesdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velrito.efunfunplatformbasesdk.action.VelritoForgetPassAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoTryPlayFindbackAction;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;

/**
 * Builds the two pages of the account recovery screen: page 0 the official (e-mail) form, page 1
 * the try-play form. Their replies (types 8 and 23) go to the screen, which observes both actions.
 */
public class VelritoFindBackBody {

	private VelritoFindBackAccountActivity activity;
	private VelritoForgetPassAction officialAction;
	private VelritoTryPlayFindbackAction tryPlayAction;
	private ViewGroup official;
	private ViewGroup tryPlay;
	private EditText account;
	private EditText email;
	private Button officialSubmit;
	private EditText guestId;

	/**
	 * Both pages are built at once, but the actions come later: setOfficialAction and
	 * setTryPlayAction must be called before either submit can be pressed.
	 */
	public VelritoFindBackBody(VelritoFindBackAccountActivity activity) {
		this.activity = activity;
		official = inflate("velrito_findback_official");
		account = (EditText) find(official, "eff_findback_account");
		email = (EditText) find(official, "eff_findback_email");
		officialSubmit = (Button) find(official, "eff_findback_submit");
		officialSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		tryPlay = inflate("velrito_findback_tryplay");
		guestId = (EditText) find(tryPlay, "eff_findback_guest_id");
		find(tryPlay, "eff_findback_tryplay_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading view stays until the screen handles the try-play reply (type 23).
				activity.showLoading();
				tryPlayAction.findback(guestId.getText().toString(),
						VelritoSDKUtil.getMachineCode(activity));
			}
		});
	}

	private ViewGroup inflate(String layout) {
		// Inflated with no parent. The page's children still get layout params from the page,
		// which size() relies on.
		return (ViewGroup) activity.getLayoutInflater().inflate(activity.getVelritoResId(layout, "layout"), null);
	}

	private View find(View page, String id) {
		return page.findViewById(activity.getVelritoResId(id, "id"));
	}

	/** The e-mail is checked here before the request goes out. */
	private void sendEmail() {
		// Only the e-mail is checked; the account goes to the server as typed.
		String address = email.getText().toString();
		if (!VelritoSDKUtil.validateEmail(address)) {
			activity.showToast(activity.getResString("velrito_email_format"));
			return;
		}
		activity.showLoading();
		officialAction.forgetPass(account.getText().toString(), address);
	}

	public void setOfficialAction(VelritoForgetPassAction officialAction) {
		this.officialAction = officialAction;
	}

	public void setTryPlayAction(VelritoTryPlayFindbackAction tryPlayAction) {
		this.tryPlayAction = tryPlayAction;
	}

	public View getOfficial() {
		return official;
	}

	public View getTryPlay() {
		return tryPlay;
	}

	/** The mail is on its way: no second request from this page. */
	public void holdSubmit() {
		// Nothing here enables the button again.
		officialSubmit.setEnabled(false);
	}

	/** Sizes page 0 (official true) or page 1 for landscape. */
	public void setLandScape(boolean official) {
		// Half the screen's width and a tenth of its height: on 1920x1080 each child is 960 by 108
		// px.
		size(official ? this.official : tryPlay, 0.5F, 0.1F);
	}

	/** Sizes page 0 (official true) or page 1 for portrait. */
	public void setVertical(boolean official) {
		// On a 1080x1920 screen each child is 864 by 134 px (0.07 x 1920 = 134.4, truncated).
		size(official ? this.official : tryPlay, 0.8F, 0.07F);
	}

	/**
	 * Only the page's direct children are sized, not the page itself or deeper views.
	 */
	private void size(ViewGroup page, float width, float height) {
		for (int i = 0; i < page.getChildCount(); i++) {
			activity.su.setViewLayoutParams(page.getChildAt(i), width, height);
		}
	}
}
