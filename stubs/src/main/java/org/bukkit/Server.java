package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in server, not Bukkit's: loads the plug-in named in plugin.yml with a Vault economy and
 * permission provider, then runs one console line at a time (see README.md).
 */
public class Server
{
  private final PluginManager pluginManager = new PluginManager();
  private final ServicesManager servicesManager = new ServicesManager();
  private final Economy economy = new Economy();
  private final Permission permission = new Permission();
  private final YamlConfiguration description = YamlConfiguration.loadConfiguration(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
  private final JavaPlugin plugin;
  final Map<String, Player> players = new LinkedHashMap<String, Player>();
  final CommandSender console = new CommandSender(){
    public String getName(){
      return "CONSOLE";
    }

    public void sendMessage(String message){
      System.out.println(ChatColor.stripColor(message));
    }
  };

  public Server() throws Exception {
    Bukkit.server = this;
    servicesManager.register(Economy.class, economy);
    servicesManager.register(Permission.class, permission);
    plugin = (JavaPlugin) Class.forName(description.getString("main")).newInstance();
    plugin.onEnable();
  }

  public static void main(String[] args) throws Exception {
    Server server = new Server();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    boolean running = true;
    while(running){
      String line = in.readLine();
      try {
        running = server.dispatch(line == null ? "stop" : line);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public PluginManager getPluginManager(){
    return pluginManager;
  }

  public ServicesManager getServicesManager(){
    return servicesManager;
  }

  /**
   * Runs one console line; returns false after stop.
   */
  public boolean dispatch(String line) throws Exception {
    String[] words = line.trim().split(" +");
    CommandSender sender = console;
    if(words[0].equals("stop")){
      plugin.onDisable();
      return false;
    } else if(words[0].equals("perm")){
      permission.playerAdd(words[1], words[2]);
    } else if(words[0].equals("eco")){
      economy.withdrawPlayer(words[1], economy.getBalance(words[1]));
      economy.depositPlayer(words[1], Double.parseDouble(words[2]));
    } else if(words[0].equals("give")){
      String[] item = (words[2] + ":0").split(":");
      player(words[1]).getInventory().addItem(new ItemStack(Integer.parseInt(item[0]), Integer.parseInt(words[3]), Short.parseShort(item[1])));
    } else if(words[0].equals("inv")){
      ItemStack[] contents = player(words[1]).getInventory().getContents();
      System.out.println(words[1] + ": " + economy.getBalance(words[1]));
      for(ItemStack stack : contents){
        if(stack != null){
          System.out.println(stack.getTypeId() + ":" + stack.getDurability() + " x" + stack.getAmount());
        }
      }
    } else {
      if(words[0].startsWith("@")){
        sender = player(words[0].substring(1));
        words = Arrays.copyOfRange(words, 1, words.length);
      }
      String label = words.length > 0 ? words[0].toLowerCase() : "";
      // A command is found only through its usage entry in plugin.yml, so one declared without
      // usage counts as unknown and aliases are never matched; Bukkit dispatches any declared
      // command or alias.
      String usage = description.getString("commands." + label + ".usage");
      if(usage == null){
        System.out.println("Unknown command");
      } else if(!plugin.onCommand(sender, new Command(label), words[0], Arrays.copyOfRange(words, 1, words.length))){
        System.out.println(usage);
      }
    }
    return true;
  }

  private Player player(String name) throws Exception {
    Player player = players.get(name);
    if(player == null){
      player = new Player(name);
      players.put(name, player);
      pluginManager.callEvent(new PlayerJoinEvent(player));
    }
    return player;
  }
}
