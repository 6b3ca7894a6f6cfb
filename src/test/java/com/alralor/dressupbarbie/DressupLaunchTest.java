/*
 * Checks what launching the Dressup activity sets up: the cocos2d-x GL view as the content view,
 * the plugin bridge holding the activity and that view, and the StartApp and RevMob SDKs started
 * in order. It then checks that pausing and resuming are passed on to StartApp. Its logs helper is
 * also used by DressupJobsTest.
 */
package com.alralor.dressupbarbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DressupLaunchTest {

    /**
     * Returns the messages logged under tag, in logging order, dropping the level and other
     * fields.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void launchShowsTheGameViewAndStartsTheAds() {
        ActivityController<Dressup> controller = Robolectric.buildActivity(Dressup.class).setup();
        Dressup activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        assertSame(view, content.getChildAt(0));
        assertSame(activity, PluginWrapper.context);
        assertSame(view, PluginWrapper.glSurfaceView);
        assertEquals(List.of("init devId=YOUR_STARTAPP_DEV_ID appId=YOUR_STARTAPP_APP_ID",
                "load interstitial", "resume"), logs("StartApp"));
        assertEquals(List.of("start session for com.alralor.dressupbarbie"), logs("RevMob"));

        // Only the last two StartApp messages are checked, so the startup entries before them
        // don't matter.
        controller.pause().resume();
        List<String> startApp = logs("StartApp");
        assertEquals(List.of("pause", "resume"), startApp.subList(startApp.size() - 2, startApp.size()));
    }
}
