/*
 * Lists promoted apps from InterAdsModel entries, and each card shows the app name in title case
 * and a logo loaded by Glide. Tapping a card takes a package name from the app link and opens its
 * store page with a market: intent. onBindViewHolder sets a new click listener on every bind, so a
 * card always opens the app of the row it currently shows.
 */
package com.torsano.photomaker.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.InterAdsModel;

import java.util.ArrayList;

public class InterAdsRecyclerViewAdpater extends RecyclerView.Adapter<InterAdsRecyclerViewAdpater.ViewHolder> {

    View view;
    ViewHolder viewHolder;
    Context context;
    ArrayList<InterAdsModel> appList;

    public InterAdsRecyclerViewAdpater(Context context, ArrayList<InterAdsModel> appList) {

        try {
            this.appList = appList;
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try {
            // The row layout comes from listitem_splash_adview and is attached to parent only by
            // RecyclerView, hence false.
            view = LayoutInflater.from(context).inflate(R.layout.listitem_splash_adview, parent, false);
            viewHolder = new ViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the viewHolder field, which holds the holder just built when inflation
        // succeeded.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.appnametv.setText(getCapsSentences(appList.get(position).getApp_name()));
        Glide.with(context).load(appList.get(position).getImg_logo_url()).placeholder(R.mipmap.ic_launcher).into(holder.imageiv);

        // Replaced on every bind with the position captured at that moment, so a recycled card
        // opens the app of its current row.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = appList.get(position).getApp_link();
                // package name is everything after the first '='
                String packageName = str.substring(str.indexOf("=") + 1);
                packageName = packageName.trim();
                Log.e("youtubesfce", packageName);
                try {
                    context.startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    // Play Store app missing: open the store page in a browser
                    context.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Title-cases words split on single spaces after lowercasing the whole name, which must not be
     * null. "HELLO  world" splits into "hello", "" and "world"; empty pieces add neither a space
     * nor text, so the result is "Hello World".
     */
    private String getCapsSentences(String tagName) {
        String[] splits = tagName.toLowerCase().split(" ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < splits.length; i++) {
            String eachWord = splits[i];
            // A space goes before every non-empty piece after the first. A leading space in the
            // name leaves an empty first piece, so " hello" becomes " Hello".
            if (i > 0 && eachWord.length() > 0) {
                sb.append(" ");
            }
            if (eachWord.length() > 0) {
                // Only the first character is upper-cased; the rest stays lower-case from the
                // toLowerCase call above.
                String cap = eachWord.substring(0, 1).toUpperCase()
                        + eachWord.substring(1);
                sb.append(cap);
            }
        }
        return sb.toString();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageiv;
        CardView card_view;
        TextView appnametv;


        public ViewHolder(View view) {
            super(view);
            card_view = view.findViewById(R.id.card_view);
            imageiv = view.findViewById(R.id.img_app);
            appnametv = view.findViewById(R.id.txt_appname);


        }
    }
}
