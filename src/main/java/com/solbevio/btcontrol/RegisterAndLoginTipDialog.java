/*
 * Prompt dialog with cancel, login and register buttons, built on a styled Dialog whose size the
 * caller sets. Login and register both open LoginOrRegisterActivity with a slide animation and
 * hand the calling Activity to ActivityUtil. Every button ends by dismissing. A LoadDialog fetched
 * at construction is dismissed when the dialog is cancelled.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.view.dialog.BaseDialog;
import com.solbevio.view.dialog.LoadDialog;

public class RegisterAndLoginTipDialog extends BaseDialog implements View.OnClickListener {

	private ViewHolder mViewHolder;
	private LoadDialog mLoadDialog;
	private Activity instance;
	public RegisterAndLoginTipDialog(Activity context,int width,int height) {
		super(context);
		instance = context;
		// Assigned to the dialog field inherited from BaseDialog, using dialog_style.
		dialog = new Dialog(instance, R.style.dialog_style);
		// Cancelling, for instance with the back key, closes the LoadDialog too.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				clossLoadDialog();
			}
		});
		mLoadDialog = LoadDialog.getShowDialog(instance);
		View view = LayoutInflater.from(instance).inflate(R.layout.item_register_login_tip_dialog, null);
		// width and height come straight from the constructor arguments.
		dialog.addContentView(view, new LinearLayout.LayoutParams(width,height));
		mViewHolder = new ViewHolder();
		mViewHolder.cancle = view.findViewById(R.id.item_r_l_cancle);
		mViewHolder.login = view.findViewById(R.id.item_r_l_login);
		mViewHolder.register = view.findViewById(R.id.item_r_l_register);
		
		mViewHolder.cancle.setOnClickListener(this);
		mViewHolder.login.setOnClickListener(this);
		mViewHolder.register.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// cancle has no action of its own; like the other buttons it reaches dismiss below.
		if(v == mViewHolder.cancle){
			
		}else if(v ==mViewHolder.login){
			// Login and register open the same screen. The current activity is added to
			// ActivityUtil so it can be handled together with the login flow.
			instance.startActivity(new Intent(context,LoginOrRegisterActivity.class));
			instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			ActivityUtil.getInstance().addActivity(instance);
		}else if(v == mViewHolder.register){
			instance.startActivity(new Intent(context,LoginOrRegisterActivity.class));
			instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			ActivityUtil.getInstance().addActivity(instance);
		}
		dismiss();
	}
	
	/**
	 * Does nothing when getShowDialog returned null.
	 */
	private void clossLoadDialog() {
		if (mLoadDialog != null)
			mLoadDialog.dismiss();
	}
	
	/**
	 * Holds the three clickable views so that onClick can compare against them.
	 */
	class ViewHolder {
		ImageView cancle;
		TextView login;
		TextView  register;
	}
}
