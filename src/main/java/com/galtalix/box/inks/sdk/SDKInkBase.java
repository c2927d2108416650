/*
 * Implements `ISDKInk` with no behaviour: every boolean method returns false, every object method
 * returns null and every void method does nothing. A subclass can therefore override only the
 * calls it actually uses.
 */
package com.galtalix.box.inks.sdk;

import android.app.Activity;
import android.os.Handler;

import com.galtalix.box.IInk;

public class SDKInkBase implements ISDKInk{

	@Override
	public boolean load(Object data) {
		return false;
	}

	@Override
	public void onInkLoaded(String inkName, IInk ink) {
	}

	@Override
	public void onInkUnLoaded(String inkName, IInk ink) {
	}

	@Override
	public Object save() {
		return null;
	}

	@Override
	public Object[] doFunction(int id, Object[] parameters) {
		return null;
	}

	@Override
	public boolean start() {
		return false;
	}

	@Override
	public boolean stop() {
		return false;
	}

	@Override
	public void run() {
	}

	@Override
	public boolean shouldCallRun() {
		return false;
	}

	@Override
	public void initSDK(Activity activity, Handler sdkHandler) {
	}

	@Override
	public void doSdkLogin() {
		
	}
}
