/*
 * Snapshot of player progress: coins, stars, level, counts of owned sticks, tables and chat packs,
 * seven boss flags and five power-up values. It can be built from built-in defaults, a byte save
 * read through CloudSaveManager, a JSON object, or the live game state, and it is written back out
 * as JSON. Boss flags come from world progress through ManagerHolder, and power-up values come
 * from ShopManager items in category 2.
 */
package com.solsatra.android.GAND.savedata;

import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveData
{
  public int coins;
  public int stars;
  public int level;
  public int cues;
  public int tables;
  public int chatpacks;
  public boolean[] bosses;
  public int[] powerups;
  private String gameVersion;
  
  private SaveData(int money, int stars, int level, int sticks, int tables, int chatpacks, boolean[] bosses, int[] miscItems, String gameVersion)
  {
    this.coins = money;
    this.stars = stars;
    this.level = level;
    this.cues = sticks;
    this.tables = tables;
    this.chatpacks = chatpacks;
    // Null arrays become zeroed arrays of length 7 and 5, so the bosses and powerups fields are
    // never null.
    if (bosses == null) {
      bosses = new boolean[7];
    }
    if (miscItems == null) {
      miscItems = new int[5];
    }
    this.bosses = bosses;
    this.powerups = miscItems;
    this.gameVersion = gameVersion;
  }
  
  /**
   * Returns null for a missing array, which the constructor then replaces with all false. Any
   * nonzero entry is true, missing entries read as 0, and entries past index 6 are ignored. For
   * example, [1,0,2] gives true, false, true and then false.
   */
  private static boolean[] parseBosses(JSONArray jSON)
  {
    boolean[] boss = null;
    if (jSON != null)
    {
      boss = new boolean[7];
      for (int i = 0; i < boss.length; i++) {
        try
        {
          boss[i] = jSON.optInt(i) != 0;
        }
        catch (Exception e) {}
      }
    }
    return boss;
  }
  
  private static int[] parsePowerups(JSONArray jSON)
  {
    int[] powerups = null;
    if (jSON != null)
    {
      powerups = new int[5];
      for (int i = 0; i < powerups.length; i++) {
        try
        {
          powerups[i] = jSON.optInt(i);
        }
        catch (Exception e) {}
      }
    }
    return powerups;
  }
  
  /**
   * Ids 0 to 5 count as unlocked once the next district's status is nonzero. Any id outside 0 to 6
   * gives false.
   */
  private static boolean isBossUnlocked(int bossId)
  {
    boolean unlocked = false;
    // the last boss has no following world, so its last stage is checked instead
    if (bossId == 6) {
      unlocked = ManagerHolder.getProvider().getNeighbourhood(bossId, ManagerHolder.getProvider().getDistrict(bossId).getNeighbourhoodCount() - 1).getEvent(0).isCollected();
    } else if ((bossId >= 0) && (bossId < 7)) {
      unlocked = ManagerHolder.getProvider().getDistrict(bossId + 1).getStatus() != 0;
    }
    return unlocked;
  }
  
  /**
   * Bosses 0..6 counted as unlocked now (isBossUnlocked).
   */
  public static int getBossesDefeated()
  {
    int count = 0;
    for (int i = 0; i < 7; i++) {
      if (isBossUnlocked(i)) {
        count++;
      }
    }
    return count;
  }
  
  private static int powerupLevel(int powerupIndex)
  {
    ShopItem item = ShopManager.getItemByCategory(2, powerupIndex);
    // Falls back to 0 when the shop has no category-2 item at that index.
    return item == null ? 0 : item.getExpiry();
  }
  
  /**
   * Null data gives defaults(). Otherwise the counts are rebuilt from the stored inventory.
   */
  public static SaveData fromBytes(byte[][] data)
  {
    SaveData save;
    if (data == null)
    {
      save = defaults();
    }
    else
    {
      int money = CloudSaveManager.loadMoney(data);
      int stars = CloudSaveManager.loadStars(data);
      int level = CloudSaveManager.loadLevel(data);
      
      HashMap<Long, Integer> playerInventory = CloudSaveManager.readInventory(data);
      
      int sticks = 0;
      int tables = 0;
      int chatpacks = 0;
      int[] miscItems = new int[5];
      for (Long id : playerInventory.keySet())
      {
        ShopItem item = ShopManager.getInstance().findByCode(id);
        if (item != null)
        {
          // For types 0, 5 and 3, only entries with a negative amount are counted. So amounts -1
          // and 3 for two type-0 items give sticks = 1.
          if (item.getType() == 0)
          {
            Integer ammount = playerInventory.get(id);
            if ((ammount != null) && (ammount.intValue() < 0)) {
              sticks++;
            }
          }
          if (item.getType() == 5)
          {
            Integer ammount = playerInventory.get(id);
            MiscUtils.logTagged("CONFLICT-DATA", "Table: " + ammount);
            if ((ammount != null) && (ammount.intValue() < 0)) {
              tables++;
            }
          }
          if (item.getType() == 3)
          {
            Integer ammount = playerInventory.get(id);
            if ((ammount != null) && (ammount.intValue() < 0)) {
              chatpacks++;
            }
          }
          // Type-2 items keep their positive amount in the slot given by their position in
          // category 2. Zero or negative amounts leave that slot at 0.
          if (item.getType() == 2)
          {
            Integer ammount = playerInventory.get(id);
            if ((ammount != null) && (ammount.intValue() > 0)) {
              miscItems[ShopManager.getInstance().indexInCategory(2, item.getId())] = ammount.intValue();
            }
          }
        }
      }
      boolean[] bosses = CloudSaveManager.checkComponents(data);
      
      save = new SaveData(money, stars, level, sticks, tables, chatpacks, bosses, miscItems, CloudSaveManager.loadGameVersion(data));
    }
    return save;
  }
  
  public static SaveData fromJson(JSONObject obj)
  {
    // Missing keys give coins 0, stars 0, level 1, cues 1, tables 1, chat packs 2 and version
    // "OLD". Unlike defaults(), a missing coin count gives 0, not 200.
    int money = obj.optInt("coins");
    int stars = obj.optInt("stars");
    int level = obj.optInt("level", 1);
    int sticks = obj.optInt("cues", 1);
    int tables = obj.optInt("tables", 1);
    int chatpacks = obj.optInt("chatpacks", 2);
    String version = obj.optString("gameversion", "OLD");
    
    boolean[] bosses = parseBosses(obj.optJSONArray("bosses"));
    int[] miscItems = parsePowerups(obj.optJSONArray("powerups"));
    return new SaveData(money, stars, level, sticks, tables, chatpacks, bosses, miscItems, version);
  }
  
  private JSONArray bossesToJson()
  {
    JSONArray jSON = new JSONArray();
    for (int i = 0; i < this.bosses.length; i++) {
      jSON.put(this.bosses[i] ? 1 : 0);
    }
    return jSON;
  }
  
  private JSONArray powerupsToJson()
  {
    JSONArray jSON = new JSONArray();
    for (int i = 0; i < this.powerups.length; i++) {
      jSON.put(this.powerups[i]);
    }
    return jSON;
  }
  
  public static SaveData defaults()
  {
    // Fresh-profile values: 200 coins, level 1, one cue, one table, two chat packs and no bosses
    // or power-ups.
    return new SaveData(200, 0, 1, 1, 1, 2, new boolean[7], new int[5], "OLD");
  }
  
  /**
   * Reads the live game state. The version is the running build's version, not a stored one.
   */
  public static SaveData current()
  {
    int money = EconomyManager.getInstance().getSoftCurrency();
    
    int stars = ManagerHolder.getProfile().getStars();
    int level = ManagerHolder.getProfile().getLevel();
    
    int sticks = ShopManager.getInstance().countOwnedSticks();
    int tables = ShopManager.getInstance().countOwnedCards();
    int chatpacks = ShopManager.getInstance().countOwnedTools();
    
    boolean[] bosses = new boolean[7];
    for (int i = 0; i < bosses.length; i++) {
      bosses[i] = isBossUnlocked(i);
    }
    int[] miscItems = new int[5];
    for (int i = 0; i < miscItems.length; i++) {
      miscItems[i] = powerupLevel(i);
    }
    return new SaveData(money, stars, level, sticks, tables, chatpacks, bosses, miscItems, 
      MiscUtils.getMidletVersion());
  }
  
  /**
   * One character per boss in id order. For example, bosses 0 and 1 unlocked give "1100000".
   */
  public static String bossMaskString()
  {
    char[] mask = new char[7];
    for (int i = 0; i < mask.length; i++) {
      mask[i] = (isBossUnlocked(i) ? '1' : '0');
    }
    return new String(mask);
  }
  
  public JSONObject toJson()
  {
    JSONObject jSON = new JSONObject();
    // Writes only the six counters and the two arrays. If a put fails, the object built up to that
    // point is returned.
    try
    {
      jSON.put("coins", this.coins);
      jSON.put("stars", this.stars);
      jSON.put("level", this.level);
      jSON.put("cues", this.cues);
      jSON.put("tables", this.tables);
      jSON.put("chatpacks", this.chatpacks);
      JSONArray bosses = bossesToJson();
      if (bosses != null) {
        jSON.put("bosses", bosses);
      }
      JSONArray miscItems = powerupsToJson();
      if (miscItems != null) {
        jSON.put("powerups", miscItems);
      }
    }
    catch (Exception e) {}
    return jSON;
  }
  
  @Override
  public String toString()
  {
    return toJson().toString();
  }
}
