// Stand-in for the host plug-in framework's activity callback: the game's activity hands its
// lifecycle calls to the one that PluginWrapper keeps.
package com.game.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class AActivityCallback {
	public abstract void onStop();

	public abstract void onStart();

	public abstract void onSaveInstanceState(Bundle outState);

	public abstract void onResume();

	public abstract void onRestoreInstanceState(Bundle savedInstanceState);

	public abstract void onRestart();

	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	public abstract void onPause();

	public abstract void onNewIntent(Intent intent);

	public abstract void onDestroy();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onBackPressed();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
