/*
 * Binds HGameModel items to history_game_4 rows in a RecyclerView, showing the name with its type
 * in parentheses, points, digits, total, a shortened date and, for declared items only, the win
 * amount. parseDateTime turns a yyyy-MM-dd HH:mm:ss timestamp into day, short month name, a comma
 * and year. The list is held by reference, so its owner must notify the adapter after changing it.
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

public class HGameAdapter4 extends RecyclerView.Adapter<HGameAdapter4.MyViewHolder> {

    private List<HGameModel> bidList;
    private Context mContext;
    private Activity mActivity;

    public HGameAdapter4(Context context, List<HGameModel> bidList){
        this.mContext = context;
        this.bidList = bidList;
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_game_4, parent,false);
        return new MyViewHolder(v);
    }

    /**
     * Output puts a comma after the month; input that does not match gives null, which setText
     * shows as empty.
     */
    public String parseDateTime(String dateTime) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
        // Formatters are built per call, so no SimpleDateFormat instance is shared.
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

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HGameModel game = bidList.get(position);
        // Name N with type T shows as N (T); a null type is printed as the word null by string
        // concatenation.
        holder.tv_game.setText(game.getGameName()+" ("+game.gameType+")");
        holder.tv_points.setText(game.getGamePoints());
        holder.tv_digits.setText(game.getGameDigits());
        holder.tv_amount.setText(game.getGameTotal());
        holder.tv_time.setText(parseDateTime(game.getGameTime()));
        // Only a declare value of 1, case ignored, shows the win row, and getGameDeclare must not
        // return null.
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
