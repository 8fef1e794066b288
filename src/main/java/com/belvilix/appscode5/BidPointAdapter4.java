/*
 * Binds BidPointModel entries into read-only card rows of view_bid_point_4 that show the digit and
 * point value, with no click handling. Each bind asks a new RandomColor for the card background.
 * The colour therefore belongs to the bind rather than to the item, and a recycled or rebound card
 * takes a fresh value.
 */
package com.belvilix.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode1.RandomColor;

import java.util.List;

public class BidPointAdapter4 extends RecyclerView.Adapter<BidPointAdapter4.ViewHolder> {
    private Activity mActivity;
    private List<BidPointModel> mArrayList;
    private Context mContext;

    /**
     * Keeps the caller's list reference as given. It requires an Activity context, since the cast
     * throws ClassCastException for any other Context.
     */
    public BidPointAdapter4(Context context, List<BidPointModel> mArrayList) {
        this.mContext = context;
        this.mArrayList = mArrayList;
        this.mActivity = (Activity) this.mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.view_bid_point_4, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final BidPointModel bidPointModel = this.mArrayList.get(position);
        // The colour is not stored on the model, so scrolling a row out and back can repaint it
        // differently.
        int color = new RandomColor().randomColor();
        viewHolder.cn_content.setCardBackgroundColor(color);
        viewHolder.tv_digit.setText(bidPointModel.getBidDigit());
        viewHolder.tv_point.setText(bidPointModel.getBidValue());
    }

    @Override
    public int getItemCount() {
        return this.mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cn_content;
        TextView tv_digit;
        TextView tv_point;

        public ViewHolder(View view) {
            super(view);
            this.cn_content = view.findViewById(R.id.cn_content);
            this.tv_digit = view.findViewById(R.id.tv_digit);
            this.tv_point = view.findViewById(R.id.tv_point);
        }
    }
}
