/*
 * Adds HTTP request sending to an ink: a GET by URL, or a POST with string key-value parameters.
 */
package com.galtalix.box.inks;

import com.galtalix.box.IInk;

import java.util.HashMap;

public interface IStatisticInk extends IInk {
	public void httpRequestGet(String url);
	public void httpRequestPost(String url, HashMap<String, String> param);
}
