/*
 * Tests the scene engine with Robolectric, from the actor's step types up to drawing. Several
 * tests build a scene through the scene helper and attach objects and animations by the ids the
 * scene returns. Those tests then drive UpdateAnimation or DrawScene and read the outcome from
 * private fields through Host.field or from the model-view matrix. The shader and texture bundles
 * are filled by the helper first and then given to every object, so a scene must be built before
 * any object that uses its ids.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.garmelio.kolesov.plasticinechristmaswidgets.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scene engine's rules that the watch face rests on. */
@RunWith(RobolectricTestRunner.class)
public class SceneEngineTest {

    /**
     * Builds the property bundle given to the object constructors: a 0.5 by 0.5 object with the
     * given name, placed at initX on x.
     */
    private static Bundle objectProperties(String name, float initX) {
        Bundle properties = new Bundle();
        properties.putString("name", name);
        properties.putFloat("sizeX", 0.5f);
        properties.putFloat("sizeY", 0.5f);
        properties.putFloat("initX", initX);
        return properties;
    }

    /** An actor that turns its objects to -90 degrees at every step. */
    private static KMAE_Actor turnsToMinus90() {
        // The constructor gets all zeros, so the -90 from the custom step is not shifted (compare
        // the custom actor in actorStepTypes). Repeat makes the single step run again on every
        // update.
        KMAE_Actor actor = new KMAE_Actor(0, 0, 0, 0);
        actor.SetStepCustomA(() -> -90f);
        actor.SetStepRepeat(true);
        return actor;
    }

    /** A scene with a camera at z 6, one layer, one shader effect and one texture. */
    private static KMGE_Scene scene(Bundle shaderIds, Bundle textureIds) {
        // The order matters: camera, light and layer come first, shader and texture ids are stored
        // under "default" in the caller's bundles, and InitScene runs only after all of them are
        // added.
        KMGE_Scene scene = new KMGE_Scene(RuntimeEnvironment.getApplication());
        scene.addSceneCamera("camera");
        scene.addSceneLight("light");
        scene.addSceneLayer("back");
        Bundle shader = new Bundle();
        shader.putString("vertexShader", "attribute vec3 a_vertex; void main() {}");
        shader.putString("fragmentShader", "void main() {}");
        // The same bundle is passed for both shader arguments, since it carries the vertex and the
        // fragment code under separate keys.
        shaderIds.putInt("default", scene.addShaderEffect(shader, shader));
        textureIds.putInt("default", scene.addSceneTexture("star.pkm", com.garmelio.kolesov.plasticinechristmaswidgets.R.drawable.star, null));
        scene.InitScene();
        return scene;
    }

    @Test
    public void actorStepTypes() throws Exception {
        // The three updates reach 1.5, which is 0.5 per update. The angle and the ATRANSLATE
        // result are expected to agree.
        KMAE_Actor rotate = new KMAE_Actor(0, 0, 0, 0);
        rotate.SetSpeedAround(0.1f, 300);
        rotate.SetStepA(0, 1, 2);
        rotate.SetStepRepeat(true);
        for (int i = 0; i < 3; i++) rotate.updatePhysics();
        assertEquals(1.5f, rotate.GetAngle(), 1e-6);
        assertEquals(1.5f, rotate.getActorResults().getFloat(KMAE_Actor.ACTOR_RESULT_ATRANSLATE), 1e-6);
        // The fourth update moves on to the repeat step, and the fifth starts the rotation again
        // from angle 0.
        rotate.updatePhysics();
        assertEquals(KMAE_ActorSteps.STEP_TYPE_REPEAT, rotate.getCurrentStepType());
        rotate.updatePhysics();
        assertEquals(0f, rotate.GetAngle(), 0);
        assertEquals(KMAE_ActorSteps.STEP_TYPE_ROTATE_A, rotate.getCurrentStepType());

        // With no SetSpeedAround call, an update leaves the angle at 0 even though a full turn is
        // asked for.
        KMAE_Actor withoutSpeed = new KMAE_Actor(0, 0, 0, 0);
        withoutSpeed.SetStepA(0, 360, 900);
        withoutSpeed.updatePhysics();
        assertEquals(0f, withoutSpeed.GetAngle(), 0);

        // The expected -22 is the custom angle -42 shifted by the 20 given as the constructor's
        // fourth argument.
        KMAE_Actor custom = new KMAE_Actor(0, 0, 0, 20);
        custom.SetStepCustomA(() -> -42f);
        custom.SetStepRepeat(true);
        custom.updatePhysics();
        assertEquals(-22f, custom.getActorResults().getFloat(KMAE_Actor.ACTOR_RESULT_ATRANSLATE), 0);
        // The second update reports 0 while the actor is still on the custom step.
        custom.updatePhysics();
        assertEquals(0f, custom.getActorResults().getFloat(KMAE_Actor.ACTOR_RESULT_ATRANSLATE), 0);
        assertEquals(KMAE_ActorSteps.STEP_TYPE_ROTATE_CUSTOM, custom.getCurrentStepType());

        KMAE_Actor wait = new KMAE_Actor(0, 0, 0, 0);
        wait.SetStepCustomA(() -> 0f);
        wait.SetStepWaitTime(50, false);
        wait.SetStepRepeat(true);
        // The first update runs the custom step and the second enters the 50 ms wait. The clock is
        // then advanced by 60 ms, past the wait, so the next update reaches the repeat step.
        wait.updatePhysics();
        wait.updatePhysics();
        assertEquals(KMAE_ActorSteps.STEP_TYPE_WAITFORTIME, wait.getCurrentStepType());
        ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        wait.updatePhysics();
        assertEquals(KMAE_ActorSteps.STEP_TYPE_REPEAT, wait.getCurrentStepType());

        KMAE_Actor move = new KMAE_Actor(0, 0, 0, 0);
        move.SetSpeedXYZ(1, 1, 0);
        move.SetStepXYZ(0, 0, 0, 1, 0, 0, 4);
        move.SetStepRepeat(true);
        // The cap of 20 updates ends the loop even if the move step never finishes.
        for (int i = 0; i < 20 && move.getCurrentStepType() == KMAE_ActorSteps.STEP_TYPE_MOVE_VECTOR; i++) {
            move.updatePhysics();
            Thread.sleep(1); // steps are scaled by the time since the last one
        }
        assertEquals(KMAE_ActorSteps.STEP_TYPE_REPEAT, move.getCurrentStepType());
        // The target is x 1. The test expects the final x beyond it and y still at 0, although the
        // y speed is 1, because the step's vector has no y part.
        assertTrue(move.GetTranslateX() > 1);
        assertEquals(0f, move.GetTranslateY(), 0);
    }

    @Test
    public void sceneIdsLayersByNameAndTimeOfDayListener() {
        KMGE_Scene scene = new KMGE_Scene(RuntimeEnvironment.getApplication());
        // Layer ids count from 0 in the order of adding, and the second layer sits at z 0.02.
        assertEquals(0, scene.addSceneLayer("back"));
        assertEquals(1, scene.addSceneLayer("top"));
        assertEquals(0.02f, scene.getLayerById(1).getLayerZ(), 1e-6);
        assertSame(scene.getLayerById(1), scene.getLayerByName("top"));
        assertSame(scene.getLayerById(1), scene.getLastLayer());
        // getLastLayer is expected to give layer 1 on the first call and null on the next, which
        // comes after the failed lookup of "middle".
        assertNull(scene.getLayerByName("middle"));
        assertNull(scene.getLastLayer());
        // Camera ids count apart from layer ids, so the first camera is again 0.
        assertEquals(0, scene.addSceneCamera("a"));
        assertEquals(1, scene.addSceneCamera("b", new KMGE_Coordinate(0, 0, 10)));
        assertEquals(10f, scene.getCamera(1).GetZ(), 0);

        List<Integer> events = new ArrayList<>();
        scene.setOnTimeOfDayChangedListener(events::add);
        // Setting the same time of day twice fires the listener only once. UpdateTime(true) is
        // expected to fire it once more.
        scene.setTimeOfDay(5);
        scene.setTimeOfDay(5);
        assertEquals(List.of(5), events);
        scene.UpdateTime(true);
        assertEquals(2, events.size());
    }

    @Test
    public void ambientModeRunsOnlyAnimationsEnabledForIt() {
        Bundle shaders = new Bundle();
        Bundle textures = new Bundle();
        // Each object is placed on layer 0 and gets its id in the order of adding, which
        // addObjectToAnimation then uses.
        KMGE_Scene scene = scene(shaders, textures);
        KMGE_SceneObject second = new KMGE_SceneObject(scene, shaders, textures, objectProperties("second", 0));
        KMGE_SceneObject hour = new KMGE_SceneObject(scene, shaders, textures, objectProperties("hour", 0));
        assertEquals(0, scene.addSceneObject(second, 0));
        assertEquals(1, scene.addSceneObject(hour, 0));
        int[] animations = new int[2];
        for (int i = 0; i < 2; i++) {
            // The last argument is true only for i == 1, so only the "hour" animation may run in
            // ambient mode.
            animations[i] = scene.addSceneAnimation(turnsToMinus90(), "hand " + i, false, i == 1);
            scene.addObjectToAnimation(i, animations[i]);
        }
        assertEquals(1, animations[1]);
        // In ambient mode one update turns only the hour object to -90, and the second object
        // keeps 0.
        scene.setAmbientMode(true);
        scene.UpdateAnimation();
        assertEquals(0f, (float) Host.field(second.mRect, "mRotateAngle"), 0);
        assertEquals(-90f, (float) Host.field(hour.mRect, "mRotateAngle"), 0);
        // After ambient mode is switched off, the test runs two updates before it expects the
        // second object at -90.
        scene.setAmbientMode(false);
        scene.UpdateAnimation();
        scene.UpdateAnimation();
        assertEquals(-90f, (float) Host.field(second.mRect, "mRotateAngle"), 0);
    }

    @Test
    public void animationSkipsADisabledObjectAndListenersHearOnlyATap() {
        Bundle shaders = new Bundle();
        Bundle textures = new Bundle();
        KMGE_Scene scene = scene(shaders, textures);
        KMGE_SceneObject first = new KMGE_SceneObject(scene, shaders, textures, objectProperties("first", 0));
        KMGE_SceneObject second = new KMGE_SceneObject(scene, shaders, textures, objectProperties("second", 0));
        scene.addSceneObject(first, 0);
        scene.addSceneObject(second, 0);
        int animation = scene.addSceneAnimation(turnsToMinus90(), "hands", false);
        scene.addObjectToAnimation(0, animation);
        scene.addObjectToAnimation(1, animation);
        // Both objects share one animation. Only the object that is still enabled is turned.
        first.setEnabled(false);
        scene.UpdateAnimation();
        assertEquals(0f, (float) Host.field(first.mRect, "mRotateAngle"), 0);
        assertEquals(-90f, (float) Host.field(second.mRect, "mRotateAngle"), 0);

        List<KMGE_SceneObject> taps = new ArrayList<>();
        // The listener is registered for object id 1, which is the second object.
        scene.addOnTouchSceneObjectLister(1, taps::add);
        KMGE_Coordinate inside = new KMGE_Coordinate(0.1f, 0.1f, 0);
        // Action codes 0 and 2 must not notify the listener. Only code 1, at the same point,
        // counts as a tap.
        second.onTouchEvent(0, inside);
        second.onTouchEvent(2, inside);
        assertTrue(taps.isEmpty());
        second.onTouchEvent(1, inside);
        assertEquals(List.of(second), taps);
    }

    @Test
    public void polygonMapsTheGivenPartOfItsTexture() {
        // The last four arguments give the texture rectangle: u from 0.25 to 0.75 and v from 0.5
        // to 1.
        float[] coords = new KMGE_Polygon(0, 0, 0, 1, 1, 0.25f, 0.5f, 0.75f, 1f).getTextureCoordArray();
        // top-left, bottom-left, top-right, bottom-left, bottom-right, top-right
        float[] expected = {0.25f, 0.5f, 0.25f, 1f, 0.75f, 0.5f, 0.25f, 1f, 0.75f, 1f, 0.75f, 0.5f};
        // Comparing the strings checks every float exactly and shows the whole array when the test
        // fails.
        assertEquals(Arrays.toString(expected), Arrays.toString(coords));
    }

    @Test
    public void duplicatedObjectDrawsOneCopyPerCoordinate() {
        Bundle shaders = new Bundle();
        Bundle textures = new Bundle();
        KMGE_Scene scene = scene(shaders, textures);
        // The template sits at initX -1.1, and each copy's x is added to it.
        KMGE_SceneDuplicatedObject panel = new KMGE_SceneDuplicatedObject(scene, shaders, textures,
                objectProperties("panel", -1.1f));
        scene.addSceneObject(panel, 0);
        List<Bundle> copies = new ArrayList<>();
        for (float x : new float[] {0f, 1.1f, 2.2f}) {
            Bundle copy = new Bundle();
            copy.putFloat("x", x);
            copy.putFloat("y", 0.5f);
            copies.add(copy);
        }
        panel.setDuplicationCoordsList(copies);
        // setShaders must run before DrawScene.
        scene.setShaders();
        scene.DrawScene();
        // the last copy drawn leaves its model-view: camera at z 6, so z is moved by -6
        float[] modelView = scene.getOpenGL().get_matrix_MV();
        // For the last copy, x is 2.2 + (-1.1) = 1.1, and y 0.5 is taken from the copy's bundle.
        assertEquals(1.1f, modelView[12], 1e-5);
        assertEquals(0.5f, modelView[13], 1e-5);
        // The 2 * 0.0025 matches the index 2 of the third copy, added to a base of 0.01.
        assertEquals(0.01f + 2 * 0.0025f - 6f, modelView[14], 1e-5);

        panel.setVisible(false);
        // The marker 99 is expected to survive the draw, because a hidden object sets no
        // model-view.
        modelView[12] = 99f;
        scene.DrawScene();
        assertEquals(99f, scene.getOpenGL().get_matrix_MV()[12], 0);
    }

    @Test
    public void timeAndAngleHelpers() {
        // 15:30 gives 3 * 30 + 30 * 0.5 = 105. Noon gives 360, not 0, while midnight gives 0.
        assertEquals(105f, KMAE_Time.getCurrentHoursInDegrees(15, 30), 0);
        assertEquals(360f, KMAE_Time.getCurrentHoursInDegrees(12, 0), 0);
        assertEquals(0f, KMAE_Time.getCurrentHoursInDegrees(0, 0), 0);
        // Minutes and seconds both count 6 degrees each: 45 * 6 = 270 and 30 * 6 = 180.
        assertEquals(270f, KMAE_Time.getCurrentMinsInDegrees(45), 0);
        assertEquals(180f, KMAE_Time.getCurrentSecondsInDegrees(30.0), 0);

        KMGE_Camera camera = new KMGE_Camera("c");
        camera.setXYZ_Camera(new KMGE_Coordinate(0, 0, 10));
        // With the camera at z 10, an offset input of 1.0 moves x by 5. An input of 0.5 gives no
        // offset.
        camera.CalcCameraOffset(false, 1f);
        assertEquals(5f, camera.GetXWithOffset(), 0);
        camera.CalcCameraOffset(false, 0.5f);
        assertEquals(0f, camera.getCameraOffset(), 0);
        // With the first flag set, the look-at x is expected to stay at 0.
        camera.CalcCameraOffset(true, 1f);
        assertEquals(0f, camera.GetLookAtXWithOffset(), 0);
    }
}
