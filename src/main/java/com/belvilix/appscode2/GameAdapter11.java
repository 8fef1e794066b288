/*
 * Keeps GameAdapter5's result rows and changes only the label, which becomes the market name with
 * its 12-hour time. For example, "21:00:00" shows as "X (09:00 PM)".
 */
package com.belvilix.appscode2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Gali Desawar result history: each market's name and time with its jodi ("**" until declared).
 */
public class GameAdapter11 extends GameAdapter5 {

    public GameAdapter11(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        super(context, mRecView, mDataset);
    }

    @Override
    String gameTitle(GameModel gameModel) {
        return gameModel.getGameName() + " (" + parseTimehhmmss(gameModel.getGameTime()) + ")";
    }
}
