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
import com.belvilix.appscode3.GameType1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists the main markets with their result, open and close times and today's state. Play is shown only as
 * orgDetails app_action allows, and opens the market's bid types while it is open.
 */
public class GameAdapter12 extends RecyclerView.Adapter {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;
    private Activity mActivity;
    private List<GameModel> mArryList;

    public GameAdapter12(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        mContext = context;
        mArryList = mDataset;
        mActivity = (Activity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_12, parent, false));
        }
        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game, tv_result, tv_open, tv_close, tv_status;
        RelativeLayout rl_play;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_game = itemView.findViewById(R.id.tv_game);
            tv_result = itemView.findViewById(R.id.tv_result);
            tv_open = itemView.findViewById(R.id.tv_open);
            tv_close = itemView.findViewById(R.id.tv_close);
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
        mVHolder.tv_game.setText(gameModel.getGameName());
        mVHolder.tv_result.setText(gameModel.getGameResult());
        mVHolder.tv_open.setText("Open : " + parseTimehhmmss(gameModel.getGameOpenTime()));
        mVHolder.tv_close.setText("Close : " + parseTimehhmmss(gameModel.getGameCloseTime()));
        final boolean holiday = gameModel.getGameStatus().equalsIgnoreCase("1");
        final boolean open = !holiday && isBefore(gameModel.getGameCloseTime());
        mVHolder.tv_status.setText(holiday ? "Market holiday" : open ? "Running now" : "Closed for today");
        mVHolder.tv_status.setTextColor(mContext.getResources().getColor(open ? R.color.DarkGreen : R.color.Red));
        mVHolder.rl_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!open) {
                    Toast.makeText(mContext, holiday ? "Market holiday" : "Bid Time Closed", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, GameType1.class);
                    intent.putExtra("gameId", gameModel.getGameId());
                    intent.putExtra("gameTitle", gameModel.getGameName());
                    intent.putExtra("gameMarket", gameModel.getGameMarket());
                    intent.putExtra("gameOpen", gameModel.getGameOpenTime());
                    intent.putExtra("gameClose", gameModel.getGameCloseTime());
                    mContext.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                }
            }
        });
    }

    /** True while the time of day now is before the given "HH:mm:ss". */
    public static boolean isBefore(String time) {
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        return time != null && time.matches("\\d\\d:\\d\\d:\\d\\d") && now.compareTo(time) < 0;
    }

    /** "14:30:00" becomes "02:30 PM"; unreadable input gives "". */
    public static String parseTimehhmmss(String time) {
        try {
            return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm:ss").parse(time));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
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
