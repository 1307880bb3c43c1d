/*
 * Builds a dialog that shows the weighing in the user's weight unit and a grid of role nicknames.
 * Tapping a grid item, tapping close or the auto-close timer each dismiss it and report through
 * their own listener. Roles and names are parallel lists, so a grid position picks its RoleInfo.
 * The timer runs on the main looper, and the dismiss listener removes it whenever the dialog
 * closes.
 */
package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.code.R;
import com.solbevio.code.listener.OnDialogCloselisenter;
import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whose weighing it is: the weight and a grid of the roles (plus an "add" item, a RoleInfo
 * with id 0, when showAdd). A tap closes it and reports the role.
 */
public class MatchRoleDialog extends BaseDialog {
    private final List<RoleInfo> roles;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGridItemClicklisenter itemListener;
    private OnDialogCloselisenter closeListener;
    /**
     * A timeout reports onDiaglogOverTime, not onDialogClose, so the listener can tell it apart
     * from a user close.
     */
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (closeListener != null) {
                closeListener.onDiaglogOverTime();
            }
        }
    };

    public MatchRoleDialog(Context context, ArrayList<RoleInfo> roleInfos, float weight, String scaleWeight,
                           byte scaleProperty, int width, int height, boolean showAdd) {
        super(context);
        // A copy, so adding the "add" entry leaves the caller's list unchanged.
        roles = new ArrayList<>(roleInfos);
        List<String> names = new ArrayList<>();
        for (RoleInfo role : roles) {
            names.add(role.getNickname());
        }
        if (showAdd) {
            // The blank RoleInfo is appended last in both lists, keeping positions aligned, and it
            // is what the item listener receives for the "add" item.
            roles.add(new RoleInfo());
            names.add(context.getString(R.string.matchRoleAdd));
        }
        dialog = new Dialog(context, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_match_role, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Every way of closing (close button, grid tap, timeout, or cancelling the dialog)
                // ends here, so no autoClose run is left pending.
                handler.removeCallbacks(autoClose);
            }
        });
        ((TextView) view.findViewById(R.id.match_role_weight)).setText(StandardUtil.getWeightExchangeValue(context, weight, scaleWeight, scaleProperty)
                + " " + context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit()));
        view.findViewById(R.id.match_role_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onDialogClose();
                }
            }
        });
        GridView grid = view.findViewById(R.id.match_role_grid);
        grid.setAdapter(new ArrayAdapter<>(context, R.layout.item_match_role, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dismiss();
                if (itemListener != null) {
                    // position indexes roles because names was built in the same order.
                    itemListener.onItemClick(roles.get(position), position);
                }
            }
        });
    }

    public void setOnGridItemClicklisenter(OnGridItemClicklisenter listener) {
        itemListener = listener;
    }

    public void setDialogCloselisenter(OnDialogCloselisenter listener) {
        closeListener = listener;
    }

    public void setDelayAutoClose(int millis) {
        // Each call posts another run, and dismissing removes all of them. The runnable reads
        // closeListener when it fires, so the listener may be set after the timer has started.
        handler.postDelayed(autoClose, millis);
    }
}
