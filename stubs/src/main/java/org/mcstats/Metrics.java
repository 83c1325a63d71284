package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for mcstats' Metrics: the real one reports to a statistics server; this one sends nothing. */
public class Metrics
{
  public Metrics(JavaPlugin plugin) throws IOException {
  }

  public boolean start(){
    return false;
  }
}
