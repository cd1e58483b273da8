// Stand-in for the host plug-in framework's user plug-in interface.
package com.game.framework;

public interface InterfaceUser {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	String getUserID();

	boolean isLogined();

	boolean isSupportFunction(String functionName);

	void login();

	void setDebugMode(boolean debug);
}
