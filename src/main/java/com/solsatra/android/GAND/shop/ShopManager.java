/*
 * Keeps the shop catalogue in five item lists (sticks, boosters, powerups, tools, cards) plus a
 * separate starter pack, along with the timed shop state around them: two featured slots, a refill
 * countdown, a daily cycle and a promotion countdown. The lists are built either from database
 * tables by the FromOds loaders or from saved byte records by the load methods, and the serialize
 * methods write that record layout back out. Online store data then overwrites prices, matched by
 * shop id and category suffix. Timers advance through tickAll each frame, or through the FromCloud
 * methods using the gap since the last cloud timestamp, with updateElapsed supplying a running
 * wall-clock estimate. Nearly every method is static and works on the single lazily created
 * instance.
 */
package com.solsatra.android.GAND.shop;

import android.os.SystemClock;

import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.gameplay.StringIdSet;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ShopLayer;
import com.solsatra.android.GAND.ui.screens.StickListScreen;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config.OfflineStore;
import com.solsatra.gllib.config.StoreItem;
import com.solsatra.gllib.config.StoreItemList;
import com.solsatra.online.RequestCallback;
import com.solsatra.social.OnlineUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The lookups share one category numbering: 0 sticks, 1 boosters, 2 powerups, 3 tools and 5 cards.
 * The starter pack carries type 6 but lives outside the lists, and findByCode uses a numbering of
 * its own.
 */
public class ShopManager {
   private static ShopManager instance = null;
   /**
    * The highlight flags are written only by refreshFlags. Each one tells whether a group of
    * database rows holds an item that is discounted, new or affordable.
    */
   public static boolean hasStickPromo = false;
   public static boolean hasTierFive = false;
   public static boolean hasMpUpgrade = false;
   public static boolean hasChatUpgrade = false;
   /**
    * Copied from IapManager.isEnabled by refreshFlags, so it is only as current as the last
    * refresh.
    */
   public static boolean isIapEnabled = false;
   public static Effect firstEffect = null;
   public static Effect secondEffect = null;
   public static Effect thirdEffect = null;
   public static Effect fourthEffect = null;
   public static Effect fifthEffect = null;
   public static Effect sixthEffect = null;
   public static final Vector3 firstPosition = new Vector3(165.0F, 20.0F, 0.0F);
   public static final Vector3 secondPosition = new Vector3(-55.0F, 25.0F, 0.0F);
   public static final Vector2 boxSize = new Vector2(50.0F, 50.0F);
   public static boolean shopFlag = false;
   /**
    * The last SystemClock.elapsedRealtime reading seen by updateElapsed; it stays zero until the
    * first call.
    */
   public static long lastRealtime = 0L;
   /**
    * Running wall-clock estimate in milliseconds. Zero means it is not seeded yet, so the next
    * updateElapsed call fills it from System.currentTimeMillis.
    */
   public static long elapsedTotal = 0L;

   /**
    * One catalogue list per category, filled in database-row or save-record order. initLists
    * creates them empty when the instance is first made, so they are non-null from then on.
    */
   private ArrayList<ShopItem> sticks = null;
   private ArrayList<ShopItem> boosters = null;
   private ArrayList<ShopItem> powerups = null;
   private ArrayList<ShopItem> tools = null;
   private ArrayList<ShopItem> cards = null;
   /**
    * Starter pack of type 6. It stays null until initStarterPackFromOds or loadStarterPack runs,
    * and initLists sets it back to null.
    */
   private ShopItem starterPack = null;
   /**
    * Promotion state. promoEndMillis holds the milliseconds remaining, not an absolute time, and
    * it goes below zero as tickPromo keeps subtracting from it.
    */
   private boolean promoActive = false;
   private long promoEndMillis = -1L;
   /**
    * Featured slot items. A null slot is skipped by tickTimers, so it stays empty until a pick or
    * a restore fills it.
    */
   private ShopItem slotA = null;
   private ShopItem slotB = null;
   /**
    * The row of table 33 (slot A) or table 34 (slot B) that the slot was drawn from, or -1 when
    * the slot is empty. A new draw rejects the row stored here, so the same row is never drawn
    * twice in a row.
    */
   private int idA = -1;
   private int idB = -1;
   /**
    * The column 2 value of the slot's row, returned by the discount getters.
    */
   private int countA = 0;
   private int countB = 0;
   /**
    * Milliseconds left before the slot is drawn again. Each draw sets it to one day for A and one
    * week for B.
    */
   private long timeA = 0L;
   private long timeB = 0L;
   /**
    * Countdown in milliseconds: 86400000 is 24 hours. tickRefill lowers it only after the refill
    * timer has run out and at least one refill is left.
    */
   private long cycleDuration = 86400000L;
   /**
    * Set by applyStarterPromo and cleared by resetAll; it is also saved and restored as part of
    * the shop state.
    */
   private boolean specialDone = false;
   /**
    * A short counter. resetRefill sets it to zero and decrementCounter lowers it with no floor, so
    * it wraps from -32768 to 32767.
    */
   private short counter = 0;
   /**
    * 7200000 ms is 2 hours. tickRefill counts it down until it is at or below zero.
    */
   private long refillTimer = 7200000L;
   /**
    * Number of refills left. decrementRefill lowers it with no floor, and tickRefill marks a
    * refill ready only while this is above zero.
    */
   private int refillCount = 1;
   /**
    * tickRefill sets this but never clears it. Only resetAll or a restore of the shop state puts
    * it back to false.
    */
   private boolean refillReady = false;

   /**
    * Private, so the only instance is the one ensureInstance creates.
    */
   private ShopManager() {
   }

   /**
    * Counts both slot timers down by the elapsed milliseconds. A slot whose timer reaches zero is
    * drawn again, and the new draw sets a fresh full timer, so any overshoot is dropped. For
    * example, timeA = 3600000 with elapsed = 604800000 gives -601200000, one call to
    * pickNextSlotA, and then timeA = 86400000. A slot therefore rotates at most once per call,
    * however large elapsed is.
    */
   public static void tickTimers(long elapsed) {
      if(getInstance().slotA != null) {
         getInstance().timeA -= elapsed;
         if(getInstance().timeA <= 0L) {
            pickNextSlotA();
         }
      }

      if(getInstance().slotB != null) {
         getInstance().timeB -= elapsed;
         if(getInstance().timeB <= 0L) {
            pickNextSlotB();
         }
      }

   }

   public static ShopItem getCurrentItemA() {
      return getInstance().slotA;
   }

   public static ShopItem getCurrentItemB() {
      return getInstance().slotB;
   }

   /**
    * Converts milliseconds to seconds before formatting, so 86400000 becomes 86400.
    */
   public static String getCycleDurationText() {
      return MiscUtils.formatDurationShort(getInstance().cycleDuration / 1000L);
   }

   /**
    * Slot A's timer is at most one day and uses the short formatter. Slot B, below, uses the
    * days-hours-minutes-seconds formatter, and its timer is set to a full week.
    */
   public static String getTimeTextA() {
      return MiscUtils.formatDurationShort(getInstance().timeA / 1000L);
   }

   public static String getTimeTextB() {
      return MiscUtils.formatDaysHoursMinSec(getInstance().timeB / 1000L);
   }

   /**
    * Empties both slots and zeroes their timers, so tickTimers stops drawing until something fills
    * a slot again. serializeState needs both slots filled, so it cannot run right after this.
    */
   public static void resetCurrent() {
      getInstance().slotA = null;
      getInstance().slotB = null;
      getInstance().idA = -1;
      getInstance().idB = -1;
      getInstance().countA = 0;
      getInstance().countB = 0;
      getInstance().timeA = 0L;
      getInstance().timeB = 0L;
   }

   /**
    * Packs the shop state into ShopStateLayout.SIZE bytes at the layout's offsets. Slot types are
    * stored as bytes; ids, rows, counts and the counter as shorts; timers and the cycle as longs;
    * the refill count as an int; and booleans as 1 or 0. Both slots must be non-null because
    * getType and getId are called on each. loadCardsFromEmpty reads the same offsets back.
    */
   public static byte[] serializeState() {
      byte[] data = new byte[ShopStateLayout.SIZE];
      GLLib.putByte(data, 0, (byte)getInstance().slotA.getType());
      GLLib.putByte(data, ShopStateLayout.SLOT_B_TYPE, (byte)getInstance().slotB.getType());
      GLLib.putShort(data, ShopStateLayout.SLOT_A_ID, (short)getInstance().slotA.getId());
      GLLib.putShort(data, ShopStateLayout.SLOT_B_ID, (short)getInstance().slotB.getId());
      GLLib.putShort(data, ShopStateLayout.SLOT_A_INDEX, (short)getInstance().idA);
      GLLib.putShort(data, ShopStateLayout.SLOT_B_INDEX, (short)getInstance().idB);
      GLLib.putShort(data, ShopStateLayout.SLOT_A_COUNT, (short)getInstance().countA);
      GLLib.putShort(data, ShopStateLayout.SLOT_B_COUNT, (short)getInstance().countB);
      GLLib.putLong(data, ShopStateLayout.SLOT_A_TIME, getInstance().timeA);
      GLLib.putLong(data, ShopStateLayout.SLOT_B_TIME, getInstance().timeB);
      GLLib.putLong(data, ShopStateLayout.CYCLE_DURATION, getInstance().cycleDuration);
      GLLib.putByte(data, ShopStateLayout.SPECIAL_DONE, (byte)(getInstance().specialDone?1:0));
      GLLib.putShort(data, ShopStateLayout.COUNTER, getInstance().counter);
      GLLib.putLong(data, ShopStateLayout.REFILL_TIMER, getInstance().refillTimer);
      GLLib.putInt(data, ShopStateLayout.REFILL_COUNT, getInstance().refillCount);
      GLLib.putByte(data, ShopStateLayout.REFILL_READY, (byte)(getInstance().refillReady?1:0));
      GLLib.putByte(data, ShopStateLayout.PROMO_ACTIVE, (byte)(getInstance().promoActive?1:0));
      GLLib.putLong(data, ShopStateLayout.PROMO_END, getInstance().promoEndMillis);
      return data;
   }

   /**
    * Lowers the refill count with no lower bound; once it is at zero or below, tickRefill no
    * longer marks refills ready.
    */
   public static void decrementRefill() {
      getInstance().refillCount = getInstance().refillCount - 1;
   }

   /**
    * Recomputes the four highlight flags from database groups. The stick flag is true when any of
    * tables 21 to 25 (column 0, category 0) holds a highlighted stick. Each other flag checks one
    * table against one category: table 32 against cards, 16 against tools and 19 against powerups.
    */
   public static void refreshFlags() {
      boolean anyStickPromo;
      // The chain stops at the first table that reports a highlighted item, so the later tables
      // are not scanned.
      if(!checkCategory(21, 0, 0) && !checkCategory(22, 0, 0) && !checkCategory(23, 0, 0) && !checkCategory(24, 0, 0) && !checkCategory(25, 0, 0)) {
         anyStickPromo = false;
      } else {
         anyStickPromo = true;
      }

      hasStickPromo = anyStickPromo;
      hasTierFive = checkCategory(32, 0, 5);
      hasMpUpgrade = checkCategory(16, 0, 3);
      hasChatUpgrade = checkCategory(19, 0, 2);
      isIapEnabled = IapManager.isEnabled();
   }

   /**
    * Closes whichever of layers 137, 139, 140 and 138 are active and records where the shop should
    * return to. The checks run in this order, so when several are open the last active one wins:
    * with 137 and 138 both active, the return state ends as 7. With none active it stays -1. Layer
    * 151 is closed without touching the return state.
    */
   public static void updateLayers() {
      ShopState.setReturnState(-1);
      if(LayerManager.getLayer(137).isActive()) {
         LayerManager.getLayer(137).setActive(false);
         ShopState.setReturnState(4);
      }

      if(LayerManager.getLayer(139).isActive()) {
         LayerManager.getLayer(139).setActive(false);
         ShopState.setReturnState(5);
      }

      if(LayerManager.getLayer(140).isActive()) {
         LayerManager.getLayer(140).setActive(false);
         ShopState.setReturnState(6);
      }

      if(LayerManager.getLayer(138).isActive()) {
         LayerManager.getLayer(138).setActive(false);
         ShopState.setReturnState(7);
      }

      if(LayerManager.getLayer(151).isActive()) {
         LayerManager.getLayer(151).setActive(false);
      }

   }

   // Wall-clock estimate: starts from the system time and then advances by the elapsed real time.
   public static long updateElapsed() {
      long previousRealtime = lastRealtime;
      lastRealtime = SystemClock.elapsedRealtime();
      // The first call seeds the estimate from the system clock. Later calls only add realtime
      // gaps, so any later change to the system clock does not move it.
      if(elapsedTotal == 0L) {
         elapsedTotal = System.currentTimeMillis();
      } else {
         long delta;
         // A reading lower than the previous one cannot be a forward step, so the count since its
         // own zero is added instead of a negative gap. For example, previous 5000 and now 8000
         // add 3000, while previous 90000 and now 2000 add 2000.
         if(previousRealtime > lastRealtime) {
            delta = lastRealtime;
         } else {
            delta = lastRealtime - previousRealtime;
         }

         elapsedTotal = elapsedTotal + delta;
      }

      // Every call advances the estimate, so two calls in a row can return different values.
      return elapsedTotal;
   }

   /**
    * Works in two stages. First refillTimer counts down by elapsed. Once it is at or below zero
    * and refillCount is above zero, refillReady is set and cycleDuration counts down instead. The
    * step that crosses zero is not carried into cycleDuration, and cycleDuration may end below
    * zero on its last step. With refillCount at zero or below, nothing changes once the timer has
    * run out.
    */
   public static void tickRefill(long elapsed) {
      if(getInstance().refillTimer <= 0L) {
         if(getInstance().refillCount > 0) {
            getInstance().refillReady = true;
            if(getInstance().cycleDuration > 0L) {
               getInstance().cycleDuration -= elapsed;
            }
         }
      } else {
         getInstance().refillTimer -= elapsed;
      }
   }

   /**
    * Linear scan that returns the first item with the id, or null. The list must be non-null, and
    * when ids repeat the earlier entry wins.
    */
   private static ShopItem findInList(ArrayList<ShopItem> list, int id) {
      ShopItem found;
      for(int i = 0; i < list.size(); ++i) {
         if(list.get(i).getId() == id) {
            found = list.get(i);
            return found;
         }
      }

      found = null;
      return found;
   }

   /**
    * Runs applyOnlineShop and drops any exception. A bad entry ends the pass where it failed:
    * entries handled before it keep their new prices, and the rest keep their old ones.
    */
   public static void applyOnlineShopSafe(OfflineStore store) {
      try {
         applyOnlineShop(store);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Looks up by list position, not by id. An index out of range, or a category other than 0, 1,
    * 2, 3 or 5, gives null because the exception is swallowed. findNextLockedItem relies on that
    * null to end its loop.
    */
   public static ShopItem getItemByCategory(int category, int index) {
      ShopItem item = null;

      try {
         if(category == 1) {
            item = getInstance().boosters.get(index);
         } else if(category == 0) {
            item = getInstance().sticks.get(index);
         } else if(category == 2) {
            item = getInstance().powerups.get(index);
         } else if(category == 3) {
            item = getInstance().tools.get(index);
         } else if(category == 5) {
            item = getInstance().cards.get(index);
         }
      } catch (Exception e) {
         ;
      }

      return item;
   }

   public static void useItemAt(int category, int id) {
      // Looks up by id. The item must exist, since useItemByType reads its type without a null
      // check.
      ShopItem item = getItemByType(category, id);
      useItemByType(item);
   }

   public static boolean tryUseItemAt(int category, int index) {
      // Returns whether findAvailable found an item; when it did, that item is used before
      // returning true.
      ShopItem item = findAvailable(category, index);
      boolean used;
      if(item == null) {
         used = false;
      } else {
         useItemByType(item);
         used = true;
      }

      return used;
   }

   public static ShopItem findAvailable(int category, int index) {
      // Shorthand for findUnlimitedItem with the ownership check turned on.
      return findUnlimitedItem(category, index, true);
   }

   /**
    * Rebuilds the starter pack from one saved record, passing each int through
    * MiscUtils.decryptInt. The sort index comes from table 35 column 6 at row id, while the name
    * and description come from row 0. The type is set to 6 and the text index fixed at 14617,
    * matching initStarterPackFromOds.
    */
   public static void loadStarterPack(byte[] data) {
      int id = MiscUtils.decryptInt(GLLib.getInt(data, ItemRecordLayout.ID));
      int price = MiscUtils.decryptInt(GLLib.getInt(data, ItemRecordLayout.PRICE));
      int currency = MiscUtils.decryptInt(GLLib.getInt(data, ItemRecordLayout.CURRENCY));
      int salePrice = MiscUtils.decryptInt(GLLib.getInt(data, ItemRecordLayout.SALE_PRICE));
      int saleCurrency = MiscUtils.decryptInt(GLLib.getInt(data, ItemRecordLayout.SALE_CURRENCY));
      int purchaseCount = MiscUtils.decryptInt(GLLib.getInt(data, ItemRecordLayout.PURCHASE_COUNT));
      int sortIndex = DatabaseManager.getValue(35, 6, id);
      int nameId = DatabaseManager.getValue(35, 7, 0);
      int descriptionId = DatabaseManager.getValue(35, 8, 0);
      getInstance().starterPack = new ShopItemVariant();
      getInstance().starterPack.setType(6);
      getInstance().starterPack.setId(id);
      getInstance().starterPack.setPrice(price);
      getInstance().starterPack.setCurrency(currency);
      getInstance().starterPack.setSalePrice(salePrice);
      getInstance().starterPack.setSaleCurrency(saleCurrency);
      getInstance().starterPack.setPurchaseCount(purchaseCount);
      getInstance().starterPack.setSortIndex(sortIndex);
      getInstance().starterPack.setTextIndex(14617);
      getInstance().starterPack.setNameId(nameId);
      getInstance().starterPack.setDescriptionId(descriptionId);
   }

   /**
    * Save layout: an int count at offset 0, then count records of ItemRecordLayout.SIZE bytes
    * each, starting at CloudSaveManager.HEADER_SIZE. serializeSticks writes the same layout. The
    * list is cleared first, so a repeated load replaces the sticks rather than appending to them.
    * The data must hold count full records.
    */
   public static void loadSticks(byte[] data) {
      byte[] record = new byte[ItemRecordLayout.SIZE];
      int count = GLLib.getInt(data, 0);
      int offset = CloudSaveManager.HEADER_SIZE + 0;
      getInstance().sticks.clear();
      MiscUtils.logTagged("RMS-SticksSP", "Loading sticks from RMS: " + count);

      for(int i = 0; i < count; ++i) {
         GLLib.copyArray(data, offset, record, 0, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
         // Saved values go through MiscUtils.decryptInt. Names, icons, text index and sort index come
         // from the database row matching the id, and prices, counts and flags come from the
         // record.
         int id = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.ID));
         int row = DatabaseManager.indexOfValue(7, 0, id);
         int nameId = DatabaseManager.getValue(7, 2, row);
         int descriptionId = DatabaseManager.getValue(7, 3, row);
         int iconId = DatabaseManager.getValue(7, 4, row);
         int textIndex = DatabaseManager.getValue(7, 1, row);
         int price = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PRICE));
         int currency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CURRENCY));
         int salePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_PRICE));
         int saleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_CURRENCY));
         int chalkPrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_PRICE));
         int chalkCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_CURRENCY));
         int chalkSalePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_PRICE));
         int chalkSaleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_CURRENCY));
         int quantity = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.QUANTITY));
         boolean owned;
         // Only a stored byte of exactly 1 counts as owned; any other value reads as not owned.
         if(GLLib.getByte(record, ItemRecordLayout.OWNED) == 1) {
            owned = true;
         } else {
            owned = false;
         }

         int purchaseCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PURCHASE_COUNT));
         int usedCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.USED_COUNT));
         int discount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.DISCOUNT));
         int sortIndex = DatabaseManager.getValue(7, 31, row);
         // The stick is constructed from category 0 and the table row, not the list position.
         UnitStats stick = new UnitStats(0, row);
         stick.setType(0);
         stick.setId(id);
         stick.setTextIndex(textIndex);
         stick.setNameId(nameId);
         stick.setDescriptionId(descriptionId);
         stick.setIconId(iconId);
         stick.setDiscount(discount);
         stick.setPrice(price);
         stick.setCurrency(currency);
         stick.setSalePrice(salePrice);
         stick.setSaleCurrency(saleCurrency);
         stick.setChalkPrice(chalkPrice);
         stick.setChalkCurrency(chalkCurrency);
         stick.setChalkSalePrice(chalkSalePrice);
         stick.setChalkSaleCurrency(chalkSaleCurrency);
         stick.setQuantity(quantity);
         stick.setUsedCount(usedCount);
         stick.setPurchaseCount(purchaseCount);
         stick.setOwned(owned);
         stick.setSortIndex(sortIndex);
         addStick(stick);
      }

      // The inventory is notified only after the whole list has been rebuilt.
      InventoryManager.onSticksRestored();
   }

   /**
    * Same layout and steps as loadSticks, using table 14 for the database fields; the constructor
    * gets category 1 and the row.
    */
   public static void loadBoosters(byte[] data) {
      byte[] record = new byte[ItemRecordLayout.SIZE];
      int count = GLLib.getInt(data, 0);
      int offset = CloudSaveManager.HEADER_SIZE + 0;
      getInstance().boosters.clear();

      for(int i = 0; i < count; ++i) {
         GLLib.copyArray(data, offset, record, 0, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
         int id = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.ID));
         int row = DatabaseManager.indexOfValue(14, 0, id);
         int nameId = DatabaseManager.getValue(14, 2, row);
         int descriptionId = DatabaseManager.getValue(14, 3, row);
         int iconId = DatabaseManager.getValue(14, 4, row);
         int textIndex = DatabaseManager.getValue(14, 1, row);
         int price = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PRICE));
         int currency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CURRENCY));
         int salePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_PRICE));
         int saleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_CURRENCY));
         int chalkPrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_PRICE));
         int chalkCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_CURRENCY));
         int chalkSalePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_PRICE));
         int chalkSaleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_CURRENCY));
         int quantity = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.QUANTITY));
         boolean owned;
         if(GLLib.getByte(record, ItemRecordLayout.OWNED) == 1) {
            owned = true;
         } else {
            owned = false;
         }

         int purchaseCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PURCHASE_COUNT));
         int usedCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.USED_COUNT));
         int discount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.DISCOUNT));
         int sortIndex = DatabaseManager.getValue(14, 31, row);
         UnitStats booster = new UnitStats(1, row);
         booster.setType(1);
         booster.setId(id);
         booster.setTextIndex(textIndex);
         booster.setNameId(nameId);
         booster.setDescriptionId(descriptionId);
         booster.setIconId(iconId);
         booster.setDiscount(discount);
         booster.setPrice(price);
         booster.setCurrency(currency);
         booster.setSalePrice(salePrice);
         booster.setSaleCurrency(saleCurrency);
         booster.setChalkPrice(chalkPrice);
         booster.setChalkCurrency(chalkCurrency);
         booster.setChalkSalePrice(chalkSalePrice);
         booster.setChalkSaleCurrency(chalkSaleCurrency);
         booster.setQuantity(quantity);
         booster.setUsedCount(usedCount);
         booster.setPurchaseCount(purchaseCount);
         booster.setOwned(owned);
         booster.setSortIndex(sortIndex);
         addBooster(booster);
      }

      InventoryManager.onBoostersRestored();
   }

   /**
    * Same steps as loadSticks, using table 8. That table's columns are shifted from the stick
    * table: column 2 holds a sub text index, names start at column 3, and the sort index is in
    * column 17.
    */
   public static void loadPowerups(byte[] data) {
      byte[] record = new byte[ItemRecordLayout.SIZE];
      int count = GLLib.getInt(data, 0);
      int offset = CloudSaveManager.HEADER_SIZE + 0;
      getInstance().powerups.clear();

      for(int i = 0; i < count; ++i) {
         GLLib.copyArray(data, offset, record, 0, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
         int id = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.ID));
         int row = DatabaseManager.indexOfValue(8, 0, id);
         int nameId = DatabaseManager.getValue(8, 3, row);
         int descriptionId = DatabaseManager.getValue(8, 4, row);
         int iconId = DatabaseManager.getValue(8, 5, row);
         int textIndex = DatabaseManager.getValue(8, 1, row);
         int subTextIndex = DatabaseManager.getValue(8, 2, row);
         int price = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PRICE));
         int currency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CURRENCY));
         int salePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_PRICE));
         int saleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_CURRENCY));
         int chalkPrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_PRICE));
         int chalkCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_CURRENCY));
         int chalkSalePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_PRICE));
         int chalkSaleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_CURRENCY));
         int quantity = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.QUANTITY));
         boolean owned;
         if(GLLib.getByte(record, ItemRecordLayout.OWNED) == 1) {
            owned = true;
         } else {
            owned = false;
         }

         int purchaseCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PURCHASE_COUNT));
         int usedCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.USED_COUNT));
         int discount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.DISCOUNT));
         int sortIndex = DatabaseManager.getValue(8, 17, row);
         ActionItem powerup = new ActionItem(row);
         powerup.setType(2);
         powerup.setId(id);
         powerup.setTextIndex(textIndex);
         powerup.setSubTextIndex(subTextIndex);
         powerup.setNameId(nameId);
         powerup.setDescriptionId(descriptionId);
         powerup.setIconId(iconId);
         powerup.setDiscount(discount);
         powerup.setPrice(price);
         powerup.setCurrency(currency);
         powerup.setSalePrice(salePrice);
         powerup.setSaleCurrency(saleCurrency);
         powerup.setChalkPrice(chalkPrice);
         powerup.setChalkCurrency(chalkCurrency);
         powerup.setChalkSalePrice(chalkSalePrice);
         powerup.setChalkSaleCurrency(chalkSaleCurrency);
         powerup.setQuantity(quantity);
         powerup.setPurchaseCount(purchaseCount);
         powerup.setUsedCount(usedCount);
         powerup.setOwned(owned);
         powerup.setSortIndex(sortIndex);
         addPowerup(powerup);
      }

      InventoryManager.onPowerupsRestored();
   }

   /**
    * Same steps as loadSticks, using table 13, with the sort index in column 20.
    */
   public static void loadTools(byte[] data) {
      byte[] record = new byte[ItemRecordLayout.SIZE];
      int count = GLLib.getInt(data, 0);
      int offset = CloudSaveManager.HEADER_SIZE + 0;
      getInstance().tools.clear();

      for(int i = 0; i < count; ++i) {
         GLLib.copyArray(data, offset, record, 0, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
         int id = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.ID));
         int row = DatabaseManager.indexOfValue(13, 0, id);
         int nameId = DatabaseManager.getValue(13, 2, row);
         int descriptionId = DatabaseManager.getValue(13, 3, row);
         int iconId = DatabaseManager.getValue(13, 4, row);
         int textIndex = DatabaseManager.getValue(13, 1, row);
         int price = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PRICE));
         int currency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CURRENCY));
         int salePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_PRICE));
         int saleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_CURRENCY));
         int chalkPrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_PRICE));
         int chalkCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_CURRENCY));
         int chalkSalePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_PRICE));
         int chalkSaleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_CURRENCY));
         int quantity = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.QUANTITY));
         boolean owned;
         if(GLLib.getByte(record, ItemRecordLayout.OWNED) == 1) {
            owned = true;
         } else {
            owned = false;
         }

         int purchaseCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PURCHASE_COUNT));
         int usedCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.USED_COUNT));
         int discount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.DISCOUNT));
         int sortIndex = DatabaseManager.getValue(13, 20, row);
         StringIdSet tool = new StringIdSet(row);
         tool.setType(3);
         tool.setId(id);
         tool.setTextIndex(textIndex);
         tool.setNameId(nameId);
         tool.setDescriptionId(descriptionId);
         tool.setIconId(iconId);
         tool.setDiscount(discount);
         tool.setPrice(price);
         tool.setCurrency(currency);
         tool.setSalePrice(salePrice);
         tool.setSaleCurrency(saleCurrency);
         tool.setChalkPrice(chalkPrice);
         tool.setChalkCurrency(chalkCurrency);
         tool.setChalkSalePrice(chalkSalePrice);
         tool.setChalkSaleCurrency(chalkSaleCurrency);
         tool.setQuantity(quantity);
         tool.setPurchaseCount(purchaseCount);
         tool.setUsedCount(usedCount);
         tool.setOwned(owned);
         tool.setSortIndex(sortIndex);
         addTool(tool);
      }

      InventoryManager.onToolsRestored();
   }

   /**
    * Same steps as loadSticks, using table 20. Text and sub text indices are in columns 8 and 9,
    * name, description and icon in 10 to 12, and the sort index in 22.
    */
   public static void loadCards(byte[] data) {
      byte[] record = new byte[ItemRecordLayout.SIZE];
      int count = GLLib.getInt(data, 0);
      int offset = CloudSaveManager.HEADER_SIZE + 0;
      getInstance().cards.clear();

      for(int i = 0; i < count; ++i) {
         GLLib.copyArray(data, offset, record, 0, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
         int id = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.ID));
         int row = DatabaseManager.indexOfValue(20, 0, id);
         int nameId = DatabaseManager.getValue(20, 10, row);
         int descriptionId = DatabaseManager.getValue(20, 11, row);
         int iconId = DatabaseManager.getValue(20, 12, row);
         int textIndex = DatabaseManager.getValue(20, 8, row);
         int subTextIndex = DatabaseManager.getValue(20, 9, row);
         int price = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PRICE));
         int currency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CURRENCY));
         int salePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_PRICE));
         int saleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.SALE_CURRENCY));
         int chalkPrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_PRICE));
         int chalkCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_CURRENCY));
         int chalkSalePrice = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_PRICE));
         int chalkSaleCurrency = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.CHALK_SALE_CURRENCY));
         int quantity = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.QUANTITY));
         boolean owned;
         if(GLLib.getByte(record, ItemRecordLayout.OWNED) == 1) {
            owned = true;
         } else {
            owned = false;
         }

         int purchaseCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.PURCHASE_COUNT));
         int usedCount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.USED_COUNT));
         int discount = MiscUtils.decryptInt(GLLib.getInt(record, ItemRecordLayout.DISCOUNT));
         int sortIndex = DatabaseManager.getValue(20, 22, row);
         SpriteSet card = new SpriteSet(i);
         card.setType(5);
         card.setId(id);
         card.setTextIndex(textIndex);
         card.setSubTextIndex(subTextIndex);
         card.setNameId(nameId);
         card.setDescriptionId(descriptionId);
         card.setIconId(iconId);
         card.setDiscount(discount);
         card.setPrice(price);
         card.setCurrency(currency);
         card.setSalePrice(salePrice);
         card.setSaleCurrency(saleCurrency);
         card.setChalkPrice(chalkPrice);
         card.setChalkCurrency(chalkCurrency);
         card.setChalkSalePrice(chalkSalePrice);
         card.setChalkSaleCurrency(chalkSaleCurrency);
         card.setQuantity(quantity);
         card.setPurchaseCount(purchaseCount);
         card.setUsedCount(usedCount);
         card.setOwned(owned);
         card.setSortIndex(sortIndex);
         addCard(card);
      }

      InventoryManager.onCardsRestored();
   }

   /**
    * Restores the shop state written by serializeState. The slot items are found again by type and
    * id, so the item lists must be loaded first or both slots come back null. The refill-ready and
    * promotion fields are read only when the array is long enough. When the promotion part is
    * missing, promoActive and promoEndMillis keep whatever values they already had.
    */
   public static void loadCardsFromEmpty(byte[] data) {
      byte typeA = GLLib.getByte(data, 0);
      short itemIdA = GLLib.getShort(data, ShopStateLayout.SLOT_A_ID);
      byte typeB = GLLib.getByte(data, ShopStateLayout.SLOT_B_TYPE);
      short itemIdB = GLLib.getShort(data, ShopStateLayout.SLOT_B_ID);
      getInstance().slotA = getItemByType(typeA, itemIdA);
      getInstance().slotB = getItemByType(typeB, itemIdB);
      getInstance().idA = GLLib.getShort(data, ShopStateLayout.SLOT_A_INDEX);
      getInstance().idB = GLLib.getShort(data, ShopStateLayout.SLOT_B_INDEX);
      getInstance().countA = GLLib.getShort(data, ShopStateLayout.SLOT_A_COUNT);
      getInstance().countB = GLLib.getShort(data, ShopStateLayout.SLOT_B_COUNT);
      getInstance().timeA = GLLib.getLong(data, ShopStateLayout.SLOT_A_TIME);
      getInstance().timeB = GLLib.getLong(data, ShopStateLayout.SLOT_B_TIME);
      getInstance().cycleDuration = GLLib.getLong(data, ShopStateLayout.CYCLE_DURATION);
      // Any nonzero byte reads as true.
      if(GLLib.getByte(data, ShopStateLayout.SPECIAL_DONE) == 0) {
         getInstance().specialDone = false;
      } else {
         getInstance().specialDone = true;
      }

      getInstance().counter = GLLib.getShort(data, ShopStateLayout.COUNTER);
      getInstance().refillTimer = GLLib.getLong(data, ShopStateLayout.REFILL_TIMER);
      getInstance().refillCount = GLLib.getInt(data, ShopStateLayout.REFILL_COUNT);
      // Older saves may end before the refill and promo fields.
      if(data.length >= ShopStateLayout.REFILL_READY + 1) {
         if(GLLib.getByte(data, ShopStateLayout.REFILL_READY) == 0) {
            getInstance().refillReady = false;
         } else {
            getInstance().refillReady = true;
         }
      } else {
         getInstance().refillReady = false;
      }

      if(data.length >= ShopStateLayout.PROMO_ACTIVE + 1) {
         if(GLLib.getByte(data, ShopStateLayout.PROMO_ACTIVE) == 0) {
            getInstance().promoActive = false;
         } else {
            getInstance().promoActive = true;
         }

         getInstance().promoEndMillis = GLLib.getLong(data, ShopStateLayout.PROMO_END);
      }

   }

   /**
    * Returns the item's quality, or -1 when the id is absent or the category is not 0, 1, 2, 3 or
    * 5. getStockOf, getTierOf and getItemByType repeat the same dispatch.
    */
   public static int countOrder(int category, int id) {
      ShopItem item = null;
      if(category == 1) {
         item = findInList(getInstance().boosters, id);
      } else if(category == 0) {
         item = findInList(getInstance().sticks, id);
      } else if(category == 2) {
         item = findInList(getInstance().powerups, id);
      } else if(category == 3) {
         item = findInList(getInstance().tools, id);
      } else if(category == 5) {
         item = findInList(getInstance().cards, id);
      }

      int result;
      if(item != null) {
         result = item.getQuality();
      } else {
         result = -1;
      }

      return result;
   }

   /**
    * Returns the item's stock, or -1 when the id or the category is not found.
    */
   public static int getStockOf(int category, int id) {
      ShopItem item = null;
      if(category == 1) {
         item = findInList(getInstance().boosters, id);
      } else if(category == 0) {
         item = findInList(getInstance().sticks, id);
      } else if(category == 2) {
         item = findInList(getInstance().powerups, id);
      } else if(category == 3) {
         item = findInList(getInstance().tools, id);
      } else if(category == 5) {
         item = findInList(getInstance().cards, id);
      }

      int result;
      if(item != null) {
         result = item.getStock();
      } else {
         result = -1;
      }

      return result;
   }

   /**
    * Returns the item's tier, or -1 when the id or the category is not found.
    */
   public static int getTierOf(int category, int id) {
      ShopItem item = null;
      if(category == 1) {
         item = findInList(getInstance().boosters, id);
      } else if(category == 0) {
         item = findInList(getInstance().sticks, id);
      } else if(category == 2) {
         item = findInList(getInstance().powerups, id);
      } else if(category == 3) {
         item = findInList(getInstance().tools, id);
      } else if(category == 5) {
         item = findInList(getInstance().cards, id);
      }

      int result;
      if(item != null) {
         result = item.getTier();
      } else {
         result = -1;
      }

      return result;
   }

   /**
    * The id lookup most of the class relies on. Type 6 and any other number outside the five lists
    * give null, so the starter pack cannot be reached through it.
    */
   public static ShopItem getItemByType(int category, int id) {
      ShopItem item = null;
      if(category == 1) {
         item = findInList(getInstance().boosters, id);
      } else if(category == 0) {
         item = findInList(getInstance().sticks, id);
      } else if(category == 2) {
         item = findInList(getInstance().powerups, id);
      } else if(category == 3) {
         item = findInList(getInstance().tools, id);
      } else if(category == 5) {
         item = findInList(getInstance().cards, id);
      }

      return item;
   }

   /**
    * Like findInList, but accepts a null list and logs whether the id was found.
    */
   private ShopItem findInListOf(ArrayList<ShopItem> list, int id) {
      if(list != null) {
         for(int i = 0; i < list.size(); ++i) {
            ShopItem item = list.get(i);
            if(item.getId() == id) {
               MiscUtils.logTagged("SHOP-MANAGER", "Found object!");
               return item;
            }
         }

         MiscUtils.logTagged("SHOP-MANAGER", "Object not found");
         return null;
      }

      return null;
   }

   /**
    * The add methods append with no duplicate check. With a repeated id, the id lookups keep
    * finding the first copy.
    */
   public static void addPowerup(ActionItem powerup) {
      getInstance().powerups.add(powerup);
   }

   public static void addTool(StringIdSet tool) {
      getInstance().tools.add(tool);
   }

   public static void addStick(UnitStats stick) {
      getInstance().sticks.add(stick);
   }

   /**
    * Overwrites prices from the online store. Each entry's first category string is split at its
    * last underscore into a numeric shop id and a category suffix, and the suffix selects the list
    * and fields to update. For example, "12_powerups" gives shopId 12 and updates powerup 12's
    * price, quantity and sale price. An id with no underscore, a non-numeric prefix, or a shop id
    * missing from its list throws and ends the pass.
    */
   public static void applyOnlineShop(OfflineStore store) {
      GLLib.log("-------- STARTING ApplyOnlineShop -------------------");
      StoreItemList items = store.getItems();
      String promoEnd = store.getPromotionEndDate();
      // A null or empty end date leaves both promotion fields untouched.
      if(promoEnd != null && !promoEnd.equals("")) {
         // Turns the absolute UTC end time into milliseconds remaining by subtracting the running
         // estimate. An end one hour ahead gives 3600000; an end already past gives a negative
         // value.
         getInstance().promoEndMillis = OnlineUtils.parseUtcCalendar(promoEnd).getTime().getTime() - updateElapsed();
         // This only ever sets promoActive; clearing it is left to tickPromo.
         if(IapManager.m_lIapPromoTimeLeft > 0L || getInstance().promoEndMillis > 0L) {
            getInstance().promoActive = true;
         }
      }

      GLLib.log("-------- ApplyOnlineShop - item count = " + items.getCount());
      GLLib.log("-------- ApplyOnlineShop - mPromoTimeEnds = " + getInstance().promoEndMillis);
      // This call advances the estimate again, so the logged time differs from the one used above.
      GLLib.log("-------- ApplyOnlineShop - GetElapsedRealTime() = " + updateElapsed());
      GLLib.log("-------- ApplyOnlineShop - promoTimeEnds = " + promoEnd);

      // Store item ids have the form "<shopId>_<category>".
      for(int i = 0; i < items.getCount(); ++i) {
         StoreItem storeItem = items.getItem(i);
         String itemId = storeItem.getCategory(0);
         // lastIndexOf(95) finds the last '_' (char code 95). For "3_spstickbuy" the suffix is
         // "spstickbuy" and the prefix is "3".
         String category = itemId.substring(itemId.lastIndexOf(95) + 1, itemId.length());
         int shopId = Integer.parseInt(itemId.substring(0, itemId.lastIndexOf(95)));
         ShopItem item;
         if(category.equals("spstickbuy")) {
            GLLib.log("---- loading shop item " + itemId + ". IAP PRICE = " + (String)null);
            if(0 != 0 && !((String)null).equals("")) {
               item = getItemByType(0, shopId);
               item.setIapPrice((String)null);
               item.setIapId(itemId);
            } else {
               // The price is the first billing method's first price, narrowed to int. The sale
               // price and sale currency come from the first replaced price when one exists, and
               // otherwise from the regular price, so an item without a markdown gets a sale price
               // equal to its price. The base currency is not touched.
               item = getItemByType(0, shopId);
               item.setPrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
               if(storeItem.getBillingMethod(0).getReplacedPrices().getCount() > 0) {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getReplacedPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getReplacedPrices().getCurrencyAt(0)));
               } else {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               }
            }
         } else if(category.equals("spstickchalk")) {
            GLLib.log("---- loading shop item " + itemId + ". IAP PRICE = " + (String)null);
            if(0 != 0 && !((String)null).equals("")) {
               item = getItemByType(0, shopId);
               item.setChalkIapPrice((String)null);
               item.setChalkIapId(itemId);
               item.setQuantity((int)storeItem.getQuantity());
            } else {
               // The chalk variant sets the chalk price, chalk currency and quantity, then the
               // chalk sale price and currency by the same replaced-price rule.
               item = getItemByType(0, shopId);
               item.setChalkPrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
               item.setChalkCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               item.setQuantity((int)storeItem.getQuantity());
               if(storeItem.getBillingMethod(0).getReplacedPrices().getCount() > 0) {
                  item.setChalkSalePrice((int)storeItem.getBillingMethod(0).getReplacedPrices().getPriceAt(0));
                  item.setChalkSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getReplacedPrices().getCurrencyAt(0)));
               } else {
                  item.setChalkSalePrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
                  item.setChalkSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               }
            }
         } else if(category.equals("mpstickbuy")) {
            GLLib.log("---- loading shop item " + itemId + ". IAP PRICE = " + (String)null);
            if(0 != 0 && !((String)null).equals("")) {
               item = getItemByType(1, shopId);
               item.setIapPrice((String)null);
               item.setIapId(itemId);
            } else {
               // The "mp" suffixes update the boosters list (category 1) with the same rules as
               // their "sp" counterparts.
               item = getItemByType(1, shopId);
               item.setPrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
               if(storeItem.getBillingMethod(0).getReplacedPrices().getCount() > 0) {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getReplacedPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getReplacedPrices().getCurrencyAt(0)));
               } else {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               }
            }
         } else if(category.equals("mpstickchalk")) {
            GLLib.log("---- loading shop item " + itemId + ". IAP PRICE = " + (String)null);
            if(0 != 0 && !((String)null).equals("")) {
               item = getItemByType(1, shopId);
               item.setChalkIapPrice((String)null);
               item.setChalkIapId(itemId);
               item.setQuantity((int)storeItem.getQuantity());
            } else {
               item = getItemByType(1, shopId);
               item.setChalkPrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
               item.setChalkCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               item.setQuantity((int)storeItem.getQuantity());
               if(storeItem.getBillingMethod(0).getReplacedPrices().getCount() > 0) {
                  item.setChalkSalePrice((int)storeItem.getBillingMethod(0).getReplacedPrices().getPriceAt(0));
                  item.setChalkSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getReplacedPrices().getCurrencyAt(0)));
               } else {
                  item.setChalkSalePrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
                  item.setChalkSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               }
            }
         } else if(category.equals("powerups")) {
            GLLib.log("---- loading shop item " + itemId + ". IAP PRICE = " + (String)null);
            if(0 != 0 && !((String)null).equals("")) {
               item = getItemByType(2, shopId);
               item.setIapPrice((String)null);
               item.setIapId(itemId);
            } else {
               // Powerups also take the store's quantity, in addition to the price fields.
               item = getItemByType(2, shopId);
               item.setPrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
               item.setQuantity((int)storeItem.getQuantity());
               if(storeItem.getBillingMethod(0).getReplacedPrices().getCount() > 0) {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getReplacedPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getReplacedPrices().getCurrencyAt(0)));
               } else {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               }
            }
         } else if(category.equals("chatpacks")) {
            GLLib.log("---- loading shop item " + itemId + ". IAP PRICE = " + (String)null);
            if(0 != 0 && !((String)null).equals("")) {
               item = getItemByType(3, shopId);
               item.setIapPrice((String)null);
               item.setIapId(itemId);
            } else {
               // "chatpacks" update the tools list (category 3).
               item = getItemByType(3, shopId);
               item.setPrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
               if(storeItem.getBillingMethod(0).getReplacedPrices().getCount() > 0) {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getReplacedPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getReplacedPrices().getCurrencyAt(0)));
               } else {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               }
            }
         } else if(category.equals("pooltables")) {
            GLLib.log("---- loading shop item " + itemId + ". IAP PRICE = " + (String)null);
            if(0 != 0 && !((String)null).equals("")) {
               item = getItemByType(5, shopId);
               item.setIapPrice((String)null);
               item.setIapId(itemId);
            } else {
               // "pooltables" update the cards list (category 5).
               item = getItemByType(5, shopId);
               item.setPrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
               if(storeItem.getBillingMethod(0).getReplacedPrices().getCount() > 0) {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getReplacedPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getReplacedPrices().getCurrencyAt(0)));
               } else {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               }
            }
         } else if(category.equals("starterpack")) {
            GLLib.log("---- loading shop item " + itemId + ". IAP PRICE = " + (String)null);
            if(0 != 0 && !((String)null).equals("")) {
               item = getItemByType(6, shopId);
               item.setIapPrice((String)null);
               item.setIapId(itemId);
            } else {
               // The starter pack is taken from its own field, so initStarterPackFromOds or
               // loadStarterPack must have built it first.
               item = getInstance().starterPack;
               item.setPrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
               if(storeItem.getBillingMethod(0).getReplacedPrices().getCount() > 0) {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getReplacedPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getReplacedPrices().getCurrencyAt(0)));
               } else {
                  item.setSalePrice((int)storeItem.getBillingMethod(0).getPrices().getPriceAt(0));
                  item.setSaleCurrency(IapManager.getCurrencyCode(storeItem.getBillingMethod(0).getPrices().getCurrencyAt(0)));
               }
            }
         } else {
            // Unknown suffixes are logged and skipped, and the loop moves on to the next entry.
            GLLib.log("----------- category NOT DEFINED: " + category);
         }
      }

   }

   /**
    * List position of the first item with the id, or -1 for a missing id or a null list.
    */
   private int indexOfId(ArrayList<ShopItem> list, int id) {
      if(list != null) {
         for(int i = 0; i < list.size(); ++i) {
            if(list.get(i).getId() == id) {
               return i;
            }
         }

         return -1;
      }

      return -1;
   }

   /**
    * The argument is not read; the powerups with ids 0 to 4 each get 2 added.
    */
   public static void grantStarterPowerups(ActionItem powerup) {
      InventoryManager.addItemCount((ActionItem)getItemByType(2, 0), 2);
      InventoryManager.addItemCount((ActionItem)getItemByType(2, 2), 2);
      InventoryManager.addItemCount((ActionItem)getItemByType(2, 1), 2);
      InventoryManager.addItemCount((ActionItem)getItemByType(2, 4), 2);
      InventoryManager.addItemCount((ActionItem)getItemByType(2, 3), 2);
   }

   public static void addCard(SpriteSet card) {
      getInstance().cards.add(card);
   }

   public static void addBooster(UnitStats booster) {
      getInstance().boosters.add(booster);
   }

   /**
    * Maps a purchased item string to its shop item. "starterpack" on its own returns the starter
    * pack field; every other string must have the "<shopId>_<category>" form, or parsing throws.
    * For example, "7_chatpacks" maps to category 3 and returns tool 7. Suffixes outside the five
    * listed, including the chalk ones, are logged and then searched as sticks.
    */
   public static ShopItem getDiapItemByType(String itemType) {
      ShopItem item;
      if(itemType.equals("starterpack")) {
         item = getInstance().starterPack;
      } else {
         int shopId = Integer.parseInt(itemType.substring(0, itemType.lastIndexOf(95)));
         String category = itemType.substring(itemType.lastIndexOf(95) + 1, itemType.length());
         int categoryId;
         if(category.equals("spstickbuy")) {
            categoryId = 0;
         } else if(category.equals("mpstickbuy")) {
            categoryId = 1;
         } else if(category.equals("powerups")) {
            categoryId = 2;
         } else if(category.equals("pooltables")) {
            categoryId = 5;
         } else if(category.equals("chatpacks")) {
            categoryId = 3;
         } else {
            MiscUtils.logEvent(false, "ERROR: Trying to purchase a DIAP item not defined in Shop_GetDIAPItemByType(): category = " + category + ", shopId = " + shopId);
            categoryId = 0;
         }

         getInstance();
         item = getItemByType(categoryId, shopId);
         // Whether the item was found is passed to logEvent together with the message.
         MiscUtils.logEvent(item != null, "Shop_GetDIAPItemByType(): requested shopItem returns NULL. itemType = " + itemType + ", category = " + category);
      }

      return item;
   }

   /**
    * Finds an item whose text index is 14607. For sticks, only the stick at index is tested, and
    * ownership counts only when requireNotOwned is true. For powerups, index is not used and the
    * scan takes the first match whatever its ownership. Tools and cards scan from the start and
    * skip owned items regardless of requireNotOwned. Boosters and any other category give null.
    */
   public static ShopItem findUnlimitedItem(int category, int index, boolean requireNotOwned) {
      ShopItem result = null;
      if(category == 0) {
         UnitStats stick = (UnitStats)getItemByCategory(category, index);
         // A null stick, such as one past the end of the list, fails the test and the method
         // returns null.
         if(stick != null && stick.getTextIndex() == 14607 && (!requireNotOwned || !stick.isOwned())) {
            return stick;
         }
      } else if(category == 2) {
         ActionItem found = null;

         for(int i = 0; i < getPowerupCount(); ++i) {
            ActionItem powerup = (ActionItem)getItemByCategory(category, i);
            if(powerup.getTextIndex() == 14607) {
               found = powerup;
               break;
            }
         }

         result = found;
      } else if(category == 3) {
         StringIdSet found = null;

         for(int i = 0; i < getToolCount(); ++i) {
            StringIdSet tool = (StringIdSet)getItemByCategory(category, i);
            if(tool.getTextIndex() == 14607 && !tool.isOwned()) {
               found = tool;
               break;
            }
         }

         result = found;
      } else if(category == 5) {
         for(int i = 0; i < getCardCount(); ++i) {
            SpriteSet card = (SpriteSet)getItemByCategory(category, i);
            if(card.getTextIndex() == 14607 && !card.isOwned()) {
               result = card;
               break;
            }
         }
      }

      return result;
   }

   private static synchronized void ensureInstance() {
      // Creation happens once, under the class lock. initLists calls getInstance again, which
      // returns at once because instance is already set, and the lock is reentrant for the same
      // thread.
      if(instance == null) {
         instance = new ShopManager();
         initLists();
      }
   }

   public static boolean hasFirstOf(int category) {
      // Uses the item found at index 0 through tryUseItemAt and returns whether one was used.
      return tryUseItemAt(category, 0);
   }

   public static ShopItem getFirstItem(int category) {
      return findAvailable(category, 0);
   }

   public static boolean tryUseFirstAvail(int category) {
      // Like tryUseItemAt, but the item comes from the 14608 search in findFirstAvailable.
      ShopItem item = findFirstAvailable(category);
      boolean used;
      if(item == null) {
         used = false;
      } else {
         useItemByType(item);
         used = true;
      }

      return used;
   }

   /**
    * Returns the first item whose text index is 14608. Sticks, tools and cards must also be
    * unowned; powerups match whatever their ownership. Boosters and other categories give null.
    */
   public static ShopItem findFirstAvailable(int category) {
      if(category == 0) {
         for(int i = 0; i < getStickCount(); ++i) {
            UnitStats stick = (UnitStats)getItemByCategory(category, i);
            if(stick.getTextIndex() == 14608 && !stick.isOwned()) {
               return stick;
            }
         }

         return null;
      }

      if(category == 2) {
         for(int i = 0; i < getPowerupCount(); ++i) {
            ActionItem powerup = (ActionItem)getItemByCategory(category, i);
            if(powerup.getTextIndex() == 14608) {
               return powerup;
            }
         }

         return null;
      }

      if(category == 3) {
         for(int i = 0; i < getToolCount(); ++i) {
            StringIdSet tool = (StringIdSet)getItemByCategory(category, i);
            if(tool.getTextIndex() == 14608 && !tool.isOwned()) {
               return tool;
            }
         }

         return null;
      }

      if(category == 5) {
         for(int i = 0; i < getCardCount(); ++i) {
            SpriteSet card = (SpriteSet)getItemByCategory(category, i);
            if(card.getTextIndex() == 14608 && !card.isOwned()) {
               return card;
            }
         }
      }

      return null;
   }

   /**
    * Advances the promotion, slot and refill timers by the same frame time; the argument is not
    * read.
    */
   public static void tickAll(int unused) {
      tickPromo(GLLib.frameTime);
      tickTimers(GLLib.frameTime);
      tickRefill(GLLib.frameTime);
   }

   /**
    * Clears the item's discount before handing it over. Powerups (type 2) go to refillItem; types
    * 0, 1, 3 and 5 go to buyItem. The starter pack's type 6, or any other type, does nothing. The
    * item must be non-null.
    */
   public static void useItemByType(ShopItem item) {
      switch(item.getType()) {
      case 0:
      case 1:
      case 3:
      case 5:
         item.setDiscount(0);
         InventoryManager.buyItem(item);
         break;
      case 2:
         item.setDiscount(0);
         InventoryManager.refillItem(item);
         break;
      default:
         break;
      }

   }

   /**
    * When online, the request is sent with the callback. When offline, every price falls back to
    * its original value and the current shop category is opened again at once, without waiting.
    */
   public static void sendOnlineRequest(RequestCallback callback) {
      if(OnlineUtils.isOnline()) {
         OnlineManager.getInstance().refreshHestiaFlag(callback);
      } else {
         resetPrices();
         ShopLayer.openCurrentCategory();
      }
   }

   /**
    * Returns true at the first row whose item is discounted, chalk-discounted, new or affordable.
    * For most categories affordable also requires the item to be unowned; for powerups ownership
    * is ignored. Every id in the column must exist in the category list, since the item is used
    * without a null check. An empty table gives false. For example, refreshFlags calls (32, 0, 5),
    * which walks table 32 and looks up each column-0 id among the cards.
    */
   private static boolean checkCategory(int table, int column, int category) {
      int count = DatabaseManager.getRowCount(table);
      boolean found = false;
      int i = 0;

      while(true) {
         if(i < count) {
            ShopItem item = getItemByType(category, DatabaseManager.getValue(table, column, i));
            boolean affordable;
            if(!item.isOwned() && IapManager.canAfford(item)) {
               affordable = true;
            } else {
               affordable = false;
            }

            if(category == 2) {
               affordable = IapManager.canAfford(item);
            }

            // A row with nothing to highlight moves on to the next row. The first row that passes
            // falls through and ends the loop with true.
            if(!item.hasDiscount() && !item.hasChalkDiscount() && !item.isNew() && !affordable) {
               ++i;
               continue;
            }

            found = true;
         }

         return found;
      }
   }

   /**
    * While the promotion is active, counts its remaining time down; once that is at or below zero,
    * a request is sent on the call. promoActive is cleared only when the IAP promotion time is
    * also used up. While that time is still positive, the countdown keeps falling below zero and a
    * request goes out on every call.
    */
   public static void tickPromo(long elapsed) {
      if(getInstance().promoActive) {
         getInstance().promoEndMillis = getInstance().promoEndMillis - elapsed;
         if(getInstance().promoEndMillis <= 0L) {
            if(IapManager.m_lIapPromoTimeLeft <= 0L) {
               getInstance().promoActive = false;
            }

            ShopCallback callback = new ShopCallback();
            sendOnlineRequest(callback);
         }
      }

   }

   /**
    * Builds the starter pack from table 35 row 0, with sale price and currency equal to the base
    * ones and zero purchases. As in loadStarterPack, the sort index is read at row id.
    */
   public static void initStarterPackFromOds() {
      int id = DatabaseManager.getValue(35, 0, 0);
      int price = DatabaseManager.getValue(35, 1, 0);
      int currency = DatabaseManager.getValue(35, 2, 0);
      int sortIndex = DatabaseManager.getValue(35, 6, id);
      int nameId = DatabaseManager.getValue(35, 7, 0);
      int descriptionId = DatabaseManager.getValue(35, 8, 0);
      getInstance().starterPack = new ShopItemVariant();
      getInstance().starterPack.setType(6);
      getInstance().starterPack.setId(id);
      getInstance().starterPack.setPrice(price);
      getInstance().starterPack.setCurrency(currency);
      getInstance().starterPack.setSalePrice(price);
      getInstance().starterPack.setSaleCurrency(currency);
      getInstance().starterPack.setPurchaseCount(0);
      getInstance().starterPack.setSortIndex(sortIndex);
      getInstance().starterPack.setTextIndex(14617);
      getInstance().starterPack.setNameId(nameId);
      getInstance().starterPack.setDescriptionId(descriptionId);
   }

   /**
    * Builds the stick list from every row of table 7, with no purchases, no uses and sale prices
    * equal to the base prices. The list is appended to, not cleared, so it must be empty first or
    * each stick appears twice. useAlternatePrices moves price, currency and discount to columns 7,
    * 8 and 14 instead of 5, 6 and 12; chalk prices come from columns 9 and 10 either way.
    */
   public static void loadSticksFromOds() {
      MiscUtils.logTagged("RMS-SticksSP", "Getting sticks from ODS: " + DatabaseManager.getRowCount(7));

      // getRowCount is called again on every iteration of the loop.
      for(int i = 0; i < DatabaseManager.getRowCount(7); ++i) {
         int id = DatabaseManager.getValue(7, 0, i);
         int nameId = DatabaseManager.getValue(7, 2, i);
         int descriptionId = DatabaseManager.getValue(7, 3, i);
         int iconId = DatabaseManager.getValue(7, 4, i);
         int price;
         int currency;
         if(GameLifecycle.useAlternatePrices()) {
            price = DatabaseManager.getValue(7, 7, i);
            currency = DatabaseManager.getValue(7, 8, i);
         } else {
            price = DatabaseManager.getValue(7, 5, i);
            currency = DatabaseManager.getValue(7, 6, i);
         }

         int discount = GameLifecycle.useAlternatePrices() ? DatabaseManager.getValue(7, 14, i) : DatabaseManager.getValue(7, 12, i);
         int textIndex = DatabaseManager.getValue(7, 1, i);
         int chalkPrice = DatabaseManager.getValue(7, 9, i);
         int chalkCurrency = DatabaseManager.getValue(7, 10, i);
         int quantity = DatabaseManager.getValue(7, 11, i);
         int sortIndex = DatabaseManager.getValue(7, 31, i);
         UnitStats stick = new UnitStats(0, i);
         stick.setType(0);
         stick.setId(id);
         stick.setTextIndex(textIndex);
         stick.setNameId(nameId);
         stick.setDescriptionId(descriptionId);
         stick.setIconId(iconId);
         stick.setPrice(price);
         stick.setCurrency(currency);
         stick.setSalePrice(price);
         stick.setSaleCurrency(currency);
         stick.setChalkPrice(chalkPrice);
         stick.setChalkSalePrice(chalkPrice);
         stick.setChalkCurrency(chalkCurrency);
         stick.setChalkSaleCurrency(chalkCurrency);
         stick.setQuantity(quantity);
         stick.setUsedCount(0);
         stick.setDiscount(discount);
         stick.setPurchaseCount(0);
         stick.setSortIndex(sortIndex);
         addStick(stick);
      }

      InventoryManager.onSticksInitialized();
   }

   /**
    * Same pattern as loadSticksFromOds, using table 14 and the same column numbers; it also
    * appends without clearing.
    */
   public static void loadBoostersFromOds() {
      for(int i = 0; i < DatabaseManager.getRowCount(14); ++i) {
         int id = DatabaseManager.getValue(14, 0, i);
         int nameId = DatabaseManager.getValue(14, 2, i);
         int descriptionId = DatabaseManager.getValue(14, 3, i);
         int iconId = DatabaseManager.getValue(14, 4, i);
         int price;
         int currency;
         if(GameLifecycle.useAlternatePrices()) {
            price = DatabaseManager.getValue(14, 7, i);
            currency = DatabaseManager.getValue(14, 8, i);
         } else {
            price = DatabaseManager.getValue(14, 5, i);
            currency = DatabaseManager.getValue(14, 6, i);
         }

         int discount = GameLifecycle.useAlternatePrices() ? DatabaseManager.getValue(14, 14, i) : DatabaseManager.getValue(14, 12, i);
         int chalkPrice = DatabaseManager.getValue(14, 9, i);
         int chalkCurrency = DatabaseManager.getValue(14, 10, i);
         int quantity = DatabaseManager.getValue(14, 11, i);
         int textIndex = DatabaseManager.getValue(14, 1, i);
         int sortIndex = DatabaseManager.getValue(14, 31, i);
         UnitStats booster = new UnitStats(1, i);
         booster.setType(1);
         booster.setId(id);
         booster.setTextIndex(textIndex);
         booster.setNameId(nameId);
         booster.setDescriptionId(descriptionId);
         booster.setIconId(iconId);
         booster.setPrice(price);
         booster.setCurrency(currency);
         booster.setSalePrice(price);
         booster.setSaleCurrency(currency);
         booster.setChalkPrice(chalkPrice);
         booster.setChalkSalePrice(chalkPrice);
         booster.setChalkCurrency(chalkCurrency);
         booster.setChalkSaleCurrency(chalkCurrency);
         booster.setQuantity(quantity);
         booster.setDiscount(discount);
         booster.setUsedCount(0);
         booster.setPurchaseCount(0);
         booster.setSortIndex(sortIndex);
         addBooster(booster);
      }

      InventoryManager.onBoostersInitialized();
   }

   /**
    * Reads table 8. With alternate prices, price, currency and discount come from columns 8, 9 and
    * 13, otherwise from 6, 7 and 11. Powerups have no chalk price here, so all four chalk fields
    * are set to -1.
    */
   public static void loadPowerupsFromOds() {
      for(int i = 0; i < DatabaseManager.getRowCount(8); ++i) {
         int id = DatabaseManager.getValue(8, 0, i);
         int nameId = DatabaseManager.getValue(8, 3, i);
         int descriptionId = DatabaseManager.getValue(8, 4, i);
         int iconId = DatabaseManager.getValue(8, 5, i);
         int price;
         int currency;
         int discount;
         if(GameLifecycle.useAlternatePrices()) {
            price = DatabaseManager.getValue(8, 8, i);
            currency = DatabaseManager.getValue(8, 9, i);
            discount = DatabaseManager.getValue(8, 13, i);
         } else {
            price = DatabaseManager.getValue(8, 6, i);
            currency = DatabaseManager.getValue(8, 7, i);
            discount = DatabaseManager.getValue(8, 11, i);
         }

         int quantity = DatabaseManager.getValue(8, 10, i);
         int textIndex = DatabaseManager.getValue(8, 1, i);
         int subTextIndex = DatabaseManager.getValue(8, 2, i);
         int sortIndex = DatabaseManager.getValue(8, 17, i);
         ActionItem powerup = new ActionItem(i);
         powerup.setType(2);
         powerup.setId(id);
         powerup.setTextIndex(textIndex);
         powerup.setSubTextIndex(subTextIndex);
         powerup.setNameId(nameId);
         powerup.setDescriptionId(descriptionId);
         powerup.setIconId(iconId);
         powerup.setPrice(price);
         powerup.setCurrency(currency);
         powerup.setSalePrice(price);
         powerup.setSaleCurrency(currency);
         powerup.setChalkPrice(-1);
         powerup.setChalkCurrency(-1);
         powerup.setChalkSalePrice(-1);
         powerup.setChalkSaleCurrency(-1);
         powerup.setQuantity(quantity);
         powerup.setDiscount(discount);
         powerup.setPurchaseCount(0);
         powerup.setUsedCount(0);
         powerup.setSortIndex(sortIndex);
         addPowerup(powerup);
      }

      InventoryManager.onPowerupsInitialized();
   }

   /**
    * Reads table 13, from columns 7, 8 and 11 or 5, 6 and 9. The chalk fields are set to -1 and
    * the quantity is left unset.
    */
   public static void loadToolsFromOds() {
      for(int i = 0; i < DatabaseManager.getRowCount(13); ++i) {
         int id = DatabaseManager.getValue(13, 0, i);
         int nameId = DatabaseManager.getValue(13, 2, i);
         int descriptionId = DatabaseManager.getValue(13, 3, i);
         int iconId = DatabaseManager.getValue(13, 4, i);
         int price;
         int currency;
         int discount;
         if(GameLifecycle.useAlternatePrices()) {
            price = DatabaseManager.getValue(13, 7, i);
            currency = DatabaseManager.getValue(13, 8, i);
            discount = DatabaseManager.getValue(13, 11, i);
         } else {
            price = DatabaseManager.getValue(13, 5, i);
            currency = DatabaseManager.getValue(13, 6, i);
            discount = DatabaseManager.getValue(13, 9, i);
         }

         int textIndex = DatabaseManager.getValue(13, 1, i);
         int sortIndex = DatabaseManager.getValue(13, 20, i);
         StringIdSet tool = new StringIdSet(i);
         tool.setType(3);
         tool.setId(id);
         tool.setTextIndex(textIndex);
         tool.setNameId(nameId);
         tool.setDescriptionId(descriptionId);
         tool.setIconId(iconId);
         tool.setPrice(price);
         tool.setCurrency(currency);
         tool.setSalePrice(price);
         tool.setSaleCurrency(currency);
         tool.setChalkPrice(-1);
         tool.setChalkCurrency(-1);
         tool.setChalkSalePrice(-1);
         tool.setChalkSaleCurrency(-1);
         tool.setDiscount(discount);
         tool.setPurchaseCount(0);
         tool.setUsedCount(0);
         tool.setSortIndex(sortIndex);
         addTool(tool);
      }

      InventoryManager.onToolsInitialized();
   }

   /**
    * Reads table 20, from columns 15, 16 and 19 or 13, 14 and 17. The chalk fields and the
    * quantity are all set to -1.
    */
   public static void loadCardsFromOds() {
      for(int i = 0; i < DatabaseManager.getRowCount(20); ++i) {
         int id = DatabaseManager.getValue(20, 0, i);
         int nameId = DatabaseManager.getValue(20, 10, i);
         int descriptionId = DatabaseManager.getValue(20, 11, i);
         int iconId = DatabaseManager.getValue(20, 12, i);
         int price;
         int currency;
         int discount;
         if(GameLifecycle.useAlternatePrices()) {
            price = DatabaseManager.getValue(20, 15, i);
            currency = DatabaseManager.getValue(20, 16, i);
            discount = DatabaseManager.getValue(20, 19, i);
         } else {
            price = DatabaseManager.getValue(20, 13, i);
            currency = DatabaseManager.getValue(20, 14, i);
            discount = DatabaseManager.getValue(20, 17, i);
         }

         int textIndex = DatabaseManager.getValue(20, 8, i);
         int subTextIndex = DatabaseManager.getValue(20, 9, i);
         int sortIndex = DatabaseManager.getValue(20, 22, i);
         SpriteSet card = new SpriteSet(i);
         card.setType(5);
         card.setId(id);
         card.setTextIndex(textIndex);
         card.setSubTextIndex(subTextIndex);
         card.setNameId(nameId);
         card.setDescriptionId(descriptionId);
         card.setIconId(iconId);
         card.setPrice(price);
         card.setCurrency(currency);
         card.setSalePrice(price);
         card.setSaleCurrency(currency);
         card.setChalkPrice(-1);
         card.setChalkCurrency(-1);
         card.setChalkSalePrice(-1);
         card.setChalkSaleCurrency(-1);
         card.setQuantity(-1);
         card.setDiscount(discount);
         card.setPurchaseCount(0);
         card.setUsedCount(0);
         card.setSortIndex(sortIndex);
         addCard(card);
      }

      InventoryManager.onCardsInitialized();
   }

   /**
    * Writes the starter pack as a single record with no count header. The starter pack must be
    * non-null.
    */
   public static byte[] serializeStarterPack() {
      byte[] data = new byte[ItemRecordLayout.SIZE];
      getInstance().starterPack.writeTo(data);
      return data;
   }

   /**
    * The inverse of loadSticks: the count goes at offset 0, then each item's record is copied in
    * list order starting at CloudSaveManager.HEADER_SIZE. The array size allows 4 bytes before the
    * records. One scratch record is reused for every item.
    */
   public static byte[] serializeSticks() {
      byte[] data = new byte[4 + ItemRecordLayout.SIZE * getInstance().sticks.size()];
      byte[] record = new byte[ItemRecordLayout.SIZE];
      MiscUtils.logTagged("RMS-SticksSP", "Saving sticks: " + getInstance().sticks.size());
      GLLib.putInt(data, 0, getInstance().sticks.size());
      int offset = CloudSaveManager.HEADER_SIZE + 0;

      for(int i = 0; i < getInstance().sticks.size(); ++i) {
         getInstance().sticks.get(i).writeTo(record);
         GLLib.copyArray(record, 0, data, offset, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
      }

      return data;
   }

   /**
    * Same layout as serializeSticks, holding the boosters.
    */
   public static byte[] serializeBoosters() {
      byte[] data = new byte[4 + ItemRecordLayout.SIZE * getInstance().boosters.size()];
      byte[] record = new byte[ItemRecordLayout.SIZE];
      GLLib.putInt(data, 0, getInstance().boosters.size());
      int offset = CloudSaveManager.HEADER_SIZE + 0;

      for(int i = 0; i < getInstance().boosters.size(); ++i) {
         getInstance().boosters.get(i).writeTo(record);
         GLLib.copyArray(record, 0, data, offset, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
      }

      return data;
   }

   /**
    * Same layout as serializeSticks, holding the powerups.
    */
   public static byte[] serializePowerups() {
      byte[] data = new byte[4 + ItemRecordLayout.SIZE * getInstance().powerups.size()];
      byte[] record = new byte[ItemRecordLayout.SIZE];
      GLLib.putInt(data, 0, getInstance().powerups.size());
      int offset = CloudSaveManager.HEADER_SIZE + 0;

      for(int i = 0; i < getInstance().powerups.size(); ++i) {
         getInstance().powerups.get(i).writeTo(record);
         GLLib.copyArray(record, 0, data, offset, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
      }

      return data;
   }

   /**
    * Same layout as serializeSticks, holding the tools.
    */
   public static byte[] serializeTools() {
      byte[] data = new byte[4 + ItemRecordLayout.SIZE * getInstance().tools.size()];
      byte[] record = new byte[ItemRecordLayout.SIZE];
      GLLib.putInt(data, 0, getInstance().tools.size());
      int offset = CloudSaveManager.HEADER_SIZE + 0;

      for(int i = 0; i < getInstance().tools.size(); ++i) {
         getInstance().tools.get(i).writeTo(record);
         GLLib.copyArray(record, 0, data, offset, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
      }

      return data;
   }

   /**
    * Same layout as serializeSticks, holding the cards.
    */
   public static byte[] serializeCards() {
      byte[] data = new byte[4 + ItemRecordLayout.SIZE * getInstance().cards.size()];
      byte[] record = new byte[ItemRecordLayout.SIZE];
      GLLib.putInt(data, 0, getInstance().cards.size());
      int offset = CloudSaveManager.HEADER_SIZE + 0;

      for(int i = 0; i < getInstance().cards.size(); ++i) {
         getInstance().cards.get(i).writeTo(record);
         GLLib.copyArray(record, 0, data, offset, ItemRecordLayout.SIZE);
         offset += ItemRecordLayout.SIZE;
      }

      return data;
   }

   /**
    * Walks the table chosen by the stick screen's current tab. Returns the table row of the first
    * selected stick, not its list position, or -1 when none is selected. Every id in column 0 must
    * exist among the sticks.
    */
   public static int findSelectedStick() {
      int count = DatabaseManager.getRowCount(StickListScreen.getTabCategory());
      for(int i = 0; i < count; ++i) {
         UnitStats stick = (UnitStats)getItemByType(0, DatabaseManager.getValue(StickListScreen.getTabCategory(), 0, i));
         if(stick.isSelected()) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Same as findSelectedStick, for boosters listed in table 17.
    */
   public static int findSelectedBooster() {
      int count = DatabaseManager.getRowCount(17);
      for(int i = 0; i < count; ++i) {
         UnitStats booster = (UnitStats)getItemByType(1, DatabaseManager.getValue(17, 0, i));
         if(booster.isSelected()) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Same as findSelectedStick, for cards listed in table 32.
    */
   public static int findSelectedCard() {
      int count = DatabaseManager.getRowCount(32);
      for(int i = 0; i < count; ++i) {
         SpriteSet card = (SpriteSet)getItemByType(5, DatabaseManager.getValue(32, 0, i));
         if(card.isSelected()) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Unequips the held stick, booster and card; the lists built again from the tables then equip
    * the defaults (InventoryManager.grantDefaultStick and the like).
    */
   public static void resetEquipped() {
      InventoryManager.deselectSticks();
      InventoryManager.deselectBoosters();
      InventoryManager.deselectCards();
   }

   /**
    * Restores the original price, currency, chalk price and chalk currency for sticks and
    * boosters, and only price and currency for powerups, tools and cards. Sale prices and
    * quantities set by applyOnlineShop stay as they were.
    */
   private static void resetPrices() {
      for(int i = 0; i < getStickCount(); ++i) {
         ShopItem stick = getItemByCategory(0, i);
         stick.setPrice(stick.getOriginalPrice());
         stick.setChalkPrice(stick.getOriginalChalkPrice());
         stick.setCurrency(stick.getOriginalCurrency());
         stick.setChalkCurrency(stick.getOriginalChalkCurrency());
         stick.setChalkPrice(stick.getOriginalChalkPrice());
      }

      for(int i = 0; i < getBoosterCount(); ++i) {
         ShopItem booster = getItemByCategory(1, i);
         booster.setPrice(booster.getOriginalPrice());
         booster.setChalkPrice(booster.getOriginalChalkPrice());
         booster.setCurrency(booster.getOriginalCurrency());
         booster.setChalkCurrency(booster.getOriginalChalkCurrency());
         booster.setChalkPrice(booster.getOriginalChalkPrice());
      }

      for(int i = 0; i < getPowerupCount(); ++i) {
         ShopItem powerup = getItemByCategory(2, i);
         powerup.setPrice(powerup.getOriginalPrice());
         powerup.setCurrency(powerup.getOriginalCurrency());
      }

      for(int i = 0; i < getToolCount(); ++i) {
         ShopItem tool = getItemByCategory(3, i);
         tool.setPrice(tool.getOriginalPrice());
         tool.setCurrency(tool.getOriginalCurrency());
      }

      for(int i = 0; i < getCardCount(); ++i) {
         ShopItem card = getItemByCategory(5, i);
         card.setPrice(card.getOriginalPrice());
         card.setCurrency(card.getOriginalCurrency());
      }

   }

   public static void tickFromCloud() {
      // The gap runs from the last cloud timestamp to the current estimate. A timestamp later than
      // the estimate gives a negative gap, which adds time back onto the refill timer.
      long elapsed = updateElapsed() - CloudSaveManager.getInstance().lastTimestamp;
      tickRefill(elapsed);
   }

   public static void tickPromoFromCloud() {
      // The same gap is applied to the promotion countdown, with no upper limit.
      long elapsed = updateElapsed() - CloudSaveManager.getInstance().lastTimestamp;
      tickPromo(elapsed);
   }

   /**
    * With a ten-day gap, 604800000 ms is applied. Since tickTimers rotates each slot at most once
    * per call, a slot with a week or less left rotates exactly once.
    */
   public static void tickSlotsFromCloud() {
      long elapsed = updateElapsed() - CloudSaveManager.getInstance().lastTimestamp;
      // At most one week is applied at once.
      if(elapsed > 604800000L) {
         tickTimers(604800000L);
      } else {
         tickTimers(elapsed);
      }

   }

   /**
    * Zeroes the refill timer, so the next tickRefill sets refillReady while a refill is left. The
    * refill count goes back to 1 and the counter to 0.
    */
   public static void resetRefill() {
      getInstance().refillTimer = 0L;
      getInstance().refillCount = 1;
      getInstance().counter = 0;
   }

   public static void decrementCounter() {
      getInstance().counter = (short)(getInstance().counter - 1);
   }

   public static void noop() {
   }

   // Always returns false; the condition below has no effect.
   public static boolean checkRefill() {
      if(getInstance().refillReady && getInstance().refillTimer <= 0L && getInstance().cycleDuration > 0L && !getInstance().specialDone) {
      }

      return false;
   }

   /**
    * Grants the starter promotion. It marks the special offer done, buys stick 19, powerup 5 and
    * card 29, then either spreads powerup 5's bundle amount across powerups 0 to 4 or refills it.
    * Finally it adds 7500 soft currency. Each of these items must exist, and the bundle is cast to
    * ActionItem.
    */
   public static void applyStarterPromo() {
      getInstance().specialDone = true;
      InventoryManager.buyItem(getItemByType(0, 19));
      InventoryManager.buyItem(getItemByType(2, 5));
      InventoryManager.buyItem(getItemByType(5, 29));
      ActionItem bundle = (ActionItem)getItemByType(2, 5);
      if(bundle.getId() == 5) {
         InventoryManager.addItemCount((ActionItem)getItemByType(2, 0), bundle.getBundleAmount());
         InventoryManager.addItemCount((ActionItem)getItemByType(2, 2), bundle.getBundleAmount());
         InventoryManager.addItemCount((ActionItem)getItemByType(2, 1), bundle.getBundleAmount());
         InventoryManager.addItemCount((ActionItem)getItemByType(2, 4), bundle.getBundleAmount());
         InventoryManager.addItemCount((ActionItem)getItemByType(2, 3), bundle.getBundleAmount());
      } else {
         InventoryManager.refillItem(bundle);
      }

      EconomyManager.getInstance().addSoftCurrency(7500);
   }

   // Picks a random entry of table 33 other than the current one; after 1000 attempts the last candidate is taken even if it is new.
   public static void pickNextSlotA() {
      // A candidate is accepted only if it is not new, has shop mode 1, is not owned and is not
      // hidden; the row equal to the current idA is rejected outright. The method reads the static
      // instance directly, so getInstance must already have run. Every row's type and id must
      // resolve to an item, since the candidate is used without a null check.
      ShopItem candidate = null;
      int attempts = 0;
      boolean accepted;
      do {
         ++attempts;
         int row = MathUtils.randomInt(0, 18);
         if(row == instance.idA) {
            accepted = false;
         } else {
            candidate = getItemByType(DatabaseManager.getValue(33, 0, row), DatabaseManager.getValue(33, 1, row));
            if(!candidate.isNew() && candidate.getShopMode() == 1 && !candidate.isOwned() && !candidate.isHidden()) {
               accepted = true;
            } else {
               accepted = false;
            }
         }

         // After 1000 attempts, the not-new condition is dropped; the other three conditions still
         // apply.
         if(attempts > 1000 && candidate != null && candidate.getShopMode() == 1 && !candidate.isOwned() && !candidate.isHidden()) {
            accepted = true;
         }

         if(accepted) {
            // The slot item is looked up again from the drawn row, then stored with that row, the
            // row's column 2 value and a 24-hour timer of 86400000 ms.
            getInstance().slotA = getItemByType(DatabaseManager.getValue(33, 0, row), DatabaseManager.getValue(33, 1, row));
            getInstance().idA = row;
            getInstance().countA = DatabaseManager.getValue(33, 2, row);
            getInstance().timeA = 86400000L;
         }
      } while(!accepted);

   }

   // Same as pickNextSlotA for table 34 and a one-week timer.
   public static void pickNextSlotB() {
      // Same acceptance rules as pickNextSlotA, with idB as the excluded row and 0 and 17 as the
      // random bounds. The timer is 604800000 ms, which is 7 days.
      ShopItem candidate = null;
      int attempts = 0;
      boolean accepted;
      do {
         ++attempts;
         int row = MathUtils.randomInt(0, 17);
         if(row == instance.idB) {
            accepted = false;
         } else {
            candidate = getItemByType(DatabaseManager.getValue(34, 0, row), DatabaseManager.getValue(34, 1, row));
            if(!candidate.isNew() && candidate.getShopMode() == 1 && !candidate.isOwned() && !candidate.isHidden()) {
               accepted = true;
            } else {
               accepted = false;
            }
         }

         if(attempts > 1000 && candidate != null && candidate.getShopMode() == 1 && !candidate.isOwned() && !candidate.isHidden()) {
            accepted = true;
         }

         if(accepted) {
            getInstance().slotB = getItemByType(DatabaseManager.getValue(34, 0, row), DatabaseManager.getValue(34, 1, row));
            getInstance().idB = row;
            getInstance().countB = DatabaseManager.getValue(34, 2, row);
            getInstance().timeB = 604800000L;
         }
      } while(!accepted);

   }

   public static boolean isSpecialOfferClaimed() {
      return getInstance().specialDone;
   }

   /**
    * Returns countA, the column 2 value of slot A's row; getPromoDiscount returns the same value.
    */
   public static int getDiscountA() {
      return getInstance().countA;
   }

   public static int getDiscountB() {
      return getInstance().countB;
   }

   /**
    * Every static accessor goes through here, so the first call of any of them creates the
    * instance and its empty lists.
    */
   public static ShopManager getInstance() {
      ensureInstance();
      return instance;
   }

   /**
    * Replaces all five lists with new empty ones and drops the starter pack. Called after
    * creation, it discards the whole catalogue until a loader fills it again.
    */
   public static void initLists() {
      getInstance().sticks = new ArrayList<>();
      getInstance().boosters = new ArrayList<>();
      getInstance().powerups = new ArrayList<>();
      getInstance().tools = new ArrayList<>();
      getInstance().cards = new ArrayList<>();
      getInstance().starterPack = null;
   }

   public static int getStickCount() {
      return getInstance().sticks.size();
   }

   public static int getBoosterCount() {
      return getInstance().boosters.size();
   }

   public static int getPowerupCount() {
      return getInstance().powerups.size();
   }

   public static int getToolCount() {
      return getInstance().tools.size();
   }

   public static int getCardCount() {
      return getInstance().cards.size();
   }

   public static boolean isPromoActive() {
      return getInstance().promoActive;
   }

   public static long getPromoEnd() {
      return getInstance().promoEndMillis;
   }

   public static ShopItem getStarterPack() {
      return getInstance().starterPack;
   }

   /**
    * Restores the cycle and refill defaults: a 24-hour cycle, a 2-hour refill timer, one refill,
    * not ready, counter zero. It also clears the special-offer flag. The featured slots and the
    * promotion are left unchanged.
    */
   public static void resetAll() {
      getInstance().cycleDuration = 86400000L;
      getInstance().specialDone = false;
      getInstance().counter = 0;
      getInstance().refillTimer = 7200000L;
      getInstance().refillCount = 1;
      getInstance().refillReady = false;
   }

   /**
    * Counts the owned sticks; returns 0 when the list is null or empty. The tool and card counts
    * below work the same way.
    */
   public int countOwnedSticks() {
      int owned = 0;
      if(this.sticks != null) {
         owned = 0;
         for(int i = 0; i < this.sticks.size(); ++i) {
            if(this.sticks.get(i).isOwned()) {
               ++owned;
            }
         }
      }

      return owned;
   }

   public int countOwnedCards() {
      int owned = 0;
      if(this.cards != null) {
         owned = 0;
         for(int i = 0; i < this.cards.size(); ++i) {
            if(this.cards.get(i).isOwned()) {
               ++owned;
            }
         }
      }

      return owned;
   }

   public int countOwnedTools() {
      int owned = 0;
      if(this.tools != null) {
         owned = 0;
         for(int i = 0; i < this.tools.size(); ++i) {
            if(this.tools.get(i).isOwned()) {
               ++owned;
            }
         }
      }

      return owned;
   }

   /**
    * List position of the id within the category, or -1 for a missing id or a category outside 0,
    * 1, 2, 3 and 5.
    */
   public int indexInCategory(int category, int id) {
      int index;
      if(category == 1) {
         index = this.indexOfId(getInstance().boosters, id);
      } else if(category == 0) {
         index = this.indexOfId(getInstance().sticks, id);
      } else if(category == 2) {
         index = this.indexOfId(getInstance().powerups, id);
      } else if(category == 3) {
         index = this.indexOfId(getInstance().tools, id);
      } else if(category == 5) {
         index = this.indexOfId(getInstance().cards, id);
      } else {
         index = -1;
      }

      return index;
   }

   // The upper 32 bits of the code hold the category, the lower 32 bits the id.
   public ShopItem findByCode(long code) {
      // Here the numbering runs 1 sticks, 2 boosters, 3 powerups, 4 tools, 5 cards, unlike the 0,
      // 1, 2, 3, 5 used by the other lookups. For example, the code (3L << 32) | 7 gives category
      // 3 and id 7, so the powerups are searched. The mask keeps the upper half before the signed
      // shift, so a code with its top bit set gives a negative category and a null result.
      int category = (int)((code & -4294967296L) >> 32);
      int id = (int)(4294967295L & code);
      MiscUtils.logTagged("SHOP-MANAGER", "Finding object code " + code + ". Category " + category + ", id " + id);
      ShopItem item;
      switch(category) {
      case 1:
         item = this.findInListOf(this.sticks, id);
         break;
      case 2:
         item = this.findInListOf(this.boosters, id);
         break;
      case 3:
         item = this.findInListOf(this.powerups, id);
         break;
      case 4:
         item = this.findInListOf(this.tools, id);
         break;
      case 5:
         item = this.findInListOf(this.cards, id);
         break;
      default:
         item = null;
      }

      return item;
   }

   /**
    * The featured item of slot A is the promoted one and the item of slot B the event one. Their
    * discounts are the percentages read with them from tables 33 and 34.
    */
   public static ShopItem getPromotedItem() {
      return getInstance().slotA;
   }

   public static ShopItem getEventItem() {
      return getInstance().slotB;
   }

   public static int getPromoDiscount() {
      return getInstance().countA;
   }

   public static int getEventDiscount() {
      return getInstance().countB;
   }

   /**
    * The catalogue item when the player does not hold it yet, else null.
    */
   public static ShopItem findLockedItem(int category, int id) {
      // An id missing from the catalogue also gives null, before the inventory is checked.
      ShopItem item = getItemByType(category, id);
      if(item == null || InventoryManager.findItem(category, id) != null) {
         return null;
      }

      return item;
   }

   /**
    * The first catalogue item of the category that the player does not hold, or null.
    */
   public static ShopItem findNextLockedItem(int category) {
      // The loop ends at the first position where getItemByCategory gives null: past the end of
      // the list, or at once for a category outside 0, 1, 2, 3 and 5.
      for(int i = 0; getItemByCategory(category, i) != null; ++i) {
         ShopItem item = getItemByCategory(category, i);
         if(InventoryManager.findItem(category, item.getId()) == null) {
            return item;
         }
      }

      return null;
   }

   /**
    * Gives the item through InventoryManager.grantUnlimited when the player lacks it. Returns
    * false when the item is already held or is not in the catalogue.
    */
   public static boolean unlockItem(int category, int id) {
      ShopItem item = findLockedItem(category, id);
      if(item == null) {
         return false;
      }

      InventoryManager.grantUnlimited(item, false);
      return true;
   }

   /**
    * Same as unlockItem, for the first catalogue item of the category that the player lacks;
    * returns false when every item is held.
    */
   public static boolean unlockNextItem(int category) {
      ShopItem item = findNextLockedItem(category);
      if(item == null) {
         return false;
      }

      InventoryManager.grantUnlimited(item, false);
      return true;
   }

   /**
    * The shop reads no key of the game settings; the highlight flags are worked out again.
    */
   public static void applySettings(JSONObject settings) {
      refreshFlags();
   }
}
