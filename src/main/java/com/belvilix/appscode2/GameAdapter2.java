package com.belvilix.appscode2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode3.GameType2;

import java.util.List;

/**
 * Lists the Starline slots of one market with their time, result and today's state. Play is shown only as
 * orgDetails app_action allows, and opens the slot's bid types while the slot is open.
 */
public class GameAdapter2 extends RecyclerView.Adapter {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;
    private Activity mActivity;
    private List<GameModel> mArryList;
    private Class<?> mTypeScreen;

    public GameAdapter2(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        this(context, mRecView, mDataset, GameType2.class);
    }

    /** A list whose Play opens the given bid-type screen. */
    protected GameAdapter2(Context context, RecyclerView mRecView, List<GameModel> mDataset, Class<?> typeScreen) {
        mContext = context;
        mArryList = mDataset;
        mActivity = (Activity) context;
        mTypeScreen = typeScreen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_2, parent, false));
        }
        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game, tv_result, tv_status;
        RelativeLayout rl_play;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_game = itemView.findViewById(R.id.tv_game);
            tv_result = itemView.findViewById(R.id.tv_result);
            tv_status = itemView.findViewById(R.id.tv_status);
            rl_play = itemView.findViewById(R.id.rl_play);
            SharedPreferences pref = mContext.getSharedPreferences("orgDetails", Activity.MODE_PRIVATE);
            rl_play.setVisibility(pref.getString("app_action", "0").equalsIgnoreCase("1") ? View.VISIBLE : View.INVISIBLE);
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
        mVHolder.tv_game.setText(gameTitle(gameModel));
        mVHolder.tv_result.setText(gameModel.getGameResult());
        final boolean holiday = gameModel.getGameStatus().equalsIgnoreCase("1");
        final boolean open = !holiday && GameAdapter12.isBefore(gameModel.getGameTime());
        mVHolder.tv_status.setText(holiday ? "Market holiday" : open ? "Running now" : "Closed for today");
        mVHolder.tv_status.setTextColor(mContext.getResources().getColor(open ? R.color.DarkGreen : R.color.Red));
        mVHolder.rl_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!open) {
                    Toast.makeText(mContext, holiday ? "Market holiday" : "Bid Time Closed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, mTypeScreen);
                intent.putExtra("gameId", gameModel.getGameId());
                intent.putExtra("gameTitle", gameModel.getGameName());
                intent.putExtra("gameMarket", gameModel.getGameMarket());
                intent.putExtra("gameOpen", gameModel.getGameTime());
                intent.putExtra("gameClose", gameModel.getGameTime());
                mContext.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });
    }

    /** What a row shows above its result: here the slot's time. */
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
