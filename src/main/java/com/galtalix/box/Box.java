/*
 * Keeps a list of inks from an XML config file in step with a remote copy, then loads and starts
 * the listed inks. update() downloads the config, compares each ink's ver attribute with the list
 * read before the download, and fetches any jar that is new, changed or missing locally. start()
 * reads only the local file, so it sees whatever the last update left there. Both need setConfig
 * and setInkLoader called first, since neither method checks m_config or m_inkLoader for null.
 */
package com.galtalix.box;

import Utility.AppUpdate.BoxFileDownLoader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The component container: fetches the inks that its config file lists,
 * loads and starts them, and tells them of each other.
 */
public class Box implements IBox {
	private IInkLoader m_inkLoader = null;
	private IConfig m_config = null;
	private ClassLoader m_libClassLoader = null;
	private String[] m_args = null;
	/**
	 * Started inks by config name, in start order; findInk and the onInkLoaded round walk this
	 * map.
	 */
	private Map<String, IInk> m_inks = new LinkedHashMap<String, IInk>();

	@Override
	public IInkLoader getInkLoader() {
		return m_inkLoader;
	}

	@Override
	public void setInkLoader(IInkLoader loader) {
		m_inkLoader = loader;
	}

	@Override
	public IConfig getConfig() {
		return m_config;
	}

	@Override
	public void setConfig(IConfig config) {
		m_config = config;
	}

	@Override
	public void setLibClassLoader(ClassLoader loader) {
		m_libClassLoader = loader;
	}

	@Override
	public ClassLoader getLibClassLoader() {
		return m_libClassLoader;
	}

	@Override
	public void setArgs(String[] args) {
		m_args = args;
	}

	@Override
	public String[] getArgs() {
		return m_args;
	}

	private String configFile() {
		return m_config.getLocalPath() + m_config.getConfigFileName();
	}

	//the inks of the config file by name: <ink name="" jar="" ver="" />
	private Map<String, Element> readInks() {
		Map<String, Element> inks = new LinkedHashMap<String, Element>();
		File config = new File(configFile());
		// A missing file gives an empty map, and a parse failure is logged and gives an empty map
		// too; a repeated name keeps its first position but holds the last element.
		if (!config.exists()) {
			return inks;
		}
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(config).getElementsByTagName("ink");
			for (int i = 0; i < list.getLength(); i++) {
				Element ink = (Element) list.item(i);
				inks.put(ink.getAttribute("name"), ink);
			}
		} catch (Exception e) {
			m_config.log("no ink list: " + e.getMessage() + "\n");
		}
		return inks;
	}

	private boolean download(String fileName, String localFile) {
		m_config.log("download " + fileName + "\n");
		// The old local file is deleted first, so a failed download leaves no stale copy under
		// that name.
		new File(localFile).delete();
		if (new BoxFileDownLoader(localFile).downloadFile(m_config.getRemotePath() + fileName, null)) {
			return true;
		}
		m_config.log("download failed: " + fileName + "\n");
		return false;
	}

	@Override
	public boolean update() {
		// The list is read before the config is overwritten, so its versions are the ones the jars
		// on disk were fetched for.
		Map<String, Element> oldInks = readInks();
		if (!download(m_config.getConfigFileName(), configFile())) {
			return false;
		}
		Map<String, Element> inks = readInks();
		// A config with no ink elements counts as a failed update.
		if (inks.isEmpty()) {
			return false;
		}
		for (Element ink : inks.values()) {
			String jar = ink.getAttribute("jar");
			Element old = oldInks.get(ink.getAttribute("name"));
			// Example: old ver 1 and new ver 2 make the ink changed, and so does an ink absent
			// from the old list; an unchanged ink is fetched only when its jar is missing.
			boolean changed = old == null || !old.getAttribute("ver").equals(ink.getAttribute("ver"));
			if ((changed || !new File(m_config.getInkPath() + jar).exists())
					&& !download(jar, m_config.getInkPath() + jar)) {
				// The first failed jar download ends the update; jars fetched before it stay on
				// disk.
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean start() {
		try {
			for (Element ink : readInks().values()) {
				String name = ink.getAttribute("name");
				// Inks that the config does not auto-load are skipped here, though update still
				// fetched their jars.
				if (!m_config.autoLoad(name)) {
					continue;
				}
				m_config.log("load " + name + "\n");
				// The class name is the ink package plus the config name, so a name such as sdk.X
				// resolves into a subpackage.
				Class<?> inkClass = m_inkLoader.loadClassByPath(ink.getAttribute("jar"),
						m_config.getInkPakageName() + "." + name);
				IInk loaded = (IInk) inkClass.newInstance();
				loaded.start();
				m_inks.put(name, loaded);
			}
		} catch (Exception e) {
			// Any load, cast or start failure ends the loop; inks started before it stay in m_inks
			// but get no onInkLoaded calls and no threads.
			m_config.log("load failed: " + e + "\n");
			return false;
		}
		// Each ink hears of every other started ink once and never of itself; three inks make six
		// calls.
		for (IInk ink : m_inks.values()) {
			for (Map.Entry<String, IInk> other : m_inks.entrySet()) {
				if (other.getValue() != ink) {
					ink.onInkLoaded(other.getKey(), other.getValue());
				}
			}
		}
		for (final IInk ink : m_inks.values()) {
			if (ink.shouldCallRun()) {
				new Thread() {
					@Override
					public void run() {
						// The ink runs once per true answer: an ink that answers true three times
						// then false passes the check above and two loop checks, fails the fourth,
						// and so runs three times.
						do {
							ink.run();
						} while (ink.shouldCallRun());
					}
				}.start();
			}
		}
		m_config.onLoadInksComplete();
		return true;
	}

	@Override
	public IInk findInk(String classPath) {
		// Matches the full runtime class name and returns the first such ink in start order, or
		// null.
		for (IInk ink : m_inks.values()) {
			if (ink.getClass().getName().equals(classPath)) {
				return ink;
			}
		}
		return null;
	}
}
