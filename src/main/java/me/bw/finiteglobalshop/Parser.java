package me.bw.finiteglobalshop;

public class Parser
{
  /**
   * Returns "ID" or "ID:DATA" for an items.yml name in any case or for an id, or "" when unknown.
   */
  public static String parseItem(String item){
    item = item.toLowerCase();
    if(FiniteGlobalShop.itemsConfig.contains(item)){
      item = FiniteGlobalShop.itemsConfig.getString(item);
    }
    return item.matches("\\d+(:\\d+)?") ? item : "";
  }

  /**
   * Returns the shop's price text as a double, or -1 when it is missing or no number.
   */
  public static double parsePrice(String price, String item){
    if(price == null){
      return -1;
    }
    if(!Methods.isDouble(price)){
      System.out.println("[FiniteGlobalShop] Error parsing price of " + item + "!");
      return -1;
    }
    return Double.parseDouble(price);
  }
}
