/*
 * Static helpers for merging config defaults, checking numeric strings, looking up language text,
 * appending to the transaction log and pricing items from shop stock. They read the static state
 * that FiniteGlobalShop.reload fills (langConfig, shopConfig, logTransactions), so they depend on
 * a reload having run first. getItemPrice builds a per-unit price curve and hands the total to
 * roundUp; toCurrencyFormat pads a price for display.
 */
package me.bw.finiteglobalshop;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Methods
{
  /**
   * Walks every nested key path of the defaults and copies in only the paths the target lacks,
   * leaving existing values alone. It changes and returns the same target object.
   */
  public static YamlConfiguration copyNewConfigKeys(YamlConfiguration from, YamlConfiguration to){
    for(String key : from.getKeys(true)){
      if(!to.contains(key) || to.get(key).equals(null)){
        to.set(key, from.get(key));
        System.out.println("Added key: " + key);
      }
    }
    return to;
  }

  public static boolean isInt(String s){
    try{
      Integer.parseInt(s);
    } catch(NumberFormatException e){
      return false;
    }
    return true;
  }

  /**
   * The message is sent only when the last update check found a newer version and the player holds
   * the notify permission.
   */
  public static void notifyUpdate(Player p){
    if(FiniteGlobalShop.hasNewVersion && FiniteGlobalShop.permission.playerHas(p, "fgs.notify.update")){
      p.sendMessage(Methods.getLang("msgUpdateAvailable") + "\n§c " + FiniteGlobalShop.newVersionURL);
    }
  }

  public static boolean isDouble(String s) {
    try{
      Double.parseDouble(s);
    } catch(NumberFormatException e){
      return false;
    }
    return true;
  }

  /**
   * A missing key gives a visible placeholder instead of null, and '&' becomes the section sign so
   * configured colour codes render in chat.
   */
  public static String getLang(String entry){
    String val = FiniteGlobalShop.langConfig.getString(entry);
    if(val == null){val = "[errLangKeyMissing]";}
    return val.replace('&', '§');
  }

  /**
   * Does nothing unless logging was enabled at the last reload; otherwise each call appends one
   * entry, and the trailing blank line separates entries.
   */
  public static void logTransaction(Player player, String commandLabel, String[] args, String message, double moneyExchanged, int itemsExchanged){
    if(!FiniteGlobalShop.logTransactions){return;}
    File log = FiniteGlobalShop.transactionsFile;
    String command = commandLabel + " " + StringUtils.join(args, " ");
    try{
      BufferedWriter writer = new BufferedWriter(new FileWriter(log, true)); // Appends to the log
      writer.write("[" + player.getName() + "] /" + command + "\n" +
                   ChatColor.stripColor(message) + "\n" +
                   "Money exchanged: " + moneyExchanged + "\n" +
                   "Items exchanged: " + itemsExchanged + "\n\n");
      writer.close();
    } catch (IOException e) {
            e.printStackTrace();
    }
  }

  /**
   * Amount zero or less costs 0, and -1 means the item is unknown or not for sale; an unset price
   * defaults to -1 in the shop config.
   */
  public static double getItemPrice(String item, int amount, boolean buyOrSell){
    if(amount <= 0){
      return 0;
    }
    YamlConfiguration shop = FiniteGlobalShop.shopConfig;
    String buySell = ((buyOrSell) ? "buy" : "sell");
    item = Parser.parseItem(item).replace(":", "-");
    if(item.equals("")){
      return -1;
    }
    double result = 0;
    double startPrice = Parser.parsePrice(shop.getString("items." + item + "." + buySell), item);
    double depAmount  = shop.getDouble("items." + item + ".depreciation.amount");
    double depPercent = shop.getDouble("items." + item + ".depreciation.percent");
    if(startPrice < 0){
      return -1;
    }else{
      int stock = shop.getInt("items." + item + ".stock");
      // Negative stock or a zero depreciation setting gives a flat price per unit.
      if(stock < 0 || depAmount <= 0 || depPercent <= 0){
        return startPrice * amount;
      }
      if(buyOrSell){
        stock -= 1; // Buying is priced from the stock left after each item is taken.
      }
      // Each unit costs startPrice*(1-percent)^(stockLevel/amount), floored at 0.01. Buying prices
      // units at stock-1, stock-2, and so on, while selling prices them at stock+amount down to
      // stock+1. With price 10, amount 100, percent 0.5 and stock 100, buying one gives
      // 10*0.5^0.99 = 5.035, which rounds up to 5.04.
      int sell = (buyOrSell) ? 0 : amount;
      for(int x = 0; x < amount; x++){
        result += Math.max(startPrice * Math.pow(1.0 - depPercent, (stock + sell - x) / depAmount), 0.01);
      }
      result = Methods.roundUp(result, 2);
      if(result < 0){
        return -1;
      }else{
        return result;
      }
    }
  }
  
  /**
   * Rounds up at the given number of decimals: 4.9654 becomes 496.54 after scaling, the cast of
   * 497.54 gives 497, and the result is 4.97. A value that is already exact is returned unchanged.
   */
  public static double roundUp(double toRound, int decimalsToKeep){
    double tenToPower = Math.pow(10, decimalsToKeep);
    double timesTen = toRound * tenToPower;
    if(((int) timesTen) == timesTen){
      return toRound;
    }
    return ((int) (timesTen + 1))/tenToPower;
  }

  public static String toCurrencyFormat(double toConvert){
    // Pad the value to at least two decimal places.
    String result = toConvert + "";
    if(!result.contains(".")){
      result += ".00";
    }else{
      // Counts the digits after the point, so "5.0" gets one more zero and becomes "5.00".
      int zerosToAdd = 2 - result.split("\\.")[1].length();
      if(zerosToAdd <= 0){
        return result;
      }else{
        for(int i = 0; i < zerosToAdd; i++){
          result += "0";
        }
      }
    }
    return result;
  }
}
