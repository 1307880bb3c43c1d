/*
 * Extends ApiImpl with a token-expired dialog and with screenshot sharing through ShareSDK. The
 * constructor sizes a TokenDialog to 80% of the screen width and makes its click open
 * LoginOrRegisterActivity and then dismiss. onTokenOver, after the parent's handling, re-creates
 * the dialog if it is null and shows it. onShare sends a screenshot to one of four platforms with
 * this object as listener. The result comes back to onComplete, onError or onCancel, and each of
 * these shows a toast through show.
 */
package com.solbevio.btcontrol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.twitter.Twitter;

import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.view.dialog.TokenDialog;

import java.util.HashMap;

public class HttpsBusiness extends ApiImpl implements PlatformActionListener{

	/**
	 * Kept for building the dialog, starting the login screen and showing toasts; show casts it to
	 * Activity.
	 */
	private Context context;
	private int width;
	private TokenDialog mTokenDialog;

	public HttpsBusiness(Context context) {
		super(context);
		this.context = context;
		
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixel width read once; the token dialog is sized to 80% of it, so a width of 1080 gives
		// 864.
		width = manager.getDefaultDisplay().getWidth();
		
		mTokenDialog = new TokenDialog(context, (int) (width * 0.8f),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		mTokenDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (null != mTokenDialog)
				{
					Intent intent = new Intent(context,
							LoginOrRegisterActivity.class);
					context.startActivity(intent);
					// overridePendingTransition exists only on Activity, so the slide animation is
					// applied only when context is one.
					if (context instanceof Activity) {
						((Activity) context)
								.overridePendingTransition(
										R.anim.slide_right_in,
										R.anim.slide_left_out);
					}
					
					mTokenDialog.dismiss();
				}

			}
		});
	}
	
	/**
	 * isDestroyed was added in API 17, which TargetApi declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	protected void onTokenOver() {
		super.onTokenOver();
		if (null == mTokenDialog) {
			mTokenDialog = new TokenDialog(context, (int) (width * 0.8f),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// The dialog is shown only for a live Activity; with any other context the call only makes
		// sure the dialog exists.
		if (context instanceof Activity && !((Activity) context).isDestroyed()) {
			mTokenDialog.showDialog();
		}
	}
	
	/**
	 * Both public helpers do nothing when no dialog exists.
	 */
	public void showTokenDialog(){
		if (mTokenDialog != null) {
			mTokenDialog.showDialog();
		}
	}
	
	public void dimssTokenDialog(){
		if (mTokenDialog != null) {
			mTokenDialog.dismiss();
		}
	}
	
	/**
	 * Takes a screenshot of the given ScrollView, or of the whole activity when it is null, and
	 * shares it with text. typeId 0 is Facebook, 1 Google+, 2 LinkedIn and 3 Twitter; any other
	 * value takes the screenshot and shares nothing.
	 */
	public void onShare(Activity activity,int typeId,ScrollView view){
		ShareSDK.initSDK(activity);
		String path=null;
		if(view!=null) {
			path=ScreenUtils.oneKeyShoot(view);
		}else{
			path=ScreenUtils.oneKeyShoot(activity);
		}
		if(typeId==0){
			 Platform.ShareParams sp = new Platform.ShareParams();
		     sp.setText(activity.getString(R.string.share_text));
		     sp.setImagePath(path);
		     Platform facebook=ShareSDK.getPlatform(Facebook.NAME);
		     facebook.setPlatformActionListener(this); // 设置分享事件回调
		     // 执行图文分享
		     facebook.share(sp);
		}else if(1==typeId){
			Platform.ShareParams sp = new Platform.ShareParams();
		     sp.setTitle(activity.getString(R.string.share));
		     sp.setTitleUrl("http://www.share.example"); // 标题的超链接
		     sp.setText(activity.getString(R.string.share_text));
		     sp.setImagePath(path);
		     Platform googlePlus=ShareSDK.getPlatform(GooglePlus.NAME);
		     googlePlus.setPlatformActionListener(this); // 设置分享事件回调
		     // 执行图文分享
			googlePlus.share(sp);
		}else if(2==typeId){
		     Platform.ShareParams sp = new Platform.ShareParams();
		     // LinkedIn gets empty text and carries the share text as its comment instead.
		     sp.setText("");
		     sp.setTitle(activity.getString(R.string.share));
		     sp.setTitleUrl("http://www.share.example"); // 标题的超链接
		     sp.setComment(activity.getString(R.string.share_text));
		     sp.setImagePath(path);
		     Platform linkedin=ShareSDK.getPlatform(LinkedIn.NAME);
		     linkedin.setPlatformActionListener(this); // 设置分享事件回调
		     // 执行图文分享
			linkedin.share(sp);
		}else if(3==typeId){
			 Platform.ShareParams sp = new Platform.ShareParams();
		     sp.setText(activity.getString(R.string.share_text));
		     sp.setImagePath(path);
		     Platform twitter=ShareSDK.getPlatform(Twitter.NAME);		     
		     twitter.setPlatformActionListener(this); // 设置分享事件回调
		     // 执行图文分享
		     twitter.share(sp);
		}
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
		show(R.string.share_completed);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		show(R.string.share_failed);
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		show(R.string.share_canceled);
	}
	
	/**
	 * Toasts are posted with runOnUiThread, so the share callbacks can call show from any thread.
	 */
	private void show(final int text){
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context,text, Toast.LENGTH_SHORT).show();
			}
		});

	}
}
