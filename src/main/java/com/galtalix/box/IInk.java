/*
 * Describes the lifecycle of a loadable module: start and stop, `run` gated by `shouldCallRun`,
 * saving and loading state, notices when other inks load or unload, and a generic call chosen by a
 * numeric id.
 */
package com.galtalix.box;

public interface IInk {
	public boolean start();
	
	public boolean stop();
	
	public void run();
	
	/**
	 * return if the ink should continually invoke run();
	 */
	public boolean shouldCallRun();
	
	public boolean load(Object data);

	public void onInkLoaded(String inkName, IInk ink);

	public void onInkUnLoaded(String inkName, IInk ink);

	public Object save();
	
	public Object[] doFunction(int id, Object[] parameters);
}
