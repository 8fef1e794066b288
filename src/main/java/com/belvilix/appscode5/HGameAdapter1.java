/*
 * Binds a list of game history records to rows of the history_game_1 layout. Each row shows the
 * game name with its type and optional session, plus points, digits and total. The time is
 * reformatted to a day-month-year date, and the win row appears only when the record's declare
 * flag is "1". The list is held by reference, so the caller must notify the adapter after changing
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

/**
 * The context passed in must be an Activity, because the constructor casts it.
 */
public class HGameAdapter1 extends RecyclerView.Adapter<HGameAdapter1.MyViewHolder> {

    private Context mContext;
    private List<HGameModel> bidList;
    private Activity mActivity;

    /**
     * Looks up each row's views once, so binding only sets their text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tv_game, tv_points, tv_digits, tv_amount, tv_win, tv_time;

        public LinearLayout ll_win;

        @SuppressLint("ClickableViewAccessibility")
        public MyViewHolder(View v)
        {
            super(v);
            tv_game = v.findViewById(R.id.tv_game);
            tv_points = v.findViewById(R.id.tv_points);
            tv_digits = v.findViewById(R.id.tv_digits);
            tv_amount = v.findViewById(R.id.tv_amount);

            ll_win = v.findViewById(R.id.ll_win);
            tv_win = v.findViewById(R.id.tv_win);
            tv_time = v.findViewById(R.id.tv_time);
        }
    }

    public HGameAdapter1(Context context, List<HGameModel> bidList)
    {
        mContext = context;
        this.bidList = bidList;
        // A ClassCastException is thrown here if the context is not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_game_1, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Converts text like "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy" using the device's default locale
     * for the month name. If parsing fails, it returns null and the row's time text is left empty.
     */
    public String parseDateTime(String dateTime) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM yyyy";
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
    @SuppressLint("CheckResult")
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        HGameModel hGameModel = bidList.get(position);

        // An empty session gives "Name (type)"; otherwise "Name (type-session)".
        if(hGameModel.getGameSession().isEmpty()){
            holder.tv_game.setText(hGameModel.getGameName() + " (" + hGameModel.gameType+ ")");
        }else if (!hGameModel.getGameSession().isEmpty()){
            holder.tv_game.setText(hGameModel.getGameName() + " (" + hGameModel.gameType + "-"  + hGameModel.getGameSession()+")");
        }

        holder.tv_points.setText(hGameModel.getGamePoints());
        holder.tv_digits.setText(hGameModel.getGameDigits());
        holder.tv_amount.setText(hGameModel.getGameTotal());
        holder.tv_time.setText(parseDateTime(hGameModel.getGameTime()));

        // The win amount is filled in only for declared records; other rows hide the whole win
        // section with GONE, so a recycled row never keeps an old amount visible.
        if(hGameModel.getGameDeclare().equalsIgnoreCase("1")){
            holder.ll_win.setVisibility(View.VISIBLE);
            holder.tv_win.setText(hGameModel.getGameWin());
        }else{
            holder.ll_win.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        return bidList.size();
    }
}
