/*
 * A single cell for a waterfall-style grid that inflates its item layout, labels itself with a
 * favorite's name and loads its picture on a background thread. The picture is fetched from the
 * tag's file name, falling back to a default drawable. Then, on the UI thread, the image is sized
 * and message 1 is sent to the handler given through setViewHandler. Callers set the flow tag and
 * handler before LoadImage. recycle releases the bitmap and Reload fetches it again. A click
 * checks location and network, then opens DetailActivity with the Favorites stored as the view's
 * tag.
 */
package com.selmezo.eat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.Favorites;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.ui.DetailActivity;
import com.selmezo.eat.util.CreateImage;
import com.selmezo.eat.util.ImageUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Random;

public class MyFlowView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private ImageView imageView;
	private TextView name;
	private AnimationDrawable loadingAnimation;
	private Handler viewHandler;
	/**
	 * Written by the loader threads and read on the UI thread; recycle sets it to null, which is
	 * what Reload checks before refetching.
	 */
	public Bitmap bitmap;
	private Context context;
	/**
	 * Supplies the file name to fetch and the item width; both loaders do nothing while it is
	 * null.
	 */
	private FlowTag flowTag;
	private int columnIndex;
	private int rowIndex;
	private Favorites favorites;

	/**
	 * Only feeds the name label in LoadImage; clicks read the Favorites from the view's tag
	 * instead.
	 */
	public void setFavorites(Favorites favorites) {
		this.favorites = favorites;
	}

	public MyFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		Init();
	}

	public MyFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Init();
	}

	public MyFlowView(Context context) {
		super(context);
		this.context = context;
		Init();
	}

	/**
	 * Shared by every constructor: inflates the item layout into this view, finds the image and
	 * name children and makes the whole cell clickable.
	 */
	private void Init() {
		LayoutInflater.from(context).inflate(R.layout.layout_waterfallitem,
				this, true);
		imageView = (ImageView) findViewById(R.id.waterfall_image);
		name = (TextView) findViewById(R.id.share_name);
		this.setOnClickListener(this);
		imageView.setAdjustViewBounds(true);
	}

	@Override
	public boolean onLongClick(View v) {

		return true;
	}

	@Override
	public void onClick(View v) {
		// Location is checked before the network, so with no location only that toast shows and
		// nothing opens.
		if (EatApp.mLocation == null) {
			Toast.makeText(context, R.string.location_recom_fail, 3000).show();
		}else if (!ConnectivityManage.checkNet(context)) {
			Toast.makeText(context, R.string.net_fail, 3000)
			.show();
		}else {
			// The tag must hold a Favorites; with no tag the click does nothing.
			Favorites favorites=(Favorites)v.getTag();
			if(favorites!=null){
				Toast.makeText(context,favorites.getName()+ "", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(context, DetailActivity.class);
				// Each field of the favorite is copied into an AiBiz, which is passed under the
				// "item" extra together with the current area and city.
				AiBiz item=new AiBiz();
				item.setId(favorites.getId());
				item.setName(favorites.getName());
				item.setAddr(favorites.getAddr());
				item.setImgUrl(favorites.getImgUrl());
				item.setTel(favorites.getTel());
				item.setCate(favorites.getCate());
				item.setRate(favorites.getRate());
				item.setCost(favorites.getCost());
				item.setDesc(favorites.getDesc());
				item.setDist(favorites.getDist());
				item.setLng(favorites.getLng());
				item.setLat(favorites.getLat());
				intent.putExtra("item", item);
				intent.putExtra("area", EatApp.mArea);
				intent.putExtra("city", EatApp.mCity);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Sets the label, then starts the full load, which also resizes the cell and notifies the
	 * handler.
	 */
	public void LoadImage() {
		if (favorites != null) {
			name.setText(favorites.getName());
		}
		if (getFlowTag() != null) {
			new LoadImageThread().start();
		}
	}
	/**
	 * Only refetches once the bitmap was released, and only swaps the image, with no relayout or
	 * handler message.
	 */
	public void Reload(){
		if (bitmap==null&&getFlowTag() != null) {
			new ReloadImageThread().start();
		}
	}

	class LoadImageThread extends Thread {
		@Override
		public void run() {
			if (flowTag != null) {
				// 加载Bitmap
				BufferedInputStream buf;
				try {
					buf = new BufferedInputStream(ImageUtil.getRequest(flowTag
							.getFileName()));
					bitmap = BitmapFactory.decodeStream(buf);
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A failed fetch or undecodable stream leaves no bitmap, so the default drawable
				// is used and the UI step still runs.
				if (bitmap == null)

					bitmap = CreateImage.creatImage(context,
							R.drawable.default_img);
				// 更新界面
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							int width = bitmap.getWidth();
							// every item uses the same fixed image height
							int height = 110;
							// With an item width of 200, every picture shows at 200 by 110,
							// stretched by FIT_XY whatever its own size.
							LayoutParams lp =new LayoutParams(flowTag.getItemWidth(),
									height);
							imageView.setLayoutParams(lp);
							imageView.setImageBitmap(bitmap);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							LinearLayout.LayoutParams lp1 = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lp1.setMargins(10, 10, 10, 10);
							MyFlowView.this.setLayoutParams(lp1);
							Handler handler = getViewHandler();
							// 发送处理消息
							Message msg = handler.obtainMessage(
									1, width, height,
									MyFlowView.this);
							handler.sendMessage(msg);
						}
					}
				});
			}
		}
	}
	class ReloadImageThread extends Thread {
		@Override
		public void run() {
			if (flowTag != null) {
				// 加载Bitmap
				BufferedInputStream buf;
				try {
					buf = new BufferedInputStream(ImageUtil.getRequest(flowTag
							.getFileName()));
					bitmap = BitmapFactory.decodeStream(buf);
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (bitmap == null)

					bitmap = CreateImage.creatImage(context,
							R.drawable.default_img);
				// 更新界面
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}
	}

	public FlowTag getFlowTag() {
		return flowTag;
	}
	/**
	 * Detaches the bitmap from the ImageView before recycling it, so the view no longer draws a
	 * recycled bitmap.
	 */
	public void recycle(){
		imageView.setImageBitmap(null);
		if(bitmap!=null &&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
	}
	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public Handler getViewHandler() {
		return viewHandler;
	}

	/**
	 * Returns this so the handler can be set in a call chain.
	 */
	public MyFlowView setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
		return this;
	}

	/**
	 * Returns 1, 1.5 or 2, each with equal chance.
	 */
	private float random() {
		Random rd = new Random();
		int r = rd.nextInt(3);
		float[] rs = { 1, (float) 1.5, 2 };
		return rs[r];
	}
}
