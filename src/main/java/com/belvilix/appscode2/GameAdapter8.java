/*
 * Reuses GameAdapter3's tile and click handling, with GameHistory3 as the target and BidHistory3
 * as the from name. The label joins both session times and is also passed on as the history's
 * title.
 */
package com.belvilix.appscode2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.appscode5.GameHistory3;

import java.util.List;

/**
 * Grid of the roulette sessions by their times. Tapping one opens GameHistory3, the bids placed in
 * that session.
 */
public class GameAdapter8 extends GameAdapter3 {

    public GameAdapter8(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        super(context, mDataset, GameHistory3.class, "com.belvilix.appscode5.BidHistory3");
    }

    @Override
    String gameTitle(GameModel gameModel) {
        return parseTimehhmmss(gameModel.getGameOpenTime()) + " : " + parseTimehhmmss(gameModel.getGameCloseTime());
    }
}
