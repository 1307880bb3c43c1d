/*
 * Shows each saved scale's name and MAC in a RecyclerView row and passes a tapped scale to the
 * SelectCallBack given by the owner. The list is held by reference, so its size and order are what
 * the rows show; changes to it appear once the adapter is notified.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevio.btcontrol.R;
import com.solbevio.mode.ScaleInfo;

import java.util.List;

/**
 * Grid of the saved scales; a tap hands the scale to the callback.
 */
public class SelectScaleRecyclerAdapter extends RecyclerView.Adapter<SelectScaleRecyclerAdapter.ScaleHolder> {

    private LayoutInflater inflater;
    private List<ScaleInfo> scales;
    private SelectCallBack callBack;

    public SelectScaleRecyclerAdapter(Context context, List<ScaleInfo> scales, SelectCallBack callBack) {
        inflater = LayoutInflater.from(context);
        this.scales = scales;
        this.callBack = callBack;
    }

    @Override
    public ScaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new ScaleHolder(inflater.inflate(R.layout.item_select_scale, parent, false));
    }

    @Override
    public void onBindViewHolder(ScaleHolder holder, int position) {
        final ScaleInfo scale = scales.get(position);
        holder.name.setText(scale.getName());
        holder.mac.setText(scale.getMac());
        // The listener is replaced on each bind and captures this position's scale, so a recycled
        // row reports the scale it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onItemClick(scale);
            }
        });
    }

    @Override
    public int getItemCount() {
        return scales.size();
    }

    static class ScaleHolder extends RecyclerView.ViewHolder {
        TextView name, mac;

        /**
         * The two text views are looked up once per row here, not on every bind.
         */
        ScaleHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_scale_name_tv);
            mac = itemView.findViewById(R.id.item_scale_mac_tv);
        }
    }

    public interface SelectCallBack {
        void onItemClick(ScaleInfo scaleInfo);
    }
}
