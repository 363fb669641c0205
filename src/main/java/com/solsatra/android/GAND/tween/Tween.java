/*
 * Animates one value held by a caller's object toward an end value over time, writing the eased
 * result back into that object on each update. The setup methods pick the target kind (Vector3,
 * Vector2, one-element float array, IntBox or ColorF), take the start from the target's present
 * value, and work out the end, optionally relative to the start. Each update call advances the
 * clock by GLLib.frameDuration, waits out the delay, then evaluates the chosen easing per channel
 * and stores the result. When the last repeat ends or a stop is requested, chained tweens are
 * started from the target's current value and the listener is told.
 */
package com.solsatra.android.GAND.tween;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

public class Tween
{
    /**
     * Largest number of channels a target has; ColorF uses all four, so the per-channel scratch
     * arrays are sized to it.
     */
    private static int CHANNEL_COUNT = 4;
    
    /**
     * The object whose fields update writes into; stopIfTarget compares against it by reference.
     */
    private Object target;
    // 1: Vector3, 2: Vector2, 3: float[1], 4: IntBox, 5: ColorF
    private int    targetType;

    // Configuration
    private TweenListener listener;

    /**
     * Handed back unchanged to the listener; setupFull resets it to null, so setUserData must be
     * called after setup.
     */
    private Object        userData;

    // Parameters
    private float          duration;
    /**
     * Time, in the same units as GLLib.frameDuration, that update waits before easing begins;
     * since swapAndApply zeroes elapsed, the wait recurs before every repeat.
     */
    private float          delay;

    // Easing functions
    float[]                result         = new float[CHANNEL_COUNT];
    /**
     * Scratch arrays reused by every update: startValues and endValues hold the per-channel
     * bounds, and result holds the eased values before they are written to the target.
     */
    float[]                startValues    = new float[CHANNEL_COUNT];
    float[]                endValues      = new float[CHANNEL_COUNT];

    // Easing computations helpers
    private float              elapsed;
    private float[]            deltaX         = { 1, 1 };
    private float[]            deltaY         = { 1, 1 };
    /**
     * Cached duration squared for easeInQuad and easeOutQuad; setupFull refreshes it only when the
     * easing ID is 1 or 2, the only easings that read it.
     */
    private float              durationSquared = 1;

    /**
     * Coefficients a0 to a4 of the fifth-degree polynomials used by easings 8 (A), 7 (B), 13 (C),
     * 14 (D) and 15 (E). Each set sums to 1, so at x = 1 the curve lands exactly on the end value;
     * for B, 0 - 5 + 32 - 59 + 33 = 1.
     */
    private float[]            coeffsA         = { 15, -67, 126, -106, 33 };
    private float[]            coeffsB         = { 0, -5, 32, -59, 33 };
    private float[]            coeffsC         = { 5, -10, 12.5f, -10, 3.5f };
    private float[]            coeffsD         = { -2.5f, 20, -35, 25, -6.5f };
    private float[]            coeffsE         = { 2.95f, 2.295f, -14.59f, 16.7425f, -6.3975f };

    // Repeat
    private int                repeatCount    = 1;
    /**
     * With repeatCount, set by setupFull or setRepeat: a count of -1 repeats forever, otherwise
     * the tween runs that many passes; yoyo swaps start and end between passes so the motion
     * alternates direction.
     */
    private boolean            yoyo           = false;

    // Internals
    private int                repeatsDone;

    /**
     * Per-type start and end holders; swapAndApply swaps the references of the pair matching the
     * target type, so these objects trade roles between yoyo passes.
     */
    private Vector3            startVector3   = new Vector3();
    private Vector3            endVector3     = new Vector3();

    private Vector2            startVector2   = new Vector2();
    private Vector2            endVector2     = new Vector2();

    /**
     * One-element arrays so a single float can be swapped by reference like the vector pairs.
     */
    private float[]            startFloat = new float[1];
    private float[]            endFloat = new float[1];
    
    private IntBox             startInt = new IntBox( 0 );      
    private IntBox             endInt = new IntBox( 0 );
    
    private ColorF             startVector4   = new ColorF();
    private ColorF             endVector4     = new ColorF();

    /**
     * When true, the end passed to setup is an offset added to the start.
     */
    private boolean            relative       = false;

    /**
     * Set by start and cleared when the tween finishes or is stopped; finished stays true until
     * the next start.
     */
    private boolean            active         = false;
    private boolean            finished       = false;
    /**
     * stopRequested, silent and keepState are acted on only by the next update call, which clears
     * stopRequested.
     */
    private boolean            stopRequested  = false;
    private boolean            silent         = false;

    private boolean            keepState      = false;

    /**
     * Caller-chosen label, -1 until setTag is called.
     */
    private int                mTag           = -1;

    // 0: linear, 1: quad in, 2: quad out, 4-6: none, 7: poly B, 8: poly A,
    // 10: bounce in, 11: bounce out, 12: bounce in-out, 13-15: poly C-E
    private int                easingId       = 0;

    /**
     * Swaps each pair of in/out IDs and leaves the rest: index 1 gives 2, 2 gives 1, 7 gives 8, 13
     * gives 14, while 0, 3, 6, 9 and 12 map to themselves.
     */
    public static final int[] EASING_INDEX_MAP = { 0, 2, 1, 3, 5, 4, 6, 8, 7, 9, 11, 10, 12, 14, 13 };

    /**
     * Tweens started by update once this one finishes or is stopped; setupFull empties the list.
     */
    private ArrayList<Tween>   chainedTweens  = new ArrayList<Tween>();

    /**
     * Delegates to setup, so the tween is absolute, plays once without yoyo and stays inactive
     * until start is called.
     */
    public Tween( Object target, Object end, int type, int easing, float duration, float delay, TweenListener listener )
    {
        setup( target, end, type, easing, duration, delay, listener );
    }

    /**
     * Copies the target's current value into the start fields for types 1 to 5. A chained tween
     * runs this just before starting, so it begins from wherever the previous tween left the
     * target.
     */
    private void captureTarget()
    {
        // Only the start side is refreshed; the end fields keep what setValues stored.
        switch ( targetType )
        {
            case 2:
                startVector2.set( ( Vector2 ) target );
                break;
            case 1:
                startVector3.set( ( Vector3 ) target );
                break;
            case 4:
                startInt.setIntValue( ( (IntBox) target ).getIntValue() );
                break;
            case 3:
                startFloat[0] = ( (float[]) target )[0];
                break;
            case 5:
                startVector4.copyFrom( (ColorF) target );
                break;
            default:
                break;
        }
    }

    /**
     * Slot 0 of deltaX and deltaY gets the x and y distance (y is 0 for scalars), and
     * durationSquared is refreshed for the quad easings; ColorF targets get only the
     * durationSquared refresh.
     */
    private void computeDeltas()
    {
        switch ( targetType )
        {
            case 1:
                deltaX[0] = endVector3.x - startVector3.x;
                deltaY[0] = endVector3.y - startVector3.y;
                break;
            case 2:
                deltaX[0] = endVector2.x - startVector2.x;
                deltaY[0] = endVector2.y - startVector2.y;
                break;
            case 4:
                deltaX[0] = endInt.getIntValue() - startInt.getIntValue();
                deltaY[0] = 0;
                break;
            case 3:
                deltaX[0] = endFloat[0] - startFloat[0];
                deltaY[0] = 0;
                break;
            default:
                break;
        }

        durationSquared = duration * duration;
    }

    /**
     * Begins the next pass: zeroes elapsed, swaps the start and end references for the current
     * type when yoyo is on, and writes the new start into the target at once. Example: a yoyo
     * float tween from 0 to 10 becomes 10 to 0 after the first pass.
     */
    private void swapAndApply()
    {
        elapsed = 0;

        switch ( targetType )
        {
            case 1:
                if ( yoyo )
                {
                    Vector3 temp = endVector3;
                    endVector3 = startVector3;
                    startVector3 = temp;
                }
                ( (Vector3) target ).set( startVector3 );
                break;
            case 2:
                if ( yoyo )
                {
                    Vector2 temp = endVector2;
                    endVector2 = startVector2;
                    startVector2 = temp;
                }
                ( (Vector2) target ).set( startVector2 );
                break;
            case 3:
                if ( yoyo )
                {
                    float[] temp = endFloat;
                    endFloat = startFloat;
                    startFloat = temp;
                }
                ( (float[]) target )[0] = startFloat[0];
                break;
            case 4:
                if ( yoyo )
                {
                    IntBox temp = endInt;
                    endInt = startInt;
                    startInt = temp;
                }
                ( (IntBox) target ).setIntValue( startInt.getIntValue() );
                break;
            case 5:
                if ( yoyo )
                {
                    ColorF temp = endVector4;
                    endVector4 = startVector4;
                    startVector4 = temp;
                }
                ( (ColorF) target ).copyFrom( startVector4 );
                break;
            default:
        }
    }

    /**
     * Normalises time to x = time / duration, evaluates the polynomial with coefficients a0 to a4
     * from array, and scales the result onto the start-to-end range. Example with coeffsB at x =
     * 0.5: -1.25 + 4 - 3.6875 + 1.03125 = 0.09375, so a 0-to-100 move sits at 9.375.
     */
    private float polyEase( float[] array, float startValue, float endValue, float time )
    {
        float x = time / duration;
        float xSquared = x * x;
        float xCubed = xSquared * x;

        // a4*x^5 + a3*x^4 + a2*x^3 + a1*x^2 + a0*x, highest power first
        float value;
        value = array[4] * ( xCubed * xSquared );
        value += ( array[3] * ( xSquared * xSquared ) );
        value += ( array[2] * xCubed );
        value += ( array[1] * xSquared );
        value += ( array[0] * x );

        return startValue + value * ( endValue - startValue );

    }

    /**
     * Maps an easing ID to its mirrored counterpart via EASING_INDEX_MAP; an index outside 0 to 14
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int getEasingIndex( int index )
    {
        return EASING_INDEX_MAP[index];
    }

    /**
     * Accepts exactly the IDs that the easing switch in update handles, and logs a warning for any
     * other, such as 3 or 9.
     */
    public static boolean isValidEasing( int eID )
    {
        switch ( eID )
        {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                MiscUtils.logTagged( "WARNING: ", "There is no easing function with ID " + eID );
                return false;
        }
    }

    /**
     * Straight interpolation: start 10, end 30, duration 200 and elapsed 50 give 20 * 50 / 200 +
     * 10 = 15.
     */
    private float linear( float startValue, float endValue, float elapsed )
    {
        return ( endValue - startValue ) * elapsed / this.duration + startValue;
    }

    /**
     * Copies start and stores end, or start plus end when relative; with relative, start (2, 3)
     * and end (1, 1) give an end of (3, 4). The Vector3, ColorF, float and int range setters
     * follow the same rule per channel.
     */
    private void setVector2Range( Vector2 start, Vector2 end )
    {
        startVector2.set( start );

        if ( relative )
        {
            endVector2.x = start.x + end.x;
            endVector2.y = start.y + end.y;
        }
        else
        {
            endVector2.set( end );
        }

    }

    private void setVector3Range( Vector3 start, Vector3 end )
    {
        startVector3.set( start );

        if ( relative )
        {
            endVector3.x = start.x + end.x;
            endVector3.y = start.y + end.y;
            endVector3.z = start.z + end.z;
        }
        else
        {
            endVector3.set( end );
        }
    }
    
    private void setVector4Range( ColorF start, ColorF end )
    {
        startVector4.copyFrom( start );

        if ( relative )
        {
            endVector4.red = start.red + end.red;
            endVector4.green= start.green + end.green;
            endVector4.blue = start.blue + end.blue;
            endVector4.alpha = start.alpha + end.alpha;
        }
        else
        {
            endVector4.copyFrom( end );
        }
    }
    
    private void setFloatRange( float[] startFp, float[] endFp )
    {
        startFloat[0] = startFp[0];

        if ( relative )
        {
            endFloat[0] = startFp[0] + endFp[0];
        }
        else
        {
            endFloat[0] = endFp[0];
        }
    }
    
    /**
     * The parameters shadow the fields, so the fields are reached through this.
     */
    private void setIntRange( IntBox startInt, IntBox endInt )
    {
        this.startInt.setIntValue( startInt.getIntValue() );

        if ( relative )
        {
            this.endInt.setIntValue( startInt.getIntValue() + endInt.getIntValue() );            
        }
        else
        {
            this.endInt.setIntValue( endInt.getIntValue() );
        }
    }
    
    /**
     * Dispatches on targetType; an unknown type leaves start and end untouched.
     */
    private void setValues( Object beginning, Object end )
    {
        switch ( targetType )
        {
            case 1:
                setVector3Range( (Vector3) beginning, (Vector3) end );
                break;
            case 2:
                setVector2Range( (Vector2) beginning, (Vector2) end );
                break;
            case 4:
                setIntRange( (IntBox) beginning, (IntBox) end );
                break;
            case 3:
                setFloatRange( (float[]) beginning, (float[]) end );
                break;
            case 5:
                setVector4Range( (ColorF) beginning, (ColorF) end );
                break;
            default:
        }

    }

    /*
     * Actual easing functions
     */
    private float easeOutQuad( float start, float end, float elapsedTime )
    {
        // Runs easeInQuad backwards, with start and end swapped and time counted down from the
        // end, giving end + (start - end) * (d - t)^2 / d^2. With duration 100 and t = 50 that is
        // three quarters of the way, against a quarter for easeInQuad.
        return easeInQuad( end, start, duration - elapsedTime );
    }

    private float easeInQuad( float start, float end, float elapsedTime )
    {
        // Uses the cached durationSquared rather than duration, so it reflects the duration at the
        // last setup with easing 1 or 2.
        return ( end - start ) * elapsedTime * elapsedTime / durationSquared + start;
    }

    /**
     * IDs 4 to 6 pass isValidEasing, and their functions return 0 for every channel.
     */
    private float easeNone1( float start, float end, float elapsedTime )
    {
        return 0;
    }

    private float easeNone2( float start, float end, float elapsedTime )
    {
        return 0;
    }

    private float easeNone3( float start, float end, float elapsedTime )
    {
        return 0;
    }

    /**
     * Same polynomial form as polyEase, fixed to coeffsA; update uses it for ID 8.
     */
    private float easeInOutPoly( float start, float end, float elapsedTime )
    {
        float[] array = coeffsA;
        float x = elapsedTime / duration;
        float xSquared = x * x;
        float xCubed = xSquared * x;

        float v;
        v = array[4] * ( xCubed * xSquared );
        v += ( array[3] * ( xSquared * xSquared ) );
        v += ( array[2] * xCubed );
        v += ( array[1] * xSquared );
        v += ( array[0] * x );

        return start + v * ( end - start );
    }

    private float easeInBounce( float start, float end, float elapsedTime )
    {
        // Mirrors easeOutBounce in time and value: at elapsed 0 it evaluates the out-bounce at
        // full duration, which is end, so the result is start.
        return end - easeOutBounce( start, end, duration - elapsedTime ) + start;
    }

    private float easeOutBounce( float start, float end, float elapsedTime )
    {
        // Normalises to 0..1, then picks one of four parabolic arcs with curvature 7.5625 = 2.75
        // squared. The last arc is centred at 2.625 / 2.75, and at time 1 it gives 7.5625 * (0.125
        // / 2.75)^2 + 0.984375 = 0.015625 + 0.984375 = 1, so the value lands on end.
        elapsedTime = elapsedTime / duration;
        float change = end - start;
        float value;

        if ( elapsedTime < ( 1 / 2.75f ) )
        {
            value = change * ( 7.5625f * elapsedTime * elapsedTime ) + start;
        }
        else if ( elapsedTime < ( 2 / 2.75f ) )
        {
            elapsedTime -= ( 1.5f / 2.75f );
            value = change * ( 7.5625f * elapsedTime * elapsedTime + .75f ) + start;
        }
        else if ( elapsedTime < ( 2.5 / 2.75 ) )
        {
            elapsedTime -= ( 2.25f / 2.75f );
            value = change * ( 7.5625f * elapsedTime * elapsedTime + .9375f ) + start;
        }
        else
        {
            elapsedTime -= ( 2.625f / 2.75f );
            value = change * ( 7.5625f * elapsedTime * elapsedTime + .984375f ) + start;
        }

        return value;
    }

    private float easeInOutBounce( float start, float end, float elapsedTime )
    {
        // The first half plays easeInBounce at double speed over half the change, and the second
        // half plays easeOutBounce from the midpoint; at the halfway mark both give start plus
        // half the change.
        if ( elapsedTime < duration / 2 )
            return ( easeInBounce( start, end, elapsedTime * 2 ) - start ) * .5f + start;
        else
            return ( easeOutBounce( start, end, elapsedTime * 2 - duration ) - start ) * .5f + ( end - start ) * .5f + start;
    }

    /**
     * Casts without checking targetType, so it works only for IntBox tweens (type 4) and throws
     * ClassCastException otherwise.
     */
    public IntBox getIntTarget()
    {
        return (IntBox) target;
    }

    /**
     * Allows chaining of Tweens : the 'tween' given as parameter will be
     * started when this object is finished.
     * 
     * @param tween
     *            the tween that will follow this.
     * @return the tween passed in parameter.
     */
    public Tween then( Tween tween )
    {
        // Returning the argument lets calls chain: a.then(b).then(c) starts b after a and c after
        // b.
        chainedTweens.add( tween );
        return tween;
    }

    public void setup( Object target, Object end, int type, int easing, float duration, float delay, TweenListener listener )
    {
        setupWithRelative( target, end, type, easing, false, duration, delay, listener );
    }

    public void setupFull( Object target, Object end, int type, int easing, boolean isRelative, float duration, float delay, int repeatCount,
            boolean yoyo, TweenListener listener )
    {
        // Clears per-use state so a reused Tween does not keep user data or chained tweens from
        // its previous setup.
        this.userData = null;

        this.target = target;

        this.targetType = type;

        this.relative = isRelative;
        // Must follow the assignments of targetType and relative, which setValues reads; the start
        // comes from the target's present value.
        setValues( target, end );

        this.easingId = easing;
        this.duration = duration;
        this.delay = delay;
        this.repeatCount = repeatCount;
        this.yoyo = yoyo;

        repeatsDone = 0;
        elapsed = 0;

        // Only the quad easings need durationSquared, so only they trigger computeDeltas; duration
        // must be assigned before this point.
        switch ( easingId )
        {
            case 1:
                computeDeltas();
                break;

            case 2:

                computeDeltas();
                break;
            default:
        }

        this.listener = listener;

        chainedTweens.clear();
    }

    public void setupWithRelative( Object target, Object end, int type, int easing, boolean isRelative, float duration, float delay,
            TweenListener listener )
    {
        // Fixed to a single pass without yoyo; setRepeat can change both afterwards.
        setupFull( target, end, type, easing, isRelative, duration, delay, 1, false, listener );
    }

    /**
     * Stops on the next update: silent suppresses the listener while chained tweens still start.
     * With revertToInitial true, that update writes the value eased at time 0; with false, the
     * value at full duration.
     */
    public void configureStop( boolean silent, boolean revertToInitial )
    {
        stopRequested = true;
        this.silent = silent;
        this.keepState = revertToInitial;
    }
    
    public int getTag()
    {
        return mTag;
    }

    public void setListener( TweenListener listener )
    {
        this.listener = listener;
    }

    public void setUserData( Object data )
    {
        this.userData = data;
    }

    public boolean isActive()
    {
        return active;
    }
    
    public boolean isFinished()
    {
        return finished;
    }

    public void setTag( int tag )
    {
        mTag = tag;
    }

    public void setRepeatCount( int count )
    {
        // Keeps the count but always turns yoyo off.
        setRepeat( count, false );
    }

    public boolean stopIfTarget( Object target )
    {
        // Reference comparison, so an equal but distinct object does not match.
        if ( target == this.target )
        {
            stop();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Does not touch the target; the first write happens on the first update after the delay.
     */
    public void start()
    {
        active = true;
        elapsed = 0;
        finished = false;
        repeatsDone = 0;
    }

    /**
     * Takes effect on the next update, which writes the end value and notifies the listener and
     * chained tweens.
     */
    public void stop()
    {
        stopRequested = true;
        silent = false;
        keepState = false;
    }

    public void setRepeat( int count, boolean yoyo )
    {
        this.repeatCount = count;
        this.yoyo = yoyo;
    }

    public void update()
    {
        // frameDuration is an int, so elapsed advances in whole units.
        int delta = GLLib.frameDuration;

        float easeValue = 0;
        boolean callListener = false;

        // A stop jumps straight to the final or initial value instead of advancing time.
        if ( stopRequested )
        {
            stopRequested = false;

            easeValue = keepState ? 0 : duration;

            active = false;
            finished = true;

            callListener = true;
        }
        else
        {
            // Example: with delay 100 and 16 per frame, updates return early until elapsed reaches
            // 112, which eases at time 12.
            elapsed += ( ( float ) delta );

            // Still inside the start delay
            if ( elapsed <= delay )
                return;

            easeValue = elapsed - delay;

            // Passing the duration ends a pass, and a repeatCount of -1 loops forever. Otherwise
            // repeatsDone counts passes: with repeatCount 3, the first two overshoots restart
            // through swapAndApply and the third clamps to duration and finishes. Any overshoot is
            // dropped, since the new pass starts at 0.
            if ( easeValue > duration )
            {
                if ( repeatCount == -1 )
                {
                    swapAndApply();
                    easeValue = 0;
                }
                else
                {
                    repeatsDone++;

                    if ( repeatsDone < repeatCount )
                    {
                        swapAndApply();

                        easeValue = 0;
                    }
                    else
                    {
                        easeValue = duration;
                        // Updates after finishing keep landing here, but callListener is false
                        // once finished is set, so the listener and chained tweens are triggered
                        // only once.
                        callListener = !finished;
                        active = false;
                        finished = true;
                    }
                }
            }
        }

        int channelCount;

        // Unpacks start and end into per-channel arrays so one easing loop serves every target
        // type; an unknown type gets 0 channels.
        switch ( targetType )
        {
            case 3:
                startValues[0] = startFloat[0];
                endValues[0] = endFloat[0];
                channelCount = 1;
                break;
            case 4:
                startValues[0] = startInt.getIntValue();
                endValues[0] = endInt.getIntValue();
                channelCount = 1;
                break;
            case 2:

                startValues[0] = startVector2.x;
                endValues[0] = endVector2.x;

                startValues[1] = startVector2.y;
                endValues[1] = endVector2.y;

                channelCount = 2;
                break;

            case 1:
                startValues[0] = startVector3.x;
                endValues[0] = endVector3.x;

                startValues[1] = startVector3.y;
                endValues[1] = endVector3.y;

                startValues[2] = startVector3.z;
                endValues[2] = endVector3.z;

                channelCount = 3;
                break;
            case 5:
                startValues[0] = startVector4.red;
                endValues[0] = endVector4.red;

                startValues[1] = startVector4.green;
                endValues[1] = endVector4.green;

                startValues[2] = startVector4.blue;
                endValues[2] = endVector4.blue;
                
                startValues[3] = startVector4.alpha;
                endValues[3] = endVector4.alpha;
                
                channelCount = 4;
                break;
            default:
                channelCount = 0;
        }

        // Each channel is eased independently with the same time; an unhandled ID logs a warning
        // per channel and leaves that result slot as it was.
        for ( int channel = 0; channel < channelCount; channel++ )
        {
            switch ( easingId )
            {
                case 0:
                    result[channel] = linear( startValues[channel], endValues[channel], easeValue );
                    break;

                case 1:
                    result[channel] = easeInQuad( startValues[channel], endValues[channel], easeValue );
                    break;

                case 2:
                    result[channel] = easeOutQuad( startValues[channel], endValues[channel], easeValue );
                    break;

                case 4:
                    result[channel] = easeNone1( startValues[channel], endValues[channel], easeValue );
                    break;
                case 5:
                    result[channel] = easeNone2( startValues[channel], endValues[channel], easeValue );
                    break;
                case 6:
                    result[channel] = easeNone3( startValues[channel], endValues[channel], easeValue );
                    break;
                case 8:
                    result[channel] = easeInOutPoly( startValues[channel], endValues[channel], easeValue );
                    break;
                case 7:
                    result[channel] = polyEase( coeffsB, startValues[channel], endValues[channel], easeValue );
                    break;
                case 10:
                    result[channel] = easeInBounce( startValues[channel], endValues[channel], easeValue );
                    break;
                case 11:
                    result[channel] = easeOutBounce( startValues[channel], endValues[channel], easeValue );
                    break;
                case 12:
                    result[channel] = easeInOutBounce( startValues[channel], endValues[channel], easeValue );
                    break;
                case 13:
                    result[channel] = polyEase( coeffsC, startValues[channel], endValues[channel], easeValue );
                    break;
                case 14:
                    result[channel] = polyEase( coeffsD, startValues[channel], endValues[channel], easeValue );
                    break;
                case 15:
                    result[channel] = polyEase( coeffsE, startValues[channel], endValues[channel], easeValue );
                    break;
                default:
                    MiscUtils.logTagged( "WARNING: ", "There is no easing function with ID " + easingId );
                    continue;
            }
        }

        // Writes the results back; for IntBox the cast truncates toward zero, so 2.9 becomes 2.
        switch ( targetType )
        {
            case 3:
                ( (float[]) this.target )[0] = result[0];
                break;
            case 4:
                ( (IntBox) this.target ).setIntValue( (int) result[0] );
                break;
            case 2:
                Vector2 vec2Target = (Vector2) this.target;
                vec2Target.x = result[0];
                vec2Target.y = result[1];
                break;
            case 1:
                Vector3 vec3Target = (Vector3) this.target;
                vec3Target.x = result[0];
                vec3Target.y = result[1];
                vec3Target.z = result[2];
                break;
            case 5:
                ColorF v4Target = (ColorF) this.target;
                v4Target.red =  result[0];
                v4Target.green = result[1];
                v4Target.blue =  result[2];
                v4Target.alpha = result[3];

                break;
            default:
        }

        // Chained tweens restart from the target's current value, just written above, before the
        // listener runs; a silent stop skips only the listener.
        if ( callListener )
        {
            if ( chainedTweens != null )
            {
                for ( int i = 0; i < chainedTweens.size(); i++ )
                {
                    chainedTweens.get( i ).captureTarget();
                    chainedTweens.get( i ).start();
                }
            }

            if ( listener != null && !silent )
                listener.onTweenUpdate( this, userData );
        }
    }
}
