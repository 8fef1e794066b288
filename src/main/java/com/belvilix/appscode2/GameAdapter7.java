/*
 * Keeps GameAdapter5's rows and labels each row with both session times in 12-hour form. For
 * example, "10:00:00" and "11:00:00" give "10:00 AM : 11:00 AM".
 */
package com.belvilix.appscode2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Roulette results of the day: each session's open and close time with the declared digit.
 */
public class GameAdapter7 extends GameAdapter5 {

    public GameAdapter7(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        super(context, mRecView, mDataset);
    }

    @Override
    String gameTitle(GameModel gameModel) {
        return parseTimehhmmss(gameModel.getGameOpenTime()) + " : " + parseTimehhmmss(gameModel.getGameCloseTime());
    }
}
