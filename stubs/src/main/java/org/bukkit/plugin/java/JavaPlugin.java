// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin's main class; the server creates it, then calls init and onEnable. */
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private URLClassLoader loader;
	private Logger logger;
	private FileConfiguration config;

	public final void init(final Server server, final PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.loader = loader;
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				server.print("[" + description.getName() + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ") + r.getMessage());
			}
			public void flush() { }
			public void close() { }
		});
	}

	public void onEnable() { }
	public void onDisable() { }

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { return false; }

	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }
	public Logger getLogger() { return logger; }

	public FileConfiguration getConfig() {
		// Loads config.yml on the first call only; unlike Bukkit, this stub never gives the loaded
		// configuration defaults from the jar's own config.yml.
		if (config == null) reloadConfig();
		return config;
	}

	/** Reads config.yml from the data folder again. */
	public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	/** Copies the jar's config.yml into the data folder when none is there. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) return;
		URL bundled = loader.findResource("config.yml");
		if (bundled == null) throw new IllegalArgumentException("The plugin jar holds no config.yml");
		dataFolder.mkdirs();
		try (InputStream in = bundled.openStream()) {
			Files.copy(in, file.toPath());
		}
		catch (IOException e) {
			// A failed copy is thrown here as UncheckedIOException, unlike Bukkit, which logs the
			// error and goes on.
			throw new UncheckedIOException(e);
		}
	}
}
