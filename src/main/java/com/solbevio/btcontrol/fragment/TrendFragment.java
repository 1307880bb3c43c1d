/*
 * Shows a line chart of one body-measurement series at a time, picked from a horizontal strip of
 * eight tabs. The selected tab position, mCurPosition, sets both the label text and the series key
 * passed to loadWeightData. loadWeightData pulls every record from DataLogic, and notifyTrendView
 * filters and converts them through WeightTrendTypeUtils into weightUnit (chart points) and
 * weightHaveDates (one date per point) before feeding the SuitLines chart. The chart calls back
 * requestLeftEdge to update the date label and checkIndex to open a detail dialog for a point. A
 * local broadcast receiver is registered while the view exists and reloads the chart on role, unit
 * or data changes.
 */
package com.solbevio.btcontrol.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.report.TrendCalendarActivity;
import com.solbevio.code.util.DataLogic;
import com.solbevio.btcontrol.widget.TrendDetalisDialog;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.code.util.ViewUtil;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.chartview.SuitLines;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.utils.Unit;
import com.solbevio.view.utils.WeightTrendTypeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements three SuitLines callbacks: edge reporting, point selection and vertical scroll. It
 * also handles clicks on the calendar icon.
 */
public class TrendFragment extends LazyFragment implements SuitLines.GetEdgeImp, View.OnClickListener, SuitLines.CheckPointImp, SuitLines.YScrollLenster {
    private static final String TAG = "TrendFragment";
    private RecyclerView nameRecyclerView;
    private MyRecyclerViewAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ImageView canlderIv;
    private TextView timeText;
    //标记当前选中的radiobutton位置，用来决定选中哪个
    private int mCurPosition;
    /**
     * Holds two entries, both the same trend colour; it is passed unchanged to
     * setDefaultOneLineColor on every reload.
     */
    private int[] weightLineColor;
    /**
     * 用来装栏目名称的rv的数据
     */
    private List<Integer> nameIdList;
    private List<Integer> iconIdList;
    private CustomTextView indexName;
    private FrameLayout titleLl;
    private RoleChangeReceiver mRoleChangeReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * ROLE_CHANGE is private, while the other three action names are public constants. A sender
     * that broadcasts any of the four through the same LocalBroadcastManager reaches
     * RoleChangeReceiver while this view is alive.
     */
    private static final String ROLE_CHANGE = "ROLE_CHANGE";
    public static final String UNIT_CHANGE = "UNIT_CHANGE";
    public static final String ADD_DATA = "ADD_DATA";
    public static final String DELETE_DATA = "DELETE_DATA";
    /**
     * Chart points for the current series; a point index reported by the chart is used directly as
     * an index into this list in checkChange.
     */
    private List<Unit> weightUnit;
    /**
     * All records returned by DataLogic, before any filtering by series type; it is cleared and
     * refilled on every load.
     */
    private List<WeightEntity> entities;
    private DataEngine dataEngine;
    private DataLogic dataLogic;
    /**
     * Dates derived from weightUnit; the chart's edge indexes and the calendar result are both
     * translated through this list.
     */
    private ArrayList<Date> weightHaveDates;
    private StandardUtil standardUtil;
    /**
     * Created with the fragment, so it already exists when initAdapter registers it;
     * scrollRecyclerViewToProperPosition reads its firstVisibleItemPosition.
     */
    private MyOnScrollListener mOnScrollListener = new MyOnScrollListener();
    /**
     * Series key of the selected tab, kept so the receiver can reload the same series after a unit
     * or data change.
     */
    private String type = "weight";
    /**
     * Keeps the last dialog, so only one detail dialog is open at a time.
     */
    private TrendDetalisDialog detalisDialog;


    public TrendFragment() {
    }

    /**
     * initView must run first, because initValue builds the tab strip on nameRecyclerView and
     * schedules a load that uses the lists and singletons initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = (MainActivity) getActivity();
        mParentView = inflater.inflate(R.layout.fragment_trend, container, false);
        initView();
        initValue();
        return mParentView;
    }

    /**
     * The receiver is registered once per created view; onDestroyView unregisters it.
     */
    private void initValue() {
        initAdapter();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ROLE_CHANGE);
        intentFilter.addAction(UNIT_CHANGE);
        intentFilter.addAction(ADD_DATA);
        intentFilter.addAction(DELETE_DATA);
        mRoleChangeReceiver = new RoleChangeReceiver();
        localBroadcastManager.registerReceiver(mRoleChangeReceiver, intentFilter);
    }

    /**
     * The order of nameIdList defines tab positions 0 to 7. The if-chains in onClick, checkChange
     * and clickChange assume that same order, so reordering entries means changing all of them.
     */
    private void initAdapter() {
        nameIdList = new ArrayList<>();
        iconIdList = new ArrayList<>();
        nameIdList.add(R.string.detailWeight);
        nameIdList.add(R.string.detailBmi);
        nameIdList.add(R.string.trendFatRateRecord);
        nameIdList.add(R.string.TrendMuscle);
        nameIdList.add(R.string.detailWater);
        nameIdList.add(R.string.detailViscera);
        nameIdList.add(R.string.detailBone);
        nameIdList.add(R.string.detailMetabolism);

        iconIdList.add(R.drawable.report_corpulent_icon);
        iconIdList.add(R.drawable.report_bmi);
        iconIdList.add(R.drawable.report_axunge_icon);
        iconIdList.add(R.drawable.report_gu_muscle_icon);
        iconIdList.add(R.drawable.report_water_icon);
        iconIdList.add(R.drawable.visceral_fat);
        iconIdList.add(R.drawable.report_bone_icon);
        iconIdList.add(R.drawable.report_metabolism_icon);

        nameRecyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        nameRecyclerView.setLayoutManager(linearLayoutManager);
        nameRecyclerView.addItemDecoration(new ItemDivider());
        nameRecyclerView.addOnScrollListener(mOnScrollListener);
        mAdapter = new MyRecyclerViewAdapter();
        nameRecyclerView.setAdapter(mAdapter);
        // Jumps so that item mCurPosition+1 sits at the left edge, then smooth-scrolls back to
        // mCurPosition. With position 0 this jumps to item 1 and scrolls back to item 0.
        linearLayoutManager.scrollToPositionWithOffset(mCurPosition+1, 0);
        nameRecyclerView.smoothScrollToPosition(mCurPosition);
        // Posted so the centering runs after the RecyclerView has laid out its children, since it
        // reads their left coordinates.
        nameRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollRecyclerViewToProperPosition();
            }
        });
        // The first weight series loads 100 ms after view creation, on the thread that created
        // this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadWeightData("weight");
            }
        }, 100);
    }

    /**
     * Finds the header and chart-label views, creates the empty data lists and gets the shared
     * DataEngine, StandardUtil and DataLogic instances.
     */
    private void initView() {
        nameRecyclerView = mParentView.findViewById(R.id.nameRecyclerView);
        titleLl = mParentView.findViewById(R.id.top_ll);
        indexName = mParentView.findViewById(R.id.ctv_name_index);
        canlderIv = mParentView.findViewById(R.id.canlder_iv);
        timeText = mParentView.findViewById(R.id.timeText);
        canlderIv.setOnClickListener(this);
        indexName.setText(getString(R.string.detailWeight));
        // The padding values are raw pixels: the status bar height plus 10 on top, and 6 at the
        // bottom.
        titleLl.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()) + 10, 0, 6);
        entities = new ArrayList<>();
        weightUnit = new ArrayList<>();
        weightHaveDates = new ArrayList<>();
        dataEngine = DataEngine.getInstance(getActivity());
        standardUtil = StandardUtil.getInstance(getActivity());
        dataLogic = DataLogic.init(getActivity());
        weightLineColor = new int[]{getActivity().getResources().getColor(R.color.trend_color_bg), getActivity().getResources().getColor(R.color.trend_color_bg)};
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新 趋势图 的数据
     * type  当前的趋势类型
     */
    private void loadWeightData(String type) {
        // The type argument is passed straight through to notifyTrendView; the type field is not
        // read here.
        entities.clear();
        entities.addAll(dataLogic.getTrendWeightData());
        if (entities != null) {
            notifyTrendView(type);
        }
    }

    /**
     * Filters entities to the requested series and converts them to chart units, then derives one
     * date per unit. The chart's goal line is always built from the current role's weight goal,
     * whatever the series type is.
     */
    public void notifyTrendView(String type) {
        weightUnit.clear();
        weightHaveDates.clear();
        List<WeightEntity> weigListData = WeightTrendTypeUtils.getWeightFormType(type, entities);
        weightUnit.addAll(WeightTrendTypeUtils.getTrendEnityByWeightEntity(getActivity(), type, weigListData));
        weightHaveDates.addAll(WeightTrendTypeUtils.getHaveDates(weightUnit));
        float goal = dataEngine.getCurRole().getWeight_goal();
        String goalValue = StandardUtil.getWeightExchangeValue(getActivity(), goal, "", (byte) 1);
        Unit goalUnit = new Unit(goal, "", goalValue);
        initTypeView(weightLineColor, goalUnit, weightUnit, type);
    }

    /**
     * @discription   初始化每一个请求的数据
     */
    public void initTypeView(int[] lightcolors, Unit goalUnit, List<Unit> listData, String type) {
        // Both views are looked up again on every call rather than cached.
        SuitLines trendView = mParentView.findViewById(R.id.trendView);
        TextView notDataView = mParentView.findViewById(R.id.notData);
        trendView.setDefaultOneLineColor(lightcolors);
        trendView.setEdgeImp(this);
        trendView.setPointImp(this);
        trendView.setGoalUnit(goalUnit);
        trendView.feedWithAnim(listData, type);
        trendView.setyScrollLenster(this);
        // An empty series fades the chart to alpha 0 and shows the no-data text. Because only
        // alpha changes, both views stay in the layout.
        boolean isNotData = listData.size() == 0 ? true : false;
        setNotDataView(isNotData, trendView, notDataView);
    }

    public void setNotDataView(boolean isNotData, SuitLines trendView, TextView notDataView) {
        if (isNotData) {
            trendView.setAlpha(0);
            notDataView.setAlpha(1);
        } else {
            trendView.setAlpha(1);
            notDataView.setAlpha(0);
        }
    }

    /**
     * Only the calendar icon uses this listener. It opens the calendar when at least one dated
     * point exists and ViewUtil.isFastClick returns true. The title comes from mCurPosition, and
     * request code 100 is matched in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (weightHaveDates != null && weightHaveDates.size() > 0 && ViewUtil.isFastClick()) {
            Intent intent = new Intent(getActivity(), TrendCalendarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("haveDatas", weightHaveDates);
            intent.putExtras(bundle);
            if (mCurPosition == 0) {
                intent.putExtra("typeName", getString(R.string.detailWeight));
            } else if (mCurPosition == 1) {
                intent.putExtra("typeName", getString(R.string.detailBmi));
            } else if (mCurPosition == 2) {
                intent.putExtra("typeName", getString(R.string.trendFatRateRecord));
            } else if (mCurPosition == 3) {
                intent.putExtra("typeName", getString(R.string.detailMuscle));
            } else if (mCurPosition == 4) {
                intent.putExtra("typeName", getString(R.string.detailWater));
            } else if (mCurPosition == 5) {
                intent.putExtra("typeName", getString(R.string.detailViscera));
            } else if (mCurPosition == 6) {
                intent.putExtra("typeName", getString(R.string.detailBone));
            } else if (mCurPosition == 7) {
                intent.putExtra("typeName", getString(R.string.detailMetabolism));
            }
            startActivityForResult(intent, 100);
        }
    }

    /**
     * The chart reports its visible edge indexes here, and they are turned into the date label
     * shown above it.
     */
    @Override
    public void requestLeftEdge(SuitLines view, int[] edgeIndexes) {
        // edgeIndexes[0] and edgeIndexes[1] index the left and right edge points of the chart's
        // visible range inside weightHaveDates.
        refreshTimeView(weightHaveDates.get(edgeIndexes[0]), weightHaveDates.get(edgeIndexes[1]));
    }

    /**
     * Reads a "selectDate" list of dates and uses its first and last entries as the range. For
     * example, if those dates sit at indexes 2 and 6 of weightHaveDates, the chart gets
     * setDateSection(2, 6). A date not present in weightHaveDates gives indexOf -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                ArrayList<Date> selectDates = (ArrayList<Date>) data.getSerializableExtra("selectDate");
                for (int i = 0; i < selectDates.size(); i++) {
                    LogUtil.i(TAG, "+selectDates+" + selectDates.get(i).toString());
                }
                SuitLines typeTrendView = getTypeTrendView(mParentView);
                typeTrendView.setDateSection(weightHaveDates.indexOf(selectDates.get(0)), weightHaveDates.indexOf(selectDates.get(selectDates.size() - 1)));
            }
        }
    }

    /**
     * A negative index from the chart is ignored, so no dialog opens.
     */
    @Override
    public void checkIndex(SuitLines view, int index) {
        LogUtil.i(TAG,"+++mCurPosition+++"+mCurPosition+"++++index++"+index);
        if(index<0)return;
        checkChange(index);
    }

    /**
     * weightUnit is the same list fed to the chart, so the chart's point index selects the
     * matching unit. The series key follows the same position-to-type mapping as clickChange.
     */
    private void checkChange(int index) {
        if (mCurPosition == 0) {
            showDeatlisDialog(weightUnit.get(index), "weight");
        } else if (mCurPosition == 1) {
            showDeatlisDialog(weightUnit.get(index), "bmi");
        } else if (mCurPosition == 2) {
            showDeatlisDialog(weightUnit.get(index), "fat");
        } else if (mCurPosition == 3) {
            showDeatlisDialog(weightUnit.get(index), "muscle");
        } else if (mCurPosition == 4) {
            showDeatlisDialog(weightUnit.get(index), "water");
        } else if (mCurPosition == 5) {
            showDeatlisDialog(weightUnit.get(index), "viscera");
        } else if (mCurPosition == 6) {
            showDeatlisDialog(weightUnit.get(index), "bone");
        } else if (mCurPosition == 7) {
            showDeatlisDialog(weightUnit.get(index), "metabolism");
        }
    }

    /**
     * 显示对话框
     */
    public void showDeatlisDialog(Unit unit, String type) {
        // An open dialog is dismissed before the new one replaces the reference, so earlier
        // dialogs do not pile up.
        if (detalisDialog != null && detalisDialog.isShowing()) {
            detalisDialog.dismiss();
        }
        detalisDialog = new TrendDetalisDialog(getActivity(), unit, type);
        detalisDialog.show();
    }

    /**
     * Returns the same chart view that initTypeView configures.
     */
    public SuitLines getTypeTrendView(View parentView) {
        return parentView.findViewById(R.id.trendView);
    }

    /**
     * 刷新 日期控件
     */
    public void refreshTimeView(Date l, Date r) {
        String timeStr;
        // Date.equals compares exact milliseconds. Two different points on the same calendar day
        // therefore produce the range form, with identical text on both sides of the "~".
        if (l.equals(r)) {
            timeStr = TimeUtil.parseTimes(l.getTime(), "yyyy/MM/dd");
        } else {
            timeStr = TimeUtil.parseTimes(l.getTime(), "yyyy/MM/dd") + "~" + TimeUtil.parseTimes(r.getTime(), "yyyy/MM/dd");
        }
        timeText.setText(timeStr);
    }

    /**
     * 点击切换type
     */
    private void clickChange() {
        // loadWeightData uses its argument; the type field is stored afterwards for the
        // UNIT_CHANGE, ADD_DATA and DELETE_DATA reloads.
        if (mCurPosition == 0) {
            indexName.setText(getString(R.string.detailWeight));
            loadWeightData("weight");
            type = "weight";
        } else if (mCurPosition == 1) {
            indexName.setText(getString(R.string.detailBmi));
            loadWeightData("bmi");
            type = "bmi";
        } else if (mCurPosition == 2) {
            indexName.setText(getString(R.string.trendFatRateRecord));
            loadWeightData("fat");
            type = "fat";
        } else if (mCurPosition == 3) {
            indexName.setText(getString(R.string.detailMuscle));
            loadWeightData("muscle");
            type = "muscle";
        } else if (mCurPosition == 4) {
            indexName.setText(getString(R.string.detailWater));
            loadWeightData("water");
            type = "water";
        } else if (mCurPosition == 5) {
            indexName.setText(getString(R.string.detailViscera));
            loadWeightData("viscera");
            type = "viscera";
        } else if (mCurPosition == 6) {
            indexName.setText(getString(R.string.detailBone));
            loadWeightData("bone");
            type  =  "bone";
        } else if (mCurPosition == 7) {
            indexName.setText(getString(R.string.detailMetabolism));
            loadWeightData("metabolism");
            type = "metabolism";
        }
    }

    /**
     * 将rv定位到合适位置
     */
    private void scrollRecyclerViewToProperPosition() {
        // Re-centres the strip on the selected tab. For example, with 5 visible children,
        // firstVisibleItemPosition 0 and mCurPosition 4, the test gives 4-0-2=2>0. It then scrolls
        // by the left of child 4 minus the left of child 2, so tab 4 moves to where tab 2 was.
        // Tabs at or before the middle are left alone.
        try {
            //可见的子项个数（和当前布局有关）
            int visibleCount = nameRecyclerView.getLayoutManager().getChildCount();
            //如果当前项位于可见区域中间项之后
            if (mCurPosition - mOnScrollListener.firstVisibleItemPosition - visibleCount / 2 > 0) {
                //该项距离最左边的距离
                int left1 = nameRecyclerView.getChildAt(mCurPosition - mOnScrollListener.firstVisibleItemPosition).getLeft();
                //中间项的距离最左边的距离（类似于一组数中，中间项的下表等于数组长度的一半）
                int left2 = nameRecyclerView.getChildAt(visibleCount / 2).getLeft();
                //指定要滚动的距离，滚动到当前项在中间
                nameRecyclerView.scrollBy(left1 - left2, 0);
            }
        } catch (Exception e) {
            // getChildAt returns null when the computed child index is outside the laid-out
            // children; the resulting exception is caught and only printed.
            e.printStackTrace();
        }
    }


    /**
     * Checked state and the indicator come from mCurPosition rather than the RadioButton itself,
     * so recycled holders always show the right selection after rebinding.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NameViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.radiobutton_unit, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final NameViewHolder viewHolder = (NameViewHolder) holder;
            viewHolder.radioButton.setText(getActivity().getString(nameIdList.get(position)));

            if (mCurPosition == position) {
                viewHolder.radioButton.setChecked(true);
                viewHolder.trendIndexIv.setVisibility(View.VISIBLE);
                viewHolder.radioButton.setTextColor(getActivity().getResources().getColor(R.color.mainColor));
            } else {
                viewHolder.radioButton.setChecked(false);
                viewHolder.trendIndexIv.setVisibility(View.INVISIBLE);
                viewHolder.radioButton.setTextColor(getActivity().getResources().getColor(R.color.text_color_black2));
            }
        }

        @Override
        public int getItemCount() {
            // A null name list yields an empty strip instead of an exception.
            return nameIdList == null ? 0 : nameIdList.size();
        }
    }

    /**
     * Both offsets are converted from dp to pixels once, when the decoration is created.
     */
    private class ItemDivider extends RecyclerView.ItemDecoration {
        private int dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        private int dp20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            //必须有一个左偏移，不然的话第一项和第二项是重叠在一起的
            //获取每一项的位置position
            int index = parent.getChildAdapterPosition(view);
            // With eight tabs, index 0 gets 20dp on the left, index 7 gets 15dp left and 20dp
            // right, and 1 to 6 get 15dp left. A position of -1 (no adapter position) falls to the
            // last case.
            if (index == 0) {
                // 第一项左偏移20dp，最后一项左偏移15dp、右偏移20dp，其他项左偏移15dp
                outRect.set(dp20, 0, 0, 0);
            } else if (index == nameIdList.size() - 1) {
                outRect.set(dp15, 0, dp20, 0);
            } else {
                outRect.set(dp15, 0, 0, 0);
            }
        }
    }

    /**
     * The whole item view handles the tap, and the typeface is loaded from assets each time a
     * holder is created.
     */
    private class NameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RadioButton radioButton;
        View trendIndexIv;

        NameViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb);
            trendIndexIv = itemView.findViewById(R.id.trend_index_iv);
            radioButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf"));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "++onClick+++");
            // Tapping the tab that is already checked does nothing, so it never triggers a reload.
            if (!radioButton.isChecked()) {
                //记住先前的选择
                int lastPosition = mCurPosition;
                //记住当前的选择
                mCurPosition = getAdapterPosition();
                //这句是上一次选中的radiobutton的状态从选中转为了未选中，所以更新ui
                mAdapter.notifyItemChanged(lastPosition);
                //这句是当前项radiobutton的状态从未选中转为了选中，所以更新ui
                mAdapter.notifyItemChanged(mCurPosition);
                // Runs after mCurPosition is updated, so the label and series follow the newly
                // tapped tab.
                clickChange();
            }
        }
    }

    /**
     * 获取名称列表滚动信息的监听器
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Changes only in onScrolled; until the first scroll it keeps the default 0.
         */
        private int firstVisibleItemPosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                //获取当前可见的第一个view
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        }
    }

    /**
     * Unregisters the receiver registered in initValue, so broadcasts no longer touch this view's
     * widgets after it is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRoleChangeReceiver != null) {
            localBroadcastManager.unregisterReceiver(mRoleChangeReceiver);
        }
    }

    /**
     * Handles all four actions, not only role changes.
     */
    public class RoleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ROLE_CHANGE)) {
                // A role change resets to the weight tab. It rebuilds the adapter so every tab
                // rebinds, repeats the strip scrolling from initAdapter and schedules the same
                // delayed weight load.
                mCurPosition = 0;
                type = "weight";
                indexName.setText(getString(R.string.detailWeight));
                mAdapter = new MyRecyclerViewAdapter();
                nameRecyclerView.setAdapter(mAdapter);
                linearLayoutManager.scrollToPositionWithOffset(mCurPosition+1, 0);
                nameRecyclerView.smoothScrollToPosition(mCurPosition);
                nameRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollRecyclerViewToProperPosition();
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWeightData("weight");
                    }
                }, 100);
            } else if (intent.getAction().equals(UNIT_CHANGE)) {
                // Reloads the stored series so values and the goal are converted again under the
                // new unit.
                loadWeightData(type);
            } else if (intent.getAction().equals(ADD_DATA) || intent.getAction().equals(DELETE_DATA)) {
                // Added or deleted data reloads the selected tab's series.
                loadWeightData(type);
            }
        }
    }

    /**
     * The chart's vertical scroll offset is received but not used.
     */
    @Override
    public void scrrolYOffset(float offset) {

    }
}
