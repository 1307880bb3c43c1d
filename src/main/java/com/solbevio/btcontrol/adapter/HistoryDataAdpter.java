/*
 * Fills a list with one row per map in dataMap. Each row shows a measurement name, an icon, a
 * value and unit, a rounded status badge coloured from a resource id, an interpretation text, and
 * a chart filled by IndicatorLoader. Each row also has a bottom panel that can open or close.
 * setShow records the tapped row and requests a redraw, and getView then toggles that row's panel
 * through fields shared across calls. The saved row must therefore be set before the redraw runs.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.logic.IndicatorLoader;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.CustomReportView;
import com.solbevio.view.text.CustomTextView;

import java.util.List;
import java.util.Map;

public class HistoryDataAdpter extends BaseAdapter {

    private static final String TAG = "HistoryDataAdpter";
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Every map needs non-null values for name, icon, standardName, standardImage, value, unit and
     * index_interpretation, because getView calls toString on each one. The icon, standardImage
     * and index_interpretation values must parse as integer resource ids.
     */
    private List<Map<String, Object>> dataMap;
    private WeightEntity mWeightEntity;
    private RoleInfo mRoleInfo;

    /**
     * Row whose panel the next draw opens or toggles. The value -1 means no row; it is set by
     * setShow or by the first draw of row 0.
     */
    private int saveOpenPosition = -1;
    private OnItemClickListener mItemClickListener;

    /**
     * True while the saved row's panel is shown.
     */
    private boolean isOpenFalge = false;
    /**
     * Set after the first getView call, whatever row that call was for. Row 0 becomes the saved
     * row only if it is drawn first.
     */
    private boolean isFrist = false;
    /**
     * Row expanded most recently. Comparing it with saveOpenPosition separates a tap on a new row
     * from a second tap on the row already open.
     */
    private int lastOpenPosition = -1;

    public HistoryDataAdpter(List<Map<String, Object>> dataMap, Context context, WeightEntity mWeightEntity, RoleInfo mRoleInfo, OnItemClickListener mItemClickListener) {
        this.dataMap = dataMap;
        this.context = context;
        this.mWeightEntity = mWeightEntity;
        this.mRoleInfo = mRoleInfo;
        layoutInflater = LayoutInflater.from(context);
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getCount() {
        return dataMap.size();
    }

    @Override
    public Object getItem(int position) {
        return dataMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change if dataMap is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and convertView is not reused, so the holder is
        // always built fresh.
        convertView = layoutInflater.inflate(R.layout.report_data_fragment_list_item, null);
        holder.name = convertView.findViewById(R.id.nameText);
        holder.standard = convertView.findViewById(R.id.stateText);
        // In Arabic or Hebrew the _ar value and unit views are used and the other pair is hidden;
        // otherwise the reverse.
        if (LanguageUIUtil.getInstance(context).isArOrIw()) {
            holder.value = convertView.findViewById(R.id.valueStrText_ar);
            holder.unit = convertView.findViewById(R.id.unitStrText_ar);
            convertView.findViewById(R.id.valueStrText).setVisibility(View.GONE);
            convertView.findViewById(R.id.unitStrText).setVisibility(View.GONE);
        } else {
            holder.value = convertView.findViewById(R.id.valueStrText);
            holder.unit = convertView.findViewById(R.id.unitStrText);
            convertView.findViewById(R.id.valueStrText_ar).setVisibility(View.GONE);
            convertView.findViewById(R.id.unitStrText_ar).setVisibility(View.GONE);
        }
        holder.icon = convertView.findViewById(R.id.iconImg);
        holder.indexBottomLl = convertView.findViewById(R.id.index_bottom_ll);
        holder.bgLayout = convertView.findViewById(R.id.bgLayout);
        holder.indexMessageCtv = convertView.findViewById(R.id.index_message_ctv);
        holder.customReportView = convertView.findViewById(R.id.index_crv);
        convertView.setTag(holder);

        holder.name.setText(dataMap.get(position).get("name").toString());
        // In those languages the BMI name is aligned to the end and every other name to the start.
        if (LanguageUIUtil.getInstance(context).isArOrIw()) {
            if (holder.name.getText().toString().equals("BMI")) {
                holder.name.setGravity(Gravity.END);
            } else {
                holder.name.setGravity(Gravity.START);
            }
        }
        holder.icon.setImageResource(Integer.parseInt(dataMap.get(position).get("icon").toString()));
        holder.standard.setText(dataMap.get(position).get("standardName").toString());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(100);
        drawable.setColor(context.getResources().getColor(Integer.parseInt(dataMap.get(position).get("standardImage").toString())));
        holder.standard.setBackgroundDrawable(drawable);
        // A value equal to the reportNoData string is drawn at size 32 with the badge, unit and
        // chart hidden. Real values are drawn at size 44 with those views shown.
        if (context.getString(R.string.reportNoData).equals(dataMap.get(position).get("value").toString())) {
            holder.value.setTextSize(32);
            holder.standard.setVisibility(View.INVISIBLE);
            holder.customReportView.setVisibility(View.GONE);
            holder.unit.setVisibility(View.INVISIBLE);
        } else {
            holder.value.setTextSize(44);
            holder.standard.setVisibility(View.VISIBLE);
            holder.customReportView.setVisibility(View.VISIBLE);
            holder.unit.setVisibility(View.VISIBLE);
        }
        holder.value.setText(dataMap.get(position).get("value").toString());
        holder.unit.setText(dataMap.get(position).get("unit").toString());
        holder.indexMessageCtv.setText(context.getString(Integer.parseInt(dataMap.get(position).get("index_interpretation").toString())));

        IndicatorLoader.setIndexView(context,
                holder.customReportView, dataMap.get(position).get("name").toString(), mWeightEntity,
                mRoleInfo
        );

        // Body age, thin weight and heart rate rows never show the badge or the chart, even when
        // they have data, which overrides the branch above.
        if (dataMap.get(position).get("name").toString().equals(context.getString(R.string.reportBodyAge)) ||
                dataMap.get(position).get("name").toString().equals(context.getString(R.string.detailThinWeight))
                || dataMap.get(position).get("name").toString().equals(context.getString(R.string.reportHR))) {
            holder.standard.setVisibility(View.INVISIBLE);
            holder.customReportView.setVisibility(View.GONE);
        }
        if (!isFrist) {
            if (position == 0) {
                holder.indexBottomLl.setVisibility(View.VISIBLE);
                // Row 0 starts as the saved row, so the code below keeps it open until a tap.
                saveOpenPosition = 0;
            } else {
                holder.indexBottomLl.setVisibility(View.GONE);
            }
            isFrist = true;
        }

        // If the flag is off, drawing the saved row opens it and records it in lastOpenPosition.
        // Tapping row 3 after row 0 finds the flag on and lastOpenPosition at 0, so row 3 opens
        // and becomes the last row. Tapping row 3 again finds lastOpenPosition equal to 3, so the
        // row closes and the flag clears. This runs inside getView, so every redraw of the saved
        // row steps the toggle. All other rows are drawn closed.
        if (saveOpenPosition == position) {
            if (isOpenFalge) {
                LogUtil.i(TAG, "++++1++");
                LogUtil.i(TAG, "+++lastOpenPosition++" + lastOpenPosition);
                if (lastOpenPosition != position) {
                    holder.indexBottomLl.setVisibility(View.VISIBLE);
                    lastOpenPosition = position;
                } else {
                    holder.indexBottomLl.setVisibility(View.GONE);
                    isOpenFalge = false;
                }
            } else {
                LogUtil.i(TAG, "+++2+++");
                holder.indexBottomLl.setVisibility(View.VISIBLE);
                isOpenFalge = true;
                lastOpenPosition = saveOpenPosition;
            }
        } else {
            LogUtil.i(TAG, "+++3+++");
            holder.indexBottomLl.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Notifies the listener with the row after position, or with the last row when position is
     * already last. With 5 rows, position 2 gives 3 and position 4 gives 4.
     */
    public void setShow(int position) {
        // Must be assigned before the redraw request, because getView reads it to decide which
        // panel to toggle.
        saveOpenPosition = position;
        HistoryDataAdpter.this.notifyDataSetChanged();
        LogUtil.i(TAG, "+++count++" + (getCount() - 1));
        if (mItemClickListener != null) {
            if (getCount() - 1 == position) {
                mItemClickListener.onItemClick(getCount() - 1);
            } else {
                mItemClickListener.onItemClick(position + 1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views found in one inflated row and is stored as that row's tag.
     */
    public class ViewHolder {
        TextView name;
        CustomTextView standard, value, unit, indexMessageCtv;
        ImageView icon;
        LinearLayout indexBottomLl, bgLayout;
        CustomReportView customReportView;
    }

    /**
     * Receives the row index that setShow chooses.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
