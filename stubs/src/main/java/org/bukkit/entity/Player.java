package org.bukkit.entity;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for Bukkit's Player: a name, an inventory, and messages printed as [NAME] text. */
public class Player implements CommandSender
{
  private final String name;
  private final PlayerInventory inventory = new PlayerInventory();

  public Player(String name){
    this.name = name;
  }

  public String getName(){
    return name;
  }

  public void sendMessage(String message){
    System.out.println("[" + name + "] " + ChatColor.stripColor(message));
  }

  public PlayerInventory getInventory(){
    return inventory;
  }
}
