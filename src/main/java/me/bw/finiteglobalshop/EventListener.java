/*
 * Passes each joining player to Methods.notifyUpdate whenever a PlayerJoinEvent reaches this
 * listener.
 */
package me.bw.finiteglobalshop;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class EventListener implements Listener
{
  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent event){
    Methods.notifyUpdate(event.getPlayer());
  }
}
