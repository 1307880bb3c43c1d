/*
 * Picks a stored scale and returns it to the caller as the "scaleInfo" extra with RESULT_OK. All
 * scales come from ScaleInfoDB. With none or one stored, the result is returned at once and the
 * screen finishes without showing a list. With more, a two-column grid is shown and a tapped item
 * is returned through onItemClick.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.adapter.SelectScaleRecyclerAdapter;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.mode.ScaleInfo;

import java.util.List;

public class UpScaleSelectActivity extends CommonNoBarActivity implements SelectScaleRecyclerAdapter.SelectCallBack {

    RecyclerView recyclerView;

    SelectScaleRecyclerAdapter adapter;

    private List<ScaleInfo> infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_up_scale_select);
        initViews();
        initRecyclerView();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void initRecyclerView() {
        ScaleInfoDB scaleInfoDB = ScaleInfoDB.getInstance(this);
        infos = scaleInfoDB.findALL();
        // Examples: 0 stored scales returns null, 1 returns that scale, 3 shows the grid for the
        // user to choose.
        if (infos.size() ==0){
            onResultMethod(null);
        }else if (infos.size() ==1){
            onResultMethod(infos.get(0));
        }else {
            adapter = new SelectScaleRecyclerAdapter(this, infos, this);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * The result is RESULT_OK even when scaleInfo is null. The caller reads null as no scale
     * stored.
     */
    private  void onResultMethod(ScaleInfo scaleInfo){
        Intent intent = new Intent();
        intent.putExtra("scaleInfo",scaleInfo);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onItemClick(ScaleInfo scaleInfo) {
        onResultMethod(scaleInfo);
    }
}
