package com.zenlatro.patilhardware.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlatro.patilhardware.R;
import com.zenlatro.patilhardware.model.Transaction;
import com.zenlatro.patilhardware.utils.Callback;

import java.util.List;

/**
 * One row per request. A tap on a row asks for a refresh.
 */
public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.Holder> {

    List<Transaction> requests;
    Context context;
    Callback refreshCallback;

    public RequestAdapter(List<Transaction> requests, Context context) {
        this.requests = requests;
        this.context = context;
    }

    public void setRefreshCallback(Callback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_request, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Transaction request = requests.get(position);
        holder.title.setText(request.getTitle());
        holder.requestNo.setText(context.getString(R.string.request_no, request.getRequestNo()));
        holder.status.setText(context.getString(R.string.request_status, request.getStatus()));
        holder.date.setText(request.getPostDate());
        holder.rating.setText(context.getString(R.string.request_rating, request.getRating()));
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, requestNo, status, date, rating;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            requestNo = view.findViewById(R.id.tv_request_no);
            status = view.findViewById(R.id.tv_status);
            date = view.findViewById(R.id.tv_date);
            rating = view.findViewById(R.id.tv_rating);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (refreshCallback != null) refreshCallback.onDone();
        }
    }
}
