/*
 * saveResource ignores its replace flag here and keeps an existing file; Bukkit overwrites the
 * file when replace is true.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin: its files come from the jar and go to plugins/NAME/ under the
 * working directory.
 */
public abstract class JavaPlugin
{
  public Server getServer(){
    return Bukkit.getServer();
  }

  public PluginDescriptionFile getDescription(){
    return new PluginDescriptionFile(getResource("plugin.yml"));
  }

  public InputStream getResource(String name){
    return getClass().getClassLoader().getResourceAsStream(name);
  }

  public void saveResource(String name, boolean replace){
    File file = new File("plugins" + File.separator + getDescription().getName(), name);
    if(!file.exists()){
      try {
        file.getParentFile().mkdirs();
        Files.copy(getResource(name), file.toPath());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public void saveDefaultConfig(){
    saveResource("config.yml", false);
  }

  public void onEnable(){
  }

  public void onDisable(){
  }

  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
    return false;
  }
}
