/*
 * Lists game sessions by open and close time, marks each as running, upcoming or on holiday, and
 * starts play for the running session. Whether the play button and status label are shown at all
 * depends on the "app_action" value stored in the "orgDetails" shared preferences. The row at
 * position 0 is treated as the running session, and only it can start play. Tapping it checks the
 * holiday flag, then compares the current time with one minute before the close time to decide
 * between the roulette game screen and the roulette wheel screen. The list passed in is used
 * directly, and a null entry in it stands for a loading row.
 */
package com.belvilix.appscode2;

import android.annotation.SuppressLint;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode4.RouletteWheel;
import com.belvilix.appscode5.GameRoulette;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GameAdapter6 extends RecyclerView.Adapter {

    /**
     * Returned by getItemViewType and used by onCreateViewHolder to choose between the game row
     * and the loading spinner.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context mContext;
    private Activity mActivity;
    private List<GameModel> mGameList;

    /**
     * With visibleThreshold 1, a load is requested once the last visible position equals
     * totalItemCount - 1, for example position 9 in a list of 10.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    private boolean isLoading;
    private GameAdapter6.OnLoadMoreListener loadMoreListener;

    public GameAdapter6(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        mContext = context;
        mGameList = mDataset;
        mActivity = (Activity) context;

        // Requires a LinearLayoutManager already set on the RecyclerView; the scroll listener
        // reads counts and positions from it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();

        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set whether or not a listener exists, so further scroll events do not
                    // trigger another request while this one is pending.
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_6, parent, false);
            return new MyViewHolder(view);
        }else if(viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType yields only the two codes above, so this line is not reached through it.
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_open, tv_close, tv_status;
        RelativeLayout rl_play;

        MyViewHolder(View itemView) {
            super(itemView);
            this.tv_open = itemView.findViewById(R.id.tv_open);
            this.tv_close = itemView.findViewById(R.id.tv_close);
            this.rl_play = itemView.findViewById(R.id.rl_play);
            this.tv_status = itemView.findViewById(R.id.tv_status);

            // The preference is read each time a holder is created. "1" in any letter case shows
            // the play area and status; any other value, or no stored value (default "0"), hides
            // them with INVISIBLE, which keeps their space in the layout.
            SharedPreferences pref = mContext.getSharedPreferences("orgDetails", Activity.MODE_PRIVATE);
            String app_action = pref.getString("app_action","0");
            if (app_action.equalsIgnoreCase("1")){
                rl_play.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.VISIBLE);
            }else{
                rl_play.setVisibility(View.INVISIBLE);
                tv_status.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final GameModel gameModel = mGameList.get(position);
            final MyViewHolder itemHolder = (MyViewHolder) holder;

            // Open and close times arrive as "HH:mm:ss" and are shown in 12-hour form, for example
            // "18:00:00" as "06:00 PM".
            itemHolder.tv_open.setText("" + parseTimehhmmss(gameModel.getGameOpenTime()));
            itemHolder.tv_close.setText("" + parseTimehhmmss(gameModel.getGameCloseTime()));

            // A status of "1" means holiday and takes precedence over the position rule below.
            if(gameModel.getGameStatus().equalsIgnoreCase("1")){
                itemHolder.tv_status.setText("Game holiday");
                itemHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Red));
            }else{
                // Position 0 is labelled as the running game; every later row is labelled as
                // starting soon.
                if (position == 0) {
                    itemHolder.tv_status.setText("Running now");
                    itemHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Black));
                }else {
                    itemHolder.tv_status.setText("Start soon");
                    itemHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Red));
                }
            }

            itemHolder.rl_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time decides the outcome, so only the first
                    // row can start play.
                    if(position == 0){
                        String gameCloseTime = "";
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                        try {
                            // Play stops one minute before the listed close time
                            Date closeTime = format.parse(gameModel.getGameCloseTime());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(closeTime);
                            cal.add(Calendar.MINUTE, -1);
                            // The close time minus one minute becomes the cutoff, so "18:00:00"
                            // gives "17:59:00". If parsing fails, gameCloseTime stays "" and the
                            // date comparison below fails, which leads to the wheel screen.
                            gameCloseTime = format.format(cal.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if(gameModel.getGameStatus().equalsIgnoreCase("1")){
                            Toast.makeText(mContext, "Game holiday", Toast.LENGTH_SHORT).show();
                        }else if(isDateAfter(getDateTime(), (getDate()+" "+gameCloseTime))){
                            // The display name is built from both times in 12-hour form, such as
                            // "10:00 AM : 06:00 PM".
                            String gameName = (parseTimehhmmss(gameModel.getGameOpenTime())+" : "+parseTimehhmmss(gameModel.getGameCloseTime()));
                            Intent sIntent = new Intent(mContext, GameRoulette.class);
                            sIntent.putExtra("gameId", gameModel.getGameId());
                            sIntent.putExtra("gameName", gameName);
                            sIntent.putExtra("gameOpen", gameModel.getGameOpenTime());
                            sIntent.putExtra("gameClose", gameModel.getGameCloseTime());
                            // The roulette screen receives both raw times plus the cutoff time
                            // computed above.
                            sIntent.putExtra("gameTime", gameCloseTime);
                            mContext.startActivity(sIntent);
                            mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                        }else{
                            Intent sIntent = new Intent(mContext, RouletteWheel.class);
                            mContext.startActivity(sIntent);
                            // This transition slides the other way from the game screen's.
                            mActivity.overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                        }
                    }else{
                        Toast.makeText(mContext, "Start soon", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }else if(holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Returns true only when endDate is strictly later than startDate, both parsed as "yyyy-MM-dd
     * HH:mm:ss". Any parse failure, including an empty time part, returns false.
     */
    public static boolean isDateAfter(String startDate, String endDate) {
        try {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date endingDate = df.parse(endDate);
            Date startingDate = df.parse(startDate);
            return endingDate.after(startingDate);
        }catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(){
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date todayDate = new Date();
        return dateFormat.format(todayDate);
    }

    @SuppressLint("SimpleDateFormat")
    private String getDateTime(){
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date todayDate = new Date();
        return dateFormat.format(todayDate);
    }

    /**
     * Converts "HH:mm:ss" into "hh:mm a", for example "09:05:00" into "09:05 AM" in an English
     * locale. Unparseable input prints the error and returns null.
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
