package com.zenlatro.patilhardware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;

import com.zenlatro.patilhardware.adapter.RequestAdapter;
import com.zenlatro.patilhardware.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserRequestsTest extends ServerTest {

    void book(String uniqueId, String serviceId, String date) {
        Map<String, String> form = new HashMap<>();
        for (String field : StubServer.FIELDS) form.put(field, "x");
        form.put("serviceid", serviceId);
        form.put("post_date", date);
        form.put("unique_id", uniqueId);
        server.serviceRequest(form);
    }

    UserRequests open() throws InterruptedException {
        Prefs.saveString(RuntimeEnvironment.getApplication(), "uniqId", "mine");
        UserRequests screen = Robolectric.buildActivity(UserRequests.class).setup().get();
        waitFor(() -> screen.adapter != null);
        return screen;
    }

    @Test
    public void listsThisInstallsRequestsNewestFirst() throws Exception {
        book("mine", "1", "2099-01-01");
        book("other", "3", "2099-01-02");
        book("mine", "2", "2099-01-03");
        RecyclerView list = open().recyclerView;
        assertEquals(2, list.getChildCount());
        assertEquals("Electrical\nRequest no. REQ0003\nStatus: Pending\n2099-01-03\nRating: 0\n", screenText(list.getChildAt(0)));
        assertEquals("Plumbing\nRequest no. REQ0001\nStatus: Pending\n2099-01-01\nRating: 0\n", screenText(list.getChildAt(1)));
    }

    @Test
    public void tapOnARowRefreshesTheSameAdapter() throws Exception {
        book("mine", "1", "2099-01-01");
        UserRequests screen = open();
        RequestAdapter adapter = screen.adapter;
        book("mine", "4", "2099-01-04");
        screen.recyclerView.getChildAt(0).performClick();
        waitFor(() -> screen.requests.size() == 2);
        assertSame(adapter, screen.recyclerView.getAdapter());
        assertEquals("Painting\nRequest no. REQ0002\nStatus: Pending\n2099-01-04\nRating: 0\n", screenText(screen.recyclerView.getChildAt(0)));
    }

    @Test
    public void noServerShowsServerError() throws Exception {
        server.http.stop(0);
        Robolectric.buildActivity(UserRequests.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Server error..", ShadowToast.getTextOfLatestToast());
    }
}
