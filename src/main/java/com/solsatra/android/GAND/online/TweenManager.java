/*
 * Pools Tween objects in two static lists. createTween checks the easing, reuses the most recently
 * pooled tween or builds one, registers it as active and can start it. updateTweens advances
 * unfinished tweens and returns finished ones to the pool. The typed overloads for ColorF, IntBox,
 * Vector2 and Vector3 only add a fixed component value per type and default flags, and the
 * startTween variants return a tween started at creation. stopTweensByTag and notifyTweens let
 * other code stop tweens by tag or by object.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

import java.util.ArrayList;

public class TweenManager
{

   /**
    * Tweens stay here after they are created, whether or not they were started, until updateTweens
    * finds them finished.
    */
   private static ArrayList<Tween> activeTweens = new ArrayList<Tween>();
   /**
    * Used as a stack: a finished Tween may be handed out again by a later createTween, so holders
    * must drop their reference once it finishes.
    */
   private static ArrayList<Tween> pooledTweens = new ArrayList<Tween>(0);

   public static Tween createTween(ColorF _obj, ColorF _target, int _tweenEasing, float _start, float _end, TweenListener _message)
   {
      // ColorF tweens pass component value 5 and are created without being started.
      return createTween(_obj, _target, 5, _tweenEasing, _start, _end, _message, false);
   }

    public static Tween createTween(IntBox _obj, IntBox _target, int _tweenEasing, float _start, float _end)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, null);
    }

    public static Tween createTween(IntBox _obj, IntBox _target, int _tweenEasing, float _start, float _end, TweenListener _message)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, _message, false);
    }

    public static Tween createTween(IntBox _obj, IntBox _target, int _tweenEasing, float _start, float _end, TweenListener _message, boolean _relative)
    {
        return createTween(_obj, _target, 4, _tweenEasing, _start, _end, _message, _relative);
    }

    public static Tween createTween(Vector2 _obj, Vector2 _target, int _tweenEasing, float _start, float _end)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, null);
    }

    public static Tween createTween(Vector2 _obj, Vector2 _target, int _tweenEasing, float _start, float _end, TweenListener _message)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, _message, false);
    }

    public static Tween createTween(Vector2 _obj, Vector2 _target, int _tweenEasing, float _start, float _end, TweenListener _message, boolean _relative)
    {
        return createTween(_obj, _target, 2, _tweenEasing, _start, _end, _message, _relative);
    }

    public static Tween createTween(Vector3 _obj, Vector3 _target, int _tweenEasing, float _start, float _end)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, null);
    }

    public static Tween createTween(Vector3 _obj, Vector3 _target, int _tweenEasing, float _start, float _end, TweenListener _message)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, _message, false);
    }

    public static Tween createTween(Vector3 _obj, Vector3 _target, int _tweenEasing, float _start, float _end, TweenListener _message, boolean _relative)
    {
        return createTween(_obj, _target, 1, _tweenEasing, _start, _end, _message, _relative);
    }

    public static Tween createTween(Object _obj, Object _target, int _componentCount, int _tweenEasing, float _start, float _end, TweenListener _message, boolean _addToQueue)
    {
        // Always passes relative as false; the last flag decides whether the tween starts at once.
        return createTween(_obj, _target, _componentCount, _tweenEasing, false, _start, _end, _message, _addToQueue);
    }

    public static Tween createTween(Object _obj, Object _target, int _componentCount, int _tweenEasing, boolean _relative, float _start, float _end, TweenListener _message, 
            boolean _addToQueue)
    {
        Tween tr = null;
        // A rejected easing returns null and registers nothing, so callers must handle a null
        // tween.
        if(Tween.isValidEasing(_tweenEasing))
        {
            // A new tween goes through the constructor, while a pooled one is reconfigured by
            // setupWithRelative, which also receives the relative flag.
            if(pooledTweens.isEmpty())
                tr = new Tween(_obj, _target, _componentCount, _tweenEasing, _start, _end, _message);
            else
            {
                tr = pooledTweens.get(pooledTweens.size() - 1);
                pooledTweens.remove(pooledTweens.size() - 1);
                tr.setupWithRelative(_obj, _target, _componentCount, _tweenEasing, _relative, _start, _end, _message);
            }
            activeTweens.add(tr);
            // An unstarted tween still sits in the active list, and updateTweens skips it while it
            // does not report active.
            if(_addToQueue)
                tr.start();
        }
        return tr;
    }

    public static Tween startTween(ColorF _obj, ColorF _target, int _tweenEasing, float _start, float _end, TweenListener _message)
    {
        // ColorF version passes component value 5 and true as the start flag.
        return createTween(_obj, _target, 5, _tweenEasing, _start, _end, _message, true);
    }

    public static Tween startTween(IntBox _obj, IntBox _target, int _tweenEasing, float _start, float _end)
    {
        return startTween(_obj, _target, _tweenEasing, _start, _end, null);
    }

    public static Tween startTween(IntBox _obj, IntBox _target, int _tweenEasing, float _start, float _end, TweenListener _message)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, _message, true);
    }

    public static Tween startTween(Vector2 _obj, Vector2 _target, int _tweenEasing, float _start, float _end)
    {
        return startTween(_obj, _target, _tweenEasing, _start, _end, null);
    }

    public static Tween startTween(Vector2 _obj, Vector2 _target, int _tweenEasing, float _start, float _end, TweenListener _message)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, _message, true);
    }

    public static Tween startTween(Vector3 _obj, Vector3 _target, int _tweenEasing, float _start, float _end)
    {
        return startTween(_obj, _target, _tweenEasing, _start, _end, null);
    }

    public static Tween startTween(Vector3 _obj, Vector3 _target, int _tweenEasing, float _start, float _end, TweenListener _message)
    {
        return createTween(_obj, _target, _tweenEasing, _start, _end, _message, true);
    }

    public static void stopTweensByTag(int _tag)
    {
        // Only unfinished tweens with a matching tag get configureStop; nothing is removed here,
        // since removal happens in updateTweens once a tween reports finished.
        for(int i = activeTweens.size() - 1; i >= 0; i--)
        {
            Tween tween = activeTweens.get(i);
            if(!tween.isFinished() && tween.getTag() == _tag)
                tween.configureStop(true, false);
        }

    }

    public static void notifyTweens(Object o)
    {
        // Passes o to stopIfTarget on each active, unfinished tween; finished or inactive tweens
        // are skipped.
        for(int i = activeTweens.size() - 1; i >= 0; i--)
        {
            Tween tween = activeTweens.get(i);
            if(tween.isActive() && !tween.isFinished())
                tween.stopIfTarget(o);
        }

    }

    public static void updateTweens()
    {
        // Walking from the end lets index i be removed without skipping tweens still to visit; a
        // tween that finishes during update is pooled on a later call, not this one.
        for(int i = activeTweens.size() - 1; i >= 0; i--)
        {
            Tween tween = activeTweens.get(i);
            if(tween.isActive())
            {
                if(!tween.isFinished())
                    tween.update();
                else
                {
                    activeTweens.remove(i);
                    pooledTweens.add(tween);
                }
            }
        }

    }
}
