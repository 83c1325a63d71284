/*
 * Only these members exist, and getConfigurationSection returns the bspfsystems library's section
 * type rather than a Bukkit one.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/** Stand-in for Bukkit's YamlConfiguration: hands every call on to org.bspfsystems' YamlConfiguration. */
public class YamlConfiguration
{
  private final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml;

  public YamlConfiguration(){
    this(new org.bspfsystems.yamlconfiguration.file.YamlConfiguration());
  }

  private YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml){
    this.yaml = yaml;
  }

  public static YamlConfiguration loadConfiguration(File file){
    return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(file));
  }

  public static YamlConfiguration loadConfiguration(InputStream stream){
    return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8)));
  }

  public void load(File file) throws IOException, InvalidConfigurationException {
    try {
      yaml.load(file);
    } catch (org.bspfsystems.yamlconfiguration.configuration.InvalidConfigurationException e) {
      throw new InvalidConfigurationException(e);
    }
  }

  public void save(File file) throws IOException {
    yaml.save(file);
  }

  public Set<String> getKeys(boolean deep){
    return yaml.getKeys(deep);
  }

  public ConfigurationSection getConfigurationSection(String path){
    return yaml.getConfigurationSection(path);
  }

  public boolean contains(String path){
    return yaml.contains(path);
  }

  public Object get(String path){
    return yaml.get(path);
  }

  public void set(String path, Object value){
    yaml.set(path, value);
  }

  public String getString(String path){
    return yaml.getString(path);
  }

  public int getInt(String path){
    return yaml.getInt(path);
  }

  public double getDouble(String path){
    return yaml.getDouble(path);
  }

  public boolean getBoolean(String path){
    return yaml.getBoolean(path);
  }
}
