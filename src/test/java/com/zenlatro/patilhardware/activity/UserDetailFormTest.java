package com.zenlatro.patilhardware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zenlatro.patilhardware.R;
import com.zenlatro.patilhardware.utils.Prefs;
import com.zenlatro.patilhardware.utils.ValidationMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserDetailFormTest extends ServerTest {

    static UserDetailForm open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailForm.class)
                .putExtra("id", id).putExtra("title", "Plumbing");
        return Robolectric.buildActivity(UserDetailForm.class, intent).setup().get();
    }

    /** Fills every field, the date and the times through the pickers' own listeners. */
    static void fill(UserDetailForm form) {
        form.nameEdit.setText("Asha Patil");
        form.mobileEdit.setText("9876543210");
        form.addressEdit.setText("12 Market Road");
        form.landmarkEdit.setText("Near the temple");
        form.dateText.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(date.getDatePicker().getMinDate() > System.currentTimeMillis() - 60000);
        date.updateDate(2099, 2, 5);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        form.startTimeText.performClick();
        pickTime(9, 5);
        form.endTimeText.performClick();
        pickTime(13, 30);
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void submitBooksTheRequestAndOpensOtp() throws Exception {
        UserDetailForm form = open("1");
        assertEquals(Manifest.permission.READ_SMS, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Plumbing", form.serviceEdit.getText().toString());
        fill(form);
        form.submitButton.performClick();
        waitFor(form::isFinishing);

        Map<String, String> sent = server.requests.get(0);
        assertEquals("Asha Patil|9876543210|12 Market Road|Near the temple|1|2099-03-05|9:05 AM|1:30 PM",
                String.join("|", sent.get("username"), sent.get("mobileno"), sent.get("address"), sent.get("landmark"),
                        sent.get("serviceid"), sent.get("post_date"), sent.get("start_time"), sent.get("end_time")));
        assertFalse(sent.get("gcm_id").isEmpty());
        assertEquals(sent.get("userid"), Prefs.getString(form, "userId"));
        assertEquals(sent.get("unique_id"), Prefs.getString(form, "uniqId"));
        assertEquals(OTPActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // A second visit starts with the saved contact fields, and its submit keeps the install's uniqId.
        UserDetailForm again = open("2");
        assertEquals("Asha Patil|9876543210|12 Market Road|Near the temple", String.join("|",
                again.nameEdit.getText(), again.mobileEdit.getText(), again.addressEdit.getText(), again.landmarkEdit.getText()));
        fill(again);
        again.submitButton.performClick();
        waitFor(again::isFinishing);
        assertEquals(sent.get("unique_id"), server.requests.get(1).get("unique_id"));
    }

    @Test
    public void upArrowGoesBackOnBothScreens() {
        for (Activity screen : new Activity[]{open("1"), Robolectric.buildActivity(UserRequests.class).setup().get()}) {
            ViewGroup toolbar = screen.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void nothingIsSentWhenInvalidOrOffline() {
        UserDetailForm form = open("1");
        fill(form);
        form.mobileEdit.setText("98765");
        form.addressEdit.setText("");
        form.submitButton.performClick();
        assertEquals("Please enter 10 digit mobile no.", form.mobileEdit.getError().toString());
        assertEquals("Please enter  10 digit mobile no.", ShadowToast.getTextOfLatestToast());
        assertNull(form.addressEdit.getError());
        assertFalse(form.progress.isShowing());

        fill(form);
        shadowOf(form.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        form.submitButton.performClick();
        assertEquals(ValidationMessages.errNoInternet, ShadowToast.getTextOfLatestToast());
        assertFalse(form.progress.isShowing());
    }

    @Test
    public void refusalAndNoServerAreToastedAndTheFormStays() throws Exception {
        UserDetailForm form = open("99");
        fill(form);
        form.submitButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unknown service.", ShadowToast.getTextOfLatestToast());

        server.http.stop(0);
        form.submitButton.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Server error..", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.requests.isEmpty());
    }
}
