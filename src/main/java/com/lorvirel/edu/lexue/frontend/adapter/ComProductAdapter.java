/*
 * Turns a product list into poster tiles. The sign value picks the layout and the poster corner
 * radius. Each row shows a name and a poster, then either a bought badge or, for movie products, a
 * price tag and a sale badge. Holders are recycled, so every bind first resets the price tag, the
 * buy badge and the event badge. setData, setMediaProperty and setHideTag take effect only on the
 * next getView.
 */
package com.lorvirel.edu.lexue.frontend.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.util.BitmapHelp;
import com.lorvirel.edu.lexue.frontend.util.GlobalMethod;
import com.lorvirel.edu.lexue.frontend.view.PackageItemLayout;
import com.lorvirel.edu.lexue.frontend.view.RoundedImageView;

import java.util.List;

public class ComProductAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Product> list;
	private Activity activity;
	/**
	 * 2 selects the details_like_gr_item layout and radius 20.5, 1 gives radius 16.5 with the
	 * default layout, and any other value gives 15.5.
	 */
	private int sign = 0; //布局标记
	private String mediaProperty;//媒体类型
	/**
	 * When true, a dealt product skips the buy badge and goes through the price and sale logic
	 * instead.
	 */
	private boolean isHideTag;
	public ComProductAdapter(Activity activity) {
		this(activity, null);
	}

	public ComProductAdapter(Activity activity, List<Product> list) {
		this(activity,list,0);
	}
	
	public ComProductAdapter(Activity activity, List<Product> list , int sign) {
		this.activity = activity;
		this.list = list;
		mInflater = LayoutInflater.from(activity);
		this.sign = sign;
	}

	public void setData(List<Product> list){
		this.list=list;
	}
	/**
	 * 设置所属专区的媒体类型
	 */
	public void setMediaProperty(String mediaProperty){
		this.mediaProperty = mediaProperty;
	}
	
	public void setHideTag(boolean isHideTag) {
		this.isHideTag = isHideTag;
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Product getItem(int position) {
		// If list is null, getItem returns null for any position.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		
		if (convertView == null) {
			switch (sign) {
			case 2:
				convertView = mInflater.inflate(R.layout.details_like_gr_item,parent,false);
				break;
			default:
				convertView = mInflater.inflate(R.layout.classinfo_item_lalyut,parent,false);
				break;
			}
			mViewHolder = new ViewHolder();
			mViewHolder.root=(PackageItemLayout) convertView.findViewById(R.id.item_root);
			mViewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			mViewHolder.poster = (RoundedImageView) convertView.findViewById(R.id.item_child_poster);
			mViewHolder.buy = (ImageView) convertView.findViewById(R.id.item_child_buy);
			mViewHolder.event = (ImageView) convertView.findViewById(R.id.item_event);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.item_child_name);
			mViewHolder.tag = (TextView) convertView.findViewById(R.id.item_tag);
			// Stored under a resource-id key, which leaves the view's plain tag free.
			convertView.setTag(R.id.tag_view_hold, mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag(R.id.tag_view_hold);
		}
		
		// A recycled row may have had its tag removed for a "zone" paid movie, so it is reattached
		// before this bind.
		if (mViewHolder.tag.getParent() == null) {
			mViewHolder.root.addView(mViewHolder.tag);
		}
		mViewHolder.root.setShowPriceTag(false);
		mViewHolder.buy.setVisibility(View.GONE);
		mViewHolder.event.setVisibility(View.GONE);
		float mRadian;
		switch (sign) {
		case 1:
			mRadian=16.5f;
			break;
		case 2:
			mRadian=20.5f;
			break;
		default:
			mRadian=15.5f;
			break;
		}
		if (list != null && list.size() > 0) {
			final Product product = list.get(position);
			GlobalMethod.setLayerType(mViewHolder.name);
			mViewHolder.name.setText(Html.fromHtml(product.pname));
			mViewHolder.poster.setCornerRadius(mRadian);
			// The loading and failure images are configured before display so this poster request
			// uses them.
			BitmapHelp.getBitmapUtils(activity).configDefaultLoadingImage (R.drawable.a_all_load3_on);
			BitmapHelp.getBitmapUtils(activity).configDefaultLoadFailedImage (R.drawable.a_all_load3_wrong);
			
			BitmapHelp.getBitmapUtils(activity).display(mViewHolder.poster, product.poster);
		
			// deal is a string; only "true" (case-insensitive) counts as bought.
			if(Boolean.parseBoolean(product.deal) && !isHideTag){
				mViewHolder.buy.setVisibility(View.VISIBLE);
			}else{
				//价格
				if("movie".equals(product.mediaProperty)){
					//电影专区展示价格签
					mViewHolder.root.setShowPriceTag(true);
					
					// The price is truncated for display, for example 12.9 is shown as "￥12". The
					// background level picks the paid (1) or free (0) drawable.
					if(product.price > 0){
						mViewHolder.tag.getBackground().setLevel(1);
						mViewHolder.tag.setText("￥"+(int)product.price);
						
						//专区展示去除tag
						if(!TextUtils.isEmpty(mediaProperty) && mediaProperty.equals("zone")){
							mViewHolder.root.removeView(mViewHolder.tag);
						}
					}else{
						mViewHolder.tag.getBackground().setLevel(0);
						mViewHolder.tag.setText("free");
					}
				}

				if (!TextUtils.isEmpty(product.saletype)
						&& "movie".equals(product.mediaProperty)) {// 标记折扣
					mViewHolder.event.setVisibility(View.VISIBLE);
					if (product.saletype.equals("isFree")) {// 免费
						mViewHolder.event.getBackground().setLevel(0);
					} else if (product.saletype.equals("isDiscount")) {// 折扣
						if (!TextUtils.isEmpty(product.discount)) {
							// A non-numeric discount string makes parseFloat throw.
							float discount = Float
									.parseFloat(product.discount);
							if (discount > 0 && discount < 100
									&& product.price > 0) {// 有可购买的折扣
								mViewHolder.event.getBackground().setLevel(1);
								// Discount is a percent rounded to one decimal: price 30 with
								// discount 85 gives 30*85/100*10 = 255, rounded to 255, then /10 =
								// 25.5, so the tag shows "￥25.5".
								float prices = Math
										.round(product.price * discount
												/ 100f * 10f) / 10f;
								mViewHolder.tag.setText("￥" + prices);
							} else {
								// A discount outside 1..99, or a price of zero, hides the badge
								// and leaves the tag text from the price step unchanged.
								mViewHolder.event.setVisibility(View.GONE);
							}
						}

					} else if (product.saletype.equals("isGivePackage")
							|| product.saletype.equals("isGiveTime")) {
						mViewHolder.event.getBackground().setLevel(2);
					} else {
						// INVISIBLE keeps the badge's space in the layout, unlike GONE.
						mViewHolder.event.setVisibility(View.INVISIBLE);
					}
				}
			
				
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public PackageItemLayout root;
		public RelativeLayout item;
		public RoundedImageView poster;
		public ImageView buy;
		public ImageView event;
		public TextView name;
		public TextView tag;
	}

}
