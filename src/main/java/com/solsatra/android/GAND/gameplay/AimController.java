/*
 * Keeps a ball's aim state: a direction vector rotated by degree inputs, a growing list of Edge
 * segments drawn as screen lines, and accumulated raw input and angular velocity that
 * updatePhysics turns into score and offset. Offset updates are clamped with bounds 5 and the
 * PowerUpConfig spawn rate, and applyDragX and applyRotationInput add random jitter sized by
 * PowerUpConfig values.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.mesh.Edge;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

public class AimController {
  /**
   * Scratch vector shared by every instance; rotate copies the result into transform at once.
   */
  private static Vector3 tempMatrix = new Vector3();
  private static Matrix3 rotationMatrix = new Matrix3();
  private Vector3 transform = new Vector3();
  private Ball owner;
  private ArrayList<Edge> segments = new ArrayList();
  private float score;
  private Vector2 startPoint = new Vector2();
  private Vector2 endPoint = new Vector2();
  private float angularVelocity;
  private float rawInput;
  public float speed;
  public float offset;

  public AimController(Ball ball, Vector3 matrix) {
    this.owner = ball;
    this.transform.set(matrix);
  }

  public void updatePhysics() {
    // normalize the accumulated input before deriving score and offset
    this.rawInput /= 10.239999F;

    // Example: rawInput 81.92 becomes 8, whose cube root is 2; with angularVelocity 1 the score is
    // 0.5 + 1 = 1.5.
    this.score = (0.5F * this.angularVelocity + 0.5F * MathUtils.cbrt(this.rawInput));

    float dropChance = PowerUpConfig.getSpawnRate();
    this.offset = MathUtils.clamp(MathUtils.cbrt(this.rawInput) * dropChance, 5.0F, dropChance);
  }

  public void applyDragX() {
    float throwSpeed = PowerUpConfig.getSpeedMultiplier();
    float dropChance = PowerUpConfig.getSpawnRate();
    moveX(throwSpeed, dropChance);
  }

  public void applyRotationInput() {
    float dropChance = PowerUpConfig.getDropChance();
    rotate(MathUtils.randomFloat(-dropChance, dropChance));
  }

  public Ball getOwner() {
    return this.owner;
  }

  public Vector3 getTransform() {
    return this.transform;
  }

  /**
   * startPoint and endPoint are reused for every segment; each edge gets a line plus a 4 by 4
   * rectangle at its start point.
   */
  public void drawSegments() {
    for (int i = 0; i < this.segments.size(); i++) {
      Edge segment = this.segments.get(i);
      GLLib.setColor(segment.color);

      this.startPoint.set(BallRenderer.worldToScreen(segment.start));
      this.endPoint.set(BallRenderer.worldToScreen(segment.end));

      GLLib.drawLine(this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y);
      GLLib.fillRect(this.startPoint.x, this.startPoint.y, 4.0F, 4.0F);
    }
  }

  public void scaleScore(float factor) {
    this.score *= factor;
  }

  public void rotate(float degrees) {
    // 0.017453292 is pi/180, so 90 degrees becomes about 1.5708 radians, applied with the first
    // two rotation arguments at zero.
    float radians = 0.017453292F * degrees;
    rotationMatrix.setRotation(0.0F, 0.0F, radians);

    this.transform.set(Matrix3.transform(rotationMatrix, this.transform, tempMatrix));
  }

  public void addVelocity(float powerFactor) {
    // Adds (2π − powerFactor)/(π/2): powerFactor 0 adds 4 and powerFactor π adds 2.
    this.angularVelocity += (6.2831855F - powerFactor) / 1.5707964F;
  }

  public void addRawInput(float dx) {
    this.rawInput += dx;
  }

  public float getScore() {
    return this.score;
  }

  public void addSegments(ArrayList<Edge> newSegments) {
    // References are copied, so the Edge objects are shared with the caller.
    for (int i = 0; i < newSegments.size(); i++)
      this.segments.add(newSegments.get(i));
  }

  public void addSegment(Vector3 start, Vector3 end) {
    this.segments.add(new Edge(start, end));
  }

  /**
   * Random step from randomFloat(-throwSpeed, throwSpeed), then clamped with bounds 5 and
   * dropChance.
   */
  public void moveX(float throwSpeed, float dropChance) {
    float offsetDelta = MathUtils.randomFloat(-throwSpeed, throwSpeed);
    this.offset += offsetDelta;
    this.offset = MathUtils.clamp(this.offset, 5.0F, dropChance);
  }
}
