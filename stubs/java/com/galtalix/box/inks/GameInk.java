/*
 * Records each call it gets, such as the app path, login address, lifecycle flags, shakes and
 * other inks' names, for tests to read, and never asks to be run.
 */
package com.galtalix.box.inks;

import android.app.Activity;
import android.widget.TextView;

import cn.torbeRen.uc.R;

import com.galtalix.box.IInk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game ink that the box downloads (the game itself).
 * Plain: it records what it is handed and, when started, shows one line of it.
 */
public class GameInk implements IGameInk {
	public String appPath;
	public String ip;
	public Integer port;
	public boolean started, running, stopped, paused, resumed, destroyed;
	public int shakes = 0;
	public List<String> inks = new ArrayList<String>();

	public boolean start() {
		running = true;
		return true;
	}

	public boolean stop() {
		stopped = true;
		return true;
	}

	public void run() {
	}

	public boolean shouldCallRun() {
		return false;
	}

	public boolean load(Object data) {
		return false;
	}

	public void onInkLoaded(String inkName, IInk ink) {
		inks.add(inkName);
	}

	public void onInkUnLoaded(String inkName, IInk ink) {
	}

	public Object save() {
		return null;
	}

	public Object[] doFunction(int id, Object[] parameters) {
		return null;
	}

	public void onShakeEvent() {
		shakes++;
	}

	public void setLoginIpAndPort(String ip, Integer port) {
		this.ip = ip;
		this.port = port;
	}

	public void startApplications(Activity activity, boolean isSDKInit) {
		started = true;
		String line = "GameInk started: " + appPath + " " + ip + ":" + port;
		((TextView) activity.findViewById(R.id.desc_text)).setText(line);
	}

	public void onDestroy() {
		destroyed = true;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		paused = true;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public void setSDKInfo(String loginName, Integer userId) {
	}
}
