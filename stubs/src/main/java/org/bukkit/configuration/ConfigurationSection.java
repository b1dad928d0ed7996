// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/** Values by path, with dots between the keys of nested sections. */
public class ConfigurationSection {
	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) { this.map = map; }

	public Object get(String path) {
		Object o = map;
		for (String key : path.split("\\.")) {
			if (!(o instanceof Map)) return null;
			o = ((Map<?, ?>) o).get(key);
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> m = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(m.get(keys[i]) instanceof Map)) m.put(keys[i], new LinkedHashMap<String, Object>());
			m = (Map<String, Object>) m.get(keys[i]);
		}
		if (value == null) m.remove(keys[keys.length - 1]);
		else m.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path) { return get(path) != null; }

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof Map ? new ConfigurationSection((Map<String, Object>) o) : null;
	}

	/** Replaces what stands at path with a copy of the values, its keys as text. */
	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> e : values.entrySet()) m.put(String.valueOf(e.getKey()), e.getValue());
		set(path, m);
		return new ConfigurationSection(m);
	}

	/** The direct children; this stand-in keeps no deep view. */
	public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<String, Object>(map); }

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public int getInt(String path) { return (int) getDouble(path); }
	public long getLong(String path) { return (long) getDouble(path); }

	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}
}
