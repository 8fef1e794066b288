package com.belvilix.appscode2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode5.GameHistory1;

import java.util.List;

/**
 * Grid of the main markets by name. Tapping one opens GameHistory1, the bid history of that market.
 */
public class GameAdapter3 extends RecyclerView.Adapter {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;
    private Activity mActivity;
    private List<GameModel> mArryList;
    private Class<?> mHistory;
    private String mFrom;

    public GameAdapter3(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        this(context, mRecView, mDataset, GameHistory1.class, "com.belvilix.appscode5.BidHistory1");
    }

    /** A grid whose games open the given bid history screen, which returns to the screen named by from. */
    protected GameAdapter3(Context context, RecyclerView mRecView, List<GameModel> mDataset, Class<?> history, String from) {
        mContext = context;
        mArryList = mDataset;
        mActivity = (Activity) context;
        mHistory = history;
        mFrom = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_3, parent, false));
        }
        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_game = itemView.findViewById(R.id.tv_game);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MyViewHolder)) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        final GameModel gameModel = mArryList.get(position);
        MyViewHolder mVHolder = (MyViewHolder) holder;
        final String gameName = gameTitle(gameModel);
        mVHolder.tv_game.setText(gameName);
        mVHolder.tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sIntent = new Intent(mContext, mHistory);
                sIntent.putExtra("gameId", gameModel.getGameId());
                sIntent.putExtra("gameTitle", gameName);
                sIntent.putExtra("from", mFrom);
                mContext.startActivity(sIntent);
                mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });
    }

    /** What a tile shows and its history's title: here the market's name. */
    protected String gameTitle(GameModel gameModel) {
        return gameModel.getGameName();
    }

    @Override
    public int getItemViewType(int position) {
        return (mArryList.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return (mArryList == null) ? 0 : mArryList.size();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
