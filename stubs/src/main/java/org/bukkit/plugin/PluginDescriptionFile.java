package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.file.YamlConfiguration;

/** Stand-in for Bukkit's PluginDescriptionFile: the name and version from plugin.yml. */
public class PluginDescriptionFile
{
  private final YamlConfiguration yaml;

  public PluginDescriptionFile(InputStream stream){
    yaml = YamlConfiguration.loadConfiguration(stream);
  }

  public String getName(){
    return yaml.getString("name");
  }

  public String getVersion(){
    return yaml.getString("version");
  }
}
