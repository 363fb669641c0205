/*
 * Process-wide holder for the current World and PlayerProfile, plus a one-way ready flag. create
 * must run before any other static method, because each one dereferences instance and would throw
 * NullPointerException while it is null.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.world.World;

public class ManagerHolder
{
    private World provider;
    private PlayerProfile profile;
    private boolean ready;
    private static ManagerHolder instance;
    
    public ManagerHolder() {
        this.ready = false;
    }
    
    public static void setProvider(final World provider) {
        ManagerHolder.instance.provider = provider;
    }
    
    public static void setProfile(final PlayerProfile profile) {
        ManagerHolder.instance.profile = profile;
    }
    
    public static void create() {
        ensureInstance();
    }
    
    /**
     * Synchronized so that concurrent create calls build a single instance; later calls keep the
     * existing one and its values. The setters and getters are not synchronized.
     */
    private static synchronized void ensureInstance() {
        if (ManagerHolder.instance == null) {
            ManagerHolder.instance = new ManagerHolder();
        }
    }
    
    public static World getProvider() {
        return ManagerHolder.instance.provider;
    }
    
    public static PlayerProfile getProfile() {
        return ManagerHolder.instance.profile;
    }
    
    /**
     * Nothing sets the flag back to false, and ensureInstance never replaces an existing instance.
     */
    public static void setReady() {
        ManagerHolder.instance.ready = true;
    }
    
    public static boolean isReady() {
        return ManagerHolder.instance.ready;
    }
}
