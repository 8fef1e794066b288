/*
 * Binds a list of bid entries to rows that each show only the entry's bid value, using a single
 * row layout for every item.
 */
package com.belvilix.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;

import java.util.List;

public class BidPointAdapter1 extends RecyclerView.Adapter<BidPointAdapter1.ViewHolder> {

    private Context mContext;
    private List<BidPointModel> mArrayList;
    private Action1 mDeleteListener;
    private Activity mActivity;

    /**
     * mContext must be an Activity, because the cast throws ClassCastException otherwise; the list
     * is kept by reference, so the caller's later changes show once it notifies the adapter.
     */
    public BidPointAdapter1(Context mContext, List<BidPointModel> mArrayList, Action1 mDeleteListener) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
        this.mDeleteListener = mDeleteListener;
        this.mActivity = (Activity) mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_bid_point_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position always lies below getItemCount, which reads the size of this same list.
        BidPointModel bidPointModel = mArrayList.get(position);
        holder.tv_point.setText(bidPointModel.getBidValue());
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The only view bound per row.
         */
        TextView tv_point;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_point = itemView.findViewById(R.id.tv_point);
        }
    }

}
