/*
 * Builds the report either from the visitor's data or from the current role's latest stored
 * weighing, chosen in refresh by the visitor flag. A HistoryDataAdpter produces the indicator
 * rows, which are added by hand to a LinearLayout inside the scroll view. A DataSetObserver
 * re-posts bindRows on each adapter change, so changes triggered through setShow redraw the rows.
 * refresh runs on resume, when the tab is shown, and on the local UPDATE_DATA_FNISH broadcast,
 * whose receiver lives from onCreateView to onDestroyView. The share button passes the scroll view
 * and the chosen platform index to HttpsBusiness.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.adapter.HistoryDataAdpter;
import com.solbevio.btcontrol.fragment.LazyFragment;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;

/**
 * Report tab: the current role's latest weighing (the visitor's for a visitor), a header with
 * name, weight and goal difference, and one row per indicator. The rows sit in the scroll view
 * that the share screenshot covers.
 */
public class DynamicFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Action of the local broadcast that triggers refresh; the sender must use this exact string.
     */
    private static final String UPDATE_DATA_FNISH = "UPDATE_DATA_FNISH";
    private DataEngine dataEngine;
    private ScrollView scrollView;
    private TextView nameTv, weightTv, unitTv, goalTv, noDataTv;
    private LinearLayout reportLl;
    private HistoryDataAdpter adapter;
    private UpdateReceiver updateReceiver;

    /**
     * Rows are rebound once per batch of adapter changes, as a list view binds once per layout.
     */
    private final Runnable bindRows = new Runnable() {
        @Override
        public void run() {
            // Each run clears and rebuilds every row from the adapter. Nothing is recycled, since
            // getView receives a null convertView.
            reportLl.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Copied to a final local so each click listener keeps its own row index.
                final int position = i;
                View row = adapter.getView(i, null, reportLl);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.setShow(position);
                    }
                });
                reportLl.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    };

    private final DataSetObserver rowsObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Removing any pending run before posting folds several onChanged calls within one
            // message-loop pass into a single rebuild; for example, three notifications give one
            // bindRows run.
            reportLl.removeCallbacks(bindRows);
            reportLl.post(bindRows);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = getActivity();
        mParentView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        scrollView = mParentView.findViewById(R.id.dynamic_scroll_sv);
        nameTv = mParentView.findViewById(R.id.dynamic_name_tv);
        weightTv = mParentView.findViewById(R.id.dynamic_weight_tv);
        unitTv = mParentView.findViewById(R.id.dynamic_unit_tv);
        goalTv = mParentView.findViewById(R.id.dynamic_goal_tv);
        noDataTv = mParentView.findViewById(R.id.dynamic_no_data_tv);
        reportLl = mParentView.findViewById(R.id.dynamic_report_ll);
        mParentView.findViewById(R.id.dynamic_share_iv).setOnClickListener(this);
        padBelowStatusBar(mParentView.findViewById(R.id.dynamic_header_fl));
        dataEngine = DataEngine.getInstance(instance);
        updateReceiver = new UpdateReceiver();
        // Registered per view creation and unregistered in onDestroyView. refresh touches views
        // that exist only between these two calls.
        LocalBroadcastManager.getInstance(instance).registerReceiver(updateReceiver, new IntentFilter(UPDATE_DATA_FNISH));
        return mParentView;
    }

    @Override
    protected void refresh() {
        // equals is called on the returned value, so getVisitor must not return null here.
        boolean isVisitor = dataEngine.getVisitor(MainActivity.CUR_IS_VISTOR).equals("visitor");
        RoleInfo role = isVisitor ? dataEngine.getVisitorCurRole() : dataEngine.getCurRole();
        WeightEntity entity = isVisitor ? dataEngine.getVisitorWeight()
                : RoleDataDBUtil.getInstance(instance).findLastRoleDataByRoleId(role.getId());
        nameTv.setText(isVisitor ? getString(R.string.visitor) : role.getNickname());
        // Drops a rebuild posted for the previous adapter, so it cannot run after this refresh has
        // replaced the rows.
        reportLl.removeCallbacks(bindRows);
        reportLl.removeAllViews();
        // A null entity and a weight of zero or below both show the no-data state. Returning early
        // leaves no rows while the adapter field still holds the previous adapter.
        if (entity == null || entity.getWeight() <= 0) {
            weightTv.setText("- -");
            unitTv.setText("");
            goalTv.setText("");
            noDataTv.setVisibility(View.VISIBLE);
            return;
        }
        noDataTv.setVisibility(View.GONE);
        StandardUtil standardUtil = StandardUtil.getInstance(instance);
        weightTv.setText(standardUtil.getWeightExchangeValue(entity.getWeight(), entity.getScaleWeight(), entity.getScaleProperty()));
        unitTv.setText(standardUtil.getWeightExchangeUnit());
        // dynamicGoalCompare is a format string filled with the goal comparison computed from this
        // entity.
        goalTv.setText(getString(R.string.dynamicGoalCompare, dataEngine.getGoalCompare(entity)));
        adapter = new HistoryDataAdpter(dataEngine.onRoleDateItem(entity, role), instance, entity, role, null);
        adapter.registerDataSetObserver(rowsObserver);
        // The first binding runs synchronously so rows appear in this pass; later changes go
        // through rowsObserver's post.
        bindRows.run();
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(instance)
                .setTitle(R.string.share)
                .setItems(R.array.dynamicSharePlatforms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry in dynamicSharePlatforms and is
                        // passed on as the platform choice.
                        new HttpsBusiness(instance).onShare(instance, which, scrollView);
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the broadcast from calling refresh once the views are gone.
        LocalBroadcastManager.getInstance(instance).unregisterReceiver(updateReceiver);
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }
}
