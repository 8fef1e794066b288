/*
 * Lists games by name, each with a chart icon that opens a results chart screen for that game. The
 * list passed in is shown as given, and a null entry in it stands for a loading row with a
 * spinner. The constructor attaches a scroll listener that asks for more data when the list end
 * comes into view, and flags a pending load so it is requested once. The context must be an
 * Activity because it is cast to one.
 */
package com.belvilix.appscode2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode4.GChart;

import java.util.List;

public class GameAdapter9 extends RecyclerView.Adapter {

    /**
     * Type codes from getItemViewType that choose between the game row and the spinner row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context mContext;
    private Activity mActivity;
    private List<GameModel> mGameList;

    /**
     * Scroll state for loading more; with visibleThreshold 1, a list of 15 triggers at last
     * visible position 14.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    private boolean isLoading;
    private GameAdapter9.OnLoadMoreListener loadMoreListener;

    public GameAdapter9(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        mContext = context;
        mGameList = mDataset;
        mActivity = (Activity) context;

        // Assumes the RecyclerView already has a LinearLayoutManager; otherwise the cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();

        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Requests more only if no load is pending and the end of the list is in view.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Raised regardless of the listener, which blocks repeat requests from later
                    // scroll events.
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_9, parent, false);
            return new MyViewHolder(view);
        }else if(viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        // Not reached for the two codes getItemViewType produces.
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game;
        ImageView iv_chart;
        MyViewHolder(View itemView) {
            super(itemView);
            this.tv_game = itemView.findViewById(R.id.tv_game);
            this.iv_chart = itemView.findViewById(R.id.iv_chart);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final GameModel gameModel = mGameList.get(position);
            final MyViewHolder itemHolder = (MyViewHolder) holder;

            // Unlike the time-based adapters, the name is shown as is, without time parsing.
            itemHolder.tv_game.setText(gameModel.getGameName());
            itemHolder.iv_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chart address is a fixed page with the game's id appended as the g_id
                    // query value.
                    String gameChartURL = "https://charts.example/back_end/standard_chart.php?g_id="+gameModel.getGameId();
                    Intent chartIntent = new Intent(mContext, GChart.class);
                    // The title is the game name with " Result Chart" appended; "from" carries a
                    // class name string for the chart screen.
                    chartIntent.putExtra("title", gameModel.getGameName()+" Result Chart");
                    chartIntent.putExtra("url", gameChartURL);
                    chartIntent.putExtra("from", "com.belvilix.appscode4.SGame");
                    mContext.startActivity(chartIntent);
                }
            });
        }else if(holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row.
        return (mGameList.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mGameList == null) ? 0 : mGameList.size();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;
        public LoadingViewHolder(View view){
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

}
