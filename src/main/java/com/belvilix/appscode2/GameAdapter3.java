/*
 * Each tile's click builds a fresh intent to the history screen given to the constructor. The
 * intent carries the game id, the label shown and the from name. The label is computed once per
 * bind and reused for both the text and the title extra. GameAdapter8 swaps in its own screen,
 * from name and label through the package constructor and gameTitle.
 */
package com.belvilix.appscode2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode5.GameHistory1;

import java.util.List;

/**
 * Grid of the main markets by name. Tapping one opens GameHistory1, the bid history of that market.
 */
public class GameAdapter3 extends GameRowsAdapter {
    private final Class<?> mHistory;
    /**
     * A fully qualified class name, sent as a plain string extra rather than as a Class.
     */
    private final String mFrom;

    public GameAdapter3(Context context, RecyclerView mRecView, List<GameModel> mDataset) {
        this(context, mDataset, GameHistory1.class, "com.belvilix.appscode5.BidHistory1");
    }

    /** A grid whose games open the given bid history screen, which returns to the screen named by from. */
    GameAdapter3(Context context, List<GameModel> mDataset, Class<?> history, String from) {
        super(context, mDataset, R.layout.view_game_list_3);
        mHistory = history;
        mFrom = from;
    }

    @Override
    void bindRow(View row, final GameModel gameModel) {
        final String gameName = gameTitle(gameModel);
        TextView tv_game = row.findViewById(R.id.tv_game);
        tv_game.setText(gameName);
        // Only tv_game gets the click listener, so taps elsewhere in the row do nothing.
        tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sIntent = new Intent(mContext, mHistory);
                sIntent.putExtra("gameId", gameModel.getGameId());
                sIntent.putExtra("gameTitle", gameName);
                sIntent.putExtra("from", mFrom);
                mContext.startActivity(sIntent);
                // Must follow startActivity to apply to the transition just started.
                mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });
    }

    /** What a tile shows and its history's title: here the market's name. */
    String gameTitle(GameModel gameModel) {
        return gameModel.getGameName();
    }
}
