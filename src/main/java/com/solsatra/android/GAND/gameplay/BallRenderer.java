/*
 * Keeps the pool table's balls, their meshes, textures and shader programs, and draws them with
 * OpenGL ES 2.0 alongside shadow and reflection sprites. loadResources must run before initBalls,
 * because createBall and initAimLine read the meshes, texture ids and programs it builds, and
 * fillTrailPool must run before any trail is recorded. All state is static: the ball lists are
 * shared by the physics update methods, the draw methods and the mark methods that move a ball
 * between the resting, waiting and sunk lists. simulateShot steps the physics world ahead to fill
 * trailPoints, which drawTrail hands to Arena for display. Coordinate helpers convert between
 * world points and screen pixels through the table camera or the fixed 1280x720 HUD camera.
 */
package com.solsatra.android.GAND.gameplay;

import android.opengl.GLES20;

import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.mesh.Edge;
import com.solsatra.android.GAND.mesh.EdgeMesh;
import com.solsatra.android.GAND.mesh.Mesh;
import com.solsatra.android.GAND.mesh.SphereFactory;
import com.solsatra.android.GAND.render.Camera;
import com.solsatra.android.GAND.render.Light;
import com.solsatra.android.GAND.render.Renderable;
import com.solsatra.android.GAND.render.ShaderProgram;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Matrix4;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.math.Vector4;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.callbacks.Collider;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.callbacks.RigidBody;
import com.solsatra.android.GAND.callbacks.Spring;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.Sprite;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state; the private constructor and initSingleton allow at most one instance,
 * and no draw or update method reads it.
 */
public class BallRenderer
{
    public static boolean started = false;

    /**
     * Sixteen per-ball textures in slots 0 to 15 plus three more in slots 16 to 18, all filled by
     * loadResources.
     */
    private static int textureSlots = 19;
    private static BallRenderer instance = null;


    /**
     * Set in initBalls by findBallByColor(0) and findBallByColor(8); the cue ball's radius also
     * sizes every shadow offset in drawBallList, and its position seeds resetAimLine.
     */
    private static Ball cueBall;
    private static Ball eightBall;


    private static float[] scratchMatrixA = new float[16];
    private static float[] scratchMatrixB = new float[16];

    /**
     * Scratch objects reused by every draw and conversion call so no allocation happens per frame;
     * methods that return screenPoint or tmpVec hand out these shared instances, so a caller must
     * copy the result before the next call overwrites it.
     */
    private static Matrix4 worldMatrix = new Matrix4();
    private static Matrix4 mvpMatrix = new Matrix4();
    private static Vector3 tmpVec = new Vector3();
    private static Vector4 tmpVec4 = new Vector4();
    private static Vector4 tmpVec4Out = new Vector4();
    private static Vector2 screenPoint = new Vector2();
    private static Vector2 screenPointTmp = new Vector2();
    private static Matrix3 tmpTransform = new Matrix3();
    private static Matrix3 spareTransform = new Matrix3();


    private static Spring ballBounds = new Spring(Vector3.ZERO, Vector3.NEG_UNIT_Z);


    private static ShaderProgram ballProgram;
    private static ShaderProgram lightProgram;
    private static ShaderProgram debugProgram;
    private static Mesh ballMesh;
    private static Mesh bigBallMesh;
    private static Camera camera;
    private static Camera hudCamera;
    private static Light light;
    private static int ballTexture;
    private static Sprite shadowSprites;
    private static Sprite reflectionSprites;


    /**
     * Render-only copies made in initBalls without physics bodies: one for each index 1 to 15,
     * plus a partner for each index whose ball reports color 8.
     */
    private static ArrayList<Ball> drawBalls = new ArrayList<Ball>();


    /**
     * Actors added by addDebugEntity and drawn as line meshes by drawDebugEntities.
     */
    private static ArrayList<Actor> debugEntities = new ArrayList<Actor>();


    /**
     * A physics ball is in at most one of waiting, sunk and resting at a time; markWaiting,
     * markSunk and markResting add it to one list and remove it from the other two.
     */
    private static ArrayList<Ball> waitingBalls = new ArrayList<Ball>(32);
    private static ArrayList<Ball> sunkBalls = new ArrayList<Ball>(32);
    private static ArrayList<Ball> restingBalls = new ArrayList<Ball>(32);
    /**
     * All 32 physics balls in creation order; every entry has a physics body because initBalls
     * creates them with withBody set.
     */
    private static ArrayList<Ball> allBalls = new ArrayList<Ball>(32);
    private static ArrayList<Ball> groupABalls = new ArrayList<Ball>(16);
    private static ArrayList<Ball> groupBBalls = new ArrayList<Ball>(16);
    /**
     * allBalls minus the cue ball, filled once in initBalls.
     */
    private static ArrayList<Ball> targetBalls = new ArrayList<Ball>(31);


    /**
     * Render-only balls, sorted in initBalls into stripedBalls, solidBalls and eightBallList by
     * the isCueBall, isSolid and getColor checks as written there.
     */
    private static ArrayList<Ball> renderBalls = new ArrayList<Ball>(32);
    private static ArrayList<Ball> stripedBalls = new ArrayList<Ball>(16);
    private static ArrayList<Ball> solidBalls = new ArrayList<Ball>(16);
    private static ArrayList<Ball> eightBallList = new ArrayList<Ball>(16);
    /**
     * Reachable through the getters; drawn by drawCueShadows, drawStripeShadows and
     * drawSolidShadows with drawAll set, so inactive entries are drawn as well.
     */
    private static ArrayList<Ball> cueShadows = new ArrayList<Ball>();
    private static ArrayList<Ball> stripeShadows = new ArrayList<Ball>();
    private static ArrayList<Ball> solidShadows = new ArrayList<Ball>();

    private static int[] ballTextures = new int[textureSlots];
    /**
     * Result of the last updateAllStopped call; stays false until that first runs.
     */
    public static boolean allStopped = false;

    /**
     * Line mesh that gains one edge per updateAimLine call in which the point moved; aimTarget
     * holds the last end point added.
     */
    public static Actor aimLine;
    public static Vector3 aimTarget = new Vector3();

    /**
     * Predicted path for drawTrail; its vectors are taken from trailPool and handed back in
     * resetTrail, so the pool plus the trail hold every vector fillTrailPool created.
     */
    private static List<Vector3> trailPoints = new ArrayList<Vector3>();
    /**
     * Positions in trailPoints where a contact ended during simulateShot, written by
     * pushTrailAtCursor; resetTrail sets each entry to -1 and trailCursor counts the entries used.
     */
    private static int[] trailIndex = new int[20];
    private static int trailCursor = 0;
    private static List<Vector3> trailPool = new ArrayList<Vector3>();

    /**
     * Accumulates GLLib.frameDelta in updateAimPreview; the preview is recomputed once it passes
     * 50, then it is reset to 0.
     */
    static int frameTimer = 0;
    /**
     * Paired lists passed to simulateShot as its points and forces arguments; entry i of cueStarts
     * goes with entry i of cueEnds.
     */
    static ArrayList<Vector3> cueStarts = new ArrayList<Vector3>();
    static ArrayList<Vector3> cueEnds = new ArrayList<Vector3>();
    private static Actor hudBallOne;
    private static Actor hudBallTwo;


    private BallRenderer()
    {
    }


    /**
     * Copies PhysicsTuning.strength into every physics body's restitution so a tuning change
     * reaches balls that already exist.
     */
    public static void applyBallDamping()
    {
        for (int i = 0; i < allBalls.size(); i++) {
            allBalls.get(i).listener.getMotion().setRestitution(PhysicsTuning.strength);
        }
    }


    /**
     * Calls update only on active balls; inactive ones keep their last state.
     */
    public static void updateActiveBalls()
    {
        for (int i = 0; i < allBalls.size(); i++) {
            Ball ball = allBalls.get(i);
            if (ball.isActive()) {
                ball.update();
            }
        }
    }


    public static void drawRestingBalls()
    {
        drawBallList(restingBalls);
    }


    public static void drawSunkBalls()
    {
        drawBallList(sunkBalls);
    }


    public static void drawWaitingBalls()
    {
        drawBallList(waitingBalls);
    }


    /**
     * Undoes the buffer bindings and the cull and depth state that bindMesh enables, so later
     * SpriteBatch drawing runs with neither test on; every caller of bindMesh here ends with this
     * call.
     */
    private static void resetDrawState()
    {

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }


    /**
     * Preallocates 1000 vectors so simulateShot never allocates; pushTrailPoint and
     * pushTrailAtCursor throw IndexOutOfBoundsException once the pool is empty, so a trail cannot
     * grow past the pool size.
     */
    public static void fillTrailPool()
    {
        for (int i = 0; i < 1000; i++) {
            trailPool.add(new Vector3());
        }
    }


    /**
     * Chooses tint and blend mode from Arena state, then lets Arena draw trailPoints with the
     * contact data PhysicsWorld kept from the last step. In power mode 3 with the bonus off,
     * advanceFrame runs under a green tint and its returned segment index becomes the start for
     * drawSelectionTrail under a blue tint.
     */
    public static void drawTrail()
    {

        if (Arena.getInstance().activePowerA == 3) {
            SpriteBatch.setBlendMode(4);
            SpriteBatch.setTint(0, 0, 255, 70);
            if (Arena.getInstance().isBonusOff()) {
                SpriteBatch.setTint(0, 255, 0, 70);

                int startSeg = Arena.getInstance().advanceFrame(trailPoints);
                SpriteBatch.setTint(0, 0, 255, 70);
                Arena.getInstance().drawSelectionTrail(startSeg, trailPoints, trailIndex, 100,
                        PhysicsWorld.isBeginContactSeen(), PhysicsWorld.getLastVecA(), PhysicsWorld.getLastVecB());
            } else {
                Arena.getInstance().drawSelectionTrail(0, trailPoints, trailIndex, 100,
                        PhysicsWorld.isBeginContactSeen(), PhysicsWorld.getLastVecA(), PhysicsWorld.getLastVecB());
            }
        } else {
            SpriteBatch.setBlendMode(0);
            // Fades the trail with shotCounter in integer math: 150 gives 150 * 255 / 300 = 127
            // alpha, 300 gives the full 255.
            if (Arena.shotCounter > 0) {
                SpriteBatch.setTint(255, 255, 255, Arena.shotCounter * 255 / 300);
            } else {
                SpriteBatch.setTint(255, 255, 255, 255);
            }
            // With the bonus off only advanceFrame runs; endless mode draws the selection trail
            // from segment 0; in any other case this branch draws nothing.
            if (Arena.getInstance().isBonusOff()) {
                Arena.getInstance().advanceFrame(trailPoints);
            } else if (Arena.getInstance().isEndlessMode()) {
                Arena.getInstance().drawSelectionTrail(0, trailPoints, trailIndex, 100,
                        PhysicsWorld.isBeginContactSeen(), PhysicsWorld.getLastVecA(), PhysicsWorld.getLastVecB());
            }
        }

        // Restores the default blend mode and an opaque white tint so later sprite batches do not
        // inherit the trail settings.
        SpriteBatch.setBlendMode(0);
        SpriteBatch.setTint(255, 255, 255, 255);
    }


    /**
     * Returns every trail vector to the pool before clearing so repeated previews reuse the same
     * objects, then hides the cursor on UI layer 11.
     */
    public static void resetTrail()
    {
        trailPool.addAll(trailPoints);
        trailPoints.clear();
        for (int i = 0; i < trailIndex.length; i++) {
            trailIndex[i] = -1;
        }
        ((AnimationTrack) LayerManager.getLayer(11)).hideCursor();
    }


    /**
     * Takes the last pool vector, appends it to the trail and copies the target piece's current
     * position into it; the pool must not be empty.
     */
    static void pushTrailPoint()
    {
        int last = trailPool.size() - 1;
        Vector3 point = trailPool.get(last);
        trailPool.remove(last);
        trailPoints.add(point);
        point.set(Arena.getTargetPiece().position);
    }


    /**
     * Records where the next trail point will sit, then appends a pool vector holding
     * PhysicsWorld.getLastVecC(). Only 19 of the 20 trailIndex slots are written because the
     * cursor stops at length - 1; later calls still append points but record no index.
     */
    static void pushTrailAtCursor()
    {
        if (trailCursor < trailIndex.length - 1) {
            trailIndex[trailCursor] = trailPoints.size();
            trailCursor++;
        }

        // Takes the vector at the front of the pool, where pushTrailPoint takes the back; either
        // end works because a pool vector is overwritten before use.
        Vector3 point = trailPool.get(0);
        trailPool.remove(0);
        trailPoints.add(point);

        point.set(PhysicsWorld.getLastVecC());
    }


    public static Ball getEightBall()
    {
        return eightBall;
    }


    public static ArrayList<Ball> getAllBalls()
    {
        return allBalls;
    }


    public static ArrayList<Ball> getRenderBalls()
    {
        return renderBalls;
    }


    public static ArrayList<Ball> getSolidBalls()
    {
        return solidBalls;
    }


    public static ArrayList<Ball> getEightBallList()
    {
        return eightBallList;
    }


    public static ArrayList<Ball> getStripedBalls()
    {
        return stripedBalls;
    }


    public static ArrayList<Ball> getCueShadows()
    {
        return cueShadows;
    }


    public static ArrayList<Ball> getStripeShadows()
    {
        return stripeShadows;
    }


    public static ArrayList<Ball> getSolidShadows()
    {
        return solidShadows;
    }


    public static Actor getHudBallOne()
    {
        return hudBallOne;
    }


    public static Actor getHudBallTwo()
    {
        return hudBallTwo;
    }


    /**
     * An active ball counts as moving when its rigid body reports motion, an inactive one when its
     * state is 2. Event 105 is broadcast on every call that finds everything stopped, not only on
     * the first such call.
     */
    public static void updateAllStopped()
    {
        boolean stopped = true;
        for (int i = 0; i < allBalls.size(); i++) {
            Ball ball = allBalls.get(i);
            if (ball.isActive()) {
                if (ball.listener.getMotion().isMoving()) {
                    stopped = false;
                }
            } else if (ball.state == 2) {
                stopped = false;
            }
        }
        if (stopped) {
            EntityManager.broadcastEvent(105, 0, 0, 0, 0);
        }
        allStopped = stopped;
    }


    public static boolean isAllStopped()
    {
        return allStopped;
    }


    /**
     * The size is read once, so balls added during the loop are not visited.
     */
    public static void stepActiveBalls()
    {
        int size = allBalls.size();
        for (int i = 0; i < size; i++) {
            Ball ball = allBalls.get(i);
            if (ball.isActive()) {
                ball.checkFall();
            }
        }
    }


    /**
     * Builds the 32 physics balls and the render-only set. Each ball starts on the x axis spaced
     * by PhysicsTuning.massScale, so index 3 sits at x = 3 * massScale, and every ball gets the
     * same rotation with angles -pi/2 and pi.
     */
    public static void initBalls()
    {

        // Of the first 16 balls, the cue-ball check puts a ball in groupBBalls and the isSolid
        // check in groupABalls; balls 16 to 31 join no group.
        for (int i = 0; i < 16; i++) {
            Ball ball = createBall(i, new Vector3(i * PhysicsTuning.massScale, 0.0f, 0.0f), true);
            ball.matrix.setRotation(-1.5707964f, 3.1415927f, 0.0f);
            allBalls.add(ball);
            restingBalls.add(ball);
            if (ball.isCueBall()) {
                groupBBalls.add(ball);
            } else if (ball.isSolid()) {
                groupABalls.add(ball);
            }
        }
        for (int i = 16; i < 32; i++) {
            Ball ball = createBall(i, new Vector3(i * PhysicsTuning.massScale, 0.0f, 0.0f), true);
            ball.matrix.setRotation(-1.5707964f, 3.1415927f, 0.0f);
            allBalls.add(ball);
            restingBalls.add(ball);
        }
        // findBallByColor returns the first match in allBalls, so these pick the earliest balls
        // reporting color 0 and color 8; only the cue ball is switched out of planar motion.
        cueBall = findBallByColor(0);
        eightBall = findBallByColor(8);
        cueBall.listener.getMotion().setPlanar(false);
        targetBalls.addAll(allBalls);
        targetBalls.remove(cueBall);
        initAimLine();


        // Render-only balls for indices 1 to 15 share ballMesh and the index-based texture but get
        // no physics body; a ball reporting color 8 gets a second copy tagged with its index, and
        // both go into eightBallList.
        for (int i = 1; i < 16; i++) {
            Ball ball = createBall(i, new Vector3(i * PhysicsTuning.massScale, 0.0f, 0.0f), false);
            drawBalls.add(ball);
            ball.matrix.setRotation(-1.5707964f, 3.1415927f, 0.0f);

            renderBalls.add(ball);
            if (ball.isCueBall()) {
                solidBalls.add(ball);
            } else if (ball.isSolid()) {
                stripedBalls.add(ball);
            } else if (ball.getColor() == 8) {
                eightBallList.add(ball);

                Ball partner = createBall(i, new Vector3(i * PhysicsTuning.massScale, 0.0f, 0.0f), false);
                drawBalls.add(partner);
                partner.matrix.setRotation(-1.5707964f, 3.1415927f, 0.0f);
                partner.tag = "Ball " + i;

                renderBalls.add(partner);
                eightBallList.add(partner);
            }
        }


        // The two HUD balls use bigBallMesh, built at twice the normal radius, with the cube
        // texture as flags and a 2D texture index given as 0.
        hudBallOne = new Actor();
        hudBallOne.matrix.setRotation(-1.5707964f, 3.1415927f, 0.0f);
        hudBallOne.mesh = bigBallMesh;

        hudBallOne.physics = new Renderable(ballProgram, 0);
        hudBallOne.physics.setFlags(ballTexture);
        hudBallOne.tag = "Ball_BigHUD1";
        hudBallTwo = new Actor();
        hudBallTwo.matrix.setRotation(-1.5707964f, 3.1415927f, 0.0f);
        hudBallTwo.mesh = bigBallMesh;

        hudBallTwo.physics = new Renderable(ballProgram, 0);
        hudBallTwo.physics.setFlags(ballTexture);
        hudBallTwo.tag = "Ball_BigHUD1";
    }


    /**
     * Builds the GPU side: two sphere meshes, per-ball textures, a cube map, sprites, the light
     * and three shader programs. It needs a current GL context and must finish before initBalls.
     */
    public static void loadResources()
    {
        // The table ball uses 16 segments at radius massScale; the HUD ball uses 30 segments at
        // twice that radius.
        ballMesh = SphereFactory.createSphere(PhysicsTuning.massScale, 16);
        ballMesh.computeNormals();
        ballMesh.buildBuffers();
        ballMesh.uploadBuffers();
        bigBallMesh = SphereFactory.createSphere(PhysicsTuning.massScale * 2.0f, 30);
        bigBallMesh.computeNormals();
        bigBallMesh.buildBuffers();
        bigBallMesh.uploadBuffers();

        // Reads between setBasePath and resetPack come from the same pack; slots 16 to 18 load
        // resources 23, 22 and 24 in that order, and six further resources form the cube map.
        PackReader.setBasePath("/17");
        ballTextures[0] = SpriteManager.loadTexture(PackReader.readResourceBytes(0));
        ballTextures[1] = SpriteManager.loadTexture(PackReader.readResourceBytes(1));
        ballTextures[2] = SpriteManager.loadTexture(PackReader.readResourceBytes(2));
        ballTextures[3] = SpriteManager.loadTexture(PackReader.readResourceBytes(3));
        ballTextures[4] = SpriteManager.loadTexture(PackReader.readResourceBytes(4));
        ballTextures[5] = SpriteManager.loadTexture(PackReader.readResourceBytes(5));
        ballTextures[6] = SpriteManager.loadTexture(PackReader.readResourceBytes(6));
        ballTextures[7] = SpriteManager.loadTexture(PackReader.readResourceBytes(7));
        ballTextures[8] = SpriteManager.loadTexture(PackReader.readResourceBytes(8));
        ballTextures[9] = SpriteManager.loadTexture(PackReader.readResourceBytes(9));
        ballTextures[10] = SpriteManager.loadTexture(PackReader.readResourceBytes(10));
        ballTextures[11] = SpriteManager.loadTexture(PackReader.readResourceBytes(11));
        ballTextures[12] = SpriteManager.loadTexture(PackReader.readResourceBytes(12));
        ballTextures[13] = SpriteManager.loadTexture(PackReader.readResourceBytes(13));
        ballTextures[14] = SpriteManager.loadTexture(PackReader.readResourceBytes(14));
        ballTextures[15] = SpriteManager.loadTexture(PackReader.readResourceBytes(15));
        ballTextures[16] = SpriteManager.loadTexture(PackReader.readResourceBytes(23));
        ballTextures[17] = SpriteManager.loadTexture(PackReader.readResourceBytes(22));
        ballTextures[18] = SpriteManager.loadTexture(PackReader.readResourceBytes(24));

        ballTexture = SpriteManager.createCubeTexture(
                PackReader.readResourceBytes(21),
                PackReader.readResourceBytes(18),
                PackReader.readResourceBytes(19),
                PackReader.readResourceBytes(20),
                PackReader.readResourceBytes(17),
                PackReader.readResourceBytes(16)
        );
        PackReader.resetPack();
        // setupCameras reads the current screen size and LevelManager values, so those must be
        // valid when this runs.
        setupCameras();
        // Sprite array 0 supplies entry 0 for shadows and entry 1 for reflections, both painted in
        // drawBallList.
        shadowSprites = SpriteManager.getSpriteArray(0)[0];
        reflectionSprites = SpriteManager.getSpriteArray(0)[1];


        // The light range 2.2 is passed as u_LightIntensity; the light sits at z = 1.5 like the
        // camera, and drawBall derives attenuation and light direction from this position.
        light = new Light(2.2f);
        light.setColor(1.0f, 0.95f, 0.95f, 1.0f);
        light.position.set(0.0f, 0.0f, 1.5f);

        // The attribute and uniform names listed here must match the shader sources, since
        // bindMesh, drawBall and drawEdges look locations up by these strings.
        int ballVert = ShaderProgram.compileShader(GLES20.GL_VERTEX_SHADER, GLLib.readTextResource("/ball_pl_vert.glsl"));
        int ballFrag = ShaderProgram.compileShader(GLES20.GL_FRAGMENT_SHADER, GLLib.readTextResource("/ball_pl_frag.glsl"));
        ballProgram = new ShaderProgram(ballVert, ballFrag,
                new String[]{"a_Position", "a_Normal", "a_TexCoordinate"},
                new String[]{"u_MVPMatrix", "u_WorldMatrix", "u_Attenuation", "u_LightVector", "u_CamVector",
                        "u_Texture", "u_Cubemap", "u_LightIntensity", "u_LightColor"});

        int lightVert = ShaderProgram.compileShader(GLES20.GL_VERTEX_SHADER, GLLib.readTextResource("/light_vert.glsl"));
        int lightFrag = ShaderProgram.compileShader(GLES20.GL_FRAGMENT_SHADER, GLLib.readTextResource("/light_frag.glsl"));
        lightProgram = new ShaderProgram(lightVert, lightFrag,
                new String[]{"a_Position", "a_Color"},
                new String[]{"u_MVPMatrix", "u_MVMatrix"});

        int debugVert = ShaderProgram.compileShader(GLES20.GL_VERTEX_SHADER, GLLib.readTextResource("/debug_vert.glsl"));
        int debugFrag = ShaderProgram.compileShader(GLES20.GL_FRAGMENT_SHADER, GLLib.readTextResource("/debug_frag.glsl"));
        debugProgram = new ShaderProgram(debugVert, debugFrag,
                new String[]{"a_Position"},
                new String[]{"u_MVPMatrix", "u_WorldMatrix", "u_DistToCenter", "u_Radius", "u_Color", "u_CamPosWorld"});
    }


    /**
     * Builds the table camera from the level's start position, scale and screen offsets, and a
     * fixed HUD camera; both sit at z = 1.5 looking at the origin with y up.
     */
    private static void setupCameras()
    {
        int startX = LevelManager.getStartX();
        int startY = LevelManager.getStartY();
        float offsetX = LevelManager.getScreenOffsetX();
        float offsetY = LevelManager.getScreenOffsetY();


        camera = new Camera(GLLib.getScreenWidth(), GLLib.getScreenHeight());
        float levelScale = LevelManager.getScale();
        float invScale = 1.0f / LevelManager.getScale();
        // With a 1280x720 screen, aspect is 16/9 * 2 = 3.56 and heightNorm is 2; the frame width
        // and height are these divided by the level scale, so a larger scale shows a smaller part
        // of the table.
        float aspect = 1.7777778f * 2.0f * GLLib.getScreenWidth() / 1280.0f;
        float heightNorm = GLLib.getScreenHeight() * 2.0f / 720.0f;
        // The start position in reference pixels becomes frame units: with startX 128 and startY
        // 72, leftFrac = 0.356 so left = -1.422, and bottomFrac = 0.2 so topEdge = 0.8. At scale 1
        // with zero offsets the frame spans -1.422 to 2.133 across and -1.2 to 0.8 up.
        float bottomFrac = (float) startY * 2.0f / 720.0f;
        float topEdge = 1.0f - bottomFrac;
        // Offsets are scaled by the same ratio as the start position, so an offset of startY *
        // levelScale pixels moves the frame by exactly bottomFrac.
        float offsetYNorm = offsetY * bottomFrac / (startY * levelScale);
        float leftFrac = (float) startX * (1.7777778f * 2.0f) / 1280.0f;
        float left = -1.7777778f + leftFrac;
        float offsetXNorm = leftFrac * offsetX / (startX * levelScale);
        // Orthographic frame for the table area, shifted by the level's screen offsets
        camera.setProjection(
                left - offsetXNorm,
                aspect * invScale - offsetXNorm + left,
                topEdge - (heightNorm * invScale - offsetYNorm),
                topEdge + offsetYNorm,
                130.0f);
        camera.position.set(0.0f, 0.0f, 1.5f);
        camera.setLookAt(new Vector3(0.0f, 0.0f, 0.0f), new Vector3(0.0f, 1.0f, 0.0f));
        camera.update();


        // The HUD frame is fixed at 1280x720 with x from -16/9 to 16/9 and y from -1 to 1, so
        // screenToHud can map reference pixels without reading the device size.
        hudCamera = new Camera(1280, 720);
        hudCamera.setProjection(-1.7777778f, 1.7777778f, -1.0f, 1.0f, 130.0f);
        hudCamera.position.set(0.0f, 0.0f, 1.5f);
        hudCamera.setLookAt(new Vector3(0.0f, 0.0f, 0.0f), new Vector3(0.0f, 1.0f, 0.0f));
        hudCamera.update();
    }


    public static void drawCueShadows()
    {
        drawBallGroup(cueShadows, true);
    }


    public static void drawStripeShadows()
    {
        drawBallGroup(stripeShadows, true);
    }


    public static void drawSolidShadows()
    {
        drawBallGroup(solidShadows, true);
    }


    /**
     * Flushes queued sprites so they are painted before the meshes; drawAll is false, so inactive
     * render balls are skipped.
     */
    public static void drawAllBalls()
    {
        SpriteBatch.flush();
        drawBallGroup(drawBalls, false);
    }


    /**
     * Uses the table camera and light like the table balls; resetDrawState afterwards turns
     * culling and depth testing back off.
     */
    public static void drawHudBallOne()
    {
        bindMesh(hudBallOne.mesh, hudBallOne.physics);
        drawBall(hudBallOne.mesh, hudBallOne.physics, hudBallOne.position, hudBallOne.matrix, 1.0f);

        resetDrawState();
    }


    public static void drawHudBallTwo()
    {
        bindMesh(hudBallTwo.mesh, hudBallTwo.physics);
        drawBall(hudBallTwo.mesh, hudBallTwo.physics, hudBallTwo.position, hudBallTwo.matrix, 1.0f);

        resetDrawState();
    }


    /**
     * Starts the aim line as one short vertical edge from y = -0.03 to 0.03 using the debug
     * program, which must already exist, so loadResources comes first.
     */
    public static void initAimLine()
    {
        aimLine = new Actor();
        aimLine.position.set(0.0f, 0.0f, 0.0f);
        aimLine.matrix.setRotation(0.0f, 0.0f, 0.0f);
        aimLine.animation = new EdgeMesh();
        aimLine.physics = new Renderable(debugProgram);
        aimLine.animation.addEdge(new Edge(
                new Vector3(0.0f, -0.03f, 0.0f),
                new Vector3(0.0f, 0.03f, 0.0f)));
        aimLine.animation.buildBuffers();
        aimLine.animation.uploadBuffers();
    }


    /**
     * Empties and re-uploads the edge mesh and moves aimTarget to the cue ball, so the next
     * updateAimLine call draws its first edge from there.
     */
    public static void resetAimLine()
    {
        aimTarget.set(cueBall.position);
        aimLine.animation.reset();
        aimLine.animation.buildBuffers();
        aimLine.animation.uploadBuffers();
    }


    public static void drawDebugEntities()
    {
        for (int i = 0; i < debugEntities.size(); i++) {
            Actor entity = debugEntities.get(i);
            drawEdges(entity.animation, entity.physics, entity.position, entity.matrix);
        }
    }


    /**
     * The texture slot is index % 16, so ball 17 reuses texture 1; only balls created withBody get
     * a planar physics body from PhysicsWorld, stored in listener.
     */
    private static Ball createBall(int index, Vector3 position, boolean withBody)
    {
        Ball ball = new Ball(position, PhysicsTuning.massScale, index);
        ball.mesh = ballMesh;

        ball.physics = new Renderable(ballProgram, ballTextures[index % 16]);
        ball.physics.setFlags(ballTexture);
        ball.tag = "Ball_" + index;
        if (withBody) {
            ball.listener = PhysicsWorld.createBody(ball, PhysicsTuning.massScale,
                    PhysicsTuning.radius, 10.0f, PhysicsTuning.strength, 2, false);
            ball.listener.getMotion().setPlanar(true);
        }
        return ball;
    }


    // Runs the physics ahead on a saved snapshot and records the predicted path of the target piece
    public static void simulateShot(float time, Ball ball, ArrayList<Vector3> points, ArrayList<Vector3> forces, boolean applyOnce)
    {
        // Clears the previous trail and its index cursor before recording a new one.
        RigidBody rigidBody = ball.listener.getMotion();

        trailCursor = 0;
        resetTrail();

        PhysicsWorld.saveSnapshot();


        float timeStep = PhysicsTuning.epsilon;
        PhysicsWorld.setFocus(true, Arena.getTargetPiece().listener, 1.0f);


        // Samples are spaced time / 100 apart, so 4 seconds gives one point every 0.04;
        // subtracting the interval keeps the remainder in accumulated, so the drift does not build
        // up when the step does not divide the interval.
        float sampleInterval = time / 100.0f;


        // points and forces are read pairwise by index, so forces must be at least as long as
        // points.
        for (int i = 0; i < points.size(); i++) {
            rigidBody.addForceNow(points.get(i), forces.get(i));
        }


        // With applyOnce the body is marked after the forces are added, and its vertical motion is
        // cleared when the run ends.
        if (applyOnce) {
            rigidBody.markForceApplied();
        }

        float accumulated = 0.0f;
        pushTrailPoint();

        do {
            PhysicsWorld.advance(timeStep);


            accumulated += timeStep;
            if (accumulated > sampleInterval) {
                accumulated -= sampleInterval;
                pushTrailPoint();
            }


            // In power mode 3 the run continues through contacts: it stops on a begin contact
            // whose first body's shape is in group 6 or 7, records an index at every end contact,
            // holds the ball at z = 0 instead of letting it drop, and stops once the ball no
            // longer moves. In other modes any contact or a drop below z = 0 ends the run.
            if (Arena.getInstance().activePowerA == 3) {

                if (PhysicsWorld.isBeginContactSeen()) {
                    Collider body = PhysicsWorld.getContactBodyA().getShape();
                    if (body.group == 6 || body.group == 7) {
                        break;
                    }
                }
                if (PhysicsWorld.isEndContactSeen()) {
                    pushTrailAtCursor();
                }


                if (ball.position.z < 0.0f) {
                    rigidBody.clearVerticalMotion();
                    ball.position.z = 0.0f;
                }
                if (!rigidBody.isMoving()) {
                    break;
                }
            } else if (PhysicsWorld.isEndContactSeen() || PhysicsWorld.isBeginContactSeen()) {

                break;
            } else if (ball.position.z < 0.0f) {
                break;
            }
            // The loop test reads as (time left and target piece still moving) or power mode 3, so
            // in mode 3 the remaining time is ignored and only the breaks above end the run.
            time -= timeStep;
        } while (time > 0.0f && Arena.getTargetPiece().listener.getMotion().getSpeed() > 0.0f || Arena.getInstance().activePowerA == 3);


        // Adds the final position so the trail ends where the run stopped, then releases the focus
        // body and restores the saved snapshot.
        pushTrailPoint();
        if (applyOnce) {
            rigidBody.clearVerticalMotion();
        }
        PhysicsWorld.setFocus(false, null, 1.0f);

        PhysicsWorld.restoreSnapshot();
    }


    /**
     * Sets the GL state shared by every ball in a group: program, light uniforms, vertex
     * attributes, cube map and index buffer. The vertex layout is interleaved floats, position at
     * byte 0, texture coordinates at 12 when present, then normals at 20, or at 12 without texture
     * coordinates.
     */
    private static void bindMesh(Mesh mesh, Renderable renderable)
    {

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        ShaderProgram shader = renderable.getProgram();
        GLES20.glUseProgram(shader.getProgramId());


        GLES20.glUniform1f(shader.getUniformLocation("u_LightIntensity"), light.range);
        GLES20.glUniform3f(shader.getUniformLocation("u_LightColor"),
                light.getColor().red, light.getColor().green, light.getColor().blue);


        int posLoc = shader.getAttributeLocation("a_Position");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.vertexBufferId[0]);
        GLES20.glEnableVertexAttribArray(posLoc);
        GLES20.glVertexAttribPointer(posLoc, 3, GLES20.GL_FLOAT, false, mesh.getStride(), 0);

        int offset;
        if (mesh.hasUvs()) {
            int texLoc = shader.getAttributeLocation("a_TexCoordinate");
            GLES20.glEnableVertexAttribArray(texLoc);
            GLES20.glVertexAttribPointer(texLoc, 2, GLES20.GL_FLOAT, false, mesh.getStride(), 12);
            offset = 20;
        } else {
            offset = 12;
        }
        if (mesh.hasNormals()) {
            int normLoc = shader.getAttributeLocation("a_Normal");
            GLES20.glEnableVertexAttribArray(normLoc);
            GLES20.glVertexAttribPointer(normLoc, 3, GLES20.GL_FLOAT, false, mesh.getStride(), offset);
            int nextOffset = offset + 12;
        }


        // The cube map goes on texture unit 1, leaving unit 0 for the per-ball texture that
        // drawBall binds; with hints disabled -1 is passed instead of the texture id.
        if (renderable.hasFlags()) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            if (GameSettings.isHintsEnabled()) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, renderable.getFlags());
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, -1);
            }
            GLES20.glUniform1i(shader.getUniformLocation("u_Cubemap"), 1);
        }
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.indexBufferId[0]);
    }


    /**
     * Sets the per-ball uniforms and issues the draw; bindMesh must already have set up the
     * program and buffers for this mesh.
     */
    private static void drawBall(Mesh mesh, Renderable renderable, Vector3 position, Matrix3 rotation, float scale)
    {
        ShaderProgram shader = renderable.getProgram();

        // The world matrix is the rotation scaled uniformly and then translated to position, so
        // scale changes size but not placement.
        tmpTransform.set(rotation).scale(scale);
        worldMatrix.setIdentity();
        worldMatrix.setFromMatrix3(tmpTransform);
        worldMatrix.translate(position);
        GLES20.glUniformMatrix4fv(shader.getUniformLocation("u_WorldMatrix"), 1, false, worldMatrix.getValues(), 0);

        Matrix4.multiply(camera.getViewProjection(), worldMatrix, mvpMatrix);
        GLES20.glUniformMatrix4fv(shader.getUniformLocation("u_MVPMatrix"), 1, false, mvpMatrix.getValues(), 0);

        tmpVec.set(camera.position).subtract(position).normalize();
        GLES20.glUniform3f(shader.getUniformLocation("u_CamVector"), tmpVec.x, tmpVec.y, tmpVec.z);
        float distance = Vector3.distance(position, light.position);
        // Inverse-square attenuation: with the light at z = 1.5 and a ball at the origin, distance
        // 1.5 gives 1 / 2.25 = 0.444.
        GLES20.glUniform1f(shader.getUniformLocation("u_Attenuation"), 1.0f / (distance * distance));
        tmpVec.set(light.position).subtract(position).normalize();
        GLES20.glUniform3f(shader.getUniformLocation("u_LightVector"), tmpVec.x, tmpVec.y, tmpVec.z);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (GameSettings.isHintsEnabled()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderable.getIndex());
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, -1);
        }
        GLES20.glUniform1i(shader.getUniformLocation("u_Texture"), 0);
        // Index count is three per triangle, read as unsigned shorts from the element buffer bound
        // in bindMesh.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getTriangleCount() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
    }


    /**
     * Draws an edge mesh as lines with its own program and buffer setup, so it needs no bindMesh
     * call and leaves both buffer bindings cleared.
     */
    private static void drawEdges(EdgeMesh edges, Renderable renderable, Vector3 position, Matrix3 rotation)
    {
        ShaderProgram shader = renderable.getProgram();
        GLES20.glUseProgram(shader.getProgramId());

        worldMatrix.setIdentity();
        worldMatrix.setFromMatrix3(rotation);
        worldMatrix.translate(position);
        GLES20.glUniformMatrix4fv(shader.getUniformLocation("u_WorldMatrix"), 1, false, worldMatrix.getValues(), 0);

        Matrix4.multiply(camera.getViewProjection(), worldMatrix, mvpMatrix);
        GLES20.glUniformMatrix4fv(shader.getUniformLocation("u_MVPMatrix"), 1, false, mvpMatrix.getValues(), 0);

        GLES20.glUniform3f(shader.getUniformLocation("u_CamPosWorld"), camera.position.x, camera.position.y, camera.position.z);

        float distance = Vector3.distance(camera.position, position);
        // u_Radius is fixed at 0.5, while u_DistToCenter is the camera's distance to the actor
        // position.
        GLES20.glUniform1f(shader.getUniformLocation("u_Radius"), 0.5f);
        GLES20.glUniform1f(shader.getUniformLocation("u_DistToCenter"), distance);

        int posLoc = shader.getAttributeLocation("a_Position");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, edges.vertexBufferId[0]);
        GLES20.glEnableVertexAttribArray(posLoc);
        GLES20.glVertexAttribPointer(posLoc, 3, GLES20.GL_FLOAT, false, edges.getStride(), 0);

        ColorF color = renderable.getColor();
        GLES20.glUniform3f(shader.getUniformLocation("u_Color"), color.red, color.green, color.blue);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, edges.indexBufferId[0]);
        // Each edge has two vertices, so an aim line with 5 edges draws 10 vertices as GL_LINES.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, edges.getEdgeCount() * 2);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }


    /**
     * Binds once with the first entry's mesh and program, so every entry must share them; ball
     * lists filled by createBall all use ballMesh and ballProgram.
     */
    private static void drawBallGroup(ArrayList<Ball> list, boolean drawAll)
    {
        if (!list.isEmpty()) {
            bindMesh(list.get(0).mesh, list.get(0).physics);
            for (int i = 0; i < list.size(); i++) {
                Actor entity = list.get(i);
                if (drawAll || entity.isActive()) {
                    drawBall(entity.mesh, entity.physics, entity.position, entity.matrix, 1.0f);
                }
            }
            resetDrawState();
        }
    }


    /**
     * Replaces the entity's renderable with a debug one; its animation must hold an edge mesh
     * because drawDebugEntities draws it as lines.
     */
    public static void addDebugEntity(Actor entity)
    {
        entity.physics = new Renderable(debugProgram);
        debugEntities.add(entity);
    }


    /**
     * Throttles the trajectory preview: unless force is set, simulateShot runs only after
     * frameTimer passes 50. Each case starts with the side-wall pair; endless mode adds one pair
     * and uses the gauge time, the bonus-off case adds three pairs, runs 4 seconds and applies
     * them once, and any other case uses the wall pair alone for 4 seconds.
     */
    public static void updateAimPreview(boolean force)
    {
        frameTimer += GLLib.frameDelta;
        if (frameTimer > 50 || force) {
            cueStarts.clear();
            cueEnds.clear();
            cueStarts.add(Arena.getInstance().getSideWallB());
            cueEnds.add(Arena.getInstance().getSideWallA());
            if (Arena.getInstance().isEndlessMode()) {
                cueStarts.add(Arena.getInstance().getBoundsA());
                cueEnds.add(Arena.getInstance().getBoundsB());
                simulateShot(Arena.getInstance().gauge.getSeconds(), Arena.getTargetPiece(), cueStarts, cueEnds, false);
            } else if (Arena.getInstance().isBonusOff()) {
                cueStarts.add(Arena.getInstance().getAimOrigin());
                cueEnds.add(Vector3.ZERO);
                cueStarts.add(Arena.getInstance().getBallPosition());
                cueEnds.add(Arena.getInstance().getCeilingArea());
                cueStarts.add(Arena.getInstance().getDragOffset());
                cueEnds.add(Arena.getInstance().getAnchorPoint());
                simulateShot(4.0f, Arena.getTargetPiece(), cueStarts, cueEnds, true);
            } else {
                simulateShot(4.0f, Arena.getTargetPiece(), cueStarts, cueEnds, false);
            }
            frameTimer = 0;
        }
    }


    /**
     * Creates the single instance; a second call only prints a debug message.
     */
    public static void create()
    {
        initSingleton();
    }


    private static final synchronized void initSingleton()
    {
        if (instance == null) {
            instance = new BallRenderer();
        } else {
            GLLib.debugPrint(instance.getClass().getName() + " singleton already created.");
        }
    }


    /**
     * A ball already in sunkBalls is ignored; otherwise it leaves the resting and waiting lists,
     * so among the three lists only drawSunkBalls draws it.
     */
    public static void markSunk(Ball ball)
    {
        if (!sunkBalls.contains(ball)) {
            sunkBalls.add(ball);
            restingBalls.remove(ball);
            waitingBalls.remove(ball);
        }
    }


    // Draws shadows first, then the ball meshes, then the reflection highlights
    public static void drawBallList(ArrayList<Ball> list)
    {
        // Counter-clockwise front faces go with the culling that bindMesh enables; outside a
        // loaded level the sprite sizes use scale 1.
        GLES20.glFrontFace(GLES20.GL_CCW);
        float levelScale;
        if (LevelManager.isLoaded()) {
            levelScale = LevelManager.getScale();
        } else {
            levelScale = 1.0f;
        }
        if (!list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Ball ball = list.get(i);
                if (ball.isActive()) {
                    // Shadow point: the unit direction from the light to the ball, scaled by its
                    // z-down component times the cue ball radius, added to the ball position. A
                    // ball at the origin under the light at (0, 0, 1.5) gets direction (0, 0, -1),
                    // factor r and a shadow at (0, 0, -r); balls farther to the side get a smaller
                    // factor and so a shorter offset.
                    tmpVec.set(ball.position).subtract(light.position).normalize();
                    float dist = Vector3.dot(tmpVec, Vector3.NEG_UNIT_Z) * cueBall.getRadius();
                    tmpVec.scale(dist).add(ball.position);
                    Vector2 screen = worldToScreen(tmpVec);
                    // Sprite size in pixels is speedScale * 100 * levelScale, so speedScale 1 at
                    // scale 1 paints a 100 pixel square.
                    int pixels = (int) (ball.speedScale * 100.0f * levelScale);
                    shadowSprites.paintFrameTransform(0, screen.x, screen.y, pixels, pixels, 0.0f);
                }
            }
            // Flushing here paints the queued shadows before the meshes, and camera.update
            // refreshes the view-projection used by drawBall and worldToScreen.
            SpriteBatch.flush();
            camera.update();
            bindMesh(list.get(0).mesh, list.get(0).physics);
            for (int i = 0; i < size; i++) {
                Ball ball = list.get(i);
                if (ball.isActive()) {
                    drawBall(ball.mesh, ball.physics, ball.position, ball.matrix, ball.speedScale);
                }
            }
            resetDrawState();
            // Reflection sprites are only queued here, so they are painted at the next SpriteBatch
            // flush, after the meshes.
            if (GameSettings.isHintsEnabled()) {
                for (int i = 0; i < size; i++) {
                    Ball ball = list.get(i);
                    if (ball.isActive()) {
                        screenPoint.set(worldToScreen(ball.position));
                        int radius = (int) (ball.speedScale * 100.0f * levelScale);
                        reflectionSprites.paintFrameTransform(0, screenPoint.x, screenPoint.y, radius, radius, 0.0f);
                    }
                }
            }
        }
    }


    public static int getBallTexture(int index)
    {
        return ballTextures[index];
    }


    /**
     * Linear search returning the first ball in allBalls whose color matches, or null when none
     * does.
     */
    public static Ball findBallByColor(int color)
    {
        for (int i = 0; i < allBalls.size(); i++) {
            Ball ball = allBalls.get(i);
            if (ball.getColor() == color) {
                return ball;
            }
        }
        return null;
    }


    /**
     * Projects through the table camera's view-projection, then maps -1..1 to pixels with y
     * flipped: a point projecting to (0, 1) lands at (width / 2, 0), the top centre, and (-1, -1)
     * at (0, height). Returns the shared screenPoint.
     */
    public static Vector2 worldToScreen(float x, float y, float z)
    {
        int width = GLLib.getScreenWidth();
        int height = GLLib.getScreenHeight();
        tmpVec4.set(x, y, z, 1.0f);
        Matrix4.transform(camera.getViewProjection(), tmpVec4, tmpVec4Out);
        tmpVec4Out.add(1.0f, 1.0f, 0.0f, 0.0f);
        tmpVec4Out.divide(2.0f);
        screenPoint.x = tmpVec4Out.x * width;
        screenPoint.y = -(tmpVec4Out.y * height - height);
        return screenPoint;
    }


    public static void markResting(Ball ball)
    {
        if (!restingBalls.contains(ball)) {
            restingBalls.add(ball);
            waitingBalls.remove(ball);
            sunkBalls.remove(ball);
        }
    }


    public static void markWaiting(Ball ball)
    {
        if (!waitingBalls.contains(ball)) {
            waitingBalls.add(ball);
            restingBalls.remove(ball);
            sunkBalls.remove(ball);
        }
    }


    /**
     * Appends an edge from the previous end point only when the point changed, so holding still
     * does not grow the mesh; each new edge re-uploads the whole buffer. The line is drawn on
     * every call.
     */
    public static void updateAimLine(Vector3 point)
    {
        if (!aimTarget.isEqualTo(point)) {
            aimLine.animation.addEdge(new Edge(aimTarget, point));
            aimLine.animation.buildBuffers();
            aimLine.animation.uploadBuffers();
            aimTarget.set(point);
        }
        drawEdges(aimLine.animation, aimLine.physics, aimLine.position, aimLine.matrix);
    }


    // SoundManager pans by the screen x of a ball; ItemSelectScreen places items over a ball.
    public static Vector2 project(Vector3 point)
    {
        return worldToScreen(point);
    }

    /**
     * Same result as project and worldToScreen, returning the shared screenPoint.
     */
    public static Vector2 toScreenPosition(Vector3 point)
    {
        return worldToScreen(point);
    }

    public static Vector2 worldToScreen(Vector3 point)
    {
        return worldToScreen(point.x, point.y, point.z);
    }


    /**
     * Maps pixels back for the table camera: they become -1..1 with y flipped, so the screen
     * centre becomes (0, 0) and the top-left corner (-1, 1), then camera.getNormalMatrix()
     * transforms them and z is set to 0. Returns the shared tmpVec, which later draw calls
     * overwrite.
     */
    public static Vector3 screenToPlane(float x, float y)
    {
        int width = GLLib.getScreenWidth();
        int height = GLLib.getScreenHeight();
        tmpVec4.set((x / width) * 2.0f - 1.0f, -((y / height) * 2.0f - 1.0f), 0.0f, 1.0f);
        Matrix4.transform(camera.getNormalMatrix(), tmpVec4, tmpVec4Out);
        tmpVec.set(tmpVec4Out.x, tmpVec4Out.y, 0.0f);
        return tmpVec;
    }


    /**
     * Same mapping through the HUD camera using fixed 1280x720 reference pixels rather than the
     * device size, so (640, 360) maps to (0, 0) before the transform.
     */
    public static Vector3 screenToHud(float x, float y)
    {
        tmpVec4.set((x / 1280) * 2.0f - 1.0f, -((y / 720) * 2.0f - 1.0f), 0.0f, 1.0f);
        Matrix4.transform(hudCamera.getNormalMatrix(), tmpVec4, tmpVec4Out);
        tmpVec.set(tmpVec4Out.x, tmpVec4Out.y, 0.0f);
        return tmpVec;
    }
}
