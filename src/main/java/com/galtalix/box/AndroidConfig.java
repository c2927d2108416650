/*
 * Supplies the box configuration on Android: fixed file names, package names and a file suffix,
 * plus local paths built from a settable base. It also answers named arguments from `FC_Launcher`
 * static state and decides which inks load automatically. `log` appends each message to an
 * in-memory buffer and to a file on disk; outside release builds it also shows the buffer in the
 * launcher's description `TextView`. `onLoadInksComplete` notifies the launcher and then empties
 * that buffer.
 */
package com.galtalix.box;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.FC_UpdateApplications;
import cn.torbeRen.uc.R;

import java.io.FileWriter;
import java.io.IOException;

public class AndroidConfig implements IConfig {
	private String m_remotePath = new String();
	private String m_localPath = new String();
	private String m_boxPath = "inkbox/";
	private String m_logInfo = "";

	@Override
	public String getRemotePath() {
		return m_remotePath;
	}

	public void setRemotePath(String remotePath) {
		m_remotePath = remotePath;
	}

	@Override
	public String getLocalPath() {
		// The base is joined with no separator added, so a base of "/sdcard/" gives
		// "/sdcard/inkbox/". The ink path is built the same way.
		return m_localPath + m_boxPath;
	}

	public void setLocalPath(String localPath) {
		m_localPath = localPath;

	}

	@Override
	public String getInkPath() {
		return m_localPath + m_boxPath;
	}

	@Override
	public String getVerFileName() {
		return "boxver.txt";
	}

	@Override
	public String getBoxFileName() {
		return "inkbox_android";
	}

	@Override
	public String getConfigFileName() {
		return "inkbox.xml";
	}

	@Override
	public String getBoxPakageName() {
		return "com.galtalix.box";
	}

	@Override
	public String getInkPakageName() {
		return "com.galtalix.box.inks";
	}

	@Override
	public String getFileSuffix() {
		return "jar";
	}

	@Override
	public void onLoadInksComplete() {
		FC_Launcher.MyActivity.onLoadInksComplete();
		clearLog();
	}

	/**
	 * The `Handler` is bound to the looper of the thread that creates this config. Each message
	 * shows the whole current buffer on that thread, not just the latest message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView textView = (TextView) FC_Launcher.MyActivity.findViewById(R.id.desc_text);
			textView.setText(m_logInfo);
		}
	};

	@Override
	public void log(String info) {
		// The buffer keeps growing until `clearLog` empties it.
		m_logInfo += info;
		if(!FC_Launcher.isRelease){
			handler.sendEmptyMessage(0);
		}

		String debugFileName = FC_UpdateApplications.DATA_PATH + "/inkbox/box_log.txt";
		FileWriter fWriter;
		try {
			// The file is opened in append mode and closed on every call. An `IOException` is only
			// printed, so `log` never throws it to callers.
			fWriter = new FileWriter(debugFileName, true);
			fWriter.write(info);
			fWriter.flush();
			fWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike `log`, this updates the view directly on the calling thread.
	 */
	public void clearLog(){
		m_logInfo = "";
		TextView textView = (TextView) FC_Launcher.MyActivity.findViewById(R.id.desc_text);
		textView.setText(m_logInfo);
	}

	@Override
	public boolean autoLoad(String inkName) {
		// A name without "sdk" always loads. A name with "sdk" loads only when it equals
		// `FC_Launcher._sdkName` exactly, so "uc_sdk" loads only if that field is "uc_sdk".
		if(!inkName.contains("sdk")){
			return true;
		}
		if(inkName.equals(FC_Launcher._sdkName)){
			return true;
		}
		return false;
	}
	
	@Override
	public Object getArg(String argName) {
		Object argObj = null;
		// A null or unrecognised name gives null, and the two flags come back as the strings
		// "true" or "false", not as Booleans.
		if(argName != null){
			if(argName.equals("Activity")){
				argObj = FC_Launcher.MyActivity;
			}else if(argName.equals("AppPath")){
				argObj = FC_Launcher.isRelease ? "galtalix/miaojiang" : "galtalix/tk";
			}else if(argName.equals("isRelease")){
				argObj = FC_Launcher.isRelease ? "true" : "false";
			}else if(argName.equals("isSdk")){
				argObj = FC_Launcher.isSdk ? "true" : "false";			
			}
		}
		return argObj;
	}
}
