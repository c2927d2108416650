/*
 * Loads one class by name from a dex or jar path through a fresh DexClassLoader on each call, then
 * links it with resolveClass; the method is synchronized, so concurrent calls on one loader run
 * one at a time.
 */
package cn.torbeRen.uc;

import dalvik.system.DexClassLoader;

public class AndroidClassLoader extends ClassLoader {
	
	
    public synchronized Class loadClassByPath(String dexPath,String dexOutputPath,String libPath,ClassLoader parent,String name) throws ClassNotFoundException {
        DexClassLoader cl = new DexClassLoader(  
        		dexPath,     
            dexOutputPath, libPath, parent  
        );  
        
        Class clazz = cl.loadClass(name);  
        if (clazz != null) {            
            resolveClass(clazz);         
        }   
        return clazz;
    }    
}
