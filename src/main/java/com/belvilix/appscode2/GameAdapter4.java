/*
 * Shows a scrollable list of games, each as one tappable time label, and opens the game history
 * screen for the tapped game. The list passed to the constructor is used directly, not copied, and
 * a null entry in it stands for a loading row with a spinner. The constructor also attaches a
 * scroll listener to the given RecyclerView that asks for more data once the end of the list is
 * reached. The context must be an Activity, because it is cast to one for the screen transition.
 */
package com.belvilix.appscode2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode5.GameHistory2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GameAdapter4 extends RecyclerView.Adapter {

    /**
     * These codes are returned by getItemViewType and tell onCreateViewHolder which layout to
     * inflate.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context mContext;
    private Activity mActivity;
    private List<GameModel> mGameList;

    /**
     * Scroll bookkeeping used by the listener. With visibleThreshold 1 and 20 items, loading is
     * requested once the last visible position reaches 19, since 20 <= 19 + 1.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    private boolean isLoading;
    private GameAdapter4.OnLoadMoreListener loadMoreListener;

    public GameAdapter4(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        mContext = context;
        mGameList = mDataset;
        mActivity = (Activity) context;

        // The RecyclerView must already have a LinearLayoutManager, or this cast fails; the
        // listener below reads item counts and positions from it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();

        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when no load is pending and the last visible row is within
                // visibleThreshold of the end; with 20 items and last visible position 18, 20 <=
                // 19 is false, so nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so later scroll events do not
                    // request another load while this one is pending.
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Data rows and loading rows use different layouts and holders; onBindViewHolder tells
        // them apart with instanceof.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_3, parent, false);
            return new MyViewHolder(view);
        }else if(viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType returns only the two known codes, so this branch is not reached through
        // it.
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game;
        MyViewHolder(View itemView) {
            super(itemView);
            this.tv_game = itemView.findViewById(R.id.tv_game);
        }
    }

    /**
     * Reformats a 24-hour "HH:mm:ss" string as a 12-hour time, so "14:30:00" becomes "02:30 PM" in
     * an English locale. If the text does not parse, the error is printed and null is returned.
     */
    public String parseTimehhmmss(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = null;
        Date date;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final GameModel gameModel = mGameList.get(position);
            final MyViewHolder itemHolder = (MyViewHolder) holder;

            // The game name is read as an "HH:mm:ss" time and shown in 12-hour form.
            itemHolder.tv_game.setText(parseTimehhmmss(gameModel.getGameName()));
            itemHolder.tv_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The history screen gets the game's id, raw name and market key and title as
                    // extras.
                    Intent sIntent = new Intent(mContext, GameHistory2.class);
                    sIntent.putExtra("gameId", gameModel.getGameId());
                    sIntent.putExtra("gameTitle", gameModel.getGameName());
                    sIntent.putExtra("gameMarketKey", gameModel.getGameMarketKey());
                    sIntent.putExtra("gameMarketTitle", gameModel.getGameMarketTitle());
                    mContext.startActivity(sIntent);
                    // Must run after startActivity so the slide animation applies to this
                    // transition.
                    mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                }
            });

        }else if(holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list entry marks the loading row; every other entry is a game.
        return (mGameList.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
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
