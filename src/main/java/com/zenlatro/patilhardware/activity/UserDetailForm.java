/*
 * Collects a service request's contact details, date and time window, checks them, and posts them
 * to the server. initViews fills the service title from the launching intent and the contact
 * fields from saved preferences, and onClick routes taps either to the date and time pickers or to
 * submission. validateForm copies every field's text into the string fields that getParams later
 * reads, so it must run before submitRequest. On a "true" reply the returned user ids are saved
 * and OTPActivity opens. The entered contact details are written back to preferences while the
 * request body is built, so the next form opens with them already filled.
 */
package com.zenlatro.patilhardware.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zenlatro.patilhardware.R;
import com.zenlatro.patilhardware.api.ApiUrl;
import com.zenlatro.patilhardware.utils.LoadingDialog;
import com.zenlatro.patilhardware.utils.NetworkUtil;
import com.zenlatro.patilhardware.utils.Prefs;
import com.zenlatro.patilhardware.utils.ValidationMessages;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailForm extends AppCompatActivity implements View.OnClickListener {

    /**
     * Initial year, month and day handed to the date picker dialog.
     */
    int year, month, day;
    /**
     * Read from the launching intent's "id" extra and sent to the server as "serviceid".
     */
    String serviceId;
    EditText nameEdit, mobileEdit, serviceEdit,addressEdit,landmarkEdit;
    /**
     * Sets the submit button and the three picker text views to report clicks here, then fills the
     * form from the intent and from saved preferences.
     */
    void initViews() {
        progress=new LoadingDialog(this, R.drawable.loading);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        dateText = findViewById(R.id.tv_datepicker);
        dateText.setOnClickListener(this);

        startTimeText = findViewById(R.id.et_startTme);
        startTimeText.setOnClickListener(this);

        endTimeText = findViewById(R.id.tv_endtime);
        endTimeText.setOnClickListener(this);

        nameEdit = findViewById(R.id.et_UserName);
        mobileEdit = findViewById(R.id.et_mobileno);
        serviceEdit = findViewById(R.id.et_serviceName);
        addressEdit=findViewById(R.id.et_address);
        landmarkEdit=findViewById(R.id.et_landmark);


        // The title is only shown in the service field; the id is what goes to the server.
        serviceId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");

        serviceEdit.setText(title);

        // These preference keys match the ones saved in getParams, so the details from the last
        // submission reappear here.
        nameEdit.setText(Prefs.getString(UserDetailForm.this,"userName"));
        mobileEdit.setText(Prefs.getString(UserDetailForm.this,"mobileNO"));
        addressEdit.setText(Prefs.getString(UserDetailForm.this,"address"));
        landmarkEdit.setText(Prefs.getString(UserDetailForm.this,"landmark"));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_request_form);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The permission is asked before the views are set up; its result is not handled in this
        // class.
        requestSmsPermission();
        initViews();
    }



    /**
     * Filled by validateForm from the on-screen text and read by getParams when the request body
     * is built.
     */
    String username;
    String mobileNo;
    String date;
    String startTime;
    String endTime;
    String address;
    String landmark;
    String title;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_submit:
               // Validation runs first because it also fills the string fields; the network check
               // comes only after the form passes.
               if (validateForm()) {

                    if (NetworkUtil.isNetworkAvailable(this))  submitRequest();
                   else Toast.makeText(this, ValidationMessages.errNoInternet,Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_datepicker:
                showDatePicker();
                break;

            case R.id.et_startTme:
                // Target 0 writes the chosen time to the start field; any other value writes it to
                // the end field.
                showTimePicker(0);
                break;

            case R.id.tv_endtime:
                showTimePicker(1);
                break;
        }
    }

    LoadingDialog progress;
    private void submitRequest() {
        // The token is read once per submit and captured by getParams as "gcm_id".
        String oldToken= FirebaseInstanceId.getInstance().getToken();
        // Both the success and the error listener dismiss this dialog.
        progress.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiUrl.buildUrl("serviceRequest"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // The "re" value is compared with "true" ignoring case; any other
                            // value shows the server's "msg" text and keeps the form open.
                            if (responseObject.getString("re").equalsIgnoreCase("true")) {
                                Intent intent = new Intent(UserDetailForm.this, OTPActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                // The "uniqId" saved here is sent back as "unique_id" on later
                                // submits and is used by the requests list screen.
                                Prefs.saveString(UserDetailForm.this,"userId",responseObject.getString("userid"));
                                Prefs.saveString(UserDetailForm.this,"uniqId",responseObject.getString("uniqueid"));
                                finish();
                            } else Toast.makeText(UserDetailForm.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            // A malformed body is reported like a failed request, and the form
                            // stays open.
                            e.printStackTrace();
                            Toast.makeText(UserDetailForm.this, "Server error..", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after either outcome of parsing.
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(UserDetailForm.this, "Server error..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Built each time Volley asks for the body, so the contact details are
                        // saved to preferences whether or not the request later succeeds.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("username", username);
                        params.put("mobileno", mobileNo);
                        params.put("address", address);
                        params.put("landmark", landmark);
                        params.put("serviceid", serviceId);
                        params.put("post_date", date);
                        params.put("start_time", startTime);
                        params.put("end_time", endTime);
                        params.put("gcm_id",oldToken);
                        Prefs.saveString(UserDetailForm.this,"userName",username);
                        Prefs.saveString(UserDetailForm.this,"mobileNO",mobileNo);
                        Prefs.saveString(UserDetailForm.this,"address",address);
                        Prefs.saveString(UserDetailForm.this,"landmark",landmark);
                        // "unique_id" is always sent; with no stored id it goes as an empty
                        // string.
                        if(!Prefs.getString(UserDetailForm.this,"uniqId").equalsIgnoreCase("")){
                            params.put("unique_id",Prefs.getString(UserDetailForm.this,"uniqId"));
                        }
                        else params.put("unique_id","");

                        return params;
                    }

                };

        // Initial timeout of 500000 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One queue, built on first use, serves every submit of this screen until onDestroy.
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);

    }

    RequestQueue queue;

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen is destroyed.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    TextView dateText, startTimeText, endTimeText;
    Button submitButton;

    /**
     * Copies all seven fields into strings, then checks them in order: name, mobile present,
     * mobile length, date, start time, end time, address, landmark. The first failure puts an
     * error on that view, shows a toast and returns false, so only one problem is reported per
     * tap.
     */
    private boolean validateForm() {

        username = nameEdit.getText().toString();
        mobileNo = mobileEdit.getText().toString();
        address=addressEdit.getText().toString();
        landmark=landmarkEdit.getText().toString();
        date = dateText.getText().toString();
        startTime = startTimeText.getText().toString();
        endTime = endTimeText.getText().toString();
        if (username.length() == 0 || username == null || username.equalsIgnoreCase("")) {
            nameEdit.setError("Please enter name.");
            Toast.makeText(UserDetailForm.this, "Please enter name.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobileNo.length() == 0 || mobileNo == null || mobileNo.equalsIgnoreCase("")) {
            mobileEdit.setError("Please enter mobile no.");
            Toast.makeText(UserDetailForm.this, "Please enter  mobile no.", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((mobileNo.length()<10)||(mobileNo.length()>13)) {
            mobileEdit.setError("Please enter 10 digit mobile no.");
            Toast.makeText(UserDetailForm.this, "Please enter  10 digit mobile no.", Toast.LENGTH_SHORT).show();
            return false;
        }else if (date.length() == 0 || date == null || date.equalsIgnoreCase("")) {
            dateText.setError("Please select date.");
            Toast.makeText(UserDetailForm.this, "Please select date.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (startTime.length() == 0 || startTime == null || startTime.equalsIgnoreCase("")) {
            startTimeText.setError("Please select time.");
            Toast.makeText(UserDetailForm.this, "Please select time.", Toast.LENGTH_SHORT).show();
            return false;
        }else if (endTime.length() == 0 || endTime == null || endTime.equalsIgnoreCase("")) {
            endTimeText.setError("Please select time.");
            Toast.makeText(UserDetailForm.this, "Please select time", Toast.LENGTH_SHORT).show();
            return false;
         }else if (address.length() == 0 || address == null || address.equalsIgnoreCase("")) {
            addressEdit.setError("Please enter address.");
            Toast.makeText(UserDetailForm.this, "Please enter address.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (landmark.length() == 0 || landmark == null || landmark.equalsIgnoreCase("")) {
            landmarkEdit.setError("Please enter landmark.");
            Toast.makeText(UserDetailForm.this, "Please enter landmark.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private void showDatePicker() {
        // TYPE_NULL keeps a soft keyboard from opening on the date text.
        dateText.setInputType(InputType.TYPE_NULL);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int day) {
                        // digit counts decide whether month and day get a leading zero
                        int monthDigits = (int) (Math.log10(month + 1) + 1);
                        int dayDigits = (int) (Math.log10(day) + 1);
                        // Clears an error left by a failed validation.
                        dateText.setError(null);
                        if (monthDigits == 1 && dayDigits == 1)
                            dateText.setText(year + "-"
                                    + "0" + (month + 1) + "-" + "0" + day);
                        else if (monthDigits == 1) {
                            dateText.setText(year + "-"
                                    + "0" + (month + 1) + "-" + day);
                        } else if (dayDigits == 1) {
                            dateText.setText(year + "-"
                                    + (month + 1) + "-" + "0" + day);
                        } else {
                            dateText.setText(year + "-"
                                    + (month + 1) + "-" + day);
                        }
                    }
                }, year, month, day);
        // Days before the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    void showTimePicker(final int target) {
        // The dialog opens at the current time; the false argument selects 12-hour display.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                if (target == 0) {
                    startTimeText.setText(formatTime(hourOfDay, minute));
                    // Clears an error left by a failed validation.
                    startTimeText.setError(null);
                } else {
                    endTimeText.setText(formatTime(hourOfDay, minute));
                    endTimeText.setError(null);
                }

            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Turns a 24-hour hour and a minute into 12-hour text with a zero-padded minute: (0, 5) gives
     * "12:05 AM", (9, 45) gives "9:45 AM", (12, 30) gives "12:30 PM", (13, 7) gives "1:07 PM".
     */
    private String formatTime(int hr, int min) {

        String ampm = "";
        if (hr > 12) {
            hr = hr - 12;
            ampm = "PM";
        } else if (hr == 0) {
            hr = hr + 12;
            ampm = "AM";
        } else ampm = (hr == 12) ? "PM" : "AM";

        String minute = "" + ((min < 10) ? ("0" + min) : min);
        return hr + ":" + minute + " " + ampm;

    }

    /**
     * Asks for READ_SMS with request code 1 only when it is not already granted.
     */
    private void requestSmsPermission() {
        // check permission is given
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 1);
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 1);
            }
        }
    }

}
