package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a plug-in's config.yml: the values of the file, over the defaults that the plug-in ships.
 */
public class FileConfiguration extends ConfigurationSection {
	private final File file;
	private boolean copyDefaults;

	public FileConfiguration(File file, URL defaults) throws IOException {
		super(read(file.exists() ? file.toURI().toURL() : null), read(defaults));
		this.file = file;
	}

	/**
	 * The YAML at url as nested maps, empty where there is none.
	 */
	public static Map<String, Object> read(URL url) throws IOException {
		Map<String, Object> map = null;
		if (url != null) {
			InputStream in = url.openStream();
			try {
				map = new Yaml().load(in);
			} finally {
				in.close();
			}
		}
		return map != null ? map : new LinkedHashMap<String, Object>();
	}

	/**
	 * Returns the configuration itself, unlike Bukkit, which returns a separate options object.
	 */
	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean value) {
		copyDefaults = value;
	}

	/**
	 * Writes back to the file it was read from; Bukkit's FileConfiguration has no argument-free
	 * save and takes a file or path.
	 */
	public void save() throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Writer out = new FileWriter(file);
		try {
			new Yaml(options).dump(copyDefaults ? merge(defaults, values) : values, out);
		} finally {
			out.close();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
		Map<String, Object> merged = new LinkedHashMap<String, Object>(defaults);
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue(), fallback = defaults.get(entry.getKey());
			if (value instanceof Map && fallback instanceof Map) {
				value = merge((Map<String, Object>) fallback, (Map<String, Object>) value);
			}
			merged.put(entry.getKey(), value);
		}
		return merged;
	}
}
