/*
 * Loads the previous service requests tied to the stored "uniqId" and shows them in a vertical
 * list, in reverse of the server's order. fetchRequests posts the id, and the Volley listener
 * passes the raw body to a Handler that parses it and replaces the contents of the shared requests
 * list. On the first successful load the Handler creates the adapter and installs the refresh
 * callback; later loads triggered by that callback set refreshing, so the same list and adapter
 * are reused and only notified. The progress dialog is shown per fetch and dismissed by either
 * listener.
 */
package com.zenlatro.patilhardware.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenlatro.patilhardware.R;
import com.zenlatro.patilhardware.adapter.RequestAdapter;
import com.zenlatro.patilhardware.api.ApiUrl;
import com.zenlatro.patilhardware.model.Transaction;
import com.zenlatro.patilhardware.utils.Callback;
import com.zenlatro.patilhardware.utils.LoadingDialog;
import com.zenlatro.patilhardware.utils.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRequests extends AppCompatActivity {

   /*
    fetch user previous requests from here in array list and show them
    in recycler view
    */
    RecyclerView recyclerView;
    /**
     * Created on the first successful load; setupRefresh and the refresh path depend on it
     * existing.
     */
    RequestAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so refreshes change it in place rather than
     * replacing it.
     */
    List<Transaction> requests;
    /**
     * Reused for each row in the parse loop; after parsing it holds the last row.
     */
    Transaction request;
    LoadingDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requests);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initRecyclerView();
        fetchRequests();
    }
    /**
     * Stays false until the adapter's refresh callback fires, and decides between notifying the
     * adapter and creating it.
     */
    boolean refreshing;
    /**
     * Called from the Handler only after the adapter has been created, since it registers the
     * callback on it.
     */
    void setupRefresh() {
        adapter.setRefreshCallback(new Callback() {
            @Override
            public void onDone() {
                refreshing=true;
                fetchRequests();
            }
        });
    }

    /**
     * The list starts empty and no adapter is set here; one is attached after the first successful
     * load.
     */
    private void initRecyclerView() {
        progress=new LoadingDialog(this,R.drawable.loading);
        requests = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview_request);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchRequests() {
        progress.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiUrl.buildUrl("userPreviousRequests"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        // The body is handed to the Handler, which parses it and updates the list.
                        Message message = new Message();
                        message.obj = response;
                        handler.sendMessage(message);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(UserRequests.this, "Server error..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The "uniqId" saved by UserDetailForm after a successful submit, sent as
                // "uniqueid".
                params.put("uniqueid",Prefs.getString(UserRequests.this,"uniqId"));
                return params;
            }
        };

        // Initial timeout of 500000 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One queue, built on first use, serves every load and refresh of this screen until
        // onDestroy.
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);

    }

    RequestQueue queue;

    @Override
    protected void onDestroy() {
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    /**
     * Parses a response body delivered by fetchRequests and updates the list shown on screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            String responseBody = msg.obj.toString();

            if (responseBody != null) {

                Log.e("FEED BACK RES", "" + responseBody);

                try {
                    JSONObject responseObject = new JSONObject(responseBody);
                    String success = responseObject.getString("re");
                    String msg_ = responseObject.getString("msg");
                    // Both "re" equal to "true" and "msg" equal to "success" (ignoring case) are
                    // required; any other reply leaves the list unchanged without a message.
                    if (success.equalsIgnoreCase("true") && msg_.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = responseObject.getJSONArray("post");
                        // Parsed apart first, so a row that fails leaves the shown list as it was.
                        List<Transaction> rows = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object =jsonArray.getJSONObject(i);

                            // Each of these keys must be present in every row, or the whole load
                            // fails into the catch below.
                            request = new Transaction();
                            request.setId(object.getString("id"));
                            request.setRequestNo(object.getString("request_no"));
                            request.setStatus(object.getString("requst_status"));
                            request.setPostDate(object.getString("post_date"));
                            request.setTitle(object.getString("title"));
                            request.setRating(object.getString("ratting"));
                            rows.add(request);
                        }
                        // A refresh replaces the rows rather than appending.
                        requests.clear();
                        requests.addAll(rows);
                        // Reverses the server's order; for rows A, B, C the screen shows C, B, A.
                        Collections.reverse(requests);
                        // Once refreshing is set the adapter already exists and shares this list,
                        // so a notify is enough.
                        if(refreshing) adapter.notifyDataSetChanged();
                        else{
                            adapter = new RequestAdapter(requests, UserRequests.this);
                            recyclerView.setAdapter(adapter);
                            setupRefresh();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is reported like a failed request, and the current list
                    // stays on screen.
                    e.printStackTrace();
                    Toast.makeText(UserRequests.this, "Server error..", Toast.LENGTH_SHORT).show();

                }


            }
        }
    };

}
