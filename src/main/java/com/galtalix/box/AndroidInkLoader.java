/*
 * Loads a class from a library file under the config's ink path, using a `DexClassLoader` whose
 * parent is the box's current library loader. The new loader is then stored back on the box, so
 * each load chains onto the previous one.
 */
package com.galtalix.box;

import android.content.Context;

import cn.torbeRen.uc.FC_Launcher;

import dalvik.system.DexClassLoader;

public class AndroidInkLoader implements IInkLoader {

	@Override
	public synchronized Class<?> loadClassByPath(String classLibPath,
			String classPath) throws Exception {
		String localPath = BoxFactory.getBox().getConfig().getInkPath();
		String fileName = localPath + classLibPath;
		ClassLoader parentLoader = BoxFactory.getBox().getLibClassLoader();
		if(parentLoader == null){
			// On the first load the box has no library loader yet, so the activity's own loader
			// becomes the parent.
			parentLoader = FC_Launcher.MyActivity.getClassLoader();
		}
		DexClassLoader dexClassLoader = new DexClassLoader(fileName,
				FC_Launcher.MyActivity.getDir("dex", Context.MODE_PRIVATE)
						.getAbsolutePath(), null, parentLoader);
		if(dexClassLoader != null){
			BoxFactory.getBox().setLibClassLoader(dexClassLoader);
		}
		

		return dexClassLoader.loadClass(classPath);
	}

}
