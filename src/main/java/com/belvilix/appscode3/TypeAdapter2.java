/*
 * Shows a list of TypeModel entries in a RecyclerView as tappable icons, with a spinner row for
 * each null entry, and opens a game screen picked by the entry's type id. The constructor hooks a
 * scroll listener onto the given RecyclerView; it calls the load-more listener once the last
 * visible position comes within visibleThreshold of the end, then sets isLoading so later scrolls
 * do not call again. getItemViewType picks one of three view-type codes, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sets the icon and a click handler that copies
 * the model's fields into Intent extras.
 */
package com.belvilix.appscode3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.appscode5.GameGaliDesawar;
import com.belvilix.appscode5.GameHFSangam;
import com.belvilix.appscode5.GameMotarPana;
import com.belvilix.appscode5.GameNormal;
import com.belvilix.appscode5.GameRBracket;
import com.belvilix.appscode5.GameStandard;
import com.belvilix.appscode5.GameStarline;

import java.util.List;

public class TypeAdapter2 extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; their values
     * only need to differ from one another.
     */
    public final int VIEW_TYPE_ITEM_1 = 2;
    public final int VIEW_TYPE_ITEM_2 = 3;
    public final int VIEW_TYPE_LOADING = 1;

    private Activity mActivity;
    private Context mContext;
    private List<TypeModel> mTypeList;

     /**
      * Both are refreshed on every scroll event and read only by the same scroll listener right
      * after.
      */
     private int lastVisibleItem, totalItemCount;
     /**
      * Once true, the scroll listener stops calling onLoadMore; within this class only that
      * listener writes it, setting it to true.
      */
     private boolean isLoading;
     /**
      * Distance from the end that triggers loading: with 10 items and a threshold of 1, the check
      * 10 <= last + 1 first passes when the last visible position is 9, the final row.
      */
     private int visibleThreshold = 1;
     /**
      * May be null; the scroll check then skips the call but still sets isLoading.
      */
     private OnLoadMoreListener loadMoreListener;

     /**
      * Callback run from the scroll listener when the list is scrolled near its end.
      */
     public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * Shared by both item layouts, so view_type_list_1 and view_type_list_2 must each contain a
     * view with id iv_type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_type;

        MyViewHolder(View view) {
            super(view);
            iv_type = view.findViewById(R.id.iv_type);

        }

    }

    /**
     * Holder for the spinner row; view_progress_menu must contain a view with id progressBar.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar=view.findViewById(R.id.progressBar);
        }
    }

       /**
        * The context must be an Activity, because it is cast for the screen transitions. The
        * RecyclerView's layout manager must already be set and must be a LinearLayoutManager,
        * since it is cast and captured here once.
        */
       public TypeAdapter2( Context context, RecyclerView mRecView, List<TypeModel> typeList) {
        mContext = context;
        mTypeList = typeList;
                   // Kept so overridePendingTransition can be called after each startActivity.
                   mActivity = (Activity) mContext;
                   final LinearLayoutManager linearLayoutManager=(LinearLayoutManager) mRecView.getLayoutManager();
                   mRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                       @Override
                       public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                           super.onScrolled(recyclerView, dx, dy);

                           // Read from the layout manager captured at construction, not from the
                           // RecyclerView passed to this callback.
                           totalItemCount = linearLayoutManager.getItemCount();
                           lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                           // The isLoading check comes first, so a single pass near the end fires
                           // at most one load even if onScrolled runs many times.
                           if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                               // End has been reached
                               if (loadMoreListener != null) {
                                   loadMoreListener.onLoadMore();
                               }
                               // Set after the callback, so inside onLoadMore the flag still reads
                               // false.
                               isLoading = true;
                           }
                       }
                   });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a code other than the three constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Both item codes build the same holder type and differ only in the inflated layout.
        if (viewType == VIEW_TYPE_ITEM_1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_type_list_1, parent, false);
            viewHolder = new MyViewHolder(view);
         }else if(viewType == VIEW_TYPE_ITEM_2){
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_type_list_2, parent, false);
                viewHolder = new MyViewHolder(view);
          }else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_progress_menu, parent, false);
            // Inflated with attachToRoot false because RecyclerView adds the view to the parent
            // itself.
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Branches on the holder class, not the view type, because both item layouts share
     * MyViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // model bind
        if (holder instanceof MyViewHolder) {

                // Only non-null entries get a MyViewHolder, so typeModel is not null here. The
                // listener keeps this model, and rebinding the holder replaces the listener.
                final TypeModel typeModel = mTypeList.get(position);

                final MyViewHolder itemHolder = (MyViewHolder) holder;

                // typeIcon is used as a drawable resource id.
                itemHolder.iv_type.setImageResource(typeModel.getTypeIcon());

                // The handler compares typeId against fixed string sets, ignoring case; an id in
                // none of the sets makes the tap do nothing.
                itemHolder.iv_type.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                    // Ids "17" and "18" open GameHFSangam.
                                    if (typeModel.getTypeId().equalsIgnoreCase("17") || typeModel.getTypeId().equalsIgnoreCase("18")) {

                                        Intent intent = new Intent(mContext, GameHFSangam.class);
                                        intent.putExtra("gameId", typeModel.getGameId());
                                        intent.putExtra("gameTitle", typeModel.getGameName());
                                        intent.putExtra("gameOpen", typeModel.getGameOpen());
                                        intent.putExtra("gameClose", typeModel.getGameClose());
                                        intent.putExtra("typeId", typeModel.getTypeId());
                                        intent.putExtra("typeTitle", typeModel.getTypeName());
                                        // The int resource id becomes its decimal text, so a
                                        // receiver reading "typeIcon" gets a String and must parse
                                        // it to use it as a resource.
                                        intent.putExtra("typeIcon", "" + typeModel.getTypeIcon());
                                        mContext.startActivity(intent);
                                        // Called right after startActivity so the slide animation
                                        // applies to this transition.
                                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);

                                    } else if (typeModel.getTypeId().equalsIgnoreCase("2") || typeModel.getTypeId().equalsIgnoreCase("11")) {
                                        Intent intent = new Intent(mContext, GameStandard.class);
                                        intent.putExtra("gameId", typeModel.getGameId());
                                        intent.putExtra("gameTitle", typeModel.getGameName());
                                        intent.putExtra("gameOpen", typeModel.getGameOpen());
                                        intent.putExtra("gameClose", typeModel.getGameClose());
                                        intent.putExtra("typeId", typeModel.getTypeId());
                                        intent.putExtra("typeTitle", typeModel.getTypeName());
                                        intent.putExtra("typeIcon", "" + typeModel.getTypeIcon());
                                        mContext.startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                                    } else if ((typeModel.getTypeId().equalsIgnoreCase("3")) || (typeModel.getTypeId().equalsIgnoreCase("4")) || (typeModel.getTypeId().equalsIgnoreCase("8")) || (typeModel.getTypeId().equalsIgnoreCase("9")) || (typeModel.getTypeId().equalsIgnoreCase("10"))) {
                                        Intent intent = new Intent(mContext, GameNormal.class);
                                        intent.putExtra("gameId", typeModel.getGameId());
                                        intent.putExtra("gameTitle", typeModel.getGameName());
                                        intent.putExtra("gameOpen", typeModel.getGameOpen());
                                        intent.putExtra("gameClose", typeModel.getGameClose());
                                        intent.putExtra("typeId", typeModel.getTypeId());
                                        intent.putExtra("typeTitle", typeModel.getTypeName());
                                        intent.putExtra("typeIcon", "" + typeModel.getTypeIcon());
                                        mContext.startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                                    } else if (typeModel.getTypeId().equalsIgnoreCase("5")) {
                                        Intent intent = new Intent(mContext, GameRBracket.class);
                                        intent.putExtra("gameId", typeModel.getGameId());
                                        intent.putExtra("gameTitle", typeModel.getGameName());
                                         intent.putExtra("gameOpen", typeModel.getGameOpen());
                                        intent.putExtra("gameClose", typeModel.getGameClose());
                                        intent.putExtra("typeId", typeModel.getTypeId());
                                        intent.putExtra("typeTitle", typeModel.getTypeName());
                                        intent.putExtra("typeIcon", "" + typeModel.getTypeIcon());
                                        mContext.startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                                    } else if (typeModel.getTypeId().equalsIgnoreCase("25") || typeModel.getTypeId().equalsIgnoreCase("26")) {
                                        Intent intent = new Intent(mContext, GameMotarPana.class);
                                        intent.putExtra("gameId", typeModel.getGameId());
                                        intent.putExtra("gameTitle", typeModel.getGameName());
                                        intent.putExtra("gameOpen", typeModel.getGameOpen());
                                        intent.putExtra("gameClose", typeModel.getGameClose());
                                        intent.putExtra("typeId", typeModel.getTypeId());
                                        intent.putExtra("typeTitle", typeModel.getTypeName());
                                        intent.putExtra("typeIcon", "" + typeModel.getTypeIcon());
                                        mContext.startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                                    } else if (typeModel.getTypeId().equalsIgnoreCase("19") || typeModel.getTypeId().equalsIgnoreCase("20") || typeModel.getTypeId().equalsIgnoreCase("21") || typeModel.getTypeId().equalsIgnoreCase("22") || typeModel.getTypeId().equalsIgnoreCase("23") || typeModel.getTypeId().equalsIgnoreCase("24")) {
                                        Intent intent = new Intent(mContext, GameStarline.class);
                                        intent.putExtra("gameId", typeModel.getGameId());
                                        intent.putExtra("gameTitle", typeModel.getGameName());
                                        intent.putExtra("gameMarket", typeModel.getGameMarket());
                                        // gameTime carries the same value as gameOpen.
                                        intent.putExtra("gameTime", typeModel.getGameOpen());
                                        intent.putExtra("gameOpen", typeModel.getGameOpen());
                                        intent.putExtra("gameClose", typeModel.getGameClose());
                                        intent.putExtra("typeId", typeModel.getTypeId());
                                        intent.putExtra("typeTitle", typeModel.getTypeName());
                                        intent.putExtra("typeIcon", "" + typeModel.getTypeIcon());
                                        mContext.startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                                    } else if (typeModel.getTypeId().equalsIgnoreCase("27") || typeModel.getTypeId().equalsIgnoreCase("28") || typeModel.getTypeId().equalsIgnoreCase("29")) {
                                        Intent intent = new Intent(mContext, GameGaliDesawar.class);
                                        intent.putExtra("gameId", typeModel.getGameId());
                                        intent.putExtra("gameTitle", typeModel.getGameName());
                                        intent.putExtra("gameOpen", typeModel.getGameOpen());
                                        intent.putExtra("gameClose", typeModel.getGameClose());
                                        intent.putExtra("typeId", typeModel.getTypeId());
                                        intent.putExtra("typeTitle", typeModel.getTypeName());
                                        intent.putExtra("typeIcon", "" + typeModel.getTypeIcon());
                                        mContext.startActivity(intent);
                                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);

                                    }

                            }
                        });

            } else if (holder instanceof LoadingViewHolder) {
            // Loading rows carry no model data; only the spinner is set to indeterminate.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    /*The last item uses the second layout; null items show the loading row.*/
    @Override
    public int getItemViewType(int position) {
        // Loading is the default and is replaced only when the entry at this position is non-null.
        int viewType = VIEW_TYPE_LOADING;
        // Example: with five non-null entries, positions 0 to 3 get VIEW_TYPE_ITEM_1 and position
        // 4 gets VIEW_TYPE_ITEM_2; if a null entry is appended as a sixth, it shows as loading and
        // position 4 falls back to VIEW_TYPE_ITEM_1.
        int lastPosition = mTypeList.size()-1;
         if (position == lastPosition){
            if (mTypeList.get(position) != null){
                viewType= VIEW_TYPE_ITEM_2;
            }
        }else {
            if (mTypeList.get(position) != null){
                viewType= VIEW_TYPE_ITEM_1;
            }
        }

        return viewType;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows.
        return mTypeList == null ? 0 : mTypeList.size();
    }

}
