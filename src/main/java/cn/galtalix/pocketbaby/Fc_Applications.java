/*
 * Declares the lifecycle and event callbacks that a loaded game application receives from its host
 * activity: full or simple start, app path, pause, resume, destroy, shake, SDK info, login
 * address, custom events, platform operations and disconnects.
 */
package cn.galtalix.pocketbaby;

import android.app.Activity;

public interface Fc_Applications {
	public abstract  void  StartApplications(Activity cur,boolean isRelease);
 	public abstract  void  StartSimpleApplications(Activity cur,boolean isRelease);
 	public abstract  void  SetAppPath(String path);
 	public abstract void   onPause();
 	public abstract void   onResume();
 	public abstract void   onDestroy();
 	public abstract void onShakeEvent();
 	
 	public abstract void  setSDKInfo(String sdkName,Integer isSdk);
 	public abstract void  setLoginIpAndPort(String loginIp,Integer loginPort);
 	public abstract void  onCustomEvent(Integer eventId,String data);
 	public abstract void  platformOp(Integer opID);
 	public abstract void  onDisConnect();
}
