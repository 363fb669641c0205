/*
 * Keeps live Effect objects in one static list and recycles finished ones through a second static
 * pool, so a new Effect is built only when the pool is empty. createEffect takes the most recently
 * pooled effect or builds a new one, then registers it as active. updateEffects advances
 * unfinished effects and moves finished ones back to the pool. applyEffectEvent and resetEffects
 * call onTargetRemoved on every active effect, with a given index or with -1.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.gllib.font.Sprite;

import java.util.ArrayList;

public class EffectManager
{

   /**
    * Entries here may report inactive; every loop below skips them, so they are neither updated
    * nor pooled.
    */
   private static ArrayList<Effect> activeEffects = new ArrayList<Effect>();
   /**
    * Used as a stack, so the last effect pooled is the first reused; a caller must stop using an
    * Effect once it has finished, because a later createEffect can hand out the same object with
    * new settings.
    */
   private static ArrayList<Effect> pooledEffects = new ArrayList<Effect>(0);

   public static Effect spawnEffect(Vector3 effPos, Sprite effect, int effectPackId, int effectIndex, int _effectTypeId)
   {
      // Index-based effect with effectCount and linkId set to -1 and all sizing, animation and
      // motion arguments set to 0.
      return createEffect(false, true, effPos, effect, effectPackId, effectIndex, -1, -1, 0, 0, 0, 0, 0, 0, _effectTypeId);
   }

    public static Effect createEffect(boolean useProcEffect, boolean useIndexEffect, Vector3 effPos, Sprite effect, int effectPackId, int effectIndex, int effectCount, 
            int linkId, int posFlag, int effectW, int effectH, int animFlag, int animSpeed, int motionType, int effectTypeID)
    {
        Effect effect_obj = null;
        // A new Effect picks its constructor by flag: useProcEffect wins over useIndexEffect, and
        // with both false the count-based constructor is used; a pooled effect gets every argument
        // through reset instead.
        if(pooledEffects.isEmpty())
        {
            if(useProcEffect)
                effect_obj = new Effect(effPos, effectW, effectH, animFlag, posFlag, animSpeed, motionType, linkId, effectTypeID);
            else
            if(useIndexEffect)
                effect_obj = new Effect(effPos, effect, effectPackId, effectIndex, effectTypeID);
            else
                effect_obj = new Effect(effect, effPos, effectCount, linkId, effectTypeID);
        } else
        {
            effect_obj = pooledEffects.get(pooledEffects.size() - 1);
            pooledEffects.remove(pooledEffects.size() - 1);
            effect_obj.reset(useProcEffect, useIndexEffect, effPos, effect, effectPackId, effectIndex, effectCount, linkId, posFlag, effectW, effectH, animFlag, animSpeed, motionType, 
                    effectTypeID);
        }
        activeEffects.add(effect_obj);
        return effect_obj;
    }

    public static void applyEffectEvent(int effectIndex)
    {
        // Forwards effectIndex to onTargetRemoved on each active effect; resetEffects does the
        // same with -1.
        for(int i = activeEffects.size() - 1; i >= 0; i--)
        {
            Effect effect = activeEffects.get(i);
            if(effect.isActive())
                effect.onTargetRemoved(effectIndex);
        }

    }

    public static void updateEffects()
    {
        // Walking from the end lets index i be removed without skipping effects still to visit; an
        // effect that finishes during updateDelay is pooled on a later call, not this one.
        for(int i = activeEffects.size() - 1; i >= 0; i--)
        {
            Effect effect = activeEffects.get(i);
            if(effect.isActive())
            {
                if(!effect.isFinished())
                    effect.updateDelay();
                else
                {
                    activeEffects.remove(i);
                    pooledEffects.add(effect);
                }
            }
        }

    }

    public static void resetEffects()
    {
        for(int i = activeEffects.size() - 1; i >= 0; i--)
        {
            Effect effect = activeEffects.get(i);
            if(effect.isActive())
                effect.onTargetRemoved(-1);
        }

    }
}
