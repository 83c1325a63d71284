package org.bukkit.command;

/** Stand-in for Bukkit's Command: a command named in plugin.yml. */
public class Command
{
  private final String label;

  public Command(String label){
    this.label = label;
  }

  public String getLabel(){
    return label;
  }
}
