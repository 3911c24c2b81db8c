/*
 * Binds a list of Datum background categories into a RecyclerView, one row per category showing
 * its name and its image loaded by Glide. While binding, each row reads a timestamp stored in the
 * "uvs_background" preferences under "back_" plus the category name, and compareTime decides
 * whether that stamp is more than a day away from now. The result decides whether the txt_pro
 * label is shown. Taps report the bound position to the OnBackgroundClick callback passed to the
 * constructor.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public class BackgroundEditAdapter extends RecyclerView.Adapter<BackgroundEditAdapter.ViewHolder> {

    Context context;
    List<Datum> stickerCatergoryList;
    OnBackgroundClick onBackgroundClick;
    /**
     * Scratch flag recomputed for each row in onBindViewHolder; its value carries no meaning from
     * one row to the next.
     */
    boolean isavilable=true;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    String oldtime;
    View view;

    /**
     * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. The L suffix makes the product a
     * long.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;


    public BackgroundEditAdapter(Context context, List<Datum> stickerCatergoryList, OnBackgroundClick onBackgroundClick) {
        this.context=context;
        this.stickerCatergoryList=stickerCatergoryList;
        this.onBackgroundClick=onBackgroundClick;
        // Private preference file read in onBindViewHolder for the per-category timestamps.
        sharedPreferences = context.getSharedPreferences("uvs_background", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    @NonNull
    @Override
    public BackgroundEditAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        view = LayoutInflater.from(context).inflate(R.layout.item_bg_color, parent, false);
        return new ViewHolder(view);



    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundEditAdapter.ViewHolder holder, final int position) {

        // The key is "back_" plus the category name, so two categories with the same name share
        // one stamp. A missing key yields null, which counts as available.
        oldtime = sharedPreferences.getString("back_" + stickerCatergoryList.get(position).getCategoryName(), null);
        if (oldtime != null) {
            if (compareTime(oldtime)) {
                isavilable = true; // more than 24 hours
            } else {
                isavilable = false; // less than 24 hours
            }
        } else {
            isavilable = true;

        }
        // Available rows show txt_pro; rows stamped within the last day hide it.
        if (!isavilable){
            holder.txt_pro.setVisibility(View.GONE);
        }else {
            holder.txt_pro.setVisibility(View.VISIBLE);
        }
        holder.txt_name.setText(stickerCatergoryList.get(position).getCategoryName());
        Glide.with(context).load(stickerCatergoryList.get(position).getCategoryImgUrl()).into(holder.img_view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBackgroundClick!=null){
                    // The callback receives only the list index, so the receiver looks up the
                    // Datum in its own list.
                    onBackgroundClick.onBackgroundItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return stickerCatergoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name,txt_pro;
        ImageView img_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_pro  = itemView.findViewById(R.id.txt_pro);
            txt_name = itemView.findViewById(R.id.txt_name);
            img_view  = itemView.findViewById(R.id.img_view);

        }
    }

    public interface OnBackgroundClick {
        void onBackgroundItemClick(int position);
    }

    /**
     * Returns true when the stored stamp and the current time, both in "dd/MM/yyyy HH:mm:ss" form,
     * are more than MILLIS_PER_DAY apart in either direction. For example, a stamp 24 hours and 1
     * second old differs by 86,401,000 ms, which is over 86,400,000, so the result is true. A
     * stamp exactly 24 hours old gives false because the test is strictly greater.
     */
    public boolean compareTime(String currentTimeOld) {
        // The current time is formatted and then re-parsed with the same pattern, so both values
        // lose their milliseconds and are compared at one-second precision.
        String currentDateandTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());

        boolean moreThanDay = true;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(currentTimeOld);
            d2 = sdf.parse(currentDateandTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Math.abs makes a stamp lying in the future count the same as one in the past.
        if (Math.abs(d1.getTime() - d2.getTime()) > MILLIS_PER_DAY) { // more than 24 hours
            moreThanDay = true;
        } else {
            moreThanDay = false;
        }

        System.out.println("moreThanDayAdapter: " + moreThanDay);

        return moreThanDay;
    }
}
