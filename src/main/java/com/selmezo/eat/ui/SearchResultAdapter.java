/*
 * Backs a list of search results: each AiBiz becomes a row showing id, name, cost, distance,
 * thumbnail, a star bar and address. The constructor loads the star strip and a rounded default
 * thumbnail once, so every row reuses them. getView inflates a row only when no recycled view is
 * given, and caches its child views in a ViewHolder stored as the view's tag. addmoreData appends
 * a further page into the same list and asks the list to redraw.
 */
package com.selmezo.eat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.util.CreateImage;
import com.selmezo.eat.util.ImageLoader;
import com.selmezo.eat.util.ImageUtil;

import java.util.List;

/**
 * 搜索结果适配器
 */
public class SearchResultAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list object itself; addmoreData adds into it, so the caller sees the
	 * appended items too.
	 */
	List<AiBiz> mAiList;
	Bitmap starsBmp;
	ImageLoader imageLoader;
	Bitmap defaultBmp;

	public SearchResultAdapter(Context context, List<AiBiz> aiList) {
		mContext = context;
		mAiList = aiList;
		inflater = LayoutInflater.from(context);
		starsBmp = CreateImage.creatImage(mContext, R.drawable.stars_bg_sel);
		imageLoader = new ImageLoader(mContext);
		defaultBmp = CreateImage.creatImage(mContext, R.drawable.default_img);
		// Rounded once here with radius 10 and then shown for every business that has no image
		// URL.
		defaultBmp = ImageUtil.toRoundCorner(defaultBmp, 10);
	}

	/**
	 * Does nothing when either list is null; otherwise it appends and calls notifyDataSetChanged
	 * so the list view reads the new count and rows.
	 */
	public void addmoreData(List<AiBiz> mAi) {
		if (mAiList != null && mAi != null) {
			mAiList.addAll(mAi);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mAiList != null ? mAiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAiList != null ? mAiList.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled row already carries its ViewHolder from the tag set below, so the
		// findViewById lookups run only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.layout_search_result_item,
					null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.name);
			holder.cosTextView = (TextView) convertView.findViewById(R.id.cost);
			holder.idTextView = (TextView) convertView.findViewById(R.id.item_id);
			holder.img = (ImageView) convertView.findViewById(R.id.img);// 获取到子View中的图像
			holder.star = (ImageView) convertView
					.findViewById(R.id.img_star_sel);// 获取到子View中的图像
			holder.disTextView = (TextView) convertView
					.findViewById(R.id.distance);
			holder.addressTextView = (TextView) convertView
					.findViewById(R.id.address);
			convertView.setTag(holder);
		}
		AiBiz biz = mAiList.get(position);
		if (biz != null) {
			holder.idTextView.setText(biz.getId());
			holder.nameTextView.setText(biz.getName());
			String cost = biz.getCost();
			// A missing or empty cost is shown as zero, e.g. "￥0元"; a cost of "35" gives "￥35元".
			if (cost == null || "".equals(cost)) {
				cost = "0";
			}
			holder.cosTextView.setText("￥" + cost + "元");
			// An empty distance clears the text, which matters on a recycled row that still shows
			// the previous business's distance.
			if (biz.getDist() != null && !"".equals(biz.getDist())) {
				holder.disTextView.setText("距我" + biz.getDist() + "公里");
			} else {
				holder.disTextView.setText("");
			}
			holder.img.setTag(position);
			if (biz.getImgUrl() != null && !"".equals(biz.getImgUrl())) {
				// 异步请求网络图片
				imageLoader.displayImage(biz.getImgUrl(), holder.img);
			} else {
				holder.img.setImageBitmap(defaultBmp);
			}

			// 进行星级評定
			String rate = biz.getRate() != null && !"".equals(biz.getRate()) ? biz.getRate()
					: "0";
			// The rating out of five becomes a fraction for ImageUtil.toCut, e.g. "3.5" gives 0.7
			// and an empty rating gives 0.
			float f = Float.parseFloat(rate) / 5;
			holder.star.setImageBitmap(ImageUtil.toCut(starsBmp, f));
			holder.addressTextView.setText(biz.getAddr());
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView nameTextView;
		private TextView cosTextView;
		private TextView disTextView;
		private TextView addressTextView;
		private ImageView img;
		private ImageView star;
		private TextView idTextView;

	}
}
