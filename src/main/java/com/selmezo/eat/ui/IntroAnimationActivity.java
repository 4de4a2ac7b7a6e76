/*
 * Shows a sequence of intro pages in a ViewFlipper, moving one page forward per tap with slide
 * animations, and opens MainActivity from the last page.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.selmezo.eat.R;

/**
 * 首次启动的引导页：点一下翻到下一页，最后一页点击进入主界面
 */
public class IntroAnimationActivity extends Activity {

	private ViewFlipper mFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_first_in);
		mFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		mFlipper.setInAnimation(this, R.anim.left_in);
		mFlipper.setOutAnimation(this, R.anim.left_out);
		mFlipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three pages, taps on children 0 and 1 move forward. A tap on child 2 opens
				// MainActivity and finishes, so back does not return here.
				if (mFlipper.getDisplayedChild() == mFlipper.getChildCount() - 1) {
					startActivity(new Intent(IntroAnimationActivity.this, MainActivity.class));
					finish();
				} else {
					mFlipper.showNext();
				}
			}
		});
	}
}
