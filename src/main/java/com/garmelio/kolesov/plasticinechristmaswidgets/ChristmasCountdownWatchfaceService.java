/*
 * Runs an OpenGL ES 2 watch face that draws a Christmas scene with analog hour, minute and second
 * hands and a three-digit count of days to December 25. The inner Engine builds the whole scene in
 * onCreate (cameras, layers, textures, shader effects, objects and time-driven animations), then
 * loads GPU resources in onGlSurfaceCreated once a surface exists. A background thread advances
 * animations while the face is visible and the surface is ready, sleeping longer in ambient mode,
 * while onDraw feeds scene time and draws. The scene reports time-of-day changes through a
 * listener that hides decorative objects in ambient mode and swaps shader sources between day,
 * night and ambient variants taken from the GLSL strings at the bottom.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.wearable.watchface.Gles2WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.garmelio.kolesov.lwp.KMErrors;
import com.garmelio.kolesov.lwp.sceneutils.KMAE_Actor;
import com.garmelio.kolesov.lwp.sceneutils.KMAE_Time;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Coordinate;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneDuplicatedObject;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ChristmasCountdownWatchfaceService extends Gles2WatchFaceService {
    /**
     * Tag checked with Log.isLoggable before each debug or verbose message, so those messages are
     * built only when logging is enabled for this tag.
     */
    private static final String TAG = "OpenGLWatchFaceService";

    private static final long FPS = 60L;
    /**
     * Integer millisecond period for the target rate: 1000 / 60 truncates to 16.
     */
    private static final long FRAME_PERIOD_MS = TimeUnit.SECONDS.toMillis(1) / FPS;
    private static final float EYE_Z = -2.3f;
    private KMApplication kmA;
    /**
     * Maps effect names such as "default", "watchhands_default" and "TOD2" to the IDs returned by
     * addShaderEffect; later shader swaps look effects up here by name.
     */
    private Bundle mSceneShadersIDs;
    private KMGE_Scene mMainScene;
    /**
     * Camera IDs returned by addSceneCamera: the first is current from onCreate until
     * onGlSurfaceCreated switches to the portrait or landscape one.
     */
    private int mMainCameraID;
    private int mMainPortraitCameraID;
    private int mMainLandscapeCameraID;

    private Bundle mCouwndownTextures;

    private KMGE_SceneObject mCountDownDigit1;
    private KMGE_SceneObject mCountDownDigit2;
    private KMGE_SceneObject mCountDownDigit3;
    private KMGE_SceneObject mHourDigit1;
    private KMGE_SceneObject mHourDigit2;
    private KMGE_SceneObject mMinDigit1;
    private KMGE_SceneObject mMinDigit4;
    private KMGE_SceneObject mTimeBackPanel;
    /**
     * One object drawn at several positions, given by setDuplicationCoordsList in onCreate.
     */
    private KMGE_SceneDuplicatedObject mCountDownPanel;
    private KMGE_SceneObject mBackground;
    private KMGE_SceneObject mClockHourHand;
    private KMGE_SceneObject mClockMinHand;
    private KMGE_SceneObject mClockSecHand;

    /**
     * Last computed days-to-target value; onTimeTick compares a fresh value against it so digit
     * textures are reset only when the count changes.
     */
    private int mCountDownDaysInt;
    /**
     * Chooses how the moon angle is derived: from the clock when true (set in onCreate), otherwise
     * a fixed value picked by time of day.
     */
    private boolean mPrefAutoTime;
    /**
     * Each shader bundle holds a "vertexShader" and a "fragmentShader" source; the night and
     * ambient suffixes mark variants, and bundles are handed to addShaderEffect or setShader in
     * pairs.
     */
    private Bundle mWaterShader;
    private Bundle mWaterShader_night;
    private Bundle mTOD2_night;
    private Bundle mTOD2;
    private Bundle mWoETC1;
    private Bundle mWoETC1_embient;
    /**
     * Volatile because the animation thread reads it while the engine callbacks write it; false
     * makes that thread skip animation updates.
     */
    private volatile boolean mVisible;
    private Bundle mWETC1;
    /**
     * False selects the portrait camera in onGlSurfaceCreated; true selects the landscape camera
     * and landscape mode.
     */
    private boolean xLargeMode = false;
    /**
     * Horizontal offset handed to the scene through UpdateOffset; onGlSurfaceCreated sets it to
     * 0.5.
     */
    public float xOffset;
    public int mEventAction;
    public float mEventX;
    public float mEventY;
    public MotionEvent mMotionEvent;
    private boolean mTestParam;
    /**
     * Held false while onGlSurfaceCreated reloads surface, textures and shaders, so the animation
     * thread stays idle during that reload; volatile for the same cross-thread reason as mVisible.
     */
    private volatile boolean mSurfaceCreated;
    private Bundle mWETC1_night;
    private Bundle mWoETC1_night;
    private Bundle mWETC1_embient;

    /**
     * Returns +1 or -1 at random by dividing a value in (-0.5, 0.5] by its magnitude, e.g. 0.5 -
     * 0.8 = -0.3 gives -1; if Math.random returns exactly 0.5 the division is 0/0 and the result
     * is NaN.
     */
    float randomSign() {
        float rev = (0.5f - (float) Math.random());
        return rev / Math.abs(rev);
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Drives one watch-face instance: builds the scene, feeds it time and visibility, and reacts
     * to the scene's time-of-day events by switching object visibility and shader sources.
     */
    private class Engine extends Gles2WatchFaceService.Engine implements KMGE_Scene.TimeOfDayChangedListener {
        private static final long CYCLE_PERIOD_SECONDS = 5;
        private final int mNumCameraAngles = 300;
        /**
         * Tracks registration so registerReceiver and unregisterReceiver are each idempotent
         * across repeated visibility changes.
         */
        private boolean mRegisteredTimeZoneReceiver;
        private Calendar mCalendar;
        private Thread mUpdateAnimationThread;

        private Engine() {
            super();
            // Calendar whose time zone is refreshed on becoming visible and on each time-zone
            // broadcast.
            mCalendar = Calendar.getInstance();
            // Background driver for scene animation. It runs for the life of the engine and ends
            // when onDestroy interrupts it.
            mUpdateAnimationThread = new Thread() {
                @Override
                public void run() {
                    // Polling loop: while visible with a ready surface it waits 1100 ms per step
                    // in ambient mode or 30 ms otherwise (about 33 steps a second) before
                    // advancing animations; when hidden or reloading it only waits 1000 ms and
                    // checks again.
                    while (true) {
                        if (mVisible && mSurfaceCreated) {
                            if (mMainScene != null && mMainScene.isAmbientMode()) {
                                try {
                                    Thread.sleep(1100);
                                } catch (InterruptedException e) {
                                    // An interrupt from onDestroy during any of the three sleeps
                                    // ends the thread; these returns are the loop's only exits.
                                    return;
                                }
                            } else {
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    return;
                                }
                            }
                            UpdateAnimation();
                        } else
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                return;
                            }


                    }
                }
            };
        }

        /**
         * Called from the animation thread; in ambient mode onDraw does not request another frame,
         * so this invalidate is what gets the advanced animation drawn.
         */
        protected void UpdateAnimation() {
            // Rechecked because visibility may change between the thread's own check and this
            // call.
            if (!mVisible) return;
            if (mMainScene != null) {
                mMainScene.UpdateAnimation();
                if (isInAmbientMode()) {
                    invalidate();
                    KMErrors.LogInfo("UpdateAnimation:invalidate()");
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }
            super.onCreate(holder);

            // setShowSystemUiTime(false) keeps the system from drawing its own time over the face,
            // since the hands show it.
            setWatchFaceStyle(new WatchFaceStyle.Builder(ChristmasCountdownWatchfaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setStatusBarGravity(Gravity.RIGHT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.LEFT | Gravity.TOP)
                    .setShowSystemUiTime(false)
                    .build());
            mPrefAutoTime = true;
            // The scene is created and this engine registered as its time-of-day listener before
            // any content is added, so later events reach onTimeOfDayChangedListenerEvent.
            mMainScene = new KMGE_Scene(getApplicationContext());
            mMainScene.setOnTimeOfDayChangedListener(this);
            // Three cameras at the same position (0, 0, 6); main_camera_0 is current until a
            // surface exists, when onGlSurfaceCreated picks portrait or landscape.
            mMainCameraID = mMainScene.addSceneCamera("main_camera_0", new KMGE_Coordinate(0.0f, 0.0f, 6.0f));
            mMainPortraitCameraID = mMainScene.addSceneCamera("main_camera", new KMGE_Coordinate(0.0f, 0.0f, 6.0f));
            mMainLandscapeCameraID = mMainScene.addSceneCamera("main_landscape_camera", new KMGE_Coordinate(0.0f, 0.0f, 6.0f));
            mMainScene.setCurrentCameraID(mMainCameraID);
            mMainScene.addSceneLight("main_light");
            // Layer IDs returned here are used below to place each object; the layers are created
            // in the order back, countdown panel, countdown digits, top.
            int backgroundLayerId = mMainScene.addSceneLayer("back");
            int cowntDownLayerId = mMainScene.addSceneLayer("cowntDownLayerId");
            int countDownDigitsLayerId = mMainScene.addSceneLayer("countDownDigitsLayerId");
            int topLayerId = mMainScene.addSceneLayer("top");

            // Each texture bundle maps a name to the ID from addSceneTexture; objects name their
            // default texture, so that name must be a key in the bundle passed with the object.
            // The ten number textures back the countdown digits.
            Bundle sceneTextures = new Bundle();
            sceneTextures.putInt("marry_christ", mMainScene.addSceneTexture("marry_christ.pkm", R.drawable.marry_christ, null));
            sceneTextures.putInt("star", mMainScene.addSceneTexture("star.pkm", R.drawable.star, null));
            sceneTextures.putInt("plashka", mMainScene.addSceneTexture("plashka.pkm", R.drawable.plashka, null));
            sceneTextures.putInt("number0", mMainScene.addSceneTexture("number0.pkm", R.drawable.number0, null));
            sceneTextures.putInt("number1", mMainScene.addSceneTexture("number1.pkm", R.drawable.number1, null));
            sceneTextures.putInt("number2", mMainScene.addSceneTexture("number2.pkm", R.drawable.number2, null));
            sceneTextures.putInt("number3", mMainScene.addSceneTexture("number3.pkm", R.drawable.number3, null));
            sceneTextures.putInt("number4", mMainScene.addSceneTexture("number4.pkm", R.drawable.number4, null));
            sceneTextures.putInt("number5", mMainScene.addSceneTexture("number5.pkm", R.drawable.number5, null));
            sceneTextures.putInt("number6", mMainScene.addSceneTexture("number6.pkm", R.drawable.number6, null));
            sceneTextures.putInt("number7", mMainScene.addSceneTexture("number7.pkm", R.drawable.number7, null));
            sceneTextures.putInt("number8", mMainScene.addSceneTexture("number8.pkm", R.drawable.number8, null));
            sceneTextures.putInt("number9", mMainScene.addSceneTexture("number9.pkm", R.drawable.number9, null));
            new Bundle().putInt("whitedot", mMainScene.addSceneTexture("whitedot.pkm", R.drawable.whitedot, null));


            // Hand textures live in a separate bundle that only the three hand objects receive.
            Bundle textures = new Bundle();
            textures.putInt("clock_analog_sku_00001_4_hour",mMainScene.addSceneTexture("clock_analog_sku_00001_4_hour.pkm",(R.drawable.clock_analog_sku_00001_4_hour), null));
            textures.putInt("clock_analog_sku_00001_4_min",mMainScene.addSceneTexture("clock_analog_sku_00001_4_min.pkm",(R.drawable.clock_analog_sku_00001_4_min), null));
            textures.putInt("arrow_sec",mMainScene.addSceneTexture("arrow_sec.pkm",(R.drawable.arrow_sec), null));


            // Source bundles are kept in fields so onTimeOfDayChangedListenerEvent can swap
            // effects between day, night and ambient sources later without rebuilding them.
            mWETC1 = new Bundle();
            mWETC1.putString("vertexShader", defaultVertexShader_w_atlas);
            mWETC1.putString("fragmentShader", defaultFragmentShader_w_atlas);
            mWoETC1 = new Bundle();
            mWoETC1.putString("vertexShader", defaultVertexShader_wo_atlas);
            mWoETC1.putString("fragmentShader", defaultFragmentShader_wo_atlas);

            mWETC1_night = new Bundle();
            mWETC1_night.putString("vertexShader", defaultVertexShader_w_atlas);
            mWETC1_night.putString("fragmentShader", defaultFragmentShaderNight_w_atlas);
            mWoETC1_night = new Bundle();
            mWoETC1_night.putString("vertexShader", defaultVertexShader_wo_atlas);
            mWoETC1_night.putString("fragmentShader", defaultFragmentShaderNight_wo_atlas);

            mWETC1_embient = new Bundle();
            mWETC1_embient.putString("vertexShader", defaultVertexShader_w_atlas);
            mWETC1_embient.putString("fragmentShader", defaultFragmentShaderEmbient_w_atlas);
            mWoETC1_embient = new Bundle();
            mWoETC1_embient.putString("vertexShader", defaultVertexShader_wo_atlas);
            mWoETC1_embient.putString("fragmentShader", defaultFragmentShaderEmbient_wo_atlas);

            mTOD2 = new Bundle();

            mTOD2.putString("vertexShader", defaultVertexShader_wo_atlas);
            mTOD2.putString("fragmentShader", defaultFragmentShader_wo_atlas);

            mTOD2_night = new Bundle();
            mTOD2_night.putString("vertexShader", defaultVertexShader_wo_atlas);
            mTOD2_night.putString("fragmentShader", defaultFragmentShaderNight_wo_atlas);

            mSceneShadersIDs = new Bundle();
            // Four effects start from the day atlas and non-atlas pair, while TOD2 uses the
            // non-atlas sources in both slots; "default", "watchhands_default" and "TOD2" are the
            // names swapped later.
            mSceneShadersIDs.putInt("defShaderETC1", mMainScene.addShaderEffect(mWETC1, mWoETC1));

            mSceneShadersIDs.putInt("default", mMainScene.addShaderEffect(mWETC1, mWoETC1));
            mSceneShadersIDs.putInt("watchhands_default", mMainScene.addShaderEffect(mWETC1, mWoETC1));
            mSceneShadersIDs.putInt("moon", mMainScene.addShaderEffect(mWETC1, mWoETC1));
            mSceneShadersIDs.putInt("TOD2", mMainScene.addShaderEffect(mTOD2, mTOD2));

            // Computed before the digit objects so their initial textures already show the current
            // count.
            mCountDownDaysInt = getCountDownDays();

            // Runs after cameras, light, layers, textures and shader effects are registered and
            // before any scene object is constructed.
            mMainScene.InitScene();
            // All three hands share size 0.5 and position (0, 0), so they sit on the same point
            // and differ only in texture and animation.
            Bundle secHandProperties = new Bundle();
            secHandProperties.putString("name", "ClockSecHand");
            secHandProperties.putFloat("sizeX", 0.5f);
            secHandProperties.putFloat("sizeY", 0.5f);
            secHandProperties.putFloat("initX", 0.0f);
            secHandProperties.putFloat("initY", 0.0f);
            secHandProperties.putString("defaultTexture", "arrow_sec");
            mClockSecHand = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, textures,secHandProperties);
            Bundle minHandProperties = new Bundle();
            minHandProperties.putString("name", "ClockMinHand");
            minHandProperties.putFloat("sizeX", 0.5f);
            minHandProperties.putFloat("sizeY", 0.5f);
            minHandProperties.putFloat("initX", 0.0f);
            minHandProperties.putFloat("initY", 0.0f);
            minHandProperties.putString("defaultShaderEffect", "watchhands_default");
            minHandProperties.putString("defaultTexture", "clock_analog_sku_00001_4_min");
            mClockMinHand = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, textures, minHandProperties);
            Bundle hourHandProperties = new Bundle();
            hourHandProperties.putString("name", "ClockHourHand");
            hourHandProperties.putFloat("sizeX", 0.5f);
            hourHandProperties.putFloat("sizeY", 0.5f);
            hourHandProperties.putFloat("initX", 0.0f);
            hourHandProperties.putFloat("initY", 0.0f);
            hourHandProperties.putString("defaultShaderEffect", "watchhands_default");
            hourHandProperties.putString("defaultTexture", "clock_analog_sku_00001_4_hour");
            mClockHourHand = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, textures,hourHandProperties);
            Bundle panelProperties = new Bundle();
            panelProperties.putString("name", "CountDownPanel");
            panelProperties.putFloat("sizeX", 0.125f);
            panelProperties.putFloat("sizeY", 0.125f);
            panelProperties.putFloat("initX", -1.1f);
            panelProperties.putFloat("initY", 0.0f);
            panelProperties.putString("defaultTexture", "plashka");
            panelProperties.putString("defaultShaderEffect", "default");
            // Built with the scene texture bundle because its default texture name is a key there.
            mCountDownPanel = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, sceneTextures, panelProperties);

            // Three offsets 0, 1.1 and 2.2 step by 1.1, the same spacing as the digits placed at x
            // = -1.1, 0 and 1.1, and the panel's initX is -1.1 like the first digit.
            ArrayList<Bundle> clist = new ArrayList<Bundle>();
            Bundle coord1 = new Bundle();
            coord1.putFloat("x", 0.0f);
            coord1.putFloat("y", 0.0f);
            clist.add(coord1);
            coord1 = new Bundle();
            coord1.putFloat("x", 1.1f);
            coord1.putFloat("y", 0.0f);
            clist.add(coord1);
            coord1 = new Bundle();
            coord1.putFloat("x", 2.2f);
            coord1.putFloat("y", 0.0f);
            clist.add(coord1);
            mCountDownPanel.setDuplicationCoordsList(clist);

            Bundle backgroundProperties = new Bundle();
            backgroundProperties.putString("name", "backgrownd");
            backgroundProperties.putFloat("sizeX", 0.5f);
            backgroundProperties.putFloat("sizeY", 0.5f);
            backgroundProperties.putFloat("initX", 0.0f);
            backgroundProperties.putFloat("initY", 0.0f);
            backgroundProperties.putString("defaultTexture", "marry_christ");
            backgroundProperties.putString("defaultShaderEffect", "default");
            mBackground = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, sceneTextures, backgroundProperties);

            Bundle digit1Properties = new Bundle();
            digit1Properties.putString("name", "countDown digit 1");
            digit1Properties.putFloat("sizeX", 0.125f);
            digit1Properties.putFloat("sizeY", 0.125f);
            digit1Properties.putFloat("initX", -1.1f);
            digit1Properties.putFloat("initY", 0.0f);
            // Position index 0 together with the day count yields this digit's texture name;
            // indexes 1 and 2 serve the next two digits, matching the x order -1.1, 0 and 1.1.
            digit1Properties.putString("defaultTexture", CountdownDigitResourcesHelper.getDigitTextureNameByInt(0, mCountDownDaysInt));
            digit1Properties.putString("defaultShaderEffect", "default");
            mCountDownDigit1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, sceneTextures, digit1Properties);
            Bundle digit2Properties = new Bundle();
            digit2Properties.putString("name", "countDown digit 2");
            digit2Properties.putFloat("sizeX", 0.125f);
            digit2Properties.putFloat("sizeY", 0.125f);
            digit2Properties.putFloat("initX", 0.0f);
            digit2Properties.putFloat("initY", 0.0f);
            digit2Properties.putString("defaultTexture", CountdownDigitResourcesHelper.getDigitTextureNameByInt(1, mCountDownDaysInt));
            digit2Properties.putString("defaultShaderEffect", "default");
            mCountDownDigit2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, sceneTextures, digit2Properties);
            Bundle digit3Properties = new Bundle();
            digit3Properties.putString("name", "countDown digit 3");
            digit3Properties.putFloat("sizeX", 0.125f);
            digit3Properties.putFloat("sizeY", 0.125f);
            digit3Properties.putFloat("initX", 1.1f);
            digit3Properties.putFloat("initY", 0.0f);
            digit3Properties.putString("defaultTexture", CountdownDigitResourcesHelper.getDigitTextureNameByInt(2, mCountDownDaysInt));
            digit3Properties.putString("defaultShaderEffect", "default");
            mCountDownDigit3 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, sceneTextures, digit3Properties);

            // Objects go in by layer: background, panel, digits, then the three hands on top; only
            // the hand IDs are kept because they are linked to animations below.
            mMainScene.addSceneObject(mBackground, backgroundLayerId);
            mMainScene.addSceneObject(mCountDownPanel, cowntDownLayerId);
            mMainScene.addSceneObject(mCountDownDigit1, countDownDigitsLayerId);
            mMainScene.addSceneObject(mCountDownDigit2, countDownDigitsLayerId);
            mMainScene.addSceneObject(mCountDownDigit3, countDownDigitsLayerId);
            final int secId = mMainScene.addSceneObject(mClockSecHand, topLayerId);
            final int minHandId = mMainScene.addSceneObject(mClockMinHand, topLayerId);
            final int hoursHandId = mMainScene.addSceneObject(mClockHourHand, topLayerId);

            // Each hand actor starts at zero and takes its angle from a callback that reads the
            // current time and negates it, so the hand follows the wall clock; the hour callback
            // takes minutes as well as the hour.
            KMAE_Actor Secactor0 = new KMAE_Actor(0,0,0,0);
            Secactor0.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    return -KMAE_Time.getCurrentSecondsInDegrees(KMAE_Time.getCurrentSeconds());
                }
            });
            Secactor0.SetStepRepeat(true);
            final int secActorId = mMainScene.addSceneAnimation(Secactor0, "sec hand animation", false);

            KMAE_Actor Minactor0 = new KMAE_Actor(0,0,0,0);
            Minactor0.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    return -KMAE_Time.getCurrentMinsInDegrees(KMAE_Time.getCurrentMins());
                }
            });
            Minactor0.SetStepRepeat(true);
            final int minActorId = mMainScene.addSceneAnimation(Minactor0, "min hand animation", false, true);

            KMAE_Actor Hoursactor0 = new KMAE_Actor(0,0,0,0);
            Hoursactor0.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    return -KMAE_Time.getCurrentHoursInDegrees(KMAE_Time.GetCurrentHour(), KMAE_Time.getCurrentMins());
                }
            });
            Hoursactor0.SetStepRepeat(true);
            final int hoursActorId = mMainScene.addSceneAnimation(Hoursactor0, "hour hand animation", false, true);


            // Unlike the hand actors, the moon actor gets a non-zero fourth constructor argument
            // and SetSpeedAround in addition to its custom angle callback.
            KMAE_Actor Moonactor = new KMAE_Actor(0,0,0,20);

            Moonactor.SetSpeedAround(0.1f, 600);
            Moonactor.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    float  tVal;

                    // When mPrefAutoTime is false the clock is ignored: a non-zero time of day
                    // gives -43200 s and time of day 0 gives -9000 s.
                    if (mPrefAutoTime) {
                        // seconds elapsed since 21:00
                        double hh = KMAE_Time.GetCurrentHour();
                        // Hours 21 to 24 count from 0 and others add 3, e.g. 22:30:00 gives hh = 1
                        // and 1*3600 + 30*60 = 5400 s, while 00:00 gives hh = 3 and 10:00 gives hh
                        // = 13.
                        if (hh >= 21 && hh <= 24)
                            hh -= 21;
                        else
                            hh += 3;
                        tVal = -(float)(hh * 3600 + KMAE_Time.getCurrentMins() * 60.0f + KMAE_Time.getCurrentSeconds());
                    }
                    else
                        if (mMainScene.getCurrentTimeOfDay() !=0)
                            tVal = - 43200.0f;
                        else
                            tVal = - 9000.0f;
                    // Scales seconds so 32400 s (nine hours) equals 40: -5400 becomes -6.67, -9000
                    // becomes -11.11, -43200 becomes -53.33, and 10:00 (-46800) becomes -57.78.
                    tVal = tVal / 32400.0f * 40.0f;

                    return tVal;
                }
            });
            Moonactor.SetStepRepeat(true);
            mMainScene.addSceneAnimation(Moonactor, "Moon animation", false, true);
            // Uses fixed SetStepA arguments instead of a time callback, so its motion does not
            // depend on the wall clock.
            KMAE_Actor Blades = new KMAE_Actor(0,0,0,0);
            Blades.SetSpeedAround(0.1f, 300);
            Blades.SetStepA(0, 360 , 900);
            Blades.SetStepRepeat(true);
            mMainScene.addSceneAnimation(Blades, "Big blades animation", false);

            // Links each hand object to its actor through the IDs returned above; the actors
            // themselves are built without any object reference.
            mMainScene.addObjectToAnimation(secId, secActorId);
            mMainScene.addObjectToAnimation(minHandId, minActorId);
            mMainScene.addObjectToAnimation(hoursHandId, hoursActorId);
            // Started only after the scene is fully built because UpdateAnimation reads
            // mMainScene; until a surface exists mSurfaceCreated keeps the thread idle.
            mUpdateAnimationThread.start();

            // The first time update passes true, whereas onDraw passes false on each frame.
            mMainScene.UpdateTime(true);
        }

        @Override
        public void onDestroy() {
            // Interrupting wakes the sleeping animation thread so it returns instead of outliving
            // the engine.
            mUpdateAnimationThread.interrupt();
            super.onDestroy();
        }

        @Override
        public void onGlContextCreated() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onGlContextCreated");
            }
            super.onGlContextCreated();

        }

        @Override
        public void onGlSurfaceCreated(int width, int height) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onGlSurfaceCreated: " + width + " x " + height);
            }
            super.onGlSurfaceCreated(width, height);
            mSurfaceCreated = false;
            // GPU work happens here, after a GL surface exists: the surface is initialised,
            // textures loaded, then textures and shaders applied, and only then is mSurfaceCreated
            // set again.
            mMainScene.InitSurface();
            mMainScene.LoadTextures();
            mMainScene.setTextures();
            mMainScene.setShaders();
            mSurfaceCreated = true;
            // xLargeMode chooses the camera and is also passed to setLandscapeMode, so the two
            // stay consistent; with its initial false the portrait camera is used.
            if (xLargeMode)
                mMainScene.setCurrentCameraID(mMainLandscapeCameraID);
            else
                mMainScene.setCurrentCameraID(mMainPortraitCameraID);
            mMainScene.setLandscapeMode(xLargeMode);
            // The new surface's width and height size the scene view.
            mMainScene.InitSceneView(width, height);
            if (mMainScene.isPreviewMode()) {
                xOffset = 0.5f;
            }
            xOffset = 0.5f;

            mMainScene.UpdateOffset(xOffset);


        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }
            super.onAmbientModeChanged(inAmbientMode);

            // The scene learns of the mode first, then invalidate redraws once in the new mode; in
            // ambient mode onDraw stops requesting further frames.
            mMainScene.onAmbientModeChanged(inAmbientMode);
            invalidate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onVisibilityChanged: " + visible);
            }
            super.onVisibilityChanged(visible);

            // mVisible gates both the animation thread and UpdateAnimation.
            mVisible = visible;
            if (visible) {
                // The receiver is held only while visible, so the time zone is reread here to
                // catch any change made while it was unregistered.
                registerReceiver();
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            } else {
                unregisterReceiver();
            }
        }

        private void registerReceiver() {
            // The flag prevents a second registration and an unregister of a receiver that is not
            // registered, which Android rejects with an exception.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            ChristmasCountdownWatchfaceService.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            ChristmasCountdownWatchfaceService.this.unregisterReceiver(mTimeZoneReceiver);
        }

        /**
         * Registered only for ACTION_TIMEZONE_CHANGED; it moves the calendar to the new default
         * zone and requests a redraw.
         */
        private final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            }
        };

        @Override
        public void onTimeTick() {
            super.onTimeTick();

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            // Recomputes the day count on each tick; digit textures change only when that count
            // differs from the cached one.
            onUpdateCountDownDigits();
            invalidate();
        }

        /**
         * The freshly created bundle is empty, so the day always falls back to 25.
         */
        private int getCountDownDays() {
            Bundle bundle = new Bundle();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // The target is December of the current year; CalcCowntDownDays.CalcDays turns that
            // date into the count the digits show.
            int month = Calendar.DECEMBER;
            int day_of_month = bundle.getInt("CountdownDate_dayofmonth", 25);
            return CalcCowntDownDays.CalcDays(year, month, day_of_month);
        }

        private void onUpdateCountDownDigits() {
            int countDownDays = getCountDownDays();
            // Comparing with the cached count avoids resetting textures and shaders on every tick.
            if (mCountDownDaysInt != countDownDays){
                mCountDownDaysInt = countDownDays;
                UpdayeCountdownDigits(mCountDownDaysInt);
            }
        }

        @Override
        public void onDraw() {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "onDraw");
            }
            super.onDraw();

            // Body of the draw call
            if (isVisible())
                mMainScene.UpdateTime(false);

            mMainScene.DrawScene();

            if (isVisible() && !isInAmbientMode()) {
                invalidate();
            }
        }

        @Override
        public void onTimeOfDayChangedListenerEvent(int timeOfDay) {
            KMErrors.LogError("TOD: " + timeOfDay);
            if (isInAmbientMode())
                mClockSecHand.setVisible(false);
            else
                mClockSecHand.setVisible(true);
            if (isInAmbientMode())
                mBackground.setVisible(false);
            else
                mBackground.setVisible(true);
            if (isInAmbientMode())
                mCountDownDigit1.setVisible(false);
            else
                mCountDownDigit1.setVisible(true);
            if (isInAmbientMode())
                mCountDownDigit2.setVisible(false);
            else
                mCountDownDigit2.setVisible(true);
            if (isInAmbientMode())
                mCountDownDigit3.setVisible(false);
            else
                mCountDownDigit3.setVisible(true);
            if (isInAmbientMode())
                mCountDownPanel.setVisible(false);
            else
                mCountDownPanel.setVisible(true);

            // In ambient mode only the hands' effect is switched, to the ambient sources;
            // otherwise the hands go back to day sources and timeOfDay 0 selects night sources for
            // "default" and "TOD2", any other value the day sources.
            if (isInAmbientMode()) {
                KMErrors.LogInfo(" isInAmbientMode watchhands_default");
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("watchhands_default")).setShader(mWETC1_embient, mWoETC1_embient);
                mMainScene.setShaders();
            } else {
                KMErrors.LogInfo(" !isInAmbientMode watchhands_default");
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("watchhands_default")).setShader(mWETC1, mWoETC1);
                if (timeOfDay == 0) {
                    mMainScene.getShaderEffect(mSceneShadersIDs.getInt("default")).setShader(mWETC1_night, mWoETC1_night);
                    mMainScene.getShaderEffect(mSceneShadersIDs.getInt("default")).setShader(mWETC1_night, mWoETC1_night);
                    mMainScene.getShaderEffect(mSceneShadersIDs.getInt("TOD2")).setShader(mTOD2_night, mTOD2_night);
                } else {
                    mMainScene.getShaderEffect(mSceneShadersIDs.getInt("default")).setShader(mWETC1, mWoETC1);
                    mMainScene.getShaderEffect(mSceneShadersIDs.getInt("default")).setShader(mWETC1, mWoETC1);
                    // Only a scene that registered a "water" effect has one to swap.
                    if (mSceneShadersIDs.containsKey("water"))
                        mMainScene.getShaderEffect(mSceneShadersIDs.getInt("water")).setShader(mWaterShader, mWaterShader);
                    mMainScene.getShaderEffect(mSceneShadersIDs.getInt("TOD2")).setShader(mTOD2, mTOD2);
                }
            }
            // Textures and shaders are reapplied after the swaps so the new sources and visibility
            // are in use on the next draw.
            mMainScene.setTextures();
            mMainScene.setShaders();
        }

        /**
         * Reads mCountDownDaysInt, which onUpdateCountDownDigits assigns just before calling, so
         * it equals the argument; each digit gets the texture name for its position index, then
         * textures and shaders are reapplied.
         */
        private void UpdayeCountdownDigits(int countDownDays) {
            Log.d("KM", "mMainScene.getTexture");
            mCountDownDigit1.setTextureByName(mMainScene, CountdownDigitResourcesHelper.getDigitTextureNameByInt(0, mCountDownDaysInt));
            mCountDownDigit2.setTextureByName(mMainScene, CountdownDigitResourcesHelper.getDigitTextureNameByInt(1, mCountDownDaysInt));
            mCountDownDigit3.setTextureByName(mMainScene, CountdownDigitResourcesHelper.getDigitTextureNameByInt(2, mCountDownDaysInt));

            mMainScene.setTextures();
            mMainScene.setShaders();
        }

    }

    /**
     * Atlas vertex shader: colour lives in the lower y half of the texture and alpha in the upper
     * half. Texcoords are halved in y for colour and shifted by 0.5 for alpha, e.g. a_texcoord
     * (0.3, 0.8) reads colour at (0.3, 0.4) and alpha at (0.3, 0.9).
     */
    private final String defaultVertexShader_w_atlas = "uniform mat4 u_modelViewProjectionMatrix;" +
                                    "attribute vec3 a_vertex;" +
                                    "attribute vec2 a_texcoord;" +
                                    "varying vec3 v_vertex;" +
                                    "varying vec2 v_texcoord;" +
                                    "varying vec2 v_texcoordAlpha;" +
                                    "void main() {" +
                                        "v_vertex=a_vertex;" +
                                        "v_texcoord=a_texcoord * vec2(1.0, 0.5);" +
                                        "v_texcoordAlpha=v_texcoord + vec2(0.0, 0.5);" +
                                        "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
                                    "}";

    /**
     * Non-atlas vertex shader: passes texcoords unchanged and transforms the vertex by the
     * model-view-projection matrix.
     */
    private final String defaultVertexShader_wo_atlas = "uniform mat4 u_modelViewProjectionMatrix;" +
                                    "attribute vec3 a_vertex;" +
                                    "attribute vec2 a_texcoord;" +
                                    "varying vec3 v_vertex;" +
                                    "varying vec2 v_texcoord;" +
                                    "void main() {" +
                                        "v_vertex=a_vertex;" +
                                        "v_texcoord=a_texcoord;" +
                                        "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
                                    "}";

    /**
     * Plain sampling: the output is the texel as is, alpha included.
     */
    private final String defaultFragmentShader_wo_atlas = "precision mediump float;" +
                                        "uniform sampler2D u_texture; \n" +
                                    "varying vec3 v_vertex;" +
                                    "varying vec2 v_texcoord;" +
                                        "void main() {" +
                                        "vec4 one=texture2D(u_texture, v_texcoord);" +
                                        "gl_FragColor = one;" +
                                    "}";

    /**
     * Night variant: multiplies rgb by 0.5 and alpha by 1, e.g. texel (0.8, 0.4, 0.2, 1) becomes
     * (0.4, 0.2, 0.1, 1).
     */
    private final String defaultFragmentShaderNight_wo_atlas = "precision mediump float;" +
                                        "uniform sampler2D u_texture; \n" +
                                        "varying vec3 v_vertex;" +
                                        "varying vec2 v_texcoord;" +
                                            "void main() {" +
                                            "vec4 one=texture2D(u_texture, v_texcoord);" +
                                            "vec4 two=vec4(0.5, 0.5, 0.5, 1.0);" +
                                            "gl_FragColor = one * two;" +
                                        "}";

    /**
     * Atlas fragment shader: colour from v_texcoord, with alpha replaced by the red channel
     * sampled at v_texcoordAlpha, so only red matters in the alpha half.
     */
    private final String defaultFragmentShader_w_atlas =
                                        "precision mediump float;" +
                                        "uniform sampler2D u_texture; \n" +
                                        "varying vec3 v_vertex;" +
                                        "varying vec2 v_texcoord;" +
                                        "varying vec2 v_texcoordAlpha;" +

                                        "void main() {" +
                                        "vec4 one=texture2D(u_texture, v_texcoord);" +
                                        "one.a=texture2D(u_texture, v_texcoordAlpha).r;" +
                                        "gl_FragColor = one;" +
                                        "}";

    /**
     * Night atlas variant: same red-channel alpha lookup, with rgb halved and alpha multiplied by
     * 1.0 so it is kept.
     */
    private final String defaultFragmentShaderNight_w_atlas = "precision mediump float;" +
                                        "uniform sampler2D u_texture;" +
                                        "varying vec3 v_vertex;" +
                                        "varying vec2 v_texcoord;" +
                                        "varying vec2 v_texcoordAlpha;" +
                                            "void main() {" +
                                            "vec4 one=texture2D(u_texture, v_texcoord);" +
                                            "vec4 two=vec4(0.5, 0.5, 0.5, 1.0);" +
                                            "one.a=texture2D(u_texture, v_texcoordAlpha).r;" +
                                            "gl_FragColor = one * two;" +
                                        "}";

    /**
     * Ambient non-atlas: each rgb channel becomes c + (1 - c) = 1, so every pixel turns white,
     * e.g. (0.2, 0.6, 0.9) gives (1, 1, 1); alpha becomes a + 1.
     */
    private final String defaultFragmentShaderEmbient_wo_atlas =  "precision mediump float;" +
                                        "uniform sampler2D u_texture; \n" +
                                        "varying vec3 v_vertex;" +
                                        "varying vec2 v_texcoord;" +
                                            "void main() {" +
                                            "vec4 one=texture2D(u_texture, v_texcoord);" +
                                            "vec4 two=vec4(1 - one.r, 1 - one.g, 1 - one.b, 1.0);" +
                                            "gl_FragColor = one + two;" +
                                        "}";

    /**
     * Ambient atlas: rgb is multiplied by 7, so any channel at or above 1/7 (about 0.143) reaches
     * full brightness, e.g. 0.1 becomes 0.7 while 0.3 becomes 2.1; alpha comes from the red
     * channel of the alpha half, times 1.
     */
    private final String defaultFragmentShaderEmbient_w_atlas = "precision mediump float;" +
                                        "uniform sampler2D u_texture;" +
                                        "varying vec3 v_vertex;" +
                                        "varying vec2 v_texcoord;" +
                                        "varying vec2 v_texcoordAlpha;" +
                                            "void main() {" +
                                            "vec4 one=texture2D(u_texture, v_texcoord);" +
                                            "vec4 two=vec4(7, 7, 7, 1.0);" +
                                            "one.a=texture2D(u_texture, v_texcoordAlpha).r;" +
                                            "gl_FragColor = one * two;" +
                                        "}";

}
