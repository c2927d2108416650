/*
 * Describes a box that holds an ink loader, a configuration, a shared library class loader and an
 * argument array. It can start, update and find inks by class path.
 */
package com.galtalix.box;

public interface IBox {
		
	public IInkLoader getInkLoader();
	
	public void setInkLoader(IInkLoader loader);
	
	public IConfig getConfig();
	
	public void setConfig(IConfig config);
	
	public void setLibClassLoader(ClassLoader loader);
	
	public ClassLoader getLibClassLoader();
	
	public boolean start();
	
	public IInk findInk(String classPath);
	
	public boolean update();
	
	public void setArgs(String[] args);
	
	public String[] getArgs();
}
