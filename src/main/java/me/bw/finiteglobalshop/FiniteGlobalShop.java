package me.bw.finiteglobalshop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;


/**
 * Bukkit plugin entry point. Its configs and Vault hooks are public statics so the listener,
 * commands and Methods can read them without an instance.
 */
public class FiniteGlobalShop extends JavaPlugin
{
  public static String       pluginDir         = "plugins" + File.separator + "FiniteGlobalShop" + File.separator;
  public static File         transactionsFile  = new File(pluginDir + "transactions.log");
  public static File         shopConfigFile    = new File(pluginDir + "shop.yml");
  public static File         configFile        = new File(pluginDir + "config.yml");
  public static File         itemsConfigFile   = new File(pluginDir + "items.yml");
  public static File         langConfigFile    = new File(pluginDir + "language.yml");

  /**
   * These load when the class initialises, before onEnable; reload() replaces config, shopConfig,
   * itemsConfig and langConfig with merged copies.
   */
  public static YamlConfiguration shopConfig       = YamlConfiguration.loadConfiguration(shopConfigFile);
  public static YamlConfiguration config           = YamlConfiguration.loadConfiguration(configFile);
  public static YamlConfiguration itemsConfig      = YamlConfiguration.loadConfiguration(itemsConfigFile);
  public static YamlConfiguration langConfig;


  /**
   * Plain static copy of the config flag, read by Methods.logTransaction on every transaction.
   */
  public static boolean      logTransactions   = false;
  public static boolean      shopConfigBroken  = false;

  public static Permission   permission        = null;
  public static Economy      economy           = null;


  @Override
  public void onEnable() {
    try{
      new Metrics(this).start();
    } catch (IOException e){
      System.out.println("[FiniteGlobalShop] Error submitting plugin metrics!");
    }
    this.setupPermissions();
    this.setupEconomy();
    PluginManager manager = getServer().getPluginManager();
    manager.registerEvents(new EventListener(), this);
    // Runs after the Vault lookups, because the update notice in reload() checks the permission
    // hook.
    reload();
  }

  @Override
  public void onDisable() {
    if(shopConfigBroken){return;}
    try{
      shopConfig.save(shopConfigFile);
    } catch (IOException e){
      e.printStackTrace();
    }
  }


  public void reload(){
    // Save default configs if they don't exist.
    File pluginDirFile = new File(pluginDir);
    if(!pluginDirFile.exists()){
      pluginDirFile.mkdir();
    }
    if(!configFile.exists()){
      saveDefaultConfig();
    }
    if(!shopConfigFile.exists()){
      this.saveResource("shop.yml", false);
    }
    if(!langConfigFile.exists()){
      this.saveResource("language.yml", false);
    }
    if(!itemsConfigFile.exists()){
      this.saveResource("items.yml", false);
    }
    // The log file is only created when logging is on.
    if(config.getBoolean("log-transactions")){
      if(!transactionsFile.exists()){
        this.saveResource("transactions.log", false);
      }
    }

    // Correct the shop config if necessary
    loadShopConfig();
    
    // Add missing keys from the bundled defaults to the config files and keep them in memory.
    config     = Methods.copyNewConfigKeys(YamlConfiguration.loadConfiguration(this.getResource("config.yml")), YamlConfiguration.loadConfiguration(configFile));
    // This reloads the shop file read by loadShopConfig, so keys filled in there are already on
    // disk. Keys added from defaults here are written on the next save.
    shopConfig = Methods.copyNewConfigKeys(YamlConfiguration.loadConfiguration(this.getResource("shop.yml")), YamlConfiguration.loadConfiguration(shopConfigFile));
    langConfig = Methods.copyNewConfigKeys(YamlConfiguration.loadConfiguration(this.getResource("language.yml")), YamlConfiguration.loadConfiguration(langConfigFile));
    
    // Make items config case insensitive
    YamlConfiguration rawItemsConfig = YamlConfiguration.loadConfiguration(itemsConfigFile);
    // Keys are stored lowercased. If two keys differ only by case, the one iterated last wins.
    itemsConfig = new YamlConfiguration();
    for(String s : rawItemsConfig.getKeys(false)){
      itemsConfig.set(s.toLowerCase(), rawItemsConfig.get(s));
    }
    
    //Save the files we just edited.
    try {
      config.save(configFile);
    } catch (IOException e) {
      e.printStackTrace();
    }
    try {
      langConfig.save(langConfigFile);
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Set up logTransactions for thread access
    logTransactions = config.getBoolean("log-transactions");

    checkNewVersion();
    if(hasNewVersion){
      System.out.println("[FiniteGlobalShop] An update is available!");
      for(Player p : Bukkit.getOnlinePlayers()){
        Methods.notifyUpdate(p);
      }
    }
  }


  @Override
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){

    if(cmd.getLabel().equalsIgnoreCase("shop") && args.length == 1 && args[0].equalsIgnoreCase("reload")){ // Reload
      // The console is recognised by its sender name; a player goes through the permission check
      // and every other sender is refused.
      if(sender.getName().equals(Bukkit.getConsoleSender().getName()) || sender instanceof Player && Commands.hasPerm((Player)sender, "fgs.reload")){
        reload();
        sender.sendMessage(Methods.getLang("msgReloadComplete"));
      } else {
        sender.sendMessage(Methods.getLang("errNoPerm"));
      }
      return true;
    }

    return Commands.onCommandAlt(sender, cmd, commandLabel, args);
  }

  /**
   * Leaves permission null when no Vault permission provider is registered.
   */
  private boolean setupPermissions()
  {
    RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
    if (permissionProvider != null) {
      permission = permissionProvider.getProvider();
    }
    return (permission != null);
  }
  /**
   * Leaves economy null when no Vault economy provider is registered.
   */
  private boolean setupEconomy()
  {
    RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
    if (economyProvider != null) {
      economy = economyProvider.getProvider();
    }
    return (economy != null);
  }

  /**
   * Migrates and completes every entry under "items", then writes the file back. On a YAML parse
   * error it returns, and shopConfigBroken stops every save until the file parses, so a broken file
   * is not overwritten. A legacy half-life
   * becomes a depreciation amount at 50%, unless a depreciation block already exists; half-life is
   * removed either way. Missing buy or sell defaults to -1, which getItemPrice treats as
   * unavailable. Zero depreciation turns off dynamic pricing.
   */
  public static void loadShopConfig(){
    // Load the shop config and fill in missing item fields
    try {
      shopConfig.load(shopConfigFile);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (InvalidConfigurationException e) {
      System.out.println("[FiniteGlobalShop] §cError parsing shop config!");
      shopConfigBroken = true;
      return;
    }
    shopConfigBroken = false;
    Set<String> keys = shopConfig.getConfigurationSection("items").getKeys(false);
    for(String s : keys){
      if(shopConfig.contains("items." + s + ".half-life")){
        if(!shopConfig.contains("items." + s + ".depreciation")){
          shopConfig.set("items." + s + ".depreciation.amount", shopConfig.getInt("items." + s + ".half-life"));
          shopConfig.set("items." + s + ".depreciation.percent", 0.5);
        }
        shopConfig.set("items." + s + ".half-life", null);
      }
      if(!shopConfig.contains("items." + s + ".name")){
        shopConfig.set("items." + s + ".name", "");
      }
      if(!shopConfig.contains("items." + s + ".name-plural")){
        shopConfig.set("items." + s + ".name-plural", "");
      }
      if(!shopConfig.contains("items." + s + ".buy")){
        shopConfig.set("items." + s + ".buy", -1);
      }
      if(!shopConfig.contains("items." + s + ".sell")){
        shopConfig.set("items." + s + ".sell", -1);
      }
      if(!shopConfig.contains("items." + s + ".stock")){
        shopConfig.set("items." + s + ".stock", 0);
      }
      if(!shopConfig.contains("items." + s + ".depreciation.amount")){
        shopConfig.set("items." + s + ".depreciation.amount", 0);
      }
      if(!shopConfig.contains("items." + s + ".depreciation.percent")){
        shopConfig.set("items." + s + ".depreciation.percent", 0);
      }
    }
    saveShopConfig();
  }

  public static void saveShopConfig(){
    if(shopConfigBroken){return;}
    try {
      shopConfig.save(shopConfigFile);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static boolean hasNewVersion = false;
  public static String  newVersionURL = "";
  public static String  newVersionBukkit = "";
  /**
   * Blocks while reading the page, so reload() waits on the network. Both versions are compared as
   * doubles, e.g. "1.10" reads as 1.1 and is lower than "1.9". A plugin version that is not
   * numeric throws here.
   */
  public void checkNewVersion() {
    if(!config.getBoolean("update-checks")){return;}
    String err = "[FiniteGlobalShop] Error fetching update information!";
    String file = "";
    try {
      URL url = new URL("http://dev.bukkit.org/server-mods/finite-global-shop/pages/current-build-info/");
      try(BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))){
        //Process the page
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
          file += inputLine + '\n';
        }
      }
    } catch (MalformedURLException x) {
      System.out.println(err);
      return;
    } catch (IOException x) {
      System.out.println(err);
      return;
    }

    // Extract info from page
    file = getFromWebpage(file, "BuildInfo");
    // An empty BuildInfo block still reaches the Version lookup, which then finds nothing and
    // returns.
    if(file.equals("")){System.out.println(err);}
    double curVersion = Double.parseDouble(this.getDescription().getVersion());
    double newVersion = 0;
    String check = getFromWebpage(file, "Version");
    if(!check.equals("") && Methods.isDouble(check)){newVersion = Double.parseDouble(check);}else{System.out.println(err); return;}

    // The download and Bukkit fields are read only when the remote version is higher.
    hasNewVersion = newVersion > curVersion;
    if(hasNewVersion){
      newVersionURL    = "http://dev.bukkit.org/server-mods/finite-global-shop/files/" + getFromWebpage(file, "Download");
      newVersionBukkit = getFromWebpage(file, "Bukkit");
    }
  }

  /**
   * Returns the text between [tag] and [/tag], or "" if either is absent. The result is lowercased
   * and stripped of spaces and line breaks, e.g. "[Version] 1.5 [/Version]" gives "1.5".
   */
  public String getFromWebpage(String webpage, String tag){
    // Convert to lowercase and remove spaces and line breaks before searching for the tags.
    webpage = webpage.toLowerCase().replace(" ", "").replace("\n", "");
    tag = tag.toLowerCase();
    int indexA = webpage.indexOf("[" + tag + "]");
    int indexB = webpage.indexOf("[/" + tag + "]");
    if(indexA >= 0 && indexB >= 0){
      // The +2 skips the '[' and ']' around the opening tag.
      return webpage.substring(indexA + tag.length() + 2, indexB);
    }
    return "";
  }
}
