/*
 * Items stack to 64 and slots fill strictly in order here; Bukkit uses each item's own stack limit
 * and tops up partial stacks first.
 */
package org.bukkit.inventory;

import java.util.HashMap;

/** Stand-in for Bukkit's PlayerInventory: 36 slots that hold stacks of up to 64. */
public class PlayerInventory
{
  private final ItemStack[] slots = new ItemStack[36];

  public ItemStack[] getContents(){
    return slots;
  }

  public HashMap<Integer, ItemStack> addItem(ItemStack... items){
    return change(items, 1);
  }

  public HashMap<Integer, ItemStack> removeItem(ItemStack... items){
    return change(items, -1);
  }

  /**
   * Returns what did not fit or was not there, by the index of the item given.
   */
  private HashMap<Integer, ItemStack> change(ItemStack[] items, int sign){
    HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
    for(int i = 0; i < items.length; i++){
      ItemStack item = items[i];
      int amount = item.getAmount();
      for(int s = 0; s < slots.length && amount > 0; s++){
        if(sign > 0 && slots[s] == null){
          slots[s] = new ItemStack(item.getTypeId(), 0, item.getDurability());
        }
        ItemStack slot = slots[s];
        if(slot != null && slot.getTypeId() == item.getTypeId() && slot.getDurability() == item.getDurability()){
          int moved = Math.min(amount, sign > 0 ? 64 - slot.getAmount() : slot.getAmount());
          slot.setAmount(slot.getAmount() + sign * moved);
          amount -= moved;
        }
        if(slot != null && slot.getAmount() == 0){
          slots[s] = null;
        }
      }
      if(amount > 0){
        left.put(i, new ItemStack(item.getTypeId(), amount, item.getDurability()));
      }
    }
    return left;
  }
}
