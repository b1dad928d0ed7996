// Stand-in for a Bukkit 1.12 server with Vault built in: an in-memory server and its console (shared/STANDIN.md); not Bukkit's own code.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/** The server, its plugin manager and its services manager in one. */
public class Server {
	private final File folder;
	private final PrintStream out;
	private StringBuilder capture;
	private final List<World> worlds = Arrays.asList(new World("world", 1201L), new World("world_nether", 1202L));
	/** Everyone who joined in this run, by name in lower case. */
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<Command, JavaPlugin> owners = new HashMap<Command, JavaPlugin>();
	/** Event handlers, each {priority, listener, method, plugin}, in the order they run. */
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	/** Repeating tasks, each {plugin, runnable, {next tick, period}}. */
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private final Map<String, String> permissionDefaults = new HashMap<String, String>();
	private long currentTick;
	private boolean stopped;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { print(message); }
	};

	/** A server whose folder is the given one: each plugin's data folder is plugins/NAME in it. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// Each new Server replaces the one Bukkit hands out, unlike Bukkit, whose setServer throws
		// once a server is already set.
		Bukkit.setServer(this);
		Vault vault = new Vault();
		vault.init(this, new PluginDescriptionFile(new YamlConfiguration(new StringReader("name: Vault"))), new File(folder, "plugins/Vault"), null);
		plugins.put("Vault", vault);
		services.put(Economy.class, vault);
		services.put(Permission.class, vault);
	}

	public static void main(String[] args) throws Exception {
		final Server server = new Server(new File("."), System.out);
		File[] jars = new File[args.length];
		for (int i = 0; i < args.length; i++) jars[i] = new File(args[i]);
		server.load(jars);
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line; (line = in.readLine()) != null; ) lines.add(line);
				}
				catch (Exception e) { }
				lines.add("stop");
			}
		};
		reader.setDaemon(true);
		reader.start();
		// Lines run between ticks, twenty ticks a second.
		long next = System.currentTimeMillis();
		while (!server.stopped) {
			long wait = next - System.currentTimeMillis();
			String line = wait > 0 ? lines.poll(wait, TimeUnit.MILLISECONDS) : null;
			if (line != null) server.run(line);
			else {
				server.tick();
				next += 50;
			}
		}
	}

	/** Loads each plugin jar or classes folder: reads its plugin.yml, creates its main class, enables it. */
	public void load(File... files) throws Exception {
		for (File file : files) {
			URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, Server.class.getClassLoader()) {
				// The plugin's own classes first, so each load has its own.
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					synchronized (getClassLoadingLock(name)) {
						Class<?> c = findLoadedClass(name);
						if (c != null) return c;
						try {
							return findClass(name);
						}
						catch (ClassNotFoundException e) {
							return super.loadClass(name, resolve);
						}
					}
				}
			};
			URL yml = loader.findResource("plugin.yml");
			if (yml == null) {
				print("[Server] " + file + " holds no plugin.yml");
				continue;
			}
			PluginDescriptionFile d = new PluginDescriptionFile(new YamlConfiguration(new InputStreamReader(yml.openStream(), "UTF-8")));
			List<String> missing = new ArrayList<String>(d.getDepend());
			missing.removeAll(plugins.keySet());
			// Jars load in the order given, so a plugin is skipped when its dependency comes later
			// in the list; Bukkit sorts plugins by their depend entries before loading.
			if (!missing.isEmpty()) {
				print("[Server] Could not load " + d.getName() + ": it needs " + missing);
				continue;
			}
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(d.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(this, d, new File(folder, "plugins/" + d.getName()), loader);
			plugins.put(d.getName(), plugin);
			for (Map.Entry<String, Object> e : d.getSection("commands").entrySet()) {
				Map<?, ?> props = e.getValue() instanceof Map ? (Map<?, ?>) e.getValue() : Collections.emptyMap();
				Command c = new Command(e.getKey(), (String) props.get("usage"));
				commands.put(e.getKey().toLowerCase(), c);
				owners.put(c, plugin);
			}
			for (Map.Entry<String, Object> e : d.getSection("permissions").entrySet()) {
				Object def = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("default") : null;
				permissionDefaults.put(e.getKey(), def == null ? "op" : String.valueOf(def));
			}
			print("[Server] Enabling " + d.getName() + " v" + d.getVersion());
			try {
				plugin.onEnable();
			}
			catch (Throwable t) {
				logError("Error while enabling " + d.getName(), t);
				disablePlugin(plugin);
			}
		}
	}

	/** Runs one console line and returns what it printed. */
	public String run(final String line) {
		return printedBy(() -> {
			try {
				handle(line.trim().split("\\s+"));
			}
			catch (Exception e) {
				print(e instanceof IllegalArgumentException ? e.getMessage() : "Error: " + e);
			}
		});
	}

	/** What the action prints while it runs. */
	private String printedBy(Runnable action) {
		capture = new StringBuilder();
		action.run();
		String printed = capture.toString();
		capture = null;
		return printed;
	}

	private void handle(String[] w) {
		CommandSender sender = console;
		if (w[0].isEmpty()) return;
		if (w[0].equals("as")) {
			sender = online(w[1]);
			w = Arrays.copyOfRange(w, 2, w.length);
		}
		else if (w[0].equals("stop")) {
			stop();
			return;
		}
		else if (w[0].equals("join")) {
			join(w[1], w.length > 2 ? world(w[2]) : worlds.get(0));
			return;
		}
		else if (w[0].equals("quit")) {
			online(w[1]).online = false;
			print(w[1] + " left the game");
			return;
		}
		else if (w[0].equals("op")) {
			online(w[1]).op = true;
			print("Made " + w[1] + " a server operator");
			return;
		}
		else if (w[0].equals("gamemode")) {
			online(w[2]).gameMode = GameMode.valueOf(w[1].toUpperCase());
			print("Set " + w[2] + "'s game mode to " + w[1].toUpperCase());
			return;
		}
		else if (w[0].equals("tp")) {
			Player p = online(w[1]);
			p.teleport(new Location(w.length > 5 ? world(w[5]) : p.location.getWorld(), number(w[2]), number(w[3]), number(w[4])));
			return;
		}
		else if (w[0].equals("spawnpoint")) {
			Player p = online(w[1]);
			p.bedSpawn = new Location(p.location.getWorld(), number(w[2]), number(w[3]), number(w[4]));
			print("Set " + w[1] + "'s bed spawn to " + p.bedSpawn);
			return;
		}
		else if (w[0].equals("kill")) {
			online(w[1]).setHealth(0);
			return;
		}
		else if (w[0].equals("summon")) {
			EntityType type = EntityType.valueOf(w[1].toUpperCase());
			Location l = new Location(w.length > 5 ? world(w[5]) : worlds.get(0), number(w[2]), number(w[3]), number(w[4]));
			String name = w.length > 6 ? String.join(" ", Arrays.copyOfRange(w, 6, w.length)) : null;
			l.getWorld().entities.add(type.isAlive() ? new LivingEntity(type, l, name) : new Entity(type, l, name));
			print("Summoned " + type + " at " + l);
			return;
		}
		else if (w[0].equals("fill")) {
			Material m = Material.valueOf(w[7].toUpperCase());
			World world = w.length > 8 ? world(w[8]) : worlds.get(0);
			int[] c = new int[6];
			for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(w[i + 1]);
			for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
				for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
					for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) world.setType(x, y, z, m);
			print("Filled with " + m);
			return;
		}
		dispatch(sender, w[0], Arrays.copyOfRange(w, 1, w.length));
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		Command c = commands.get(label.toLowerCase());
		if (c == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		JavaPlugin plugin = owners.get(c);
		try {
			if (!plugin.onCommand(sender, c, label, args) && c.usage != null) sender.sendMessage(c.usage.replace("<command>", label));
		}
		catch (Throwable t) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			logError("Unhandled exception executing command '" + label + "' in plugin " + plugin.getDescription().getName(), t);
		}
	}

	private void join(String name, World world) {
		Player p = players.get(name.toLowerCase());
		if (p == null) players.put(name.toLowerCase(), p = new Player(name, null));
		if (p.online) throw new IllegalArgumentException(name + " is already online");
		p.location = world.getSpawnLocation();
		p.health = 20;
		p.gameMode = GameMode.SURVIVAL;
		p.online = true;
		print(p.getName() + " joined the game at " + p.location);
		callEvent(new PlayerJoinEvent(p));
		p.playedBefore = true;
	}

	private Player online(String name) {
		Player p = getPlayer(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private World world(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) return w;
		}
		throw new IllegalArgumentException("No world named " + name);
	}

	private static double number(String s) { return Double.parseDouble(s); }

	/** Advances one tick: world time, then the tasks that are due. */
	public void tick() {
		currentTick++;
		for (World w : worlds) w.tick();
		for (Object[] t : new ArrayList<Object[]>(tasks)) {
			long[] when = (long[]) t[2];
			if (currentTick < when[0]) continue;
			when[0] += when[1];
			try {
				((Runnable) t[1]).run();
			}
			catch (Throwable e) {
				logError("A task of " + ((JavaPlugin) t[0]).getDescription().getName() + " failed", e);
			}
		}
	}

	/** Advances n ticks and returns what they printed. */
	public String tick(final int n) {
		return printedBy(() -> {
			for (int i = 0; i < n; i++) tick();
		});
	}

	public void schedule(JavaPlugin plugin, Runnable task, long delay, long period) {
		// Each task here repeats; Bukkit runs a task once when its period is negative, but here a
		// negative period keeps the task due on every tick.
		tasks.add(new Object[] { plugin, task, new long[] { currentTick + delay, period } });
	}

	/** Disables every plugin, the last loaded first. */
	public void stop() {
		List<JavaPlugin> all = new ArrayList<JavaPlugin>(plugins.values());
		Collections.reverse(all);
		for (JavaPlugin p : all) disablePlugin(p);
		stopped = true;
	}

	/** Prints a line without colour codes. */
	public void print(String s) {
		s = s.replaceAll("\u00a7.", "");
		out.println(s);
		if (capture != null) capture.append(s).append('\n');
	}

	private void logError(String message, Throwable t) {
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		print("[Server] SEVERE: " + message + "\n" + trace.toString().trim());
	}

	/**
	 * Only the whole name matches, in any case; Bukkit's getPlayer(String) also matches an online
	 * player whose name begins with the given text.
	 */
	public Player getPlayer(String name) {
		Player p = players.get(name.toLowerCase());
		return p != null && p.online ? p : null;
	}

	public Player getPlayer(UUID id) {
		for (Player p : getOnlinePlayers()) {
			if (p.getUniqueId().equals(id)) return p;
		}
		return null;
	}

	/** Anyone who joined in this run, else one whose name is not known. */
	public OfflinePlayer getOfflinePlayer(final UUID id) {
		for (Player p : players.values()) {
			if (p.getUniqueId().equals(id)) return p;
		}
		return new OfflinePlayer() {
			public String getName() { return null; }
			public UUID getUniqueId() { return id; }
			public boolean isOnline() { return false; }
			public Player getPlayer() { return null; }
		};
	}

	public List<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<Player>();
		for (Player p : players.values()) {
			if (p.online) online.add(p);
		}
		return online;
	}

	public List<World> getWorlds() { return new ArrayList<World>(worlds); }

	/**
	 * Bukkit returns a separate PluginManager and ServicesManager; here both are this server.
	 */
	public Server getPluginManager() { return this; }
	public Server getServicesManager() { return this; }

	public JavaPlugin getPlugin(String name) { return plugins.get(name); }

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<T>((T) provider);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h != null && m.getParameterTypes().length == 1) handlers.add(new Object[] { h.priority(), listener, m, plugin });
		}
		Collections.sort(handlers, (a, b) -> ((EventPriority) a[0]).compareTo((EventPriority) b[0]));
	}

	/** Hands the event to every handler that takes it, by priority. */
	public void callEvent(Object event) {
		for (Object[] h : new ArrayList<Object[]>(handlers)) {
			Method m = (Method) h[2];
			if (!m.getParameterTypes()[0].isInstance(event)) continue;
			try {
				m.invoke(h[1], event);
			}
			catch (Exception e) {
				logError("Could not pass " + event.getClass().getSimpleName() + " to " + ((JavaPlugin) h[3]).getDescription().getName(),
						e instanceof InvocationTargetException ? e.getCause() : e);
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		// After this, getPlugin gives null for the name; Bukkit keeps a disabled plugin and still
		// returns it.
		if (plugins.remove(plugin.getDescription().getName()) == null) return;
		print("[Server] Disabling " + plugin.getDescription().getName());
		handlers.removeIf(h -> h[3] == plugin);
		tasks.removeIf(t -> t[0] == plugin);
		// The plugin's commands then answer "Unknown command"; Bukkit keeps them registered and
		// fails the command because its plugin is disabled.
		commands.values().removeIf(c -> owners.get(c) == plugin);
		try {
			plugin.onDisable();
		}
		catch (Throwable t) {
			logError("Error while disabling " + plugin.getDescription().getName(), t);
		}
	}

	/** Whether a node declared in a loaded plugin.yml is held by default (true, false, op, not op). */
	public boolean permissionDefault(String node, boolean op) {
		String d = permissionDefaults.get(node);
		if (d == null) return op;
		return d.equals("true") || (op ? d.equals("op") : d.equals("not op") || d.equals("notop"));
	}

	public Set<String> declaredPermissions() { return permissionDefaults.keySet(); }
}
