/*
 * Base for the game lists. A null entry in the shared list renders as an indeterminate progress
 * row, and any other entry is handed to the subclass's bindRow. Lists with a Play button call
 * bindPlay, which reads app_action from orgDetails and compares the close time with the device
 * clock. The context must be an Activity, because the constructor casts it for the transition
 * animations. The list is held by reference, not copied.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The lists of markets, slots and sessions that the first commit names but does not hold (GameAdapter2, 3, 5,
 * 12 and their kin): one row layout per game, and the loading row for a null entry. Each fills its rows.
 */
abstract class GameRowsAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType and onCreateViewHolder must agree on these two values.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    final Context mContext;
    final Activity mActivity;
    private final List<GameModel> mGameList;
    private final int mRowLayout;

    GameRowsAdapter(Context context, List<GameModel> mDataset, int rowLayout) {
        mContext = context;
        mGameList = mDataset;
        mActivity = (Activity) context;
        mRowLayout = rowLayout;
    }

    /** Shows the game in its row. */
    abstract void bindRow(View row, GameModel gameModel);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_ITEM ? mRowLayout : R.layout.view_progress_menu;
        // An anonymous holder is enough because every bind looks its views up by id instead of
        // caching them.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameModel gameModel = mGameList.get(position);
        if (gameModel == null) {
            ((ProgressBar) holder.itemView.findViewById(R.id.progressBar)).setIndeterminate(true);
        } else {
            bindRow(holder.itemView, gameModel);
        }
    }

    /**
     * Shows whether the game still takes bids today (before its closing "HH:mm:ss", and not a holiday) and wires
     * its Play, shown only as orgDetails app_action allows: an open game opens its bid types, else a toast says why.
     */
    void bindPlay(View row, GameModel gameModel, String closeTime, final Intent play) {
        // Only the status "1", in any letter case, marks a holiday.
        final boolean holiday = gameModel.getGameStatus().equalsIgnoreCase("1");
        // A holiday overrides the time, so a holiday market reads as closed even before its close
        // time.
        final boolean open = !holiday && isBefore(closeTime);
        TextView tv_status = row.findViewById(R.id.tv_status);
        tv_status.setText(holiday ? "Market holiday" : open ? "Running now" : "Closed for today");
        tv_status.setTextColor(mContext.getResources().getColor(open ? R.color.DarkGreen : R.color.Red));
        View rl_play = row.findViewById(R.id.rl_play);
        // Reads "0" until organisation settings have been stored, so Play stays hidden until then.
        String app_action = mContext.getSharedPreferences("orgDetails", Activity.MODE_PRIVATE).getString("app_action", "0");
        // INVISIBLE keeps the button's space in the layout.
        rl_play.setVisibility(app_action.equalsIgnoreCase("1") ? View.VISIBLE : View.INVISIBLE);
        rl_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!open) {
                    Toast.makeText(mContext, holiday ? "Market holiday" : "Bid Time Closed", Toast.LENGTH_SHORT).show();
                } else {
                    mContext.startActivity(play);
                    mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                }
            }
        });
    }

    /** True while the time of day now is before the given "HH:mm:ss". */
    public static boolean isBefore(String time) {
        // Compares strings. Zero-padded 24-hour times sort like the times themselves, so
        // "09:05:00" is less than "14:30:00". Anything not in that exact form counts as not
        // before, so the game reads as closed.
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        return time != null && time.matches("\\d\\d:\\d\\d:\\d\\d") && now.compareTo(time) < 0;
    }

    /** "14:30:00" becomes "02:30 PM"; unreadable input gives "". */
    public static String parseTimehhmmss(String time) {
        try {
            // Parses 24-hour text and formats it as 12-hour text with an AM/PM marker in the
            // default locale. For example, "00:15:00" gives "12:15 AM".
            return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm:ss").parse(time));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (mGameList.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row methods are called on it.
        return (mGameList == null) ? 0 : mGameList.size();
    }
}
