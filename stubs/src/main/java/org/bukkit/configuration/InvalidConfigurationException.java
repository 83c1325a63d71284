package org.bukkit.configuration;

/** Stand-in for Bukkit's InvalidConfigurationException: a file that is no valid YAML. */
public class InvalidConfigurationException extends Exception
{
  public InvalidConfigurationException(Throwable cause){
    super(cause);
  }
}
