/*
 * Holds GameTimer tasks in a list, numbering and starting each one as it is added. runTasks
 * advances timers and executes those that are due. A due type 1 task is restarted while it stays
 * active, and a type 0 task is dropped after one run. The add-style methods all forward to
 * addTask.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.GameTimer;

import java.util.ArrayList;

public class TaskQueue
{

   private ArrayList<GameTimer> tasks;
   /**
    * Only entry 1 changes; it gives each added task the next id, starting at 1.
    */
   private int taskCounter[];

   public TaskQueue()
   {
      tasks = new ArrayList<GameTimer>();
      taskCounter = (new int[] {
         0, 0
      });
   }

   public synchronized void addTask(GameTimer task)
   {
      taskCounter[1]++;
      task.reset(taskCounter[1]);
      task.start();
      tasks.add(task);
   }

   public void enqueueTask(GameTimer task)
   {
      addTask(task);
   }

   public void add(GameTimer task)
   {
      addTask(task);
   }

   public void enqueue(GameTimer task)
   {
      addTask(task);
   }

   public void schedule(GameTimer task)
   {
      addTask(task);
   }

   public void scheduleTask(GameTimer task)
   {
      addTask(task);
   }

   public void postTask(GameTimer task)
   {
      addTask(task);
   }

   public synchronized void updateTasks(int deltaMillis)
   {
      GameTimer task = null;
      // Advances every task without executing or removing any, even when a task is due.
      for(int i = tasks.size() - 1; i >= 0; i--)
      {
         task = tasks.get(i);
         task.update(deltaMillis);
      }

   }

   public synchronized void runTasks(int deltaMillis)
   {
      // Walking backward keeps the indices of unvisited tasks valid when a task is removed by
      // object.
      for(int i = tasks.size() - 1; i >= 0; i--)
      {
         GameTimer task = tasks.get(i);
         if(!task.isDue())
        {
            task.update(deltaMillis);
        } else
        {
            task.execute();
            switch(task.getType())
            {
            // Tasks of any other type execute and stay in the list, so they run again on each
            // later call while they report due.
            default:
                break;

            case 1:
                if(task.isActive())
                    task.start();
                else
                {
                    getTasks().remove(task);
                    task.onTick();
                }
                break;

            case 0:
                task.deactivate();
                getTasks().remove(task);
                task.onTick();
                break;
            }
        }
    }

    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the synchronized methods
     * above.
     */
    public ArrayList<GameTimer> getTasks()
    {
        return tasks;
    }
}
