package net.milkbowl.vault.permission;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

/** Stand-in for Vault's Permission as a permissions plugin provides it: nodes granted by player name. */
public class Permission
{
  private final Set<String> grants = new HashSet<String>();

  public void playerAdd(String playerName, String node){
    grants.add(playerName + " " + node);
  }

  public boolean playerHas(Player player, String node){
    return grants.contains(player.getName() + " " + node);
  }
}
