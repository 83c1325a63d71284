package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's static access to the server: answers from the stand-in Server. */
public final class Bukkit
{
  static Server server;

  public static Server getServer(){
    return server;
  }

  public static Collection<Player> getOnlinePlayers(){
    return server.players.values();
  }

  public static CommandSender getConsoleSender(){
    return server.console;
  }
}
