/*
 * Describes an SDK ink, which is first initialised with an activity and a `Handler` and then asked
 * to perform a login.
 */
package com.galtalix.box.inks.sdk;

import android.app.Activity;
import android.os.Handler;

import com.galtalix.box.IInk;

public interface ISDKInk extends IInk {
	
	public void initSDK(Activity activity, Handler sdkHandler);
	
	public void doSdkLogin();

}
