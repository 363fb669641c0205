/*
 * Builds a semicolon-separated text record of an online match in one static buffer: one line per
 * shot sent or received, and one block per ball-state snapshot, each led by a request or state id.
 * Every logging call does nothing unless the static enabled flag is set. upload() prints the whole
 * buffer under a log tag and sends it Base64-encoded as the public "lastmatch" profile record with
 * an UploadCallback. It then empties the buffer, so each upload carries only what was logged since
 * the last upload or clear().
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.social.OnlineUtils;

import java.util.ArrayList;

public class MatchLogger {

    /**
     * Off by default; while it is false, every log call and upload() returns without touching the
     * buffer.
     */
    public static boolean enabled = false;

    /**
     * Grows with each logged line until upload() or clear() sets its length back to zero.
     */
    private static StringBuffer log = new StringBuffer();

    public static void logShotSent(Vector3 initialPos, Vector3 targetPos,
            Vector3 target, Vector3 force, float inputX, float inputY, float rotation,
            int request, boolean activeSide, Vector3 wind, Vector3 worldc,
            Vector3 ball, Vector3 center, Vector3 calc) {
        if (enabled) {
            // Line layout: id, SHOT-SENT, then initialPos, targetPos and target as x;y;z each,
            // then input x, input y, rotation and active side, then wind, worldc, ball, center and
            // calc as x;y;z, and the id again before the newline.
            log.append(request).append(';').append("SHOT-SENT").append(';');
            appendVector(initialPos).append(';');
            appendVector(targetPos).append(';');
            appendVector(target).append(';').append(inputX).append(';')
                    .append(inputY).append(';').append(rotation).append(";")
                    .append(activeSide).append(';');
            appendVector(wind).append(";");
            appendVector(worldc).append(";");
            appendVector(ball).append(";");
            appendVector(center).append(";");
            appendVector(calc).append(";").append(request).append('\n');
        }
    }

    public static void logShotReceived(Vector3 initialPos, Vector3 targetPos,
            Vector3 target, Vector3 force, float inputX, float inputY, float rotation,
            int request, boolean activeSide, Vector3 wind, Vector3 worldc,
            Vector3 ball, Vector3 center, Vector3 calc) {
        if (enabled) {
            // Uses the same column order as logShotSent and differs only in the tag, so sent and
            // received lines for one request id can be lined up column by column.
            log.append(request).append(';').append("SHOT-RECV").append(';');
            appendVector(initialPos).append(';');
            appendVector(targetPos).append(';');
            appendVector(target).append(';').append(inputX).append(';')
                    .append(inputY).append(';').append(rotation).append(';')
                    .append(activeSide).append(';');
            appendVector(wind).append(";");
            appendVector(worldc).append(";");
            appendVector(ball).append(";");
            appendVector(center).append(";");
            appendVector(calc).append(";").append(request).append('\n');
        }
    }

    /**
     * Writes the three components with no trailing separator and returns the shared buffer so the
     * caller can chain the next separator; a null vector throws NullPointerException.
     */
    private static StringBuffer appendVector(Vector3 v) {
        log.append(v.x).append(';').append(v.y).append(';').append(v.z);
        return log;
    }

    /**
     * Writes a block framed by a begin line tagged LOCAL or REMOTE and an end line, both prefixed
     * by the id. In between, each ball from BallRenderer.getAllBalls() gets one line of
     * index;state;velocity x;velocity y, so two balls produce four lines in all.
     */
    public static void logState(int id, boolean local) {
        if (enabled) {
            final ArrayList<Ball> balls = BallRenderer.getAllBalls();

            log.append(id).append(';');
            if (local) {
                log.append("STATE-BEGIN-LOCAL\n");
            } else {
                log.append("STATE-BEGIN-REMOTE\n");
            }
            for (int i = 0; i < balls.size(); i++) {
                Ball b = balls.get(i);
                log.append(i).append(';').append(b.state).append(';')
                        .append(b.velocity.x).append(';').append(b.velocity.y)
                        .append('\n');
            }
            log.append(id).append(';').append("STATE-END\n");
        }
    }

    public static void upload() {
        if (enabled) {
            final String logToUpload = log.toString();

            MiscUtils.logTagged("ONLINE-LOGGER", "Match log\n-----------\n"
                    + logToUpload);

            final String encoded = OnlineUtils.encodeBase64(logToUpload);

            OnlineManager.federationWorker.sendProfileRecord(null, "lastmatch", encoded,
                    "public", new UploadCallback());

            // The request has already been given its own encoded string, so clearing here only
            // resets the buffer and the next match is logged from empty.
            clear();
        }
    }

    /**
     * Does not check enabled, so it empties the buffer even while logging is off.
     */
    public static void clear() {
        log.setLength(0);
    }
}
