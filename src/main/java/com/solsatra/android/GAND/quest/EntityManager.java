/*
 * Keeps one shared manager over a fixed array of quests, created once by init and reached through
 * static methods that dereference it, so calling them before init throws NullPointerException.
 * triggerEvent tests each quest's triggers and queues matches in pendingEntities. update then runs
 * each active quest, retires completed ones through registerEntity, promotes the pending queue
 * into the active list, ticks timers and notifies listeners when something changed. Completing an
 * unavailable quest raises event 213 with its id, so one quest's end can queue others in the same
 * update.
 */
package com.solsatra.android.GAND.quest;

import java.util.Vector;

// --- EntityManager: manages quest Quest instances, dispatches events to active entities. ---
public class EntityManager {
    public boolean changed;
    public boolean stopped;
    private static EntityManager instance;
    private Quest[] entities;
    private boolean active;
    private Vector activeEntities;
    private Vector completedEntities;
    /**
     * Queue of triggered quests waiting to start, ordered by insertSorted and drained from the
     * front by update.
     */
    private Vector pendingEntities;
    private Vector spareEntities;
    private Vector listeners;
    private boolean paused;
    private int tickCount;

    public EntityManager(Quest[] entityList) {
        this.listeners = new Vector(4, 4);
        this.active = false;
        this.paused = false;
        this.stopped = false;
        this.entities = entityList;
        this.activeEntities = new Vector(16, 8);
        this.completedEntities = new Vector(16, 8);
        this.pendingEntities = new Vector(16, 8);
        this.spareEntities = new Vector(4, 2);
    }

    public static void init(Quest[] entityList) {
        if (instance == null) {
            instance = new EntityManager(entityList);
        }
    }

    private void registerEntity(Quest entity) {
        this.tickCount++;
        if (entity.isAvailable()) {
            this.completedEntities.addElement(entity);
        }
        // An unavailable quest is not kept as completed; its id is fed back through triggerEvent
        // as event 213 so quests waiting on it can be queued.
        if (!entity.isAvailable()) {
            this.triggerEvent(213, entity.getId(), -1);
        }
        // Makes the current update notify listeners.
        this.changed = true;
    }

    public static void setActive(boolean flag) {
        instance.active = flag;
    }

    private void insertSorted(Quest entity) {
        for (int idx = 0; idx < this.pendingEntities.size(); ++idx) {
            // Inserts before the first queued quest it compares greater than, so the queue runs in
            // descending compareOrder and equal entries keep their arrival order.
            if (entity.compareOrder((Quest) this.pendingEntities.elementAt(idx)) > 0) {
                this.pendingEntities.insertElementAt(entity, idx);
                return;
            }
        }
        this.pendingEntities.addElement(entity);
    }

    public static void broadcastEvent(int eventType, int arg1, int arg2, int arg3, int arg4) {
        // Events are dropped while the manager is inactive, and completed quests still in the
        // active list are skipped.
        if (instance.active) {
            for (int idx = 0; idx < instance.activeEntities.size(); ++idx) {
                Quest entity = (Quest) instance.activeEntities.elementAt(idx);
                if (!entity.isCompleted()) {
                    entity.dispatchEvent(eventType, arg1, arg2, arg3, arg4);
                }
            }
        }
    }

    public static Quest getEntity(int id) {
        // The id is a direct array index; an id outside the array throws
        // ArrayIndexOutOfBoundsException.
        return getInstance().entities[id];
    }

    public static void resetEntities() {
        Quest[] entities = getInstance().entities;
        for (int idx = 0; idx < entities.length; ++idx) {
            entities[idx].resetQuest();
        }
        // Also marks every spawned tutorial effect finished, skipping empty slots.
        for (int idx = 0; idx < TutorialState.entities.length; ++idx) {
            if (TutorialState.entities[idx] != null) {
                TutorialState.entities[idx].finished = true;
            }
        }
    }

    public static EntityManager getInstance() {
        return instance;
    }

    public static boolean isActive() {
        return instance.active;
    }

    private void updateEntities() {
        int idx = 0;
        // Checking stopped on each pass lets a quest's update halt the rest of this pass.
        while (!this.stopped && idx < this.activeEntities.size()) {
            Quest entity = (Quest) this.activeEntities.elementAt(idx);
            entity.update(this);
            if (entity.isCompleted()) {
                // Decrementing idx after the removal cancels the ++idx below, so the quest that
                // shifts into this slot is not skipped.
                this.activeEntities.removeElementAt(idx--);
                this.registerEntity(entity);
                // This check runs after registerEntity, so a quest queued by its event 213 keeps
                // the manager active.
                if (this.activeEntities.size() == 0 && this.pendingEntities.size() == 0) {
                    EntityManager.setActive(false);
                }
            }
            ++idx;
        }
    }

    private void finishUpdate() {
        for (int idx = 0; idx < this.activeEntities.size(); ++idx) {
            ((Quest) this.activeEntities.elementAt(idx)).tickTimer();
        }
    }

    void notifyListeners(int what, Object obj) {
        for (int idx = 0; idx < this.listeners.size(); ++idx) {
            ((QuestEventListener) this.listeners.elementAt(idx)).onEvent(this, what, obj);
        }
    }

    public void update() {
        if (this.active) {
            boolean wasStopped = this.stopped;
            this.updateEntities();
            // Pending quests are promoted only after the active pass, so they first run on the
            // next update; draining from index 0 keeps the sorted order.
            while (this.pendingEntities.size() > 0) {
                Quest entity = (Quest) this.pendingEntities.elementAt(0);
                this.pendingEntities.removeElementAt(0);
                entity.startTracking();
                this.activeEntities.addElement(entity);
            }
            // Ticks the timers of every active quest, including those just promoted.
            this.finishUpdate();
            if (this.changed) {
                this.notifyListeners(0, null);
            }
            if (!wasStopped && this.stopped) {
            }
            // Cleared last so the next update notifies only on new changes.
            this.changed = false;
        }
    }

    public void activateEntity(int id) {
        Quest entity = this.entities[id];
        // Starts the quest directly, bypassing the pending queue, and switches the manager on so
        // update runs it.
        entity.startTracking();
        this.activeEntities.addElement(entity);
        EntityManager.setActive(true);
    }

    public void triggerEvent(int eventType, int arg1, int arg2) {
        for (int idx = 0; idx < this.entities.length; ++idx) {
            Quest entity = this.entities[idx];
            // The contains check keeps a quest from being queued twice when several events match
            // before the next update.
            if (!entity.checkTriggers(eventType, arg1, arg2) || this.pendingEntities.contains(entity)) {
                continue;
            }
            this.insertSorted(entity);
        }
    }

    public int countActive() {
        int count = 0;
        for (int idx = 0; idx < this.activeEntities.size(); ++idx) {
            ++count;
        }
        return count;
    }
}
