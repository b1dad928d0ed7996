// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	/**
	 * Bukkit's FileConfiguration is abstract and has no map constructor; this stub is concrete and
	 * keeps the given map itself as its values.
	 */
	public FileConfiguration(Map<String, Object> map) { super(map); }

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, out);
		}
	}

	/** SnakeYAML's maps, with every key as text. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> textKeys(Object yaml) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (yaml instanceof Map) {
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) yaml).entrySet()) {
				m.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? textKeys(e.getValue()) : e.getValue());
			}
		}
		return m;
	}
}
