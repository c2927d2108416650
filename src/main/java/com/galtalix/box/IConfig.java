/*
 * Describes what the box needs from its platform: paths, file and package names, and a file
 * suffix. It also provides hooks for logging, choosing which inks load automatically, looking up
 * named arguments and reporting that ink loading has finished.
 */
package com.galtalix.box;

public interface IConfig {
	public String getLocalPath();
	
    public String getInkPath();
    
    public String getRemotePath();
    
    public String getVerFileName();
    
    public String getBoxFileName();
    
    public String getConfigFileName();
    
    public String getBoxPakageName();
    
    public String getInkPakageName();
    
    public String getFileSuffix();
    
    public void log(String msg);
    
    public boolean autoLoad(String className);
    
    public Object getArg(String argName);
    
    public void onLoadInksComplete();
}
