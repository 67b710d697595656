// Stand-in for the host NMS: the base of a module, with what the host gives it and its sensors.
package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.probing.sensor.SensorProbingModule;

public class Plugin implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The sensors a module registers, by category and name.
	 */
	public static class SensorManager implements Serializable {
		private static final long serialVersionUID = 1L;

		private final Map<String, Map<String, SensorProbingModule>> sensors = new LinkedHashMap<String, Map<String, SensorProbingModule>>();

		public void add(String category, SensorProbingModule sensor, String name) {
			if (!sensors.containsKey(category)) {
				sensors.put(category, new LinkedHashMap<String, SensorProbingModule>());
			}
			sensors.get(category).put(name, sensor);
		}

		public Map<String, SensorProbingModule> get(String category) {
			return sensors.get(category);
		}
	}

	public final SensorManager sensorManager = new SensorManager();

	private String pluginName;
	private String pluginDescription;
	private String[] resources;
	private transient ICoreModule coreReference;

	public Plugin() {
	}

	public Plugin(String pluginName, String pluginDescription, String flexModule, String flexLocaleModule,
			String icon, String smallIcon, ICoreModule coreReference) {
		this.pluginName = pluginName;
		this.pluginDescription = pluginDescription;
		this.resources = new String[] {flexModule, flexLocaleModule, icon, smallIcon};
		this.coreReference = coreReference;
	}

	public String getPluginName() { return pluginName; }
	public String getPluginDescription() { return pluginDescription; }
	public String[] getResources() { return resources; }
	public ICoreModule getCoreReference() { return coreReference; }
}
