/*
 * Hosts two child activities, the result list and the result map, inside one ViewFlipper and flips
 * between them with a 3D rotation. Each onResume clears the flipper and restarts both children
 * through the local activity manager, adding their window views in an order set by the static
 * orderflag. Tapping the right title button runs the first half of the rotation; when it ends,
 * DisplayNextView posts SwapViews, which changes the shown child and plays the second half. The
 * static SearchResActivity.shakeflag is set true when the list comes to the front and false when
 * the map does.
 */
package com.selmezo.eat.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.view.Rotate3dAnimation;

import java.io.Serializable;

public class SearchResultGroup extends ActivityGroup {
	private TextView titleTextView;
	protected ViewFlipper containerFlipper;
	private Button back;
	private Button flip;
	/**
	 * Static, so other code can set it before this group resumes; false puts the map first once,
	 * after which initView sets it back to true.
	 */
	public static boolean orderflag = true;
	/**
	 * Tracks which child the flip button last brought forward; it starts true and is not reset in
	 * onResume.
	 */
	boolean listShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_content);
		fillViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without this clearing, each resume would add two more child views to the flipper.
		containerFlipper.removeAllViews();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 两个子界面的初始化
	 */
	private void initView() {
		Intent searchIntent = new Intent(this, SearchResActivity.class);
		Intent intent = getIntent();
		if (intent != null) {
			String condition = intent.getStringExtra("condition");
			searchIntent.putExtra("condition", condition);
			Serializable aiSearchModel = intent.getSerializableExtra("res");
			searchIntent.putExtra("res", aiSearchModel);
		}
		searchIntent.putExtra("city", EatApp.mCity == null ? "" : EatApp.mCity);
		searchIntent.putExtra("area", EatApp.mArea == null ? "" : EatApp.mArea);
		Intent mapIntent = new Intent(this, SearchResultMapActivity.class);
		if (intent != null) {
			String condition = intent.getStringExtra("condition");
			mapIntent.putExtra("condition", condition);
			Serializable aiSearchModel = intent.getSerializableExtra("res");
			mapIntent.putExtra("res", aiSearchModel);
		}
		mapIntent.putExtra("city", EatApp.mCity == null ? "" : EatApp.mCity);
		mapIntent.putExtra("area", EatApp.mArea == null ? "" : EatApp.mArea);
		// ViewFlipper shows its first added child, so the order here decides which screen appears
		// on resume.
		if (orderflag) {
			switchActivity("search", searchIntent);
			switchActivity("search_map", mapIntent);
			SearchResActivity.shakeflag = true;
		} else {
			switchActivity("search_map", mapIntent);
			switchActivity("search", searchIntent);
			orderflag = true;
			SearchResActivity.shakeflag = false;
		}
	}
	/**
	 * 启动一个子界面，加入到ViewFlipper中
	 * @param id 子界面对应的id
	 * @param intent 启动子界面的intent
	 */
	private void switchActivity(String id, Intent intent) {
		// With CLEAR_TOP, the local activity manager restarts a child already running under this
		// id rather than keeping the old instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		// Only the child's decor view is embedded; it is sized to fill the flipper before being
		// added.
		View v = window.getDecorView();
		DisplayMetrics dm = new DisplayMetrics();
		// 得到屏幕的宽度和高度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		v.setLayoutParams(param);
		containerFlipper.addView(v);
	}
	
	/**
	 * 初始化界面组件
	 */
	private void fillViews() {
		titleTextView = (TextView) findViewById(R.id.info);
		titleTextView.setText(getString(R.string.search_result_title));

		back = (Button) findViewById(R.id.title_bt_left);
		back.setOnClickListener(clickListener);
		flip = (Button) findViewById(R.id.title_bt_right);
		flip.setText("地图");
		flip.setOnClickListener(clickListener);
		containerFlipper = (ViewFlipper) findViewById(R.tab.content);
		containerFlipper.setPersistentDrawingCache(ViewFlipper.PERSISTENT_ANIMATION_CACHE);
	}

	// when we trigger a rotation, determine the direction
	private void applyRotation(int position, float start, float end) {
		// 使用3D动画旋转效果
		final float centerX = containerFlipper.getWidth() / 2.0f;
		final float centerY = containerFlipper.getHeight() / 2.0f;
		// First half of the flip: rotates the whole flipper from start to end degrees about its
		// center over 500 ms, speeding up, and fillAfter holds that pose until SwapViews replaces
		// the animation; position is only passed on to pick the swap direction.
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 610.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		containerFlipper.startAnimation(rotation);
	}

	/**
	 * The runnable that is used to swap views.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = containerFlipper.getWidth() / 2.0f;
			final float centerY = containerFlipper.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// Any position above -1 moves forward and -1 moves back; with two children both calls
			// wrap around, so each simply toggles between list and map.
			if (mPosition > -1) {
				// Second half: from 90 degrees, where the old child was edge-on, back to 0 while
				// slowing down, so the new child turns into view.
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						610.0f, false);
				containerFlipper.showNext();
			} else {
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						610.0f, false);
				containerFlipper.showPrevious();
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			containerFlipper.startAnimation(rotation);
		}
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible. 根据动画播放的位置展示不同的布局
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			containerFlipper.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Touches on the group are handed to the local activity manager's current child activity, and
	 * its result is returned.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return getLocalActivityManager().getCurrentActivity()
				.onTouchEvent(event);
	}

	/**
	 * 按钮监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bt_right:
				// listShown is true while the list is in front. The button label names the view the
				// next tap will show.
				if (listShown) {
					// Going to the map: rotate from 0 to 90 degrees, then showNext.
					SearchResActivity.shakeflag = false;
					applyRotation(0, 0, 90);
					listShown = false;
					flip.setText("列表");
				} else {
					// Going back to the list: rotate from 180 to 90 degrees, then showPrevious,
					// since position -1 selects the backward swap.
					SearchResActivity.shakeflag = true;
					applyRotation(-1, 180, 90);
					listShown = true;
					flip.setText("地图");
				}
				break;
			case R.id.title_bt_left:
				// finish() ends the group, and the transition call gives the exit a slide to the
				// right instead of the default animation.
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			}
		}
	};

}
