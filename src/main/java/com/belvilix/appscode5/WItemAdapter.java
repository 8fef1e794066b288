/*
 * Binds a paged list of wallet transactions into a RecyclerView, treating null list entries as
 * loading rows that show a spinner. The constructor attaches a scroll listener that calls the
 * load-more callback once the last item is visible. It then sets a busy flag that blocks further
 * calls until setLoaded runs. Each item row shows the transaction fields, a reformatted date and a
 * one-decimal amount tinted by type and status. A row may also show a receipt image fetched from
 * the server, which opens full screen in a dialog when tapped.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvilix.R;
import com.belvilix.appscode1.TouchImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WItemAdapter extends RecyclerView.Adapter {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int visibleThreshold = 1;
    private final Context mContext;
    private final List<WItem> items;
    Activity mActivity;
    /**
     * Set after a load-more request and cleared only by setLoaded; while it is true, scrolling
     * never calls the listener again.
     */
    private boolean isLoading;
    private int totalItemCount;
    private int lastVisibleItem;
    private OnLoadMoreListener loadMoreListener;

    public WItemAdapter(Context mContext, RecyclerView mRecView, List<WItem> items) {
        this.mContext = mContext;
        this.items = items;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) mContext;
        // The RecyclerView must already use a LinearLayoutManager; another manager fails this
        // cast, and none at all makes onScrolled throw.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();
        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Ask for the next page once the last item is visible
                if (!isLoading && totalItemCount <= (lastVisibleItem + 1)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // The flag is raised even when no listener is registered, so scrolling asks
                    // for no page until setLoaded is called. Example: with 20 rows and last
                    // visible position 19, 20 <= 20 triggers one request.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_wall_menu, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType yields only the two handled types.
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final WItem row = items.get(position);
            MyViewHolder mVHolder = (MyViewHolder) holder;
            // Concatenating with an empty string makes the id a String, so setText receives text
            // rather than a bare number.
            mVHolder.wtCnt.setText("" + row.getWtTransId());
            mVHolder.wtTitle.setText(row.getWtTitle());
            mVHolder.wtSub.setText(row.getWtSubject());
            mVHolder.wtContent.setText(row.getWtDesc());

            // An unparseable date comes back as an empty string, leaving the date label blank.
            String tDate = formatDateFromString("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", row.getWtDate());
            mVHolder.wtDate.setText(tDate);

            if (row.getWtTType().equals("cr")) {
                mVHolder.wtType.setText("Credit");
            } else if (row.getWtTType().equals("dr")) {
                mVHolder.wtType.setText("Debit");
            }

            // Successful credits show green, successful debits red, failed debits a black status;
            // failed credits keep the plain colour, which a reused holder gets back from the
            // never-tinted type label.
            mVHolder.wtTAmt.setTextColor(mVHolder.wtType.getTextColors());
            mVHolder.wtStatus.setTextColor(mVHolder.wtType.getTextColors());
            if (row.getWtTType().equals("cr") && row.getWtStatus().equals("success")) {
                // The amount must be a numeric string; parseDouble throws otherwise, and nothing
                // here catches it.
                double amt = Double.parseDouble(row.getWtAmt());
                // round keeps one decimal, so 12.34 shows as 12.3 and 7 as 7.0.
                mVHolder.wtTAmt.setText("" + round(amt));
                mVHolder.wtTAmt.setTextColor(mContext.getResources().getColor(R.color.Green));
                mVHolder.wtStatus.setTextColor(mContext.getResources().getColor(R.color.Green));
            }
            if (row.getWtTType().equals("cr") && !row.getWtStatus().equals("success")) {
                double amt = Double.parseDouble(row.getWtAmt());
                mVHolder.wtTAmt.setText("" + round(amt));
            }

            if (row.getWtTType().equals("dr") && row.getWtStatus().equals("success")) {
                double amt = Double.parseDouble(row.getWtAmt());
                mVHolder.wtTAmt.setText("" + round(amt));
                mVHolder.wtTAmt.setTextColor(mContext.getResources().getColor(R.color.Red));
                mVHolder.wtStatus.setTextColor(mContext.getResources().getColor(R.color.Red));
            }
            if (row.getWtTType().equals("dr") && !row.getWtStatus().equals("success")) {
                double amt = Double.parseDouble(row.getWtAmt());
                mVHolder.wtTAmt.setText("" + round(amt));
                mVHolder.wtStatus.setTextColor(mContext.getResources().getColor(R.color.Black));
            }
            mVHolder.wtStatus.setVisibility(View.VISIBLE);
            // Each word is recased, so "SUCCESS" and "success" both show as Success.
            mVHolder.wtStatus.setText(capitalize(row.getWtStatus()));


            // The receipt counts as absent when it is null, the text null in any case, or empty.
            if (row.getWtReceipt() != null && !row.getWtReceipt().equalsIgnoreCase("null")
                    && !row.getWtReceipt().equalsIgnoreCase("")) {
                mVHolder.p_image.setVisibility(View.VISIBLE);
                String image_path = "https://app-host.example/back_end/upload/wallet/" + row.getWtReceipt();
                RequestOptions options = new RequestOptions();
                options.priority(Priority.HIGH);
                // Both caches are skipped, so every bind fetches the image again over the network.
                // thumbnail(0.1f) first shows a tenth-size version while the full image loads.
                Glide.with(mContext)
                        .load(image_path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .apply(options)
                        .thumbnail(0.1f)
                        .into(mVHolder.p_image);
            } else {
                // Hiding it matters for recycled holders, which would otherwise keep the previous
                // row's receipt.
                mVHolder.p_image.setVisibility(View.GONE);
            }

            // The listener captures this row, so a tap opens this row's receipt. It is attached
            // even when the image is hidden, but a view set to GONE receives no taps.
            mVHolder.p_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String image_path = "https://app-host.example/back_end/upload/wallet/" + row.getWtReceipt();
                    showImagePopup(image_path);
                }
            });


        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Shows the image in a titleless, cancelable dialog that fills the screen, using a
     * TouchImageView loaded without caching.
     */
    private void showImagePopup(String image) {
        View dialogView = View.inflate(mContext, R.layout.dialog_img, null);
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        TouchImageView iv_image = dialog.findViewById(R.id.iv_image);
        Glide.with(mContext)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(iv_image);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Throws NullPointerException if the dialog has no window, before any layout change is
        // made.
        Objects.requireNonNull(window);
        // The current window attributes are copied first so that only width and height change.
        // Setting them before show makes the dialog open at full size.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A caller shows the spinner by appending a null entry and removes it once the page
        // arrives.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, though binding and view-type lookups still read the list
        // directly.
        return items == null ? 0 : items.size();
    }

    /**
     * Must be called after each page is handled, or the scroll listener never asks for another
     * page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    private String capitalize(String capString) {
        StringBuffer capBuffer = new StringBuffer();
        // With case-insensitive matching, each run of ASCII letters gets an upper-case first
        // letter and a lower-case rest; other characters stay as they are, so "in_progress"
        // becomes "In_Progress". The replacement holds only letters, so appendReplacement sees no
        // group references.
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }
        return capMatcher.appendTail(capBuffer).toString();
    }

    /**
     * The pattern "##0.0" with US symbols gives a dot separator, no grouping and exactly one
     * fractional digit, so 1234.56 becomes 1234.6. DecimalFormat rounds half-even by default.
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            return myFormatter.format(value);
        } catch (NumberFormatException e) {
        }
        // Reached only if formatting throws; the value is then shown unrounded.
        return "" + value;
    }

    /**
     * Parses inputDate with inputFormat and reprints it with outputFormat, both in the default
     * locale, so month names follow the device language. A ParseException leaves the result as an
     * empty string.
     */
    private static String formatDateFromString(String inputFormat, String outputFormat, String inputDate) {
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {
            Date parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException ignored) {
        }
        return outputDate;

    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Caches the row views of view_wall_menu once per holder, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView wtCnt, wtTitle, wtSub, wtTAmt, wtContent, wtStatus, wtDate, wtType;
        CardView cvMain;
        ImageView p_image;

        MyViewHolder(View parent) {
            super(parent);
            wtCnt = parent.findViewById(R.id.w_t_cnt);
            wtTitle = parent.findViewById(R.id.w_title);
            wtSub = parent.findViewById(R.id.w_subj);
            wtTAmt = parent.findViewById(R.id.w_t_amt);
            wtContent = parent.findViewById(R.id.w_t_content);
            wtStatus = parent.findViewById(R.id.w_t_status);
            wtDate = parent.findViewById(R.id.w_t_date);
            cvMain = parent.findViewById(R.id.cv_main);
            wtType = parent.findViewById(R.id.w_type);
            p_image = parent.findViewById(R.id.p_image);
        }
    }

    /**
     * Holds the progress bar of view_progress_menu, used for the null rows that mark a pending
     * page.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
