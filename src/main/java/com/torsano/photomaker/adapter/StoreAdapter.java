/*
 * Lists sticker or background categories, each with a title, a sticker count, a cover image and a
 * FREE or USE label. The constructor picks the preference file from isbackground. Each bind reads
 * a time string stored under "back_" plus the category name, and compareTime decides whether that
 * time lies more than a day from now, which chooses the label. Taps go through the ViewHolder's
 * listener to OnStoreClick with the adapter position.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.Datum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    Context context;
    OnStoreClick onStoreClick;
    boolean isfromFragment = false;
    List<Datum> stickerCatergoryList;
    /**
     * Opened in the constructor from either uvs_background or uvs_sticker in mode 0. The editor is
     * public, and nothing in this class writes through it.
     */
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    boolean isbackground = false;
    /**
     * isavilable and oldtime are scratch values that every bind overwrites first, so they hold no
     * state for any one row.
     */
    boolean isavilable = true;
    String oldtime;

    public StoreAdapter(Context context, OnStoreClick onStoreClick, List<Datum> stickerCatergoryList, boolean isbackground) {
        this.context = context;
        this.onStoreClick = onStoreClick;
        this.stickerCatergoryList = stickerCatergoryList;
        this.isbackground = isbackground;


        if (isbackground) {
            sharedPreferences = context.getSharedPreferences("uvs_background", 0);
        } else {
            sharedPreferences = context.getSharedPreferences("uvs_sticker", 0);
        }

        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }
    }

    /**
     * Affects only text colors on later binds. No notify call is made, so rows already on screen
     * keep their colors until they are bound again.
     */
    public  void setIsfromFragment(boolean isfromFragment) {
        this.isfromFragment = isfromFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A missing key means the category has no stored time, and it is treated as available,
        // which shows FREE.
        oldtime = sharedPreferences.getString("back_" + stickerCatergoryList.get(position).getCategoryName(), null);

        if (oldtime != null) {
            isavilable = compareTime(oldtime);
        } else {
            isavilable = true;
        }

        System.out.println("position: " + position);

        // The colors are only ever switched to white, never back. Because the flag belongs to the
        // whole adapter, all rows of one adapter get the same colors.
        if (isfromFragment) {
            holder.txt_main_title.setTextColor(Color.WHITE);
            holder.txt_total.setTextColor(Color.WHITE);
        }


        // Both flag values map the same way: within a day of the stored time the label reads USE,
        // otherwise FREE.
        if (isbackground) {
            if (!isavilable) {
                holder.txt_click.setText("USE");
            } else {
                holder.txt_click.setText("FREE");
            }
        } else {
            if (!isavilable) {
                holder.txt_click.setText("USE");
            } else {
                holder.txt_click.setText("FREE");
            }
        }


        holder.txt_main_title.setText(stickerCatergoryList.get(position).getCategoryName());
        // The count is the size of the category's sticker list, so 12 stickers gives "12
        // Stickers".
        holder.txt_total.setText(String.valueOf(stickerCatergoryList.get(position).getStickers().size()) + " Stickers");
        Glide.with(context).load(stickerCatergoryList.get(position).getCategoryImgUrl()).into(holder.img_sticker);

    }

    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    // True when the stored time is more than one day away from now
    public boolean compareTime(String date0) {

        // The current time is formatted and then parsed back with the same pattern, so both times
        // lose their milliseconds and compare at whole seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date2 = dateFormat.format(Calendar.getInstance().getTime());

        Date date = null;
        Date date1 = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        try {
            date1 = sdf.parse(date0);
            date = sdf.parse(date2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = date.getTime();
        long oneDayLaterTime = date1.getTime();

        // Math.abs makes the test work in both directions. A stored time 23 hours ago gives
        // 82,800,000 ms, which is not over 86,400,000, so the method returns false and the label
        // is USE. A stored time 25 hours ago gives 90,000,000, which returns true and shows FREE.
        // A stored time more than a day ahead also returns true.
        long elapsedTime = Math.abs(oneDayLaterTime - currentTime);
        if (elapsedTime > MILLIS_PER_DAY) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return stickerCatergoryList.size();
    }

    public interface OnStoreClick {
        void onStoreItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_main_title, txt_total, txt_click;
        ImageView img_sticker;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_main_title = itemView.findViewById(R.id.txt_main_title);
            txt_total = itemView.findViewById(R.id.txt_total);
            txt_click = itemView.findViewById(R.id.txt_click);
            img_sticker = itemView.findViewById(R.id.img_sticker);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStoreClick != null) {
                        onStoreClick.onStoreItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
