package com.velrito.efunfunplatformbasesdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoScreenUtil;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the SDK's screens. onCreate creates the @ActionInject actions (observed by the screen)
 * and, for a class with @ContentViewInject, sets its layout, fills the @ViewInject views, binds
 * their onClick methods and calls init(), then setLandScape() or setVertical() by orientation
 * (again on a configuration change). An action's Form with code "404" (no answer) goes to
 * requestFail, any other to requestSuccess.
 */
public abstract class VelritoBaseView extends Activity implements Observer {

	protected int screenWidth;
	protected int screenHeight;
	/** Sizes views from the screen's size. */
	protected VelritoScreenUtil su;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Measured first so that su and the screen sizes are ready inside init().
		measureScreen();
		// Added here and removed in onDestroy, so the platform tracks every SDK screen while it
		// lives.
		VelritoBasePlatform.getInstance().addActivity(this);
		try {
			// Walks from the concrete class up to, but not including, this class, so annotated
			// fields declared in intermediate subclasses are filled too.
			for (Class<?> c = getClass(); c != VelritoBaseView.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(ActionInject.class)) {
						// Each action type needs a public constructor taking a Context; this
						// screen observes it, so its Forms arrive in update().
						Observable action = (Observable) field.getType().getConstructor(Context.class)
								.newInstance(this);
						action.addObserver(this);
						field.setAccessible(true);
						field.set(this, action);
					}
				}
			}
			ContentViewInject content = getClass().getAnnotation(ContentViewInject.class);
			// Without @ContentViewInject no layout is set and init() and the orientation hooks
			// never run; such screens only get their actions.
			if (content != null) {
				setContentView(getVelritoResId(content.name(), content.defType()));
				for (Class<?> c = getClass(); c != VelritoBaseView.class; c = c.getSuperclass()) {
					for (Field field : c.getDeclaredFields()) {
						ViewInject inject = field.getAnnotation(ViewInject.class);
						if (inject != null) {
							// getIdentifier returns 0 for an unknown name, so a misspelt name
							// leaves the field without a view.
							View view = findViewById(getVelritoResId(inject.name(), inject.defType()));
							field.setAccessible(true);
							field.set(this, view);
							if (!"".equals(inject.onClick())) {
								// Looked up with getMethod, so the click method must be public,
								// take one View, and may be declared anywhere in the hierarchy.
								bindClick(view, getClass().getMethod(inject.onClick(), View.class));
							}
						}
					}
				}
				// Runs after every view field is set and before the first orientation hook.
				init();
				setOrientation(getResources().getConfiguration().orientation);
			}
		} catch (ReflectiveOperationException e) {
			// Any reflection failure, such as a missing constructor or click method, stops the
			// screen's creation.
			throw new IllegalStateException(e);
		}
	}

	private void bindClick(View view, final Method method) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(VelritoBaseView.this, v);
				} catch (ReflectiveOperationException e) {
					// An exception thrown by the click method itself arrives as
					// InvocationTargetException and is rethrown here too.
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private void measureScreen() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		su = new VelritoScreenUtil(screenWidth, screenHeight);
	}

	private void setOrientation(int orientation) {
		// Anything other than landscape, including undefined, gets the portrait layout.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandScape();
		} else {
			setVertical();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Measured again before the hook because the screen's width and height change on rotation.
		measureScreen();
		setOrientation(newConfig.orientation);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the loading dialog does not outlive its window.
		disLoading();
		VelritoBasePlatform.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		Form form = (Form) data;
		// String.valueOf accepts a code of any type; a missing code becomes "null" and counts as
		// an answer.
		if ("404".equals(String.valueOf(form.getData().get("code")))) {
			requestFail(form);
		} else {
			requestSuccess(form);
		}
	}

	/** Called once the layout is set and the views are filled. */
	public void init() {
	}

	/** An action's request got no answer. */
	public void requestFail(Form form) {
	}

	/** An action's request got an answer. */
	public void requestSuccess(Form form) {
	}

	/** Lays the screen out for landscape. */
	public void setLandScape() {
	}

	/** Lays the screen out for portrait. */
	public void setVertical() {
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public int getVelritoResId(String name, String defType) {
		return getResources().getIdentifier(name, defType, getPackageName());
	}

	public String getResString(String name) {
		return getString(getVelritoResId(name, "string"));
	}

	public int getVelritoResIdForDrawable(String name) {
		return getVelritoResId(name, "drawable");
	}

	public void showLoading() {
		// One dialog per screen, created on first use and reused after that.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		// Not shown while the screen is finishing, and never shown twice.
		if (!isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void disLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
