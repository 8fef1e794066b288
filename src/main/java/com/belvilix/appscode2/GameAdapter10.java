/*
 * Reuses GameAdapter2's rows, status and Play handling but opens GameType3. Each row is titled
 * with the market name and its 12-hour time.
 */
package com.belvilix.appscode2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.appscode3.GameType3;

import java.util.List;

/**
 * Lists the Gali Desawar markets with their name, time, jodi and today's state. Play is shown only as
 * orgDetails app_action allows, and opens the market's bid types while it is open.
 */
public class GameAdapter10 extends GameAdapter2 {

    public GameAdapter10(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        super(context, mDataset, GameType3.class);
    }

    @Override
    String gameTitle(GameModel gameModel) {
        return gameModel.getGameName() + " (" + parseTimehhmmss(gameModel.getGameTime()) + ")";
    }
}
