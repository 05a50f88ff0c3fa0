/*
 * Drives the watch face engine through the callbacks a Wear host makes and then inspects its scene
 * reflectively: which texture each digit's rectangle is bound to, which objects are visible, which
 * fragment shader the hands use, how far the hands have turned and how many time zone receivers
 * are registered. Each test gets a fresh service with a created engine from createEngine. The
 * surface is created only in the tests that call createSurface, so the animation test can first
 * check that the hands stay still without one.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.wearable.watchface.Gles2WatchFaceService;

import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The watch face driven as the Wear host drives it. GL calls do nothing here, so what is
 * checked is the scene: textures bound, objects shown, shaders chosen, hands turned.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceTest {
    /**
     * Ordered from the first digit to the third, matching the index passed to
     * getDigitTextureNameByInt.
     */
    private static final String[] DIGITS = {"mCountDownDigit1", "mCountDownDigit2", "mCountDownDigit3"};
    /**
     * Every object that ambient mode hides; the hour and minute hands are left out because they
     * stay shown.
     */
    private static final String[] HIDDEN_IN_AMBIENT = {"mClockSecHand", "mBackground", "mCountDownPanel",
            "mCountDownDigit1", "mCountDownDigit2", "mCountDownDigit3"};
    private static final String[] HANDS = {"mClockHourHand", "mClockMinHand", "mClockSecHand"};

    private ChristmasCountdownWatchfaceService service;
    private Gles2WatchFaceService.Engine engine;
    private KMGE_Scene scene;

    @Before
    public void createEngine() {
        service = Robolectric.setupService(ChristmasCountdownWatchfaceService.class);
        engine = (Gles2WatchFaceService.Engine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // Read once after onCreate; every texture and shader lookup below goes through this scene.
        scene = Host.field(service, "mMainScene");
    }

    private void createSurface() {
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 320);
    }

    private KMGE_SceneObject object(String field) {
        return Host.field(service, field);
    }

    /** The GL texture the object's rectangle draws with. */
    private int boundTexture(String field) {
        // Follows the object to its rectangle, then to its GL rectangle, and returns the texture
        // name it draws with; comparing this with sceneTexture shows which named texture is bound.
        return Host.field(Host.field(Host.field(object(field), "mRect"), "mGLRect"), "mTextureName");
    }

    /** The GL texture the scene loaded under that name. */
    private int sceneTexture(String field, String name) {
        // Maps each texture name to a scene texture id; for a name the Bundle lacks, getInt
        // returns 0.
        Bundle ids = Host.field(object(field), "mTexturesIDs");
        return scene.getTexture(ids.getInt(name)).GetGLTextureName();
    }

    private float angle(String hand) {
        return Host.field(Host.field(object(hand), "mRect"), "mRotateAngle");
    }

    private String handsFragmentShader() {
        Bundle ids = Host.field(service, "mSceneShadersIDs");
        // Shader index 0 of the hands' effect, whose text changes between ambient and interactive
        // mode.
        return scene.getShaderEffect(ids.getInt("watchhands_default")).getFragmentShader(0);
    }

    @Test
    public void digitsShowTodaysCountAndATickRetexturesThemOnlyWhenItChanged() throws Exception {
        createSurface();
        engine.onVisibilityChanged(true);
        Host.idleUntil(() -> false, 200);
        int days = Host.daysToChristmas();
        for (int i = 0; i < 3; i++) {
            String name = CountdownDigitResourcesHelper.getDigitTextureNameByInt(i, days);
            // A zero GL name would mean the texture was never loaded, and then the equality below
            // could pass with two zeros.
            assertNotEquals(0, sceneTexture(DIGITS[i], name));
            assertEquals(sceneTexture(DIGITS[i], name), boundTexture(DIGITS[i]));
        }

        // All three digits are put on the star texture, so a tick that finds the count unchanged
        // must leave them on it.
        for (String digit : DIGITS) object(digit).setTextureByName(scene, "star");
        engine.onTimeTick();
        assertEquals(sceneTexture(DIGITS[0], "star"), boundTexture(DIGITS[0]));

        // A stored count one too high makes the next tick see a change; it must reset the count to
        // today's value and retexture all three digits.
        Host.setField(service, "mCountDownDaysInt", days + 1);
        engine.onTimeTick();
        assertEquals(days, (int) Host.field(service, "mCountDownDaysInt"));
        for (int i = 0; i < 3; i++) {
            String name = CountdownDigitResourcesHelper.getDigitTextureNameByInt(i, days);
            assertEquals(sceneTexture(DIGITS[i], name), boundTexture(DIGITS[i]));
        }
    }

    @Test
    public void ambientModeLeavesHourAndMinuteHandsInAmbientShaderAndTimeOfDayDimsTheScene() {
        createSurface();
        engine.onVisibilityChanged(true);
        String normal = handsFragmentShader();
        engine.onAmbientModeChanged(true);
        // The field name serves as the assert message, so a failure names the object.
        for (String field : HIDDEN_IN_AMBIENT) assertFalse(field, object(field).isVisible());
        assertTrue(object("mClockHourHand").isVisible());
        assertTrue(object("mClockMinHand").isVisible());
        // The ambient hands shader contains the literal vec4(7, 7, 7, 1.0), so finding that text
        // shows the shader was swapped.
        assertTrue(handsFragmentShader().contains("vec4(7, 7, 7, 1.0)"));

        engine.onAmbientModeChanged(false);
        Host.idleUntil(() -> false, 100);
        for (String field : HIDDEN_IN_AMBIENT) assertTrue(field, object(field).isVisible());
        // Back in interactive mode, the hands' shader text must equal the one read before ambient,
        // character for character.
        assertEquals(normal, handsFragmentShader());

        Bundle ids = Host.field(service, "mSceneShadersIDs");
        // At time of day 3 the default shader lacks the 0.5, 0.5, 0.5 text, and at 0 it has it;
        // the ETC1 shader must still be present after the change.
        scene.setTimeOfDay(3);
        assertFalse(scene.getShaderEffect(ids.getInt("default")).getFragmentShader(0).contains("0.5, 0.5, 0.5"));
        assertNotNull(scene.getShaderEffect(ids.getInt("defShaderETC1")).getFragmentShader(0));
        scene.setTimeOfDay(0);
        assertTrue(scene.getShaderEffect(ids.getInt("default")).getFragmentShader(0).contains("0.5, 0.5, 0.5"));
    }

    private int timeZoneReceivers() {
        int count = 0;
        // A receiver registered twice counts twice here, which is what lets the test below catch a
        // duplicate registration.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_TIMEZONE_CHANGED)) count++;
        }
        return count;
    }

    @Test
    public void timeZoneReceiverIsRegisteredOnceWhileVisible() {
        // No receiver exists before the first visibility change; a repeated visible call must not
        // register again, and a repeated hidden call must leave the count at 0.
        assertEquals(0, timeZoneReceivers());
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(true);
        assertEquals(1, timeZoneReceivers());
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(false);
        assertEquals(0, timeZoneReceivers());
    }

    @Test
    public void animationThreadTurnsTheHandsOnlyOnceTheSurfaceIsCreatedAndEndsWithTheEngine() throws Exception {
        engine.onVisibilityChanged(true);
        // Real time passes here, not looper time, so the animation thread gets its chance to turn
        // the hands while no surface exists.
        Thread.sleep(1500);
        for (String hand : HANDS) assertEquals(hand, 0f, angle(hand), 0f);
        createSurface();
        // Once the surface exists, any one hand leaving angle 0 within 3000 is enough to pass.
        assertTrue(Host.idleUntil(() -> angle("mClockHourHand") != 0 || angle("mClockMinHand") != 0
                || angle("mClockSecHand") != 0, 3000));
        // The thread is taken before onDestroy so it can still be joined; join waits up to 3000 ms
        // for it to end.
        Thread thread = Host.field(engine, "mUpdateAnimationThread");
        engine.onDestroy();
        thread.join(3000);
        assertFalse(thread.isAlive());
    }
}
