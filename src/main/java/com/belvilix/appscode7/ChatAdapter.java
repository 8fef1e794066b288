/*
 * Shows chat messages in a RecyclerView, one card per ChatItem from the list passed in. Each bind
 * aligns and colors the card by the message's source, shows or hides the text, and shows either an
 * image loaded with Glide or a name label with a play button for audio. A tap on an image opens it
 * in a full-screen dialog. A tap on the label or the button passes the media address to
 * PlayAudioManager, whose one static MediaPlayer is shared by all rows, so only one clip plays at
 * a time.
 */
package com.belvilix.appscode7;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvilix.R;
import com.belvilix.appscode1.TouchImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later changes to this list show up only after
     * it notifies the adapter.
     */
    private List<ChatItem> chatItems;
    private Context mContext;

    public ChatAdapter(List<ChatItem> chatItems, Context mContext) {
        this.chatItems = chatItems;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView adds the row view to the parent
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_menu, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint({"RtlHardcoded", "CheckResult"})
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatItem chatItem = chatItems.get(position);

        // Each branch below sets every view's visibility both ways, because a recycled holder
        // still carries the state of the row it showed before. A source of "client", in any case,
        // puts the card at the end side with a tinted card and the left spacer shown; any other
        // source gives the start side, a white card and the right spacer.
        if(chatItem.getChatSource().equalsIgnoreCase("client")){
            holder.ll_empty_left.setVisibility(View.VISIBLE);
            holder.ll_empty_right.setVisibility(View.GONE);
            holder.cv_main.setCardBackgroundColor(Color.parseColor("#CFE9BA"));
            holder.ll_main.setGravity(Gravity.END);
        }else{
            holder.ll_empty_left.setVisibility(View.GONE);
            holder.ll_empty_right.setVisibility(View.VISIBLE);
            holder.cv_main.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.ll_main.setGravity(Gravity.START);
        }

        String message = chatItem.getChatMsg();
        // An empty message hides the text view, so a media-only message shows no blank line.
        if (!message.equals("")){
            holder.cContent.setText(message);
            holder.cContent.setVisibility(View.VISIBLE);
        }else {
            holder.cContent.setVisibility(View.GONE);
        }

        String media = chatItem.getChatMedia();
        // The message counts as having no media when the field is null, empty, or the text null in
        // any case.
        if(media != null && !media.equalsIgnoreCase("null") && !media.isEmpty()) {
            holder.ll_image.setVisibility(View.VISIBLE);
            // Any media type other than audio, compared without case, is treated as an image.
            if(chatItem.getChatMType().equalsIgnoreCase("audio")){
                // For audio the label shows the raw media name, which a tap turns into the
                // playback address.
                holder.tv_play.setText(media);
                holder.cImage.setVisibility(View.GONE);
                holder.tv_play.setVisibility(View.VISIBLE);
                holder.bt_play.setVisibility(View.VISIBLE);
            }else {
                holder.cImage.setVisibility(View.VISIBLE);
                holder.tv_play.setVisibility(View.GONE);
                holder.bt_play.setVisibility(View.GONE);
                // The media name is appended to a fixed upload base address, and the click
                // listeners below build the same address.
                String image_path = "https://media-host.example/back_end/upload/chat/" + media;
                RequestOptions options = new RequestOptions();
                options.priority(Priority.HIGH);

                // Both Glide caches are skipped, so every bind fetches the image again, while
                // thumbnail(0.1f) first shows a copy at a tenth of the size until the full image
                // loads.
                Glide.with(mContext).load(image_path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).apply(options).thumbnail(0.1f).into(holder.cImage);
            }
        }else {
            holder.cImage.setVisibility(View.GONE);
            holder.ll_image.setVisibility(View.GONE);
            holder.tv_play.setVisibility(View.GONE);
            holder.bt_play.setVisibility(View.GONE);
        }

        // A date that can't be parsed shows as empty text; see formatDate.
        holder.cDate.setText(formatDate(chatItem.getChatDate()));

        // Listeners are set anew on each bind so they capture this row's chatItem, not one from a
        // row the holder showed before.
        holder.cImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String image = chatItem.getChatMedia();
                String image_path = "https://media-host.example/back_end/upload/chat/" + image;
                showImagePopup(image_path);
            }
        });

        holder.tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audio = chatItem.getChatMedia();
                String audio_path = "https://media-host.example/back_end/upload/chat/" + audio;
                try {
                    // Passing this row's button lets PlayAudioManager tell which row is playing
                    // and switch its icon. Any exception thrown while setting the data source is
                    // printed, and the tap does nothing more.
                    PlayAudioManager.playAudio(mContext, audio_path, holder.bt_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The play button does the same as the label, so either one starts or restarts this row's
        // clip.
        holder.bt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audio = chatItem.getChatMedia();
                String audio_path = "https://media-host.example/back_end/upload/chat/" + audio;
                try {
                    PlayAudioManager.playAudio(mContext, audio_path, holder.bt_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatItems.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds don't search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cImage;
        TextView cDate, cTitle, cContent,tv_play;
        LinearLayout ll_empty_left, ll_empty_right,ll_main,ll_image;
        CardView cv_main;
        ImageButton bt_play;

        ViewHolder(View itemView) {
            super(itemView);
            cImage = itemView.findViewById(R.id.c_image); cDate = itemView.findViewById(R.id.c_date); cTitle = itemView.findViewById(R.id.c_title); cContent = itemView.findViewById(R.id.c_content);
            ll_empty_left = itemView.findViewById(R.id.ll_empty_left);ll_empty_right = itemView.findViewById(R.id.ll_empty_right); cv_main=itemView.findViewById(R.id.cv_main); ll_main=itemView.findViewById(R.id.ll_main);ll_image=itemView.findViewById(R.id.ll_image);
            tv_play=itemView.findViewById(R.id.tv_play); bt_play=itemView.findViewById(R.id.bt_play);
        }
    }

    /**
     * Opens the image address in a cancelable, untitled dialog that fills the screen.
     */
    private void showImagePopup(String image){
        final View dialogView = View.inflate(mContext, R.layout.dialog_img, null);
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        TouchImageView iv_image = dialog.findViewById(R.id.iv_image);
        Glide.with(mContext).load(image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(iv_image);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Throws NullPointerException at once if the dialog has no window, before its attributes
        // are read.
        Objects.requireNonNull(dialog.getWindow());
        // Copying the current attributes first keeps the window's other settings; only width and
        // height are then changed to fill the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss date and returns it as day, short month name, year and time,
     * with month names in the device locale. Both formatters are made per call, and on a
     * ParseException the empty string is returned.
     */
    private static String formatDate(String inputDate) {
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
        Date date;
        try {
            date = df_input.parse(inputDate);
            outputDate = df_output.format(date);
        } catch (ParseException ignored) {
        }
        return outputDate;
    }

    /**
     * Keeps one player, and the button of the row it belongs to, in static fields, so that state
     * outlives any single adapter or holder. Calls come only from click handlers, so on the UI
     * thread.
     */
    public static class PlayAudioManager{
        private static MediaPlayer mediaPlayer;
        /**
         * The button that shows pause for the clip in mediaPlayer. After a clip completes it stays
         * set while mediaPlayer is null, so the check above is skipped.
         */
        private static ImageButton playingButton;

        public static void playAudio(Context context, String url, ImageButton bt_play) throws Exception {
            // A tap on another row stops the clip playing there, and that row shows play again.
            if (mediaPlayer != null && playingButton != bt_play) {
                playingButton.setImageResource(R.drawable.btn_play);
                killMediaPlayer();
            }
            // The tapped row becomes the playing row and shows pause before playback actually
            // begins.
            playingButton = bt_play;
            bt_play.setImageResource(R.drawable.btn_pause);
            // While this row's player exists, that same player starts again. A new one is prepared off the
            // UI thread and starts once the clip is ready.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // setDataSource can throw, which reaches the caller as the declared Exception
                // after the icon has already turned to pause.
                mediaPlayer.setDataSource(context, Uri.parse(url));
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.start();
            }
            // Set on every call, so the listener refers to the latest tapped button. On completion
            // that button shows play and the player is released, so the next tap prepares a new
            // one.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    bt_play.setImageResource(R.drawable.btn_play);
                    killMediaPlayer();
                }
            });
        }

        /**
         * Does nothing when no player exists; otherwise it resets and releases the player, then
         * nulls the field so the next playAudio call creates a fresh one.
         */
        private static void killMediaPlayer() {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
