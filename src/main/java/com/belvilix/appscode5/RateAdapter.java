/*
 * Binds a list of RateModel rows into a RecyclerView, choosing a header layout for rows with a
 * title and an item layout otherwise. getItemViewType picks the type from the model,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * list position. The constructor also attaches a scroll listener that raises a one-time load-more
 * signal near the end of the list.
 */
package com.belvilix.appscode5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;

import java.util.List;

public class RateAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<RateModel> mArrayList;

    public final int VIEW_TYPE_ITEM = 2;
    public final int VIEW_TYPE_TITLE = 1;

    private boolean isLoading;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener loadMoreListener;

    public RateAdapter(Context mContext, RecyclerView mRecView, List<RateModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;

        // The RecyclerView must already have a LinearLayoutManager set, because both the cast and
        // the scroll checks depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();
        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position is within visibleThreshold of the end: with
                // 20 items and position 19 visible, 20 <= 19 + 1 holds. isLoading is then set even
                // when no listener is attached, and nothing here clears it, so the signal fires at
                // most once.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_rate_list, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_title_list, parent, false);
            return new TitleViewHolder(view);
        }
        // getItemViewType returns only 1 or 2, so this null path is not reached for types coming
        // from this adapter.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            RateModel rateModel = mArrayList.get(position);
            MyViewHolder rateHolder = (MyViewHolder) holder;
            rateHolder.tv_name.setText("" + rateModel.getGameName());
            // The rate is shown as 10 - followed by the winning value; for example, a winning
            // value of 95 shows 10 - 95.
            rateHolder.tv_rate.setText("10 - " + rateModel.getGameWinning());
        } else if (holder instanceof TitleViewHolder) {
            RateModel rateModel = mArrayList.get(position);
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.tv_title.setText(rateModel.getGameTitle());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null title marks an item row; any non-null title, even an empty one, makes a header.
        if (mArrayList.get(position).getGameTitle() == null) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_TITLE;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binding is attempted.
        return ((null == mArrayList) ? 0 : mArrayList.size());
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_rate;

        public TitleViewHolder(View v) {
            super(v);

            tv_title = v.findViewById(R.id.tv_title);
            tv_rate = v.findViewById(R.id.tv_rate);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_rate;

        MyViewHolder(View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            tv_rate = view.findViewById(R.id.tv_rate);
        }
    }
}
