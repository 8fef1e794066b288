package com.belvilix.appscode2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;

import java.util.List;

/**
 * Starline result history: each slot's time with its result ("***-*" until declared).
 */
public class GameAdapter5 extends RecyclerView.Adapter {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;
    private Activity mActivity;
    private List<GameModel> mArryList;

    public GameAdapter5(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        mContext = context;
        mArryList = mDataset;
        mActivity = (Activity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_result_list, parent, false));
        }
        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game, tv_result;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_game = itemView.findViewById(R.id.tv_game);
            tv_result = itemView.findViewById(R.id.tv_result);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MyViewHolder)) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        GameModel gameModel = mArryList.get(position);
        MyViewHolder mVHolder = (MyViewHolder) holder;
        mVHolder.tv_game.setText(gameTitle(gameModel));
        mVHolder.tv_result.setText(gameModel.getGameResult());
    }

    /** What a row shows beside the result: here the slot's time. */
    protected String gameTitle(GameModel gameModel) {
        return GameAdapter12.parseTimehhmmss(gameModel.getGameTime());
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
