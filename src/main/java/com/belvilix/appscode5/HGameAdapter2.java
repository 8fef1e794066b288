/*
 * Feeds a RecyclerView with bid-history rows from a list of HGameModel, inflating history_game_2
 * for each holder and filling its text fields on bind. Before display, parseTimehhmmss turns the
 * model's name field, read as a 24-hour time, into a 12-hour time, and parseDateTime cuts a
 * timestamp down to day, month and year. The win row is shown or hidden per item from the declare
 * flag. The list is held by reference, so its owner must call the notify methods after changing
 * it.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HGameAdapter2 extends RecyclerView.Adapter<HGameAdapter2.MyViewHolder> {

    private List<HGameModel> bidList;
    private Context mContext;
    private Activity mActivity;

    public HGameAdapter2(Context context, List<HGameModel> bidList){
        this.mContext = context;
        this.bidList = bidList;
        // The cast needs an Activity context; any other Context throws ClassCastException when the
        // adapter is built.
        mActivity = (Activity) context;
    }

    /**
     * Returns null when the input does not match yyyy-MM-dd HH:mm:ss, because the exception is
     * only printed; setText then shows empty text.
     */
    public String parseDateTime(String dateTime) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM yyyy";
        // New formatters on every call mean no SimpleDateFormat, which holds mutable state, is
        // shared between calls.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(dateTime);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_game_2, parent,false);
        return new MyViewHolder(v);
    }

    /**
     * Reads a 24-hour time and writes it as 12-hour with the locale's marker, e.g. 14:30:00 gives
     * 02:30 and an afternoon marker; input that does not parse gives null.
     */
    public String parseTimehhmmss(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HGameModel game = bidList.get(position);
        // The name field must hold an HH:mm:ss time here; upper-casing makes the marker capital,
        // so with type T the row reads like 02:30 PM (T).
        holder.tv_game.setText(parseTimehhmmss(game.getGameName()).toUpperCase()+" ("+game.getGameType()+")");
        holder.tv_points.setText(game.getGamePoints());
        holder.tv_digits.setText(game.getGameDigits());
        holder.tv_amount.setText(game.getGameTotal());
        holder.tv_time.setText(parseDateTime(game.getGameTime()));
        // Only a declare value of 1, case ignored, shows the win amount, and getGameDeclare must
        // not return null. The GONE branch also resets holders recycled from a declared row.
        if (game.getGameDeclare().equalsIgnoreCase("1")) {
            holder.ll_win.setVisibility(View.VISIBLE);
            holder.tv_win.setText(game.getGameWin());
        } else {
            holder.ll_win.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return bidList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_game, tv_points, tv_digits, tv_amount, tv_win, tv_time;
        public LinearLayout ll_win;
        @SuppressLint("ClickableViewAccessibility")
        public MyViewHolder(View view) {
            super(view);
            tv_game = view.findViewById(R.id.tv_game);
            tv_points = view.findViewById(R.id.tv_points);
            tv_digits = view.findViewById(R.id.tv_digits);
            tv_amount = view.findViewById(R.id.tv_amount);
            ll_win = view.findViewById(R.id.ll_win);
            tv_win = view.findViewById(R.id.tv_win);
            tv_time = view.findViewById(R.id.tv_time);
        }

    }
}
