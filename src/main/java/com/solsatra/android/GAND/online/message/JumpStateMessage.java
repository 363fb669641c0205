/*
 * Carries a whole shot from the player who made it to the other player: force and move velocities,
 * two hand positions, the touch point, the gauge rotation and the jump vectors. The send
 * constructor copies the caller's state, takes a send id and logs the shot. toJson writes every
 * float through encodeFloat and writes the id in plain. On receipt, fromJson decodes each key on
 * its own, isReady waits for the expected id, stopped balls and the time gate, and process replays
 * the shot through SteeringState before moving the expected id on.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.state.SteeringState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import org.json.JSONObject;

public class JumpStateMessage extends NetMessage
{
    /**
     * Both constructors give each vector field its own Vector3, so the send constructor and
     * fromJson write into the message's own objects instead of replacing references.
     */
    com.solsatra.android.GAND.math.Vector3 forceVelocity;
    /**
     * Shared gate across message types. process here and in BallGroupMessage sets it to the
     * current time plus 100. isReady here, in BallGroupMessage and in RequestGameStateMessage
     * needs the current time to be strictly past it. Example: set to 5000, a check at 5000 fails
     * and a check at 5001 passes.
     */
    public static long nextAllowedTime;
    com.solsatra.android.GAND.math.Vector3 moveVelocity;
    /**
     * Both hand positions go to SteeringState.setPositions on receipt, together with the two
     * velocities and the jump vectors.
     */
    com.solsatra.android.GAND.math.Vector3 leftHandPos;
    com.solsatra.android.GAND.math.Vector3 midHandPos;
    /**
     * The touch point, replayed on the receiver through SteeringState.onTouchDown.
     */
    float inputX;
    float inputY;
    
    /*
     * Jump state: whether a jump is in progress, and its start, down and up
     * vectors.
     */
    boolean jumping;
    /**
     * This vector is created here at declaration, while the other vectors are created in the
     * constructors. The send constructor's set call and fromJson's component writes both depend on
     * it already existing.
     */
    com.solsatra.android.GAND.math.Vector3 jumpFrom = new com.solsatra.android.GAND.math.Vector3();
    com.solsatra.android.GAND.math.Vector3 jumpDownTarget;
    com.solsatra.android.GAND.math.Vector3 jumpDownPos;
    com.solsatra.android.GAND.math.Vector3 jumpUpTarget;
    com.solsatra.android.GAND.math.Vector3 jumpUpPos;
    
    /**
     * Set by takeSendId when sending and from "id" when receiving. It stays 0 on a received
     * instance whose "id" cannot be read.
     */
    private int messageId;
    /**
     * Gauge rotation, passed to SteeringState.setGaugeRotation on receipt.
     */
    float rotation;
    
    /**
     * Receive-side constructor, used by create(). It makes fresh vectors that fromJson then fills
     * one component at a time.
     */
    public JumpStateMessage() {
        super(JUMP_STATE);
        this.forceVelocity = new com.solsatra.android.GAND.math.Vector3();
        this.moveVelocity = new com.solsatra.android.GAND.math.Vector3();
        this.leftHandPos = new com.solsatra.android.GAND.math.Vector3();
        this.midHandPos = new com.solsatra.android.GAND.math.Vector3();
        this.jumping = false;
        this.jumpDownTarget = new com.solsatra.android.GAND.math.Vector3();
        this.jumpDownPos = new com.solsatra.android.GAND.math.Vector3();
        this.jumpUpTarget = new com.solsatra.android.GAND.math.Vector3();
        this.jumpUpPos = new com.solsatra.android.GAND.math.Vector3();
    }
    
    /**
     * Send-side constructor. Copies the given state, takes a send id and logs
     * the shot.
     */
    public JumpStateMessage(final com.solsatra.android.GAND.math.Vector3 forceVelocity, final com.solsatra.android.GAND.math.Vector3 moveVelocity, final com.solsatra.android.GAND.math.Vector3 leftHandPos, final com.solsatra.android.GAND.math.Vector3 midHandPos, final float inputX, final float inputY, final float rotation,
            final boolean jumping, final com.solsatra.android.GAND.math.Vector3 jumpFrom, final com.solsatra.android.GAND.math.Vector3 jumpDownTarget, final com.solsatra.android.GAND.math.Vector3 jumpDownPos, final com.solsatra.android.GAND.math.Vector3 jumpUpTarget, final com.solsatra.android.GAND.math.Vector3 jumpUpPos) {
        super(JUMP_STATE);
        this.forceVelocity = new com.solsatra.android.GAND.math.Vector3();
        this.moveVelocity = new com.solsatra.android.GAND.math.Vector3();
        this.leftHandPos = new com.solsatra.android.GAND.math.Vector3();
        this.midHandPos = new com.solsatra.android.GAND.math.Vector3();
        // This default is overwritten by the jumping argument further down.
        this.jumping = false;
        this.jumpDownTarget = new com.solsatra.android.GAND.math.Vector3();
        this.jumpDownPos = new com.solsatra.android.GAND.math.Vector3();
        this.jumpUpTarget = new com.solsatra.android.GAND.math.Vector3();
        this.jumpUpPos = new com.solsatra.android.GAND.math.Vector3();
        this.rotation = rotation;
        this.forceVelocity.set(forceVelocity);
        this.moveVelocity.set(moveVelocity);
        this.leftHandPos.set(leftHandPos);
        this.midHandPos.set(midHandPos);
        this.jumping = jumping;
        // Copies of the given vectors into the message's own vectors.
        this.jumpFrom.set(jumpFrom);
        this.jumpDownTarget.set(jumpDownTarget);
        this.jumpDownPos.set(jumpDownPos);
        this.jumpUpTarget.set(jumpUpTarget);
        this.jumpUpPos.set(jumpUpPos);
        this.inputX = inputX;
        this.inputY = inputY;
        // The id is taken after all values are copied. The same id reaches MatchLogger here and,
        // on the receiver, in process, so the sent record and the received record of one shot
        // carry one id.
        this.messageId = NetMessage.takeSendId(JUMP_STATE);
        MatchLogger.logShotSent(this.forceVelocity, this.moveVelocity, this.leftHandPos, this.midHandPos,
              this.inputX, this.inputY, this.rotation, this.messageId, this.jumping, this.jumpFrom,
              this.jumpDownTarget, this.jumpDownPos, this.jumpUpTarget, this.jumpUpPos);
    }
    
    /**
     * Takes the float's raw IEEE 754 bits as an int, runs them through MiscUtils.encryptInt and
     * boxes the result. It takes a primitive, so there is no null case.
     */
    public static Object encodeFloatBits(final float value) {
        return new Integer(MiscUtils.encryptInt(Float.floatToIntBits(value)));
    }

    /**
     * Same bit-level encoding as encodeFloatBits, but for a boxed value. A null Float encodes the
     * bit pattern 0, which read as a float is +0.0.
     */
    public static Object encodeFloat(final Float value) {
        return new Integer(MiscUtils.encryptInt((value == null) ? 0x0 : Float.floatToIntBits(value.floatValue())));
    }

    /**
     * Takes the int from any Number, runs it through MiscUtils.decryptInt and reinterprets the
     * bits as a float. A null or non-Number input is treated as the int 0 before decryption, so
     * this method returns a Float instead of throwing.
     */
    public static Float decodeFloat(final Object o) {
        return new Float(Float.intBitsToFloat(MiscUtils.decryptInt((o == null || !(o instanceof Number)) ? 0x0 : ((Number)o).intValue())));
    }
    
    /**
     * Factory for the receive side. The message holds no shot data until fromJson runs.
     */
    public static NetMessage create() {
        return new JumpStateMessage();
    }
    
    @Override
    public void process() {
        super.process();
        // switchToNextState is called only after the touch point, the rotation and all positions
        // have been set from this message.
        SteeringState.getInstance().onTouchDown(this.inputX, this.inputY);
        SteeringState.getInstance().setGaugeRotation(this.rotation);
        SteeringState.getInstance().setPositions(this.forceVelocity, this.moveVelocity, this.leftHandPos, this.midHandPos,
              this.jumping, this.jumpFrom, this.jumpDownTarget, this.jumpDownPos, this.jumpUpTarget, this.jumpUpPos);
        SteeringState.getInstance().switchToNextState();
        // Logged after the state switch, with the id the sender logged when it built the message.
        MatchLogger.logShotReceived(this.forceVelocity, this.moveVelocity, this.leftHandPos, this.midHandPos,
              this.inputX, this.inputY, this.rotation, this.messageId, this.jumping, this.jumpFrom,
              this.jumpDownTarget, this.jumpDownPos, this.jumpUpTarget, this.jumpUpPos);
        // Holds back every message gated on nextAllowedTime, including the next shot, until the
        // current time is past now plus 100.
        JumpStateMessage.nextAllowedTime = GLLib.getCurrentTime() + 100L;
        // From here on NetMessage expects messageId + 1; after shot 3, for example, it expects 4.
        NetMessage.setExpectedId(this.messageId + 1);
    }
    
    @Override
    public boolean isReady() {
        // All three gates must pass: the id must be NetMessage's expected one for JUMP_STATE,
        // every ball must have stopped, and the current time must be strictly past
        // nextAllowedTime.
        return NetMessage.isExpectedMessage(this.messageId, JUMP_STATE) && BallRenderer.isAllStopped() && JumpStateMessage.nextAllowedTime < GLLib.getCurrentTime();
    }
    
    @Override
    public JSONObject toJson() {
        final JSONObject json = super.toJson();
        try {
            // The jump flag goes out as the int 1 or 0, not as a JSON boolean.
            if (this.jumping) {
                json.put("isJump", 1);
            } else {
                json.put("isJump", 0);
            }
            
            // Each float is boxed and passed through encodeFloat, so the JSON holds the encoded
            // int and never the float itself. fromJson therefore has to use decodeFloat for every
            // one of these keys.
            json.put("fVX", encodeFloat(new Float(forceVelocity.x)));
            json.put("fVY", encodeFloat(new Float(forceVelocity.y)));
            json.put("fVZ", encodeFloat(new Float(forceVelocity.z)));
            json.put("mFVX", encodeFloat(new Float(moveVelocity.x)));
            json.put("mFVY", encodeFloat(new Float(moveVelocity.y)));
            json.put("mFVZ", encodeFloat(new Float(moveVelocity.z)));
            json.put("lHPX", encodeFloat(new Float(leftHandPos.x)));
            json.put("lHPY", encodeFloat(new Float(leftHandPos.y)));
            json.put("lHPZ", encodeFloat(new Float(leftHandPos.z)));
            json.put("mHPX", encodeFloat(new Float(midHandPos.x)));
            json.put("mHPY", encodeFloat(new Float(midHandPos.y)));
            json.put("mHPZ", encodeFloat(new Float(midHandPos.z)));
            // The five jump vectors use the same per-component key pattern as the velocities and
            // hand positions above.
            json.put("jumpFX", encodeFloat(new Float(jumpFrom.x)));
            json.put("jumpFY", encodeFloat(new Float(jumpFrom.y)));
            json.put("jumpFZ", encodeFloat(new Float(jumpFrom.z)));
            json.put("jumpDTX", encodeFloat(new Float(jumpDownTarget.x)));
            json.put("jumpDTY", encodeFloat(new Float(jumpDownTarget.y)));
            json.put("jumpDTZ", encodeFloat(new Float(jumpDownTarget.z)));
            json.put("jumpDPX", encodeFloat(new Float(jumpDownPos.x)));
            json.put("jumpDPY", encodeFloat(new Float(jumpDownPos.y)));
            json.put("jumpDPZ", encodeFloat(new Float(jumpDownPos.z)));
            json.put("jumpUTX", encodeFloat(new Float(jumpUpTarget.x)));
            json.put("jumpUTY", encodeFloat(new Float(jumpUpTarget.y)));
            json.put("jumpUTZ", encodeFloat(new Float(jumpUpTarget.z)));
            json.put("jumpUPX", encodeFloat(new Float(jumpUpPos.x)));
            json.put("jumpUPY", encodeFloat(new Float(jumpUpPos.y)));
            json.put("jumpUPZ", encodeFloat(new Float(jumpUpPos.z)));
            // The touch point and the rotation use the same encoding as the vector components.
            json.put("inputX", encodeFloat(new Float(this.inputX)));
            json.put("inputY", encodeFloat(new Float(this.inputY)));
            json.put("rotation", encodeFloat(new Float(this.rotation)));
            // The id alone is written unencoded, and fromJson reads it back with getInt. One try
            // covers every put, so an exception stops the remaining keys from being written.
            json.put("id", this.messageId);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
    
    @Override
    public void fromJson(final JSONObject jsonObject) {
        super.fromJson(jsonObject);
        try {
            // A missing or non-integer "id" leaves messageId at 0, and that 0 is the id isReady
            // then checks against the expected one.
            this.messageId = jsonObject.getInt("id");
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Each key has its own try. A missing key makes JSONObject.get throw, the catch keeps that
        // component's prior value, and the remaining keys still decode.
        try {
            final Object value = jsonObject.get("fVX");
            // decodeFloat returns a Float, which is unboxed into the float component here.
            this.forceVelocity.x = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("fVY");
            this.forceVelocity.y = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("fVZ");
            this.forceVelocity.z = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("mFVX");
            this.moveVelocity.x = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("mFVY");
            this.moveVelocity.y = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("mFVZ");
            this.moveVelocity.z = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("lHPX");
            this.leftHandPos.x = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("lHPY");
            this.leftHandPos.y = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("lHPZ");
            this.leftHandPos.z = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("mHPX");
            this.midHandPos.x = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("mHPY");
            this.midHandPos.y = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            final Object value = jsonObject.get("mHPZ");
            this.midHandPos.z = decodeFloat(value);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        //jump state is encoded in json as int and in object as boolean
        try {
        	// Any value other than 0 or 1 leaves jumping unchanged, and jumping is false on an
        	// instance made by create().
        	int isJump = jsonObject.getInt("isJump");
        	if(isJump == 0) {
        		this.jumping = false;
        	}else if(isJump == 1) {
        		this.jumping = true;
        	}
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // The jump vectors decode key by key in the same pattern as the velocity and hand vectors
        // above.
        try {
            final Object value = jsonObject.get("jumpFX");
            this.jumpFrom.x = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpFY");
            this.jumpFrom.y = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpFZ");
            this.jumpFrom.z = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpDTX");
            this.jumpDownTarget.x = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpDTY");
            this.jumpDownTarget.y = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpDTZ");
            this.jumpDownTarget.z = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpDPX");
            this.jumpDownPos.x = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpDPY");
            this.jumpDownPos.y = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpDPZ");
            this.jumpDownPos.z = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpUTX");
            this.jumpUpTarget.x = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpUTY");
            this.jumpUpTarget.y = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpUTZ");
            this.jumpUpTarget.z = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpUPX");
            this.jumpUpPos.x = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpUPY");
            this.jumpUpPos.y = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final Object value = jsonObject.get("jumpUPZ");
            this.jumpUpPos.z = decodeFloat(value);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            // The touch point and the rotation also go through decodeFloat, matching how toJson
            // wrote them.
            this.inputX = decodeFloat( jsonObject.get( "inputX" ) );
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.inputY = decodeFloat( jsonObject.get( "inputY" ) );
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.rotation = decodeFloat( jsonObject.get( "rotation" ) );
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
