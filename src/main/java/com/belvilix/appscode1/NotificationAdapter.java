/*
 * Binds a list of NotificationItem objects to RecyclerView rows inflated from
 * view_notification_list, with one ViewHolder per row that caches its four views.
 * onCreateViewHolder inflates a row and looks its views up once. onBindViewHolder copies the
 * item's text fields into those views and loads the image through Glide with the adapter's
 * context. The list is held by reference, so changes to it appear only after the owner notifies
 * the adapter.
 */
package com.belvilix.appscode1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.R;
import com.bumptech.glide.Glide;

import java.util.List;

/** Lists the admin notifications: title, content, an optional image, and when each was sent. */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /** The screen that shows the list; it takes no calls back. */
    public interface AdapterCallback {
    }

    private Context mContext;
    private List<NotificationItem> notifications;

    /**
     * Only the context and the list are kept. The list is the caller's own object, not a copy.
     */
    public NotificationAdapter(Context context, List<NotificationItem> items, AdapterCallback callback, RecyclerView recyclerView) {
        mContext = context;
        notifications = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationItem item = notifications.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.tv_content.setText(item.getContent());
        // Date and time are joined with one space. A null part shows as the text "null", because
        // string concatenation turns null into that text.
        holder.tv_time.setText(item.getDateNoti() + " " + item.getTimeNoti());

        String image = item.getImage();
        // A null reference, an empty string and the text "null" in any letter case all count as no
        // image.
        if (image != null && !image.equalsIgnoreCase("null") && !image.isEmpty()) {
            holder.iv_image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(image).into(holder.iv_image);
        } else {
            // GONE rather than INVISIBLE, so a recycled row that showed an image earlier takes no
            // space for it now.
            holder.iv_image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Holds the row's views, found once in the constructor, so binding does no findViewById on
     * each scroll.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content, tv_time;
        ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
