// Stand-in for the host plug-in framework's pay plug-in interface.
package com.game.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	String getOrderId();

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);

	void payForProduct(Hashtable<String, String> productInfo);
}
