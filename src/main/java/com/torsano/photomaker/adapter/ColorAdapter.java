/*
 * Renders colour swatches in one of two modes chosen by isfromSimpleColor. In the first, plain
 * colours come from an int array and are set as the view background. In the second, two-colour
 * linear gradients come from PointInfo start/end pairs and are drawn as a rounded rectangle. Taps
 * report the position together with the mode flag, so one ColorClick handler can tell which source
 * the index belongs to.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.R;
import com.torsano.photomaker.extra.PointInfo;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    public ArrayList<PointInfo> colorGradientList;
    int[] colorList;
    ColorClick colorClick;
    Context context;
    View view;
    /**
     * Chooses which source onBindViewHolder reads, but getItemCount chooses by whether the
     * gradient list is null. In simple mode the gradient list must therefore be null, or the count
     * comes from it while binding indexes colorList.
     */
    boolean isfromSimpleColor = false;
    public ColorAdapter(Context context,ArrayList<PointInfo> colorGradientList, int[] colorList, ColorClick colorClick,boolean isfromSimpleColor) {
        this.colorGradientList=colorGradientList;
        this.colorList=colorList;
        this.colorClick=colorClick;
        this.context=context;
        this.isfromSimpleColor=isfromSimpleColor;
    }

    @NonNull
    @Override
    public ColorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.item_text_view,parent,false);
        return new  ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorAdapter.ViewHolder holder, int position) {
        if (isfromSimpleColor){
            // Uses the ARGB int at the same index as the row position.
            holder.img_view.setBackgroundColor(colorList[position]);
        }
        else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The gradient runs from startColor to endColor using GradientDrawable's default
            // top-to-bottom orientation.
            gradientDrawable.setColors(new int[]{colorGradientList.get(position).startColor,colorGradientList.get(position).endColor});
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // The radius is in pixels, not dp, so the rounding looks smaller on denser screens.
            gradientDrawable.setCornerRadius(10f);
            holder.img_view.setImageDrawable(gradientDrawable);
        }


    }

    @Override
    public int getItemCount() {
        // The count follows the gradient list whenever it is non-null, whatever isfromSimpleColor
        // says.
        if (colorGradientList!=null){
            return colorGradientList.size();
        }
        else   return colorList.length;

    }

    public interface ColorClick{
        void onColorItemClick(int position, boolean isfromSimpleColor);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_view  = itemView.findViewById(R.id.img_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (colorClick!=null){
                        colorClick.onColorItemClick(getAdapterPosition(),isfromSimpleColor);
                    }
                }
            });
        }
    }
}
