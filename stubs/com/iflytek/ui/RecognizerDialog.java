// Stand-in for the speech SDK's RecognizerDialog (microphone and recognition service): what is
// typed into its text box stands for what was said.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener mListener;
	private EditText mSaid;
	private String mParams;
	private String mEngine;
	private SpeechConfig.RATE mRate;

	/** The text box has id android.R.id.edit, the button android.R.id.button1. */
	public RecognizerDialog(Context context, String params) {
		super(context);
		mParams = params;
		setTitle("语音输入");
		mSaid = new EditText(context);
		mSaid.setId(android.R.id.edit);
		mSaid.setHint("请说出要找的美食");
		Button done = new Button(context);
		done.setId(android.R.id.button1);
		done.setText("说完了");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recognized();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mSaid);
		layout.addView(done);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
		mEngine = engine;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		mRate = rate;
	}

	/** Delivers the typed text as one final result ending in "。", as the service does. */
	private void recognized() {
		RecognizerResult result = new RecognizerResult();
		result.text = mSaid.getText().toString() + "。";
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		results.add(result);
		mListener.onResults(results, true);
		mListener.onEnd(null);
		mSaid.setText("");
		dismiss();
	}
}
