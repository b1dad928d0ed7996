// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/** What a plugin.yml says. */
public class PluginDescriptionFile {
	private final ConfigurationSection yaml;

	public PluginDescriptionFile(ConfigurationSection yaml) { this.yaml = yaml; }

	public String getName() { return yaml.getString("name"); }
	public String getVersion() { return yaml.getString("version"); }
	public String getMain() { return yaml.getString("main"); }

	/** Each command or permission by name, with its properties. */
	public Map<String, Object> getSection(String key) {
		ConfigurationSection s = yaml.getConfigurationSection(key);
		return s == null ? Collections.<String, Object>emptyMap() : s.getValues(false);
	}

	@SuppressWarnings("unchecked")
	public List<String> getDepend() {
		Object o = yaml.get("depend");
		return o instanceof List ? (List<String>) o : Collections.<String>emptyList();
	}
}
