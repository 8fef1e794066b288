/*
 * Binds view_result_list rows with a label and the result string exactly as stored in GameModel.
 * There is no Play button and no status, so bindPlay is never called. GameAdapter7 and
 * GameAdapter11 override gameTitle to change the label.
 */
package com.belvilix.appscode2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;

import java.util.List;

/**
 * Starline result history: each slot's time with its result ("***-*" until declared).
 */
public class GameAdapter5 extends GameRowsAdapter {

    public GameAdapter5(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        super(context, mDataset, R.layout.view_result_list);
    }

    @Override
    void bindRow(View row, GameModel gameModel) {
        ((TextView) row.findViewById(R.id.tv_game)).setText(gameTitle(gameModel));
        ((TextView) row.findViewById(R.id.tv_result)).setText(gameModel.getGameResult());
    }

    /** What a row shows beside the result: here the slot's time. */
    String gameTitle(GameModel gameModel) {
        return parseTimehhmmss(gameModel.getGameTime());
    }
}
