/*
 * Subclasses reuse the row binding and change only the label, through gameTitle, and the target
 * screen, through the package constructor, as GameAdapter10 does. A slot has a single time, so
 * that time is sent as both gameOpen and gameClose and is also the cutoff that bindPlay checks.
 */
package com.belvilix.appscode2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode3.GameType2;

import java.util.List;

/**
 * Lists the Starline slots of one market with their time, result and today's state. Play is shown only as
 * orgDetails app_action allows, and opens the slot's bid types while the slot is open.
 */
public class GameAdapter2 extends GameRowsAdapter {
    private final Class<?> mTypeScreen;

    public GameAdapter2(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        this(context, mDataset, GameType2.class);
    }

    /** A list whose Play opens the given bid-type screen. */
    GameAdapter2(Context context, List<GameModel> mDataset, Class<?> typeScreen) {
        super(context, mDataset, R.layout.view_game_list_2);
        mTypeScreen = typeScreen;
    }

    @Override
    void bindRow(View row, GameModel gameModel) {
        ((TextView) row.findViewById(R.id.tv_game)).setText(gameTitle(gameModel));
        ((TextView) row.findViewById(R.id.tv_result)).setText(gameModel.getGameResult());
        // Uses the same extra keys as GameAdapter12's intent, so both kinds of list hand over data
        // in one shape.
        Intent intent = new Intent(mContext, mTypeScreen);
        intent.putExtra("gameId", gameModel.getGameId());
        intent.putExtra("gameTitle", gameModel.getGameName());
        intent.putExtra("gameMarket", gameModel.getGameMarket());
        intent.putExtra("gameOpen", gameModel.getGameTime());
        intent.putExtra("gameClose", gameModel.getGameTime());
        bindPlay(row, gameModel, gameModel.getGameTime(), intent);
    }

    /** What a row shows above its result: here the slot's time. */
    String gameTitle(GameModel gameModel) {
        // For example, "13:00:00" shows as "01:00 PM". An unreadable time shows as an empty label.
        return parseTimehhmmss(gameModel.getGameTime());
    }
}
