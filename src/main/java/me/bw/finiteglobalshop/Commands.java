/*
 * Carries out /shop, /buy and /sell against the shop config, the Vault economy and the player's
 * inventory. onCommandAlt checks sender and permission (skipped for /shop), then amount and item,
 * and each failure goes through refuse; /shop then just prints prices and stock. A trade checks
 * price, stock and money, and moves the items first. Only after the whole amount has moved does it
 * change the balance and stock, save and log.
 */
package me.bw.finiteglobalshop;

import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Commands
{
  public static boolean hasPerm(Player player, String node){
    return FiniteGlobalShop.permission.playerHas(player, node);
  }

  /**
   * Handles /buy, /sell and /shop ITEM [AMOUNT]. Returns false when the arguments don't fit, so the
   * usage is shown. A refused trade changes nothing.
   */
  public static boolean onCommandAlt(CommandSender sender, Command cmd, String commandLabel, String[] args){
    if(args.length < 1 || args.length > 2){
      return false;
    }
    String label = cmd.getLabel().toLowerCase();
    boolean view = label.equals("shop");
    boolean buy = label.equals("buy");
    int amount = 1;
    if(args.length == 2){
      // A non-integer amount becomes 0, which the errAmount check then refuses.
      amount = Methods.isInt(args[1]) ? Integer.parseInt(args[1]) : 0;
    }
    String item = Parser.parseItem(args[0]);
    // Shop keys use '-' for ':', so 35:14 is read from items.35-14.
    String key = "items." + item.replace(":", "-");
    // An amount of 1 reads name and any other amount reads name-plural, so /buy diamond 2 gives
    // Diamonds.
    String name = FiniteGlobalShop.shopConfig.getString(key + ((amount == 1) ? ".name" : ".name-plural"));
    if(name == null || name.equals("")){
      name = args[0];
    }
    int stock = FiniteGlobalShop.shopConfig.getInt(key + ".stock");

    if(!view && !(sender instanceof Player)){
      return refuse(sender, "errNotPlayer");
    }
    if(!view && !hasPerm((Player)sender, "fgs." + label)){
      return refuse(sender, "errNoPerm");
    }
    if(amount <= 0){
      return refuse(sender, "errAmount");
    }
    if(item.equals("")){
      return refuse(sender, "errUnknownItem");
    }
    if(view){
      sender.sendMessage(lang("msgPrice", amount, name, Methods.getItemPrice(args[0], amount, true))
          .replace("%sell%", Methods.toCurrencyFormat(Methods.getItemPrice(args[0], amount, false))).replace("%stock%", "" + stock));
      return true;
    }

    Player player = (Player)sender;
    double price = Methods.getItemPrice(args[0], amount, buy);
    if(price < 0){
      return refuse(sender, "errNotTraded");
    }
    // A negative stock means unlimited: it never blocks a purchase and is left unchanged below.
    if(buy && stock >= 0 && stock < amount){
      return refuse(sender, "errNotEnoughStock");
    }
    if(buy && !FiniteGlobalShop.economy.has(player.getName(), price)){
      return refuse(sender, "errNotEnoughMoney");
    }
    // Appending :0 gives data 0 when none is given: 264 splits into 264 and 0, while 35:14 keeps
    // 14.
    String[] id = (item + ":0").split(":");
    ItemStack stack = new ItemStack(Integer.parseInt(id[0]), amount, Short.parseShort(id[1]));
    PlayerInventory inventory = player.getInventory();
    HashMap<Integer, ItemStack> left = buy ? inventory.addItem(stack) : inventory.removeItem(stack);
    // Only key 0 is read because one stack was passed; buying 10 with room for 6 leaves 4, so the
    // 6 that were added are taken back.
    if(!left.isEmpty()){
      // Put back the part that was moved.
      stack.setAmount(amount - left.get(0).getAmount());
      if(buy){
        inventory.removeItem(stack);
      } else {
        inventory.addItem(stack);
      }
      return refuse(sender, buy ? "errInventoryFull" : "errNotEnoughItems");
    }
    if(buy){
      FiniteGlobalShop.economy.withdrawPlayer(player.getName(), price);
    } else {
      FiniteGlobalShop.economy.depositPlayer(player.getName(), price);
    }
    if(stock >= 0){
      FiniteGlobalShop.shopConfig.set(key + ".stock", stock + (buy ? -amount : amount));
    }
    FiniteGlobalShop.saveShopConfig();
    String message = lang(buy ? "msgBought" : "msgSold", amount, name, price);
    player.sendMessage(message);
    Methods.logTransaction(player, commandLabel, args, message, price, amount);
    return true;
  }

  /**
   * Returns true so the command counts as handled and no usage text follows the message.
   */
  private static boolean refuse(CommandSender sender, String entry){
    sender.sendMessage(Methods.getLang(entry));
    return true;
  }

  private static String lang(String entry, int amount, String name, double price){
    return Methods.getLang(entry).replace("%amount%", "" + amount).replace("%item%", name).replace("%price%", Methods.toCurrencyFormat(price));
  }
}
