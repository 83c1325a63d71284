package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Vault's Economy as an economy plugin provides it: balances by player name, in memory. */
public class Economy
{
  private final Map<String, Double> balances = new HashMap<String, Double>();

  public double getBalance(String playerName){
    Double balance = balances.get(playerName);
    return balance == null ? 0 : balance;
  }

  public boolean has(String playerName, double amount){
    return getBalance(playerName) >= amount;
  }

  public void withdrawPlayer(String playerName, double amount){
    balances.put(playerName, getBalance(playerName) - amount);
  }

  public void depositPlayer(String playerName, double amount){
    balances.put(playerName, getBalance(playerName) + amount);
  }
}
