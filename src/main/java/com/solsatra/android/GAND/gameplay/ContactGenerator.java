/*
 * Builds candidate aims for the target piece and picks one by score. generate() collects the
 * resting balls as obstacles and takes the two ball lists and the sample points from Arena. It
 * then fills up to six candidate lists, one per kind: direct strikes, target-piece rebounds off a
 * rect face, struck-ball rebounds, two-ball combinations, combinations with a rebound, and plain
 * lines to altBodies. Each candidate is an AimController scored from squared leg lengths and
 * turning angles, and each leg must first pass checkSpringPath, which casts three parallel rays
 * and leaves their lines in the shared edges list. pickContact takes the lowest-scoring candidate
 * of each list, applies a per-kind factor and returns the best of those, so generate or refresh
 * must run before it. All working vectors are shared statics, so two calls must not run at once.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.callbacks.Collider;
import com.solsatra.android.GAND.callbacks.RectShape;
import com.solsatra.android.GAND.callbacks.SphereShape;
import com.solsatra.android.GAND.callbacks.Spring;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.mesh.Edge;
import com.solsatra.android.GAND.tween.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactGenerator {
    public static HashMap<Integer, Float> scaleTable = new ScaleTable();
    /**
     * Scratch vectors shared by every collector. Each method overwrites them, so a value held in
     * one lasts only until the next method that writes the same field; projectsOntoRect also reads
     * tmpF and tmpH as set by its caller.
     */
    private static Vector3 tmpA = new Vector3();
    private static Vector3 tmpB = new Vector3();
    private static Vector3 tmpC = new Vector3();
    private static Vector3 tmpD = new Vector3();
    private static Vector3 tmpE = new Vector3();
    private static Vector3 tmpF = new Vector3();
    private static Vector3 tmpG = new Vector3();
    private static Vector3 tmpH = new Vector3();
    private static Vector3 tmpI = new Vector3();
    private static Vector3 tmpJ = new Vector3();
    private static Vector3 tmpK = new Vector3();
    private static Vector3 tmpL = new Vector3();
    private static Vector3 tmpM = new Vector3();
    private static Vector3 tmpN = new Vector3();
    private static Vector3 tmpO = new Vector3();
    private static Vector2 tmpVec2 = new Vector2();
    /**
     * The three rays cast by checkSpringPath: springA and springB run along either side of a ball
     * and springC runs through its center. startPoint holds each ray's origin and endPoint holds
     * the unit direction, not a point.
     */
    private static Spring springA = new Spring(Vector3.ZERO, Vector3.ZERO);
    private static Spring springB = new Spring(Vector3.ZERO, Vector3.ZERO);
    private static Spring springC = new Spring(Vector3.ZERO, Vector3.ZERO);
    /**
     * generate replaces bodies and altBodies with Arena's lists on every call, so these empty
     * lists are only seen before the first generate.
     */
    private static ArrayList<Ball> bodies = new ArrayList();
    private static ArrayList<Ball> altBodies = new ArrayList();
    /**
     * Obstacles for the ray checks: every active, stopped ball except the target piece, rebuilt by
     * each generate.
     */
    private static ArrayList<Ball> freeBodies = new ArrayList();
    /**
     * One candidate list per kind, and each index matches the constraint key in pickContact: 0
     * direct strikes, 1 target-piece rebounds, 2 struck-ball rebounds, 3 ball combinations, 4
     * combinations with a rebound, 5 plain lines to altBodies.
     */
    private static ArrayList<AimController> contacts0 = new ArrayList();
    private static ArrayList<AimController> contacts1 = new ArrayList();
    private static ArrayList<AimController> contacts2 = new ArrayList();
    private static ArrayList<AimController> contacts3 = new ArrayList();
    private static ArrayList<AimController> contacts4 = new ArrayList();
    /**
     * Holds at most one winner per kind and is rebuilt by each pickContact.
     */
    private static ArrayList<AimController> allContacts = new ArrayList();
    private static ArrayList<AimController> contacts5 = new ArrayList();
    /**
     * Rebound faces for the rect kinds, assigned only here when the class loads, while samples is
     * replaced in generate. Each actor's shape is cast to RectShape, so any other shape type
     * throws ClassCastException.
     */
    private static ArrayList<Actor> actors = LevelManager.getInnerPockets();
    private static ArrayList<MatchBall> samples = LevelManager.getPockets();
    /**
     * Cosine threshold used by every angle test below, reloaded from PowerUpConfig at the start of
     * each generate. With unit vectors and a value of 0.3, a dot below -0.3 allows an aim up to
     * about 72.5 degrees away from straight opposite.
     */
    private static float effectChance = 0.3f;
    /**
     * Used only by checkSpringPath, so its ray setup leaves the tmpA to tmpO values of its callers
     * intact.
     */
    private static Vector3 tmpAxis = new Vector3();
    private static Vector3 tmpPerp = new Vector3();
    private static Vector3 tmpEnd = new Vector3();
    /**
     * Lines of each ray set that passed checkSpringPath. A collector hands them to the contact it
     * accepts and then clears the list.
     */
    private static ArrayList<Edge> edges = new ArrayList();

    /**
     * Runs generate under the normal rules and also fills the plain altBodies list.
     */
    public static void refresh() {
        generate(false, true);
    }

    /**
     * Empties the six kind lists so kinds switched off in generate end up with no candidates;
     * allContacts is cleared by pickContact instead.
     */
    private static void clearLists() {
        contacts0.clear();
        contacts1.clear();
        contacts2.clear();
        contacts3.clear();
        contacts4.clear();
        contacts5.clear();
    }

    /**
     * Builds a fallback candidate with no path check. It takes a ball from altBodies when that
     * list has any, otherwise from bodies; the aim is the unit direction from the target piece to
     * the ball and the only score input is the squared distance. If both lists are empty no ball
     * can be taken, so callers need at least one ball.
     */
    private static AimController randomContact() {
        Ball b;
        if (altBodies.size() > 0) {
            b = altBodies.get(MathUtils.randomInt(0, altBodies.size() - 1));
        } else {
            b = bodies.get(MathUtils.randomInt(0, bodies.size() - 1));
        }
        tmpA.set(b.position).subtract(Arena.getTargetPiece().position);
        AimController contact = new AimController(b, tmpA);
        contact.addRawInput(tmpA.lengthSquared());
        contact.getTransform().normalize();
        contact.updatePhysics();
        return contact;
    }

    /**
     * Returns 1 when color0Count is larger and 0 when color8Count is larger. The else-if test can
     * only hold on a tie, because the first test has already failed, so a tie is settled by a
     * random draw. Counts of 5 and 2 give 1, counts of 2 and 5 give 0, and counts of 3 and 3 give
     * 1 only when randomIntInRange returns nonzero.
     */
    public static int pickSide(Arena arena) {
        int sideIndex = 0;
        if (arena.color0Count > arena.color8Count) {
            sideIndex = 1;
        } else if (arena.color8Count <= arena.color0Count && MiscUtils.randomIntInRange(0, 1) != 0) {
            sideIndex = 1;
        }
        return sideIndex;
    }

    /**
     * Returns the contact with the lowest score times its owner's factor from constraint. It uses
     * ScaleConstants.SCALE_ONE when the owner is not in the map or the map is null, and returns
     * null for an empty list. The strict comparison keeps the earlier contact on ties. Scores 5
     * and 4 whose owners map to 1.0 and 1.5 give 5 and 6, so the first contact wins.
     */
    private static AimController minScoreContact(ArrayList<AimController> contacts, HashMap<Ball, Float> constraint) {
        AimController best = null;
        // Starts at the largest finite float, so any finite product below it is taken.
        float score = 3.402823E38f;
        Float scale = ScaleConstants.SCALE_ONE;
        int i = 0;
        while (i < contacts.size()) {
            AimController contact = contacts.get(i);
            Float scale2 = ScaleConstants.SCALE_ONE;
            if (constraint != null && constraint.containsKey(contact.getOwner())) {
                scale2 = constraint.get(contact.getOwner());
            }
            if (contact.getScore() * scale2.floatValue() < score) {
                best = contact;
                score = contact.getScore() * scale2.floatValue();
            }
            i++;
        }
        return best;
    }

    /**
     * Chooses the final candidate in two rounds: the best of each kind list, adjusted by
     * scaleScore with that kind's factor, then the best of those winners. The per-ball factors in
     * scale apply in both rounds. constraints must hold keys 0 through 5, because each value is
     * unboxed with no null check; scale may be null. If no list yields a candidate, the result is
     * null unless forceContact calls randomContact.
     */
    public static AimController pickContact(HashMap<Integer, Float> constraints, HashMap<Ball, Float> scale, boolean forceContact) {
        allContacts.clear();
        // Kinds are handled in list order 0 to 5, and each list reads the constraint key of the
        // same number.
        AimController selected = minScoreContact(contacts0, scale);
        applyScaleAndAdd(selected, constraints.get(new Integer(0)).floatValue(), allContacts);
        selected = minScoreContact(contacts1, scale);
        applyScaleAndAdd(selected, constraints.get(new Integer(1)).floatValue(), allContacts);
        selected = minScoreContact(contacts2, scale);
        applyScaleAndAdd(selected, constraints.get(new Integer(2)).floatValue(), allContacts);
        selected = minScoreContact(contacts3, scale);
        applyScaleAndAdd(selected, constraints.get(new Integer(3)).floatValue(), allContacts);
        selected = minScoreContact(contacts4, scale);
        applyScaleAndAdd(selected, constraints.get(new Integer(4)).floatValue(), allContacts);
        selected = minScoreContact(contacts5, scale);
        applyScaleAndAdd(selected, constraints.get(new Integer(5)).floatValue(), allContacts);
        // Comparing the winners again with scale means a ball's factor counts in both rounds.
        selected = minScoreContact(allContacts, scale);
        if (selected == null && forceContact) {
            selected = randomContact();
        }
        return selected;
    }

    private static void applyScale(AimController contact, float scale) {
        if (contact != null) {
            contact.scaleScore(scale);
        }
    }

    /**
     * The kind factor is applied before the contact is added, so allContacts holds adjusted
     * scores; a null winner is skipped.
     */
    private static void applyScaleAndAdd(AimController contact, float scale, ArrayList<AimController> contacts) {
        applyScale(contact, scale);
        addIfNotNull(contact, contacts);
    }

    private static void addIfNotNull(AimController contact, ArrayList<AimController> contacts) {
        if (contact != null && contacts != null) {
            contacts.add(contact);
        }
    }

    /**
     * For each ball, keeps the straight line from the target piece to the ball's center when no
     * other ball or peg is in the way. The ball itself is passed as the obstacle so its own sphere
     * does not block the rays.
     */
    private static void collectContacts(ArrayList<Ball> bodies, ArrayList<AimController> results) {
        results.clear();
        Ball targetPiece = Arena.getTargetPiece();
        for (int i = 0; i < bodies.size(); i++) {
            Ball body = bodies.get(i);
            if (isPathClear(targetPiece, body, body.position)) {
                tmpA.set(body.position).subtract(Arena.getTargetPiece().position);
                AimController contact = new AimController(body, tmpA);
                contact.addRawInput(tmpA.lengthSquared());
                contact.getTransform().normalize();
                contact.updatePhysics();
                results.add(contact);
            }
        }
    }

    // The target piece strikes a ball straight toward a sample point.
    private static void collectSphereContacts(ArrayList<MatchBall> samples, ArrayList<Ball> bodies, ArrayList<AimController> results) {
        results.clear();
        Ball targetPiece = Arena.getTargetPiece();
        for (int i = 0; i < samples.size(); i++) {
            MatchBall sample = samples.get(i);
            int j = 0;
            while (j < bodies.size()) {
                Ball body = bodies.get(j);
                // tmpK is the unit direction from the sample point to the ball, so the ball must
                // travel along -tmpK to reach the sample.
                tmpK.set(body.position).subtract(sample.deltaVec).normalize();
                // The dot with sample.positionVector must exceed 0.5. For unit vectors this keeps
                // tmpK within 60 degrees of positionVector. The value is kept as the contact's
                // speed.
                float speed = Vector3.dot(sample.positionVector, tmpK);
                if (!(speed > 0.5f)) {
                    j++;
                } else {
                    // tmpG is where the target piece's center must be at impact: one combined
                    // radius beyond the ball, on the side away from the sample. With radii of 1
                    // and 1, the ball at (10,0) and the sample at (0,0), tmpK is (1,0) and tmpG is
                    // (12,0).
                    tmpG.set(tmpK).scale(body.getRadius() + targetPiece.getRadius()).add(body.position);
                    tmpJ.set(tmpG).subtract(targetPiece.position).normalize();
                    // s must be below -effectChance, so the aim points roughly along -tmpK. In the
                    // example above, a target piece at (20,0) gives tmpJ (-1,0) and s = -1, which
                    // passes.
                    float s = Vector3.dot(tmpK, tmpJ);
                    // The angle test runs first. Each ray check that passes adds three lines to
                    // edges: one for the ball's path to the sample and one for the target piece's
                    // path to tmpG, which ignores the ball.
                    if (!(s < (-effectChance)) || !isClearAt(body, sample.deltaVec) || !isPathClear(targetPiece, body, tmpG)) {
                        j++;
                    } else {
                        AimController contact = new AimController(body, tmpJ);
                        // The score sums the squared length of both legs plus the cut angle
                        // acos(s), and the segments record the same two legs.
                        contact.addRawInput(Vector3.distanceSquared(sample.deltaVec, body.position));
                        contact.addRawInput(Vector3.distanceSquared(tmpG, targetPiece.position));
                        contact.addVelocity(MathUtils.acos(s));
                        contact.addSegment(sample.deltaVec, body.position);
                        contact.addSegment(tmpG, targetPiece.position);
                        contact.updatePhysics();
                        contact.speed = speed;
                        // The ray lines go to the contact before the list is cleared, so the next
                        // candidate starts with an empty list.
                        contact.addSegments(edges);
                        edges.clear();
                        results.add(contact);
                        j++;
                    }
                }
            }
        }
    }

    // The target piece strikes a ball of middleBalls, which knocks a ball of objectBalls toward a sample point.
    private static void collectBallPairs(ArrayList<MatchBall> samples, ArrayList<Ball> objectBalls, ArrayList<Ball> middleBalls, ArrayList<AimController> results) {
        results.clear();
        Ball targetPiece = Arena.getTargetPiece();
        for (int i = 0; i < samples.size(); i++) {
            MatchBall sample = samples.get(i);
            int j = 0;
            while (j < objectBalls.size()) {
                Ball objectBall = objectBalls.get(j);
                tmpK.set(objectBall.position).subtract(sample.deltaVec).normalize();
                // The same direction test as for direct strikes, plus a clear path from objectBall
                // to the sample; failing either skips every middle ball.
                if (!(Vector3.dot(sample.positionVector, tmpK) > 0.5f) || !isClearAt(objectBall, sample.deltaVec)) {
                    j++;
                } else {
                    int k = 0;
                    while (k < middleBalls.size()) {
                        Ball middleBall = middleBalls.get(k);
                        // A ball cannot strike itself, so the same object in both lists is
                        // skipped.
                        if (objectBall == middleBall) {
                            k++;
                        } else {
                            // tmpI is where middleBall's center must be when it strikes objectBall.
                            tmpI.set(tmpK).scale(objectBall.getRadius() + middleBall.getRadius()).add(objectBall.position);
                            // Checks middleBall's path to tmpI and ignores objectBall, which sits
                            // at the end of that path.
                            if (!isPathClear(middleBall, objectBall, tmpI)) {
                                k++;
                            } else {
                                // tmpL points from that contact position back toward middleBall. middleBall
                                // must come from the far side, with a cosine against tmpK of at
                                // least effectChance.
                                tmpL.set(middleBall.position).subtract(tmpI).normalize();
                                if (Vector3.dot(tmpL, tmpK) < effectChance) {
                                    k++;
                                } else {
                                    // The target piece's ghost sits behind middleBall, and its aim tmpJ
                                    // must point roughly opposite tmpL.
                                    tmpG.set(tmpL).scale(middleBall.getRadius() + targetPiece.getRadius()).add(middleBall.position);
                                    if (!isPathClear(targetPiece, middleBall, tmpG)) {
                                        k++;
                                    } else {
                                        tmpJ.set(tmpG).subtract(targetPiece.position).normalize();
                                        if (!(Vector3.dot(tmpJ, tmpL) < (-effectChance))) {
                                            k++;
                                        } else {
                                            // The owner is objectBall, the ball sent to the
                                            // sample, while the aim tmpJ points the target piece
                                            // at its ghost behind middleBall. The score sums three
                                            // squared legs and two turning angles.
                                            AimController contact = new AimController(objectBall, tmpJ);
                                            contact.addSegment(sample.deltaVec, objectBall.position);
                                            contact.addSegment(tmpI, middleBall.position);
                                            contact.addSegment(tmpG, targetPiece.position);
                                            contact.addRawInput(Vector3.distanceSquared(sample.deltaVec, objectBall.position));
                                            contact.addRawInput(Vector3.distanceSquared(tmpI, middleBall.position));
                                            contact.addRawInput(Vector3.distanceSquared(tmpG, targetPiece.position));
                                            contact.addVelocity(Vector3.unitAngleBetween(tmpJ, tmpL));
                                            contact.addVelocity(Vector3.unitAngleBetween(tmpL, tmpK));
                                            contact.updatePhysics();
                                            contact.addSegments(edges);
                                            edges.clear();
                                            results.add(contact);
                                            k++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // objectBall advances only after every middle ball has been tried.
                    j++;
                }
            }
        }
    }

    // True when the projection of axis point tmpH onto tmpF lies between the projections of the rect's two ends.
    private static boolean projectsOntoRect(Vector3 center, RectShape shape, Vector3 axis) {
        // The shape's extents are written into tmpVec2, and center minus and plus them give the
        // rect's two ends.
        shape.extentsInto(tmpVec2);
        tmpO.set(center).subtract(tmpVec2);
        // Each end and tmpH are projected onto the shared tmpF, not onto the axis argument, so the
        // caller must set tmpF to the face tangent and tmpH to the bounce point first.
        float negRad = Vector3.dot(tmpF, tmpO);
        tmpO.set(center).add(tmpVec2);
        float posRad = Vector3.dot(tmpF, tmpO);
        float cd = Vector3.dot(tmpF, tmpH);
        float absNR = MathUtils.abs(negRad);
        float absPR = MathUtils.abs(posRad);
        float absCD = MathUtils.abs(cd);
        // Compares absolute projections with inclusive bounds. Ends projecting to 2 and 6 accept
        // tmpH at 4 or 6 and reject it at 7.
        if (absCD < MathUtils.min(absNR, absPR) || absCD > MathUtils.max(absNR, absPR)) {
            return false;
        }
        return true;
    }

    /**
     * Ray check from the ball's own position to position, with no other ball exempt.
     */
    private static boolean isClearAt(Ball body, Vector3 position) {
        return checkSpringPath(body, null, position, null);
    }

    /**
     * Starts the rays at src instead of the ball's position; the ball still sets the ray spacing
     * and is still skipped as an obstacle.
     */
    private static boolean isClearBetween(Ball body, Vector3 position, Vector3 src) {
        return checkSpringPath(body, null, position, src);
    }

    /**
     * Tests every actor other than body and target whose center lies within distance of source. It
     * casts all three springs at the actor's SphereShape, and any hit means the path is blocked.
     * Farther actors are skipped unchecked. A null target exempts nothing extra, and each tested
     * actor's shape must be a SphereShape or the cast throws.
     */
    private static boolean isClearOfSprings(Ball body, Vector3 source, Ball target, float distance, Spring centralAxis, Spring perpAxisA, Spring perpAxisB, ArrayList<? extends Actor> actors) {
        int size = actors.size();
        for (int i = 0; i < size; i++) {
            Actor actor = actors.get(i);
            if (actor != body && actor != target && Vector3.distance(source, actor.position) < distance) {
                SphereShape shape = (SphereShape) actor.listener.getShape();
                if (Collider.raycastSphere(shape, centralAxis, null) || Collider.raycastSphere(shape, perpAxisA, null) || Collider.raycastSphere(shape, perpAxisB, null)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Exempts obstacle, so the ball the path is meant to touch does not count as blocking it.
     */
    private static boolean isPathClear(Ball ball, Ball obstacle, Vector3 position) {
        return checkSpringPath(ball, obstacle, position, null);
    }

    // Casts three parallel rays (the ball's center and both sides) toward position; when none is blocked they are kept in edges.
    private static boolean checkSpringPath(Ball ball, Ball obstacle, Vector3 position, Vector3 src) {
        // The rays start at src when one is given, otherwise at the ball's center.
        Vector3 translation;
        if (src != null) {
            translation = src;
        } else {
            translation = ball.position;
        }
        tmpAxis.set(position).subtract(translation);
        // The rays run the full distance plus the ball's diameter. A start of (0,0), a position of
        // (3,4) and a radius of 0.5 give a unit axis of (0.6,0.8) and a length of 5 + 1 = 6.
        float length = tmpAxis.length();
        tmpAxis.divide(length);
        length += ball.getRadius() * 2.0f;
        // tmpPerp is the axis turned a quarter turn in the XY plane, which is (0.8,-0.6) in the
        // example. Its z part is zero, so the side rays stay one radius either side in that plane.
        tmpPerp.set(tmpAxis.y, -tmpAxis.x, 0.0f);
        springA.startPoint.set(tmpPerp).scale(ball.getRadius()).add(translation);
        springB.startPoint.set(tmpPerp).scale(-ball.getRadius()).add(translation);
        springC.startPoint.set(translation);
        // All three rays share the same unit direction.
        springA.endPoint.set(tmpAxis);
        springB.endPoint.set(tmpAxis);
        springC.endPoint.set(tmpAxis);
        // freeBodies are checked first, then pegs. Any hit returns false before edges changes, so
        // a failed check adds no lines.
        if (!isClearOfSprings(ball, translation, obstacle, length, springC, springA, springB, freeBodies) || !isClearOfSprings(ball, translation, obstacle, length, springC, springA, springB, LevelManager.getPegs())) {
            return false;
        }
        // A passing check records its three rays as lines of the full extended length, drawn in
        // one fixed color value.
        edges.add(new Edge(springA.startPoint, tmpEnd.set(tmpAxis).scale(length).add(springA.startPoint), -16776961));
        edges.add(new Edge(springB.startPoint, tmpEnd.set(tmpAxis).scale(length).add(springB.startPoint), -16776961));
        edges.add(new Edge(springC.startPoint, tmpEnd.set(tmpAxis).scale(length).add(springC.startPoint), -16776961));
        return true;
    }

    // The struck ball rebounds off an actor's rect shape before reaching the sample point.
    private static void collideActors(ArrayList<MatchBall> samples, ArrayList<Ball> objectBalls, ArrayList<AimController> results) {
        results.clear();
        Ball targetPiece = Arena.getTargetPiece();
        for (int i = 0; i < samples.size(); i++) {
            MatchBall sample = samples.get(i);
            int j = 0;
            while (j < objectBalls.size()) {
                Ball objectBall = objectBalls.get(j);
                // tmpK is built as for direct strikes. Only the direction is tested here; the
                // ball's paths are checked once the bounce point is known.
                tmpK.set(objectBall.position).subtract(sample.deltaVec).normalize();
                if (!(Vector3.dot(sample.positionVector, tmpK) > 0.5f)) {
                    j++;
                } else {
                    int k = 0;
                    while (k < actors.size()) {
                        Actor actor = actors.get(k);
                        RectShape shape = (RectShape) actor.listener.getShape();
                        tmpA.set(sample.deltaVec).subtract(actor.position);
                        tmpB.set(objectBall.position).subtract(actor.position);
                        // d1 and d2 are the signed distances of the sample point and the ball from
                        // the face along shape.getCenter(), less the target piece's radius. Both
                        // must be positive, so both lie in front of the face.
                        float d1 = Vector3.dot(tmpA, shape.getCenter()) - targetPiece.getRadius();
                        float d2 = Vector3.dot(tmpB, shape.getCenter()) - targetPiece.getRadius();
                        if (!(d1 > 0.0f && d2 > 0.0f)) {
                            k++;
                        } else {
                            // tmpF is the face's tangent in the XY plane, the cross product of -Z
                            // with shape.getCenter().
                            Vector3.cross(Vector3.NEG_UNIT_Z, shape.getCenter(), tmpF);
                            tmpC.set(sample.deltaVec).subtract(objectBall.position);
                            // The bounce splits the tangent gap between ball and sample in the
                            // ratio of their distances from the face, giving an offset from the
                            // ball of gap·d2/(d1+d2). With a gap of 8, d1 = 3 and d2 = 1, the
                            // bounce lies 8 / (3 + 1) = 2 from the ball.
                            float tangentOffset = Vector3.dot(tmpC, tmpF) / ((d1 / d2) + 1.0f);
                            // Puts the ball's center one radius off the face plane along
                            // shape.getCenter().
                            float normalOffset = Vector3.dot(actor.position, shape.getCenter()) + objectBall.getRadius();
                            tmpD.set(shape.getCenter()).scale(normalOffset);
                            float diff = Vector3.dot(objectBall.position, tmpF) + tangentOffset;
                            tmpE.set(tmpF).scale(diff);
                            // tmpH, the bounce position, is rebuilt from its part along the face
                            // direction and its part along the tangent.
                            tmpH.set(tmpD).add(tmpE);
                            // tmpA points from the bounce to the ball. The ghost tmpG sits beyond
                            // the ball on that line, so striking there sends the ball toward tmpH.
                            tmpA.set(objectBall.position).subtract(tmpH).normalize();
                            tmpG.set(tmpA).scale(objectBall.getRadius() + targetPiece.getRadius()).add(objectBall.position);
                            // Three paths must be clear: from the bounce to the sample, from the
                            // ball to the bounce, and from the target piece to the ghost.
                            if (!isClearBetween(objectBall, sample.deltaVec, tmpH) || !isClearAt(objectBall, tmpH) || !isPathClear(targetPiece, objectBall, tmpG)) {
                                k++;
                            } else {
                                tmpC.set(tmpG).subtract(targetPiece.position).normalize();
                                // The aim tmpC must point roughly opposite tmpA, within the
                                // effectChance cosine.
                                if (!(Vector3.dot(tmpA, tmpC) < (-effectChance))) {
                                    k++;
                                } else {
                                    AimController contact = new AimController(objectBall, tmpC);
                                    contact.addSegment(sample.deltaVec, tmpH);
                                    contact.addSegment(tmpH, objectBall.position);
                                    contact.addSegment(tmpG, targetPiece.position);
                                    // tmpD is reused as the direction from the bounce to the
                                    // sample so the bounce angle can be scored.
                                    tmpD.set(sample.deltaVec).subtract(tmpH).normalize();
                                    contact.addVelocity(Vector3.unitAngleBetween(tmpA, tmpD));
                                    contact.addVelocity(Vector3.unitAngleBetween(tmpA, tmpC));
                                    contact.addRawInput(Vector3.distanceSquared(sample.deltaVec, tmpH));
                                    contact.addRawInput(Vector3.distanceSquared(tmpH, objectBall.position));
                                    contact.addRawInput(Vector3.distanceSquared(tmpG, targetPiece.position));
                                    contact.updatePhysics();
                                    contact.addSegments(edges);
                                    edges.clear();
                                    results.add(contact);
                                    k++;
                                }
                            }
                        }
                    }
                    j++;
                }
            }
        }
    }

    // Combination shot where the ball of middleBalls rebounds off an actor's rect shape before hitting the ball of objectBalls.
    private static void collideActorPairs(ArrayList<MatchBall> samples, ArrayList<Ball> objectBalls, ArrayList<Ball> middleBalls, ArrayList<AimController> results) {
        results.clear();
        Ball targetPiece = Arena.getTargetPiece();
        for (int i = 0; i < samples.size(); i++) {
            MatchBall sample = samples.get(i);
            int j = 0;
            while (j < objectBalls.size()) {
                Ball objectBall = objectBalls.get(j);
                tmpK.set(objectBall.position).subtract(sample.deltaVec).normalize();
                float dot = Vector3.dot(sample.positionVector, tmpK);
                // objectBall needs a clear path to the sample and the same direction test as the
                // other kinds.
                if (!isClearAt(objectBall, sample.deltaVec) || !(dot > 0.5f)) {
                    j++;
                } else {
                    int k = 0;
                    // Actors form the outer loop and middle balls the inner one, so the work grows
                    // with samples × objectBalls × actors × middleBalls.
                    while (k < actors.size()) {
                        Actor actor = actors.get(k);
                        RectShape shape = (RectShape) actor.listener.getShape();
                        int m = 0;
                        while (m < middleBalls.size()) {
                            Ball middleBall = middleBalls.get(m);
                            if (middleBall == objectBall) {
                                m++;
                            } else {
                                // tmpI is where middleBall's center must be when it strikes
                                // objectBall.
                                tmpI.set(tmpK).scale(objectBall.getRadius() + middleBall.getRadius()).add(objectBall.position);
                                tmpA.set(middleBall.position).subtract(actor.position);
                                tmpB.set(tmpI).subtract(actor.position);
                                // d1 and d2 are the distances of middleBall and tmpI from the
                                // face, less middleBall's radius, because middleBall is the ball
                                // that bounces.
                                float d1 = Vector3.dot(tmpA, shape.getCenter()) - middleBall.getRadius();
                                float d2 = Vector3.dot(tmpB, shape.getCenter()) - middleBall.getRadius();
                                tmpC.set(middleBall.position).subtract(sample.deltaVec);
                                // middleBall must lie nearer the face along its normal than the sample
                                // point, and both middleBall and tmpI must be in front of the face.
                                if (!(Vector3.dot(shape.getCenter(), tmpC) < 0.0f && d1 > 0.0f && d2 > 0.0f)) {
                                    m++;
                                } else {
                                    Vector3.cross(Vector3.NEG_UNIT_Z, shape.getCenter(), tmpF);
                                    tmpC.set(middleBall.position).subtract(tmpI);
                                    // Here the gap runs from tmpI to middleBall, and the offset is
                                    // measured back from middleBall, so the ratio is inverted. With a
                                    // gap of 8, d1 = 1 and d2 = 3, the bounce lies 8 / (3 + 1) = 2
                                    // from middleBall.
                                    float tangentOffset = Vector3.dot(tmpC, tmpF) / ((d2 / d1) + 1.0f);
                                    // Uses middleBall's radius, because middleBall is the ball
                                    // that touches the face.
                                    float normalOffset = Vector3.dot(actor.position, shape.getCenter()) + middleBall.getRadius();
                                    tmpD.set(shape.getCenter()).scale(normalOffset);
                                    float diff = Vector3.dot(middleBall.position, tmpF) - tangentOffset;
                                    tmpE.set(tmpF).scale(diff);
                                    tmpH.set(tmpD).add(tmpE);
                                    // tmpN points from tmpI toward the bounce, so middleBall
                                    // arrives along -tmpN. Requiring a dot with tmpK above
                                    // effectChance makes that arrival point roughly the way
                                    // objectBall must go.
                                    tmpN.set(tmpH).subtract(tmpI).normalize();
                                    // tmpF was set just above and tmpH is the bounce, both of
                                    // which projectsOntoRect reads.
                                    if (!projectsOntoRect(actor.position, shape, tmpH) || !(Vector3.dot(tmpK, tmpN) > effectChance)) {
                                        m++;
                                    } else {
                                        // tmpM points from the bounce to middleBall, and the ghost
                                        // tmpG sits beyond middleBall on that line.
                                        tmpM.set(middleBall.position).subtract(tmpH).normalize();
                                        tmpJ.set(tmpG).subtract(targetPiece.position).normalize();
                                        tmpG.set(tmpM).scale(middleBall.getRadius() + targetPiece.getRadius()).add(middleBall.position);
                                        tmpJ.set(tmpG).subtract(targetPiece.position).normalize();
                                        // The aim must point roughly opposite tmpM. The paths
                                        // checked are middleBall to the bounce, tmpI to the bounce
                                        // using objectBall's radius, and the target piece to the
                                        // ghost with middleBall exempt.
                                        if (Vector3.dot(tmpM, tmpJ) < (-effectChance) && isClearAt(middleBall, tmpH) && isClearBetween(objectBall, tmpH, tmpI) && isPathClear(targetPiece, middleBall, tmpG)) {
                                            // The owner is objectBall. The score sums four squared
                                            // legs and three turning angles, one at each change of
                                            // direction.
                                            AimController contact = new AimController(objectBall, tmpJ);
                                            contact.addSegment(sample.deltaVec, objectBall.position);
                                            contact.addSegment(tmpI, tmpH);
                                            contact.addSegment(tmpH, middleBall.position);
                                            contact.addSegment(tmpG, targetPiece.position);
                                            contact.addRawInput(Vector3.distanceSquared(sample.deltaVec, objectBall.position));
                                            contact.addRawInput(Vector3.distanceSquared(tmpI, tmpH));
                                            contact.addRawInput(Vector3.distanceSquared(tmpH, middleBall.position));
                                            contact.addRawInput(Vector3.distanceSquared(tmpG, targetPiece.position));
                                            contact.addVelocity(Vector3.unitAngleBetween(tmpJ, tmpM));
                                            contact.addVelocity(Vector3.unitAngleBetween(tmpM, tmpN));
                                            contact.addVelocity(Vector3.unitAngleBetween(tmpN, tmpK));
                                            contact.updatePhysics();
                                            contact.addSegments(edges);
                                            edges.clear();
                                            results.add(contact);
                                        }
                                        // middleBall advances whether or not the candidate was
                                        // accepted.
                                        m++;
                                    }
                                }
                            }
                        }
                        k++;
                    }
                    j++;
                }
            }
        }
    }

    // The target piece rebounds off an actor's rect shape before striking the ball toward the sample point.
    private static void collideCushions(ArrayList<MatchBall> samples, ArrayList<Ball> objectBalls, ArrayList<AimController> results) {
        results.clear();
        Ball targetPiece = Arena.getTargetPiece();
        for (int i = 0; i < samples.size(); i++) {
            MatchBall sample = samples.get(i);
            int j = 0;
            while (j < objectBalls.size()) {
                Ball ball = objectBalls.get(j);
                tmpK.set(ball.position).subtract(sample.deltaVec).normalize();
                float speed = Vector3.dot(sample.positionVector, tmpK);
                // The ball needs a clear path to the sample and must pass the same direction test.
                if (!isClearAt(ball, sample.deltaVec) || !(speed > 0.5f)) {
                    j++;
                } else {
                    // The ghost depends only on the ball and the sample, so it is computed once
                    // before the actor loop.
                    tmpG.set(tmpK).scale(ball.getRadius() + targetPiece.getRadius()).add(ball.position);
                    int k = 0;
                    while (k < actors.size()) {
                        Actor actor = actors.get(k);
                        RectShape shape = (RectShape) actor.listener.getShape();
                        tmpA.set(tmpG).subtract(actor.position);
                        tmpB.set(targetPiece.position).subtract(actor.position);
                        // d1 and d2 are the distances of the ghost and the target piece from the
                        // face, less the ball's radius. The face test below also needs the target
                        // piece to lie nearer the face than the sample along shape.getCenter().
                        float d1 = Vector3.dot(tmpA, shape.getCenter()) - ball.getRadius();
                        float d2 = Vector3.dot(tmpB, shape.getCenter()) - ball.getRadius();
                        tmpC.set(targetPiece.position).subtract(sample.deltaVec);
                        if (!(Vector3.dot(shape.getCenter(), tmpC) < 0.0f && d1 > 0.0f && d2 > 0.0f)) {
                            k++;
                        } else {
                            Vector3.cross(Vector3.NEG_UNIT_Z, shape.getCenter(), tmpF);
                            tmpC.set(tmpG).subtract(targetPiece.position);
                            // The offset is measured back from the ghost. With a gap of 8 from the
                            // target piece to the ghost, d1 = 1 and d2 = 3, the bounce lies 8 / (3
                            // + 1) = 2 from the ghost.
                            float tangentOffset = Vector3.dot(tmpC, tmpF) / ((d2 / d1) + 1.0f);
                            // Uses the target piece's radius, because the target piece is what
                            // touches the face.
                            float normalOffset = Vector3.dot(actor.position, shape.getCenter()) + targetPiece.getRadius();
                            tmpD.set(shape.getCenter()).scale(normalOffset);
                            float diff = Vector3.dot(tmpG, tmpF) - tangentOffset;
                            tmpE.set(tmpF).scale(diff);
                            tmpH.set(tmpD).add(tmpE);
                            // The bounce must project onto the rect, the target piece must reach
                            // the bounce, and the bounce must reach the ghost with the struck ball
                            // exempt.
                            if (projectsOntoRect(actor.position, shape, tmpH) && isClearAt(targetPiece, tmpH) && checkSpringPath(targetPiece, ball, tmpG, tmpH)) {
                                // tmpA is the target piece's travel after the bounce. It must
                                // point roughly opposite tmpK, which is along the ball's path to
                                // the sample.
                                tmpA.set(tmpG).subtract(tmpH).normalize();
                                if (!(Vector3.dot(tmpA, tmpK) < (-effectChance))) {
                                    k++;
                                } else {
                                    // The aim points at the bounce point, not at the ghost.
                                    tmpJ.set(tmpH).subtract(targetPiece.position).normalize();
                                    AimController contact = new AimController(ball, tmpJ);
                                    contact.addSegment(sample.deltaVec, ball.position);
                                    contact.addSegment(tmpG, tmpH);
                                    contact.addSegment(tmpH, targetPiece.position);
                                    contact.addRawInput(Vector3.distanceSquared(sample.deltaVec, ball.position));
                                    contact.addRawInput(Vector3.distanceSquared(tmpG, tmpH));
                                    contact.addRawInput(Vector3.distanceSquared(tmpH, targetPiece.position));
                                    contact.addVelocity(Vector3.unitAngleBetween(tmpJ, tmpA));
                                    contact.addVelocity(Vector3.unitAngleBetween(tmpA, tmpK));
                                    contact.updatePhysics();
                                    // Keeps the direction dot as speed, as direct strikes do.
                                    contact.speed = speed;
                                    contact.addSegments(edges);
                                    edges.clear();
                                    results.add(contact);
                                    k++;
                                }
                            } else {
                                k++;
                            }
                        }
                    }
                    j++;
                }
            }
        }
    }

    public static void generate(boolean forceAutoType, boolean generateAlts) {
        // Updated before any collector runs, because every angle test reads it.
        effectChance = PowerUpConfig.getEffectChance();
        freeBodies.clear();
        ArrayList<Ball> allBalls = BallRenderer.getAllBalls();
        for (int i = 0; i < allBalls.size(); i++) {
            Ball body = allBalls.get(i);
            // Only active, stopped balls act as obstacles.
            if (body.isActive() && body.isStopped()) {
                freeBodies.add(body);
            }
        }
        // Removes the target piece so its own rays cannot hit it; if it is not in the list,
        // nothing changes.
        freeBodies.remove(Arena.getTargetPiece());
        // Arena's current lists replace the statics on each run.
        bodies = Arena.getPlayerList();
        altBodies = Arena.getOpponentList();
        samples = Arena.getUnits();
        boolean side;
        // forceAutoType turns on every kind and forces bodies for the single-ball kinds, whatever
        // Arena.isFlagged returns.
        if (forceAutoType) {
            side = false;
        } else {
            side = Arena.isFlagged();
        }
        boolean useCushions;
        if (forceAutoType) {
            useCushions = true;
        } else {
            useCushions = PowerUpConfig.isAutoFire();
        }
        boolean usePairs;
        if (forceAutoType) {
            usePairs = true;
        } else {
            usePairs = PowerUpConfig.isInvincible();
        }
        clearLists();
        // When side is true, the single-ball kinds 0, 1 and 2 use altBodies instead of bodies.
        collectSphereContacts(samples, side ? altBodies : bodies, contacts0);
        if (useCushions) {
            collideCushions(samples, side ? altBodies : bodies, contacts1);
            collideActors(samples, side ? altBodies : bodies, contacts2);
        }
        if (usePairs) {
            // Combinations always take object balls from bodies and middle balls from altBodies,
            // whatever side is.
            collectBallPairs(samples, bodies, altBodies, contacts3);
        }
        if (useCushions && usePairs) {
            // Combinations with a rebound need both switches on.
            collideActorPairs(samples, bodies, altBodies, contacts4);
        }
        // When generateAlts is false, contacts5 stays empty from clearLists, so kind 5 adds
        // nothing in pickContact.
        if (generateAlts) {
            collectContacts(altBodies, contacts5);
        }
    }
}
