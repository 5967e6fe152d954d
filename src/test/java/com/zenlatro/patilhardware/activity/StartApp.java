package com.zenlatro.patilhardware.activity;

import com.zenlatro.patilhardware.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app in its host, Robolectric, as a launcher would. It opens UserRequests
 * against the server at api.url, lets it receive its answer and prints what the screen shows.
 * uniq.id, when given, is the uniqId this install holds, as a submit from the form stores it.
 * Run: mvn -q test -Dtest=StartApp -Dapi.url=http://localhost:8080/ [-Duniq.id=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Prefs.saveString(RuntimeEnvironment.getApplication(), "uniqId", System.getProperty("uniq.id", ""));
        UserRequests screen = Robolectric.buildActivity(UserRequests.class).setup().get();
        ServerTest.waitFor(() -> !screen.progress.isShowing());
        System.out.println("UserRequests shows:\n" + ServerTest.screenText(screen.getWindow().getDecorView()));
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
