/*
 * Adds game-specific calls to an ink: it receives the login server address, the app path and SDK
 * user info. It is started with an activity and receives that activity's pause, resume and destroy
 * events, plus shake events.
 */
package com.galtalix.box.inks;

import android.app.Activity;

import com.galtalix.box.IInk;

public interface IGameInk extends IInk {
	
	public void onShakeEvent();

	public void setLoginIpAndPort(String ip, Integer port);

	public void startApplications(Activity activity, boolean isSDKInit);

	public void onDestroy();
	
	public void onResume();

	public void onPause();
	
	public void setAppPath(String appPath);
	
	public void setSDKInfo(String loginName, Integer userId);
}
