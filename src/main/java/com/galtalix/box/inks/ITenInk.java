/*
 * Adds one call that builds a `TenSpaceDefine` from a time string.
 */
package com.galtalix.box.inks;

import TenService.TenSpaceDefine;

import com.galtalix.box.IInk;

public interface ITenInk extends IInk {

	public TenSpaceDefine createSpace(String timeStr);
	
}
