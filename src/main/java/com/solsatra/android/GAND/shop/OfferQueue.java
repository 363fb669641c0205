/*
 * Static first-in, first-out queue of shop offers on a lazily created singleton, plus a shared
 * cooldown counter. create must run before poll, hasPending or enqueue, because those methods use
 * the instance directly.
 */
package com.solsatra.android.GAND.shop;

import java.util.ArrayList;

public class OfferQueue {
    private static OfferQueue instance;
    public static int cooldownTicks = 0;

    ArrayList<ShopOffer> queue;

    private OfferQueue()
    {
        queue = new ArrayList<ShopOffer>();
    }

    /**
     * Removes and returns the oldest offer, or returns null when the queue is empty.
     */
    public static ShopOffer poll()
    {
        ShopOffer nextOffer = null;
        if(hasPending()) {
            nextOffer = instance.queue.get(0);
            instance.queue.remove(0);
            instance.queue.trimToSize();
        }
        return nextOffer;
    }

    public static boolean hasPending()
    {
        return (instance.queue.size() > 0) ? true : false;
    }

    /**
     * Returns true on every third call once the counter is below zero, then reloads it with 2:
     * from 2 the calls go to 1 (false), 0 (false), -1 (true, reset). The counter starts at 0, so
     * the first call returns true.
     */
    public static boolean tickCooldown()
    {
        cooldownTicks--;
        if(cooldownTicks < 0) {
            cooldownTicks = 2;
            return true;
        }
        return false;
    }

    /**
     * Offers whose getPreferredItem is null at this moment are dropped silently.
     */
    public static void enqueue(ShopOffer offer)
    {
        if(offer.getPreferredItem() != null) {
            instance.queue.add(offer);
        }
    }

    public static void create()
    {
        ensureInstance();
    }

    private static synchronized void ensureInstance()
    {
        if(instance == null) {
            instance = new OfferQueue();
        }
    }
}
