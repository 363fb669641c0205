/*
 * Keeps the player's held shop items in five lists (sticks, boosters, powerups, tools and cards),
 * stored as the ShopItem references they are given, so changes to uses, expiry or the owned flag
 * are seen by every holder of the same object. Grants, refills and consumption look an item up by
 * its type code and id and then change its counters. Only grants write all five lists back through
 * CloudSaveManager. The owned flag on a held item serves as the selection marker: a list's flags
 * are cleared before one item is set. Saved byte records are parsed into id-to-count tables, and
 * both those tables and the live lists are flattened into maps that share one key layout of
 * category tag plus id.
 */
package com.solsatra.android.GAND.inventory;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.gameplay.BallRegistry;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.gameplay.StringIdSet;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OffsetsNine;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InventoryManager {
   /**
    * Single shared instance, created on the first getInstance call; the static methods read and
    * replace its lists through it.
    */
   private static InventoryManager instance = null;
   /**
    * Held items per category; findItem and removeItem match entries by type code (0 sticks, 1
    * boosters, 2 powerups, 3 tools, 5 cards) and by id.
    */
   private ArrayList<ShopItem> sticks = null;
   private ArrayList<ShopItem> boosters = null;
   /**
    * Powerups keep their remaining count in expiry rather than uses, as refillItem, addItemCount
    * and consumeItem show.
    */
   public ArrayList<ShopItem> powerups = null;
   private ArrayList<ShopItem> tools = null;
   private ArrayList<ShopItem> cards = null;

   /**
    * Starts with five empty lists, so counts and lookups work before anything is loaded.
    */
   private InventoryManager() {
      this.sticks = new ArrayList<>();
      this.boosters = new ArrayList<>();
      this.powerups = new ArrayList<>();
      this.tools = new ArrayList<>();
      this.cards = new ArrayList<>();
   }

   /**
    * Builds one map from five saved records: each parser yields id to count, and putIndexedEntries
    * folds it in under a category tag (1 sticks, 2 boosters, 3 powerups, 4 tools, 5 cards), which
    * differs from the item type codes used elsewhere in the class. Because each category has its
    * own tag, one category's entries do not overwrite another's when ids are non-negative. A
    * parser whose read throws falls back to the live list, so the result can mix saved and
    * in-memory data.
    */
   public static HashMap<Long, Integer> loadInventory(byte[] sticksData, byte[] boostersData, byte[] powerupsData, byte[] toolsData, byte[] cardsData) {
      HashMap<Long, Integer> rv = new HashMap<>();

      putIndexedEntries(rv, parseSticks(sticksData), 1);
      putIndexedEntries(rv, parseBoosters(boostersData), 2);
      putIndexedEntries(rv, parsePowerups(powerupsData), 3);
      putIndexedEntries(rv, parseTools(toolsData), 4);

      MiscUtils.logTagged("CONFLICT-DATA", "Total data: " + rv);
      // Cards are parsed on their own line so the byte length and table can be logged before
      // merging; a null array is logged as 0 bytes.
      HashMap<Integer, Integer> cardsTable = parseCards(cardsData);
      MiscUtils.logTagged("CONFLICT-DATA", "Loading tables. Bytes: " + (cardsData != null ? cardsData.length : 0) + ", " + cardsTable);
      putIndexedEntries(rv, cardsTable, 5);
      MiscUtils.logTagged("CONFLICT-DATA", "Total data: " + rv);

      return rv;
   }

   /**
    * A purchase is a permanent grant with the purchase flag set, so it is saved and reported to
    * AchievementManager; powerups are refused by grantUnlimited.
    */
   public static void buyItem(ShopItem item) {
      grantUnlimited(item, true);
   }

   /**
    * Adds amount to a held item's counter. When nothing with the same type and id is held, it adds
    * amount to the passed object's own counter and stores that object. Sticks and boosters count
    * in uses and powerups in expiry; any other type is neither changed nor stored, and no save is
    * written. Example: a held booster with 3 uses and an amount of 2 ends with 5.
    */
   public static void addItemCount(ShopItem item, int amount) {
      ShopItem found = findItem(item.getType(), item.getId());
      if (found != null) {
         if (found.getType() == 1) {
            found.setUses(found.getUses() + amount);
         } else if (found.getType() == 0) {
            found.setUses(found.getUses() + amount);
         } else if (found.getType() == 2) {
            found.setExpiry(found.getExpiry() + amount);
         }
      } else {
         if (item.getType() == 1) {
            item.setUses(item.getUses() + amount);
            getInstance().boosters.add(item);
         } else if (item.getType() == 0) {
            item.setUses(item.getUses() + amount);
            getInstance().sticks.add(item);
         } else if (item.getType() == 2) {
            item.setExpiry(item.getExpiry() + amount);
            getInstance().powerups.add(item);
         }
      }
   }

   /**
    * Sets expiry to -1, either on the held entry when one exists or on the passed object before
    * adding it to its list. Powerups are refused with a log event, and nothing is saved for them.
    * Newly added type 3 items also go to BallRegistry, which requires them to be StringIdSet
    * instances. Type 6 has no list, so findItem always returns null for it and each grant calls
    * ShopManager.applyStarterPromo.
    */
   public static void grantUnlimited(ShopItem item, boolean fromShopBuy) {
      if (item.getType() == 2) {
         MiscUtils.logEvent(false, "We only cannot buy powerups forever");
      } else {
         ShopItem found = findItem(item.getType(), item.getId());

         // An entry that is already held only has its expiry changed; it is not added again, and a
         // tool is not passed to BallRegistry a second time.
         if (found != null) {
            found.setExpiry(-1);
         } else if (item.getType() == 1) {
            item.setExpiry(-1);
            getInstance().boosters.add(item);
         } else if (item.getType() == 0) {
            item.setExpiry(-1);
            getInstance().sticks.add(item);
         } else if (item.getType() == 2) {
            item.setExpiry(-1);
            getInstance().powerups.add(item);
         } else if (item.getType() == 5) {
            item.setExpiry(-1);
            getInstance().cards.add(item);
         } else if (item.getType() == 3) {
            item.setExpiry(-1);
            getInstance().tools.add(item);
            BallRegistry.loadFromList((StringIdSet) item);
         } else if (item.getType() == 6) {
            item.setExpiry(-1);
            ShopManager.applyStarterPromo();
         }

         // The held items are saved for every grant that gets past the powerup check, even
         // when the item was already held or its type matched no branch.
         CloudSaveManager.getInstance().writeSticksSP(ShopManager.serializeSticks());
         CloudSaveManager.getInstance().writeSticksMP(ShopManager.serializeBoosters());
         CloudSaveManager.getInstance().writePowerups(ShopManager.serializePowerups());
         CloudSaveManager.getInstance().writeChatPacks(ShopManager.serializeTools());
         CloudSaveManager.getInstance().writeTables(ShopManager.serializeCards());

         // Only purchases report the grant; the default grants made at initialisation pass false.
         if (fromShopBuy) {
            AchievementManager.dispatchEvent(10, item, null);
         }
      }
   }

   /**
    * Flattens a held list into rv using the loadInventory key layout, with each item's expiry as
    * the value; an item whose key is already present replaces the earlier value.
    */
   private static void putEntries(HashMap<Long, Integer> rv, ArrayList<ShopItem> list, int type) {
      if (list != null) {
         for (int i = 0; i < list.size(); i++) {
            ShopItem item = list.get(i);
            // key holds the item type in the upper 32 bits and the id in the lower ones
            long hash = (long) item.getId() + ((long) type << 32);
            rv.put(new Long(hash), new Integer(item.getExpiry()));
         }
      }
   }

   /**
    * Uses the same key layout for a parsed id-to-count table. Example: id 7 under tag 2 gives (2
    * << 32) + 7 = 8589934599. A null table adds nothing.
    */
   private static void putIndexedEntries(HashMap<Long, Integer> rv, HashMap<Integer, Integer> entries, int type) {
      if (entries != null) {
         Set<Map.Entry<Integer, Integer>> setTables = entries.entrySet();
         MiscUtils.logTagged("CONFLICT-DATA", "Set tables: " + setTables);
         for (Map.Entry<Integer, Integer> entry : setTables) {
            MiscUtils.logTagged("CONFLICT-DATA", "Mixing " + entry.getKey() + " with index " + type);
            long hash = (long) entry.getKey() + ((long) type << 32);
            rv.put(new Long(hash), entry.getValue());
         }
      }
   }

   /**
    * Clears the owned flag on every held stick, then sets it on the one with this id. The id must
    * be held, otherwise findItem returns null and the call throws a NullPointerException. The
    * instance must already exist, because deselectSticks reads the field directly.
    */
   public static void selectStick(int id) {
      deselectSticks();
      findItem(0, id).setOwned(true);
   }

   /**
    * Works like selectStick for boosters; afterwards only this booster carries the flag, so
    * getSelectedBooster returns it.
    */
   public static void selectBooster(int id) {
      deselectBoosters();
      findItem(1, id).setOwned(true);
   }

   /**
    * Works like selectStick for cards; the selected card is the one getSelectedCard returns.
    */
   public static void selectCard(int id) {
      deselectCards();
      findItem(5, id).setOwned(true);
   }

   /**
    * Adds one pack size to the item: to uses for sticks and boosters, and to expiry for powerups.
    * When nothing matching is held, the passed object is stored. Example: 3 uses and a pack size
    * of 5 give 8. Other types are ignored.
    */
   public static void refillItem(ShopItem item) {
      ShopItem found = findItem(item.getType(), item.getId());
      if (found != null) {
         if (found.getType() == 1) {
            found.setUses(found.getUses() + found.getPackSize());
         } else if (found.getType() == 0) {
            found.setUses(found.getUses() + found.getPackSize());
         } else if (found.getType() == 2) {
            found.setExpiry(found.getExpiry() + found.getPackSize());
         }
      } else {
         if (item.getType() == 1) {
            item.setUses(item.getUses() + item.getPackSize());
            getInstance().boosters.add(item);
         } else if (item.getType() == 0) {
            item.setUses(item.getUses() + item.getPackSize());
            getInstance().sticks.add(item);
         } else if (item.getType() == 2) {
            item.setExpiry(item.getExpiry() + item.getPackSize());
            getInstance().powerups.add(item);
         }
      }
   }

   /**
    * Returns true when an item with this type and id is held and count has been taken off it;
    * false leaves everything unchanged. Non-powerups lower uses and stay held even at zero or
    * below.
    */
   public static boolean consumeItem(ShopItem item, int count) {
      boolean rv = false;

      ShopItem found = findItem(item.getType(), item.getId());

      if (found != null) {
         rv = true;

         // Powerups keep their count in expiry, and a result of zero or below drops the entry
         // through removeItem. Example: an expiry of 1 consumed by 1 gives 0, so the entry is
         // removed.
         if (item.getType() == 2) {
            found.setExpiry(item.getExpiry() - count);

            if (found.getExpiry() <= 0) {
               removeItem(found);
            }
         } else {
            found.setUses(item.getUses() - count);
         }
      }

      return rv;
   }

   public static boolean consumeOne(ShopItem item) {
      return consumeItem(item, 1);
   }

   /**
    * Drops the first held entry with the same type and id, zeroing its expiry, and returns whether
    * one was found. Sticks and boosters also lose the owned flag. trimToSize runs only after a
    * removal, and types without a branch return false.
    */
   public static boolean removeItem(ShopItem item) {
      boolean rv = false;

      if (item.getType() == 1) {
         for (int i = 0; i < getInstance().boosters.size(); i++) {
            if (getInstance().boosters.get(i).getType() == item.getType() && getInstance().boosters.get(i).getId() == item.getId()) {
               getInstance().boosters.get(i).setOwned(false);
               getInstance().boosters.get(i).setExpiry(0);
               getInstance().boosters.remove(i);

               // The catalogue booster at index 0 is flagged owned; getSelectedBooster only sees
               // that flag if the booster is in the held list.
               ShopItem defaultBooster = ShopManager.getItemByCategory(1, 0);
               defaultBooster.setOwned(true);

               rv = true;
               break;
            }
         }

         if (rv) {
            getInstance().boosters.trimToSize();
         }

      } else if (item.getType() == 0) {
         for (int i = 0; i < getInstance().sticks.size(); i++) {
            if (getInstance().sticks.get(i).getType() == item.getType() && getInstance().sticks.get(i).getId() == item.getId()) {
               getInstance().sticks.get(i).setOwned(false);
               getInstance().sticks.get(i).setExpiry(0);
               getInstance().sticks.remove(i);
               rv = true;
               break;
            }
         }

         if (rv) {
            getInstance().sticks.trimToSize();
         }
      } else if (item.getType() == 5) {
         for (int i = 0; i < getInstance().cards.size(); i++) {
            if (getInstance().cards.get(i).getType() == item.getType() && getInstance().cards.get(i).getId() == item.getId()) {
               getInstance().cards.get(i).setExpiry(0);
               getInstance().cards.remove(i);
               rv = true;
               break;
            }
         }

         if (rv) {
            getInstance().cards.trimToSize();
         }
      } else if (item.getType() == 2) {
         for (int i = 0; i < getInstance().powerups.size(); i++) {
            if (getInstance().powerups.get(i).getType() == item.getType() && getInstance().powerups.get(i).getId() == item.getId()) {
               getInstance().powerups.get(i).setExpiry(0);
               getInstance().powerups.remove(i);
               rv = true;
               break;
            }
         }

         if (rv) {
            getInstance().powerups.trimToSize();
         }
      } else if (item.getType() == 3) {
         for (int i = 0; i < getInstance().tools.size(); i++) {
            if (getInstance().tools.get(i).getType() == item.getType() && getInstance().tools.get(i).getId() == item.getId()) {
               getInstance().tools.get(i).setExpiry(0);
               getInstance().tools.remove(i);
               rv = true;
               break;
            }
         }

         if (rv) {
            getInstance().tools.trimToSize();
         }
      }

      return rv;
   }

   /**
    * Reads a saved record: an int count at offset 0, then that many fixed-size entries starting at
    * CloudSaveManager.HEADER_SIZE. Each entry is OffsetsNine.SIZE bytes, with an id and a count at
    * fixed offsets, and both pass through MiscUtils.decryptInt. A repeated id keeps its last
    * count. parseSticks, parseBoosters, parseTools and parseCards follow the same steps for their
    * own categories.
    */
   public static HashMap<Integer, Integer> parsePowerups(byte[] data) {
      HashMap<Integer, Integer> table = new HashMap<>();

      try {
         byte[] buffer = new byte[OffsetsNine.SIZE];

         int poz = 0;
         int num = GLLib.readIntAt(data, poz);
         poz += CloudSaveManager.HEADER_SIZE;

         // A count of zero or a negative count skips the loop and gives an empty table.
         for (int k = 0; k < num; k++) {
            // Each entry is copied into a scratch buffer, so the field offsets are relative to the
            // entry's start. Example: the third entry (k = 2) starts at HEADER_SIZE + 2 * SIZE.
            GLLib.copyByteArray(data, poz, buffer, 0, OffsetsNine.SIZE);
            poz += OffsetsNine.SIZE;

            int id = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset1));
            int count = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset13));

            // Zero counts are left out, just as the reload methods skip entries whose expiry is
            // zero.
            if (count != 0) {
               table.put(new Integer(id), new Integer(count));
            }
         }
      } catch (Exception e) {
         // If any read throws, the table is filled from the held powerups instead, mapping id to
         // expiry; entries put before the exception stay. getItem looks items up by list position,
         // so i walks the held list in order.
         for (int i = 0; i < countPowerups(); i++) {
            ShopItem tmp = getItem(2, i);
            if (tmp.getExpiry() != 0) {
               table.put(new Integer(tmp.getId()), new Integer(tmp.getExpiry()));
            }
         }
      }

      return table;
   }

   /**
    * Replaces each list with a new empty one; the items keep their own owned and expiry values.
    */
   public static void clearLists() {
      getInstance().sticks = new ArrayList<>();
      getInstance().boosters = new ArrayList<>();
      getInstance().powerups = new ArrayList<>();
      getInstance().tools = new ArrayList<>();
      getInstance().cards = new ArrayList<>();
   }

   public static void initEmpty() {
   }

   // ShopManager calls these after it rebuilds a catalogue list: from the save (restored) the held
   // items are taken again from the list, and from the tables (initialized) the defaults are
   // granted.
   public static void onSticksRestored() {
      reloadSticks();
   }

   public static void onBoostersRestored() {
      reloadBoosters();
   }

   public static void onPowerupsRestored() {
      reloadPowerups();
   }

   public static void onToolsRestored() {
      reloadTools();
   }

   public static void onCardsRestored() {
      reloadCards();
   }

   public static void onSticksInitialized() {
      grantDefaultStick();
   }

   public static void onBoostersInitialized() {
      grantDefaultBooster();
   }

   /**
    * Powerups get no default grant; their held list is only rebuilt from the catalogue.
    */
   public static void onPowerupsInitialized() {
      reloadPowerups();
   }

   public static void onToolsInitialized() {
      grantToolPair();
   }

   public static void onCardsInitialized() {
      grantDefaultCard();
   }

   /**
    * Uses the catalogue stick at index 70, the same stick that getBestStick falls back to.
    */
   public static void grantDefaultStick() {
      ShopItem defaultStick = ShopManager.getItemByCategory(0, 70);
      // Marks the default stick owned, which makes it the selected stick, before the grant saves it.
      defaultStick.setOwned(true);
      grantUnlimited(defaultStick, false);
   }

   /**
    * Flags and grants the catalogue booster at index 0, the same entry removeItem flags when a
    * held booster is dropped.
    */
   public static void grantDefaultBooster() {
      ShopItem defaultBooster = ShopManager.getItemByCategory(1, 0);
      defaultBooster.setOwned(true);
      grantUnlimited(defaultBooster, false);
   }

   public static void grantDefaultCard() {
      ShopItem defaultCard = ShopManager.getItemByCategory(5, 0);
      defaultCard.setOwned(true);
      grantUnlimited(defaultCard, false);
   }

   /**
    * Makes two separate grantUnlimited calls, so all lists are saved twice, and each tool is
    * passed to BallRegistry when it is first added.
    */
   public static void grantToolPair() {
      ShopItem wheel = ShopManager.getItemByCategory(3, 22);
      ShopItem platform = ShopManager.getItemByCategory(3, 23);
      grantUnlimited(wheel, false);
      grantUnlimited(platform, false);
   }

   /**
    * Rebuilds the held sticks from the catalogue: any entry with a non-zero expiry counts as held,
    * whether it is limited or -1. The list is replaced rather than cleared, and the owned flags
    * stay on the items.
    */
   public static void reloadSticks() {
      getInstance().sticks = new ArrayList<>();
      for (int i = 0; i < ShopManager.getStickCount(); i++) {
         MiscUtils.logMessage("Total " + ShopManager.getStickCount() + " index = " + i);
         ShopItem tmpItem = ShopManager.getItemByCategory(0, i);
         if (tmpItem.getExpiry() != 0) {
            getInstance().sticks.add(tmpItem);
         }
      }
   }

   /**
    * Rebuilds boosters the same way as reloadSticks; reloadPowerups, reloadTools and reloadCards
    * follow the same pattern for their categories.
    */
   public static void reloadBoosters() {
      getInstance().boosters = new ArrayList<>();
      for (int i = 0; i < ShopManager.getBoosterCount(); i++) {
         ShopItem tmpItem = ShopManager.getItemByCategory(1, i);
         if (tmpItem.getExpiry() != 0) {
            getInstance().boosters.add(tmpItem);
         }
      }
   }

   public static void reloadPowerups() {
      getInstance().powerups = new ArrayList<>();
      for (int i = 0; i < ShopManager.getPowerupCount(); i++) {
         ShopItem tmpItem = ShopManager.getItemByCategory(2, i);
         if (tmpItem.getExpiry() != 0) {
            getInstance().powerups.add(tmpItem);
         }
      }
   }

   public static void reloadTools() {
      getInstance().tools = new ArrayList<>();
      for (int i = 0; i < ShopManager.getToolCount(); i++) {
         ShopItem tmpItem = ShopManager.getItemByCategory(3, i);
         if (tmpItem.getExpiry() != 0) {
            getInstance().tools.add(tmpItem);
         }
      }
   }

   public static void reloadCards() {
      getInstance().cards = new ArrayList<>();
      for (int i = 0; i < ShopManager.getCardCount(); i++) {
         ShopItem tmpItem = ShopManager.getItemByCategory(5, i);
         if (tmpItem.getExpiry() != 0) {
            getInstance().cards.add(tmpItem);
         }
      }
   }

   public static int countSticks() {
      return getInstance().sticks.size();
   }

   public static int countBoosters() {
      return getInstance().boosters.size();
   }

   public static int countPowerups() {
      return getInstance().powerups.size();
   }

   public static int countTools() {
      return getInstance().tools.size();
   }

   public static int countCards() {
      return getInstance().cards.size();
   }

   /**
    * Sums the counts stored in expiry across the held powerups. Example: two powerups with 3 and 4
    * give 7; an empty list gives 0.
    */
   public static int totalPowerupCount() {
      InventoryManager im = getInstance();
      int num = countPowerups();
      int count = 0;

      for (int i = 0; i < num; i++) {
         count += im.powerups.get(i).getExpiry();
      }

      return count;
   }

   /**
    * Reads instance directly rather than through getInstance, so the instance must already exist;
    * the same applies to the other deselect and getSelected methods and to getBestStick.
    */
   public static void deselectSticks() {
      for (int i = 0; i < instance.sticks.size(); i++) {
         instance.sticks.get(i).setOwned(false);
      }
   }

   /**
    * Returns the first held stick flagged owned, cast to UnitStats, or null when none is flagged;
    * held sticks must therefore be UnitStats instances.
    */
   public static UnitStats getSelectedStick() {
      for (int i = 0; i < instance.sticks.size(); i++) {
         if (instance.sticks.get(i).isOwned()) {
            return (UnitStats) instance.sticks.get(i);
         }
      }

      return null;
   }

   /**
    * Clears the flag only where it is set, which leaves the list in the same state as
    * deselectSticks does for sticks.
    */
   public static void deselectBoosters() {
      for (int i = 0; i < instance.boosters.size(); i++) {
         if (instance.boosters.get(i).isOwned()) {
            instance.boosters.get(i).setOwned(false);
         }
      }
   }

   public static UnitStats getSelectedBooster() {
      for (int i = 0; i < instance.boosters.size(); i++) {
         if (instance.boosters.get(i).isOwned()) {
            return (UnitStats) instance.boosters.get(i);
         }
      }

      return null;
   }

   /**
    * With no stick selected, returns the catalogue stick at index 70 without checking that it is
    * held. Otherwise it starts from the selected stick and moves to any held stick of strictly
    * higher quality, so ties keep the earlier one. Example: a selected stick of quality 2 with
    * held qualities 2, 5 and 5 returns the first stick with 5.
    */
   public static UnitStats getBestStick() {
      UnitStats best = getSelectedStick();

      if (best == null) {
         ShopItem defaultStick = ShopManager.getItemByCategory(0, 70);
         best = (UnitStats) defaultStick;
      } else {
         for (int i = 0; i < instance.sticks.size(); i++) {
            UnitStats current = (UnitStats) instance.sticks.get(i);
            if (current.getQuality() > best.getQuality()) {
               best = current;
            }
         }
      }

      return best;
   }

   public static void deselectCards() {
      for (int i = 0; i < instance.cards.size(); i++) {
         instance.cards.get(i).setOwned(false);
      }
   }

   /**
    * Works like getSelectedStick for cards, but casts the result to SpriteSet.
    */
   public static SpriteSet getSelectedCard() {
      for (int i = 0; i < instance.cards.size(); i++) {
         if (instance.cards.get(i).isOwned()) {
            return (SpriteSet) instance.cards.get(i);
         }
      }

      return null;
   }

   /**
    * The synchronized recheck means that when two threads both see null in getInstance, only one
    * instance is created.
    */
   private synchronized static void ensureInstance() {
      if (instance == null) {
         instance = new InventoryManager();
      }
   }

   /**
    * Fast path without locking; only calls that see a null instance reach ensureInstance.
    */
   public static InventoryManager getInstance() {
      if (instance == null) {
         ensureInstance();
      }

      return instance;
   }

   /**
    * Same record format and fallback as parsePowerups; the fallback reads the held boosters.
    */
   public static HashMap<Integer, Integer> parseBoosters(byte[] data) {
      HashMap<Integer, Integer> table = new HashMap<>();

      try {
         byte[] buffer = new byte[OffsetsNine.SIZE];

         int poz = 0;
         int num = GLLib.readIntAt(data, poz);
         poz += CloudSaveManager.HEADER_SIZE;

         for (int k = 0; k < num; k++) {
            GLLib.copyByteArray(data, poz, buffer, 0, OffsetsNine.SIZE);
            poz += OffsetsNine.SIZE;

            int id = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset1));
            int count = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset13));

            if (count != 0) {
               table.put(new Integer(id), new Integer(count));
            }
         }
      } catch (Exception e) {
         for (int i = 0; i < countBoosters(); i++) {
            ShopItem tmp = getItem(1, i);
            if (tmp.getExpiry() != 0) {
               table.put(new Integer(tmp.getId()), new Integer(tmp.getExpiry()));
            }
         }
      }

      return table;
   }

   /**
    * Same as parsePowerups, but it also logs the record count; the fallback reads the held sticks.
    */
   public static HashMap<Integer, Integer> parseSticks(byte[] data) {
      HashMap<Integer, Integer> table = new HashMap<>();

      try {
         byte[] buffer = new byte[OffsetsNine.SIZE];

         int poz = 0;
         int num = GLLib.readIntAt(data, poz);
         poz += CloudSaveManager.HEADER_SIZE;

         MiscUtils.logTagged("INVENTORY-SticksSP", "Loading sticks from RMS: " + num);
         for (int k = 0; k < num; k++) {
            GLLib.copyByteArray(data, poz, buffer, 0, OffsetsNine.SIZE);
            poz += OffsetsNine.SIZE;

            int id = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset1));
            int count = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset13));

            if (count != 0) {
               table.put(new Integer(id), new Integer(count));
            }
         }
      } catch (Exception e) {
         for (int i = 0; i < countSticks(); i++) {
            ShopItem tmp = getItem(0, i);
            if (tmp.getExpiry() != 0) {
               table.put(new Integer(tmp.getId()), new Integer(tmp.getExpiry()));
            }
         }
      }

      return table;
   }

   public static HashMap<Integer, Integer> parseTools(byte[] data) {
      HashMap<Integer, Integer> table = new HashMap<>();

      try {
         byte[] buffer = new byte[OffsetsNine.SIZE];

         int poz = 0;
         int num = GLLib.readIntAt(data, poz);
         poz += CloudSaveManager.HEADER_SIZE;

         for (int k = 0; k < num; k++) {
            GLLib.copyByteArray(data, poz, buffer, 0, OffsetsNine.SIZE);
            poz += OffsetsNine.SIZE;

            int id = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset1));
            int count = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset13));

            if (count != 0) {
               table.put(new Integer(id), new Integer(count));
            }
         }
      } catch (Exception e) {
         for (int i = 0; i < countTools(); i++) {
            ShopItem tmp = getItem(3, i);
            if (tmp.getExpiry() != 0) {
               table.put(new Integer(tmp.getId()), new Integer(tmp.getExpiry()));
            }
         }
      }

      return table;
   }

   /**
    * Looks up by list position, not by item id: returns the entry at index id if its type code
    * matches, and null otherwise. Types without a branch also return null. The parse fallbacks
    * rely on this to walk each list.
    */
   public static ShopItem getItem(int type, int id) {
      if (type == 1) {
         for (int i = 0; i < getInstance().boosters.size(); i++) {
            if (getInstance().boosters.get(i).getType() == type && i == id) {
               return getInstance().boosters.get(i);
            }
         }
      } else if (type == 0) {
         for (int i = 0; i < getInstance().sticks.size(); i++) {
            if (getInstance().sticks.get(i).getType() == type && i == id) {
               return getInstance().sticks.get(i);
            }
         }
         return null;
      } else if (type == 5) {
         for (int i = 0; i < getInstance().cards.size(); i++) {
            if (getInstance().cards.get(i).getType() == type && i == id) {
               return getInstance().cards.get(i);
            }
         }
         return null;
      } else if (type == 2) {
         for (int i = 0; i < getInstance().powerups.size(); i++) {
            if (getInstance().powerups.get(i).getType() == type && i == id) {
               return getInstance().powerups.get(i);
            }
         }
         return null;
      } else if (type == 3) {
         for (int i = 0; i < getInstance().tools.size(); i++) {
            if (getInstance().tools.get(i).getType() == type && i == id) {
               return getInstance().tools.get(i);
            }
         }
      }

      return null;
   }

   public static HashMap<Integer, Integer> parseCards(byte[] data) {
      HashMap<Integer, Integer> table = new HashMap<>();

      try {
         byte[] buffer = new byte[OffsetsNine.SIZE];

         int poz = 0;
         int num = GLLib.readIntAt(data, poz);
         poz += CloudSaveManager.HEADER_SIZE;

         for (int k = 0; k < num; k++) {
            GLLib.copyByteArray(data, poz, buffer, 0, OffsetsNine.SIZE);
            poz += OffsetsNine.SIZE;

            int id = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset1));
            int count = MiscUtils.decryptInt(GLLib.readIntAt(buffer, OffsetsNine.offset13));

            if (count != 0) {
               table.put(new Integer(id), new Integer(count));
            }
         }
      } catch (Exception e) {
         for (int i = 0; i < countCards(); i++) {
            ShopItem tmp = getItem(5, i);
            if (tmp.getExpiry() != 0) {
               table.put(new Integer(tmp.getId()), new Integer(tmp.getExpiry()));
            }
         }
      }

      return table;
   }

   /**
    * Searches the category's list in order for the first entry with both this type code and this
    * id. Returns null when nothing matches, or when the type has no list, as with types 4 and 6.
    */
   public static ShopItem findItem(int type, int id) {
      if (type == 1) {
         for (int i = 0; i < getInstance().boosters.size(); i++) {
            if (getInstance().boosters.get(i).getType() == type) {
               if (getInstance().boosters.get(i).getId() == id) {
                  return getInstance().boosters.get(i);
               }
            }
         }
      } else if (type == 0) {
         for (int i = 0; i < getInstance().sticks.size(); i++) {
            if (getInstance().sticks.get(i).getType() == type) {
               if (getInstance().sticks.get(i).getId() == id) {
                  return getInstance().sticks.get(i);
               }
            }
         }
         return null;
      } else if (type == 5) {
         for (int i = 0; i < getInstance().cards.size(); i++) {
            if (getInstance().cards.get(i).getType() == type) {
               if (getInstance().cards.get(i).getId() == id) {
                  return getInstance().cards.get(i);
               }
            }
         }
         return null;
      } else if (type == 2) {
         for (int i = 0; i < getInstance().powerups.size(); i++) {
            if (getInstance().powerups.get(i).getType() == type) {
               if (getInstance().powerups.get(i).getId() == id) {
                  return getInstance().powerups.get(i);
               }
            }
         }
         return null;
      } else if (type == 3) {
         for (int i = 0; i < getInstance().tools.size(); i++) {
            if (getInstance().tools.get(i).getType() == type) {
               if (getInstance().tools.get(i).getId() == id) {
                  return getInstance().tools.get(i);
               }
            }
         }
      }

      return null;
   }


   /**
    * Flattens the live lists with the same tags and key layout as loadInventory, using expiry as
    * the value instead of a parsed count, so a key in either map refers to the same category and
    * id.
    */
   public HashMap<Long, Integer> toLongMap() {
      HashMap<Long, Integer> rv = new HashMap<>();

      putEntries(rv, sticks, 1);
      putEntries(rv, boosters, 2);
      putEntries(rv, powerups, 3);
      putEntries(rv, tools, 4);
      putEntries(rv, cards, 5);

      return rv;
   }

}
