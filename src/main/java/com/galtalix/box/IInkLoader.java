/*
 * Turns a library file path plus a class name into a loaded `Class`, reporting any failure as an
 * exception.
 */
package com.galtalix.box;

public interface IInkLoader {
	public Class<?> loadClassByPath(String classLibPath, String classPath)throws Exception;
	
}
