/*
 * Binds a list of BidPointModel entries into rows of view_bid_point_3, each showing the bid digit
 * and its point value. The adapter keeps the caller's own list reference, so changes to that list
 * appear only after the caller notifies the adapter. Tapping a row's point text reports that row's
 * position to the Action1 given at construction through onDelete. The adapter itself never removes
 * anything.
 */
package com.belvilix.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;

import java.util.List;

public class BidPointAdapter3 extends RecyclerView.Adapter<BidPointAdapter3.ViewHolder> {
    private Activity mActivity;
    private List<BidPointModel> mArrayList;
    private Action1 mDeleteListener;
    private Context mContext;

    /**
     * The context must be an Activity, because the cast below throws ClassCastException for any
     * other Context.
     */
    public BidPointAdapter3(Context context, List<BidPointModel> mArrayList, Action1 action) {
        this.mContext = context;
        this.mArrayList = mArrayList;
        this.mDeleteListener = action;
        this.mActivity = (Activity) this.mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.view_bid_point_3, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final BidPointModel bidPointModel = this.mArrayList.get(position);
        viewHolder.tv_digit.setText(bidPointModel.getBidDigit());
        viewHolder.tv_point.setText(bidPointModel.getBidValue());
        viewHolder.tv_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the one captured when this row was bound, not one
                // looked up at tap time.
                BidPointAdapter3.this.mDeleteListener.onDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ln_content;
        TextView tv_digit;
        TextView tv_point;

        public ViewHolder(View view) {
            super(view);
            this.ln_content = view.findViewById(R.id.ln_content);
            this.tv_digit = view.findViewById(R.id.tv_digit);
            this.tv_point = view.findViewById(R.id.tv_point);
        }
    }
}
