/*
 * Fills view_game_list_12 rows from GameModel and formats the open and close times as 12-hour
 * text. It builds the Intent for GameType1 and hands it to bindPlay. Open or closed is decided by
 * the close time alone, so a market still counts as running after its open time has passed.
 */
package com.belvilix.appscode2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode3.GameType1;

import java.util.List;

/**
 * Lists the main markets with their result, open and close times and today's state. Play is shown only as
 * orgDetails app_action allows, and opens the market's bid types while it is open.
 */
public class GameAdapter12 extends GameRowsAdapter {

    public GameAdapter12(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        super(context, mDataset, R.layout.view_game_list_12);
    }

    @Override
    void bindRow(View row, GameModel gameModel) {
        ((TextView) row.findViewById(R.id.tv_game)).setText(gameModel.getGameName());
        ((TextView) row.findViewById(R.id.tv_result)).setText(gameModel.getGameResult());
        ((TextView) row.findViewById(R.id.tv_open)).setText("Open : " + parseTimehhmmss(gameModel.getGameOpenTime()));
        ((TextView) row.findViewById(R.id.tv_close)).setText("Close : " + parseTimehhmmss(gameModel.getGameCloseTime()));
        // The intent is built on every bind but started only when Play is tapped while the market
        // is open. It carries the raw HH:mm:ss times, not the formatted ones.
        Intent intent = new Intent(mContext, GameType1.class);
        intent.putExtra("gameId", gameModel.getGameId());
        intent.putExtra("gameTitle", gameModel.getGameName());
        intent.putExtra("gameMarket", gameModel.getGameMarket());
        intent.putExtra("gameOpen", gameModel.getGameOpenTime());
        intent.putExtra("gameClose", gameModel.getGameCloseTime());
        bindPlay(row, gameModel, gameModel.getGameCloseTime(), intent);
    }
}
