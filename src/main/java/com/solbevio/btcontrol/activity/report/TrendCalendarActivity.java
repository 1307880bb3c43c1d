/*
 * Turns a list of dates into a two-tap range picker. The dates arrive in the intent and are shown
 * as yyyy/MM/dd rows in their given order, so a list position indexes haveDatas directly;
 * startIndex remembers the first tap until the second one ends the screen.
 */
package com.solbevio.btcontrol.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the dates that have data ("haveDatas"). The first tap marks the start, the second the
 * end; the dates between them, both included, go back as "selectDate" with RESULT_OK.
 */
public class TrendCalendarActivity extends CommonWhiteActivity implements AdapterView.OnItemClickListener {

    private ArrayList<Date> haveDatas;
    /**
     * -1 means no start has been tapped yet.
     */
    private int startIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_trend_calendar, getIntent().getStringExtra("typeName"));
        haveDatas = (ArrayList<Date>) getIntent().getSerializableExtra("haveDatas");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1);
        for (Date date : haveDatas) {
            adapter.add(TimeUtil.parseTimes(date.getTime(), "yyyy/MM/dd"));
        }
        ListView listView = findViewById(R.id.trend_calendar_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (startIndex < 0) {
            startIndex = position;
            ((TextView) findViewById(R.id.trend_calendar_tip_tv)).setText(R.string.calendarEndTip);
            return;
        }
        // The bounds are ordered, so taps at 4 then 1 give subList(1, 5), four dates; tapping the
        // same row twice gives one date. The copy is needed because subList is only a view and is
        // not a Serializable list.
        ArrayList<Date> selectDate = new ArrayList<>(haveDatas.subList(Math.min(startIndex, position), Math.max(startIndex, position) + 1));
        setResult(RESULT_OK, new Intent().putExtra("selectDate", selectDate));
        finish();
    }
}
