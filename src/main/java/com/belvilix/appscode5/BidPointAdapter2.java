/*
 * Binds a list of bid entries to rows showing digit, value and type, and reports taps on the type
 * text to an Action1 listener as a delete request for that row's position. The owner supplies both
 * the list and the listener, so it decides what deletion does and must notify the adapter when the
 * list changes.
 */
package com.belvilix.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;

import java.util.List;

public class BidPointAdapter2 extends RecyclerView.Adapter<BidPointAdapter2.ViewHolder> {

    private Context mContext;
    private List<BidPointModel> mArrayList;
    private Action1 mDeleteListener;
    private Activity mActivity;

    /**
     * mContext must be an Activity, or the cast throws ClassCastException; mDeleteListener must
     * not be null, or tapping a row's type text throws.
     */
    public BidPointAdapter2(Context mContext, List<BidPointModel> mArrayList, Action1 mDeleteListener) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
        this.mDeleteListener = mDeleteListener;
        this.mActivity = (Activity) mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_bid_point_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BidPointModel bidPointModel = mArrayList.get(position);
        holder.tv_digit.setText(bidPointModel.getBidDigit());
        holder.tv_point.setText(bidPointModel.getBidValue());
        holder.tv_type.setText(bidPointModel.getBidType());
        // A new listener is set on every bind, so a recycled row never keeps the position of the
        // item it showed before.
        holder.tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is captured when the row is bound, so it matches mArrayList only until
                // the list changes and the rows are bound again.
                mDeleteListener.onDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list, so removals by the owner count only after it notifies
        // the adapter.
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * All three are looked up once per inflated row and reused each time the holder is bound.
         */
        TextView tv_digit, tv_point, tv_type;
        LinearLayout ln_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ln_content = itemView.findViewById(R.id.ln_content);
            tv_digit = itemView.findViewById(R.id.tv_digit);
            tv_point = itemView.findViewById(R.id.tv_point);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }

}
