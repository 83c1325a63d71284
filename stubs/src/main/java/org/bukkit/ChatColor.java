package org.bukkit;

/** Stand-in for Bukkit's ChatColor: only stripColor. */
public final class ChatColor
{
  public static String stripColor(String text){
    return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
  }
}
