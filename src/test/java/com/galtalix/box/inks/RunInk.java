package com.galtalix.box.inks;

import com.galtalix.box.IInk;

/** An ink that asks to be run for its first three calls of shouldCallRun(). */
public class RunInk implements IInk {
	public static volatile int asked, runs;

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void run() {
		runs++;
	}

	public boolean shouldCallRun() {
		return ++asked <= 3;
	}

	public boolean load(Object data) {
		return false;
	}

	public void onInkLoaded(String inkName, IInk ink) {
	}

	public void onInkUnLoaded(String inkName, IInk ink) {
	}

	public Object save() {
		return null;
	}

	public Object[] doFunction(int id, Object[] parameters) {
		return null;
	}
}
