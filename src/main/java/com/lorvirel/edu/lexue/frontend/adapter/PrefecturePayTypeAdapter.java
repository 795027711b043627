/*
 * Lists payment options with a radio button checked from each option's isSelected. A discount
 * percent, fixed at construction, decides for every row whether to show the original and the
 * discounted price or a single total. Holders are recycled through the view's tag.
 */
package com.lorvirel.edu.lexue.frontend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirel.edu.lexue.frontend.bean.PayTypeInfo;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;

import java.util.List;

public class PrefecturePayTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PayTypeInfo> list = null;
	/**
	 * A percent; only values from 1 to 99 count as a discount.
	 */
	private int discount;
	
	public PrefecturePayTypeAdapter(Activity con, int discount , List<PayTypeInfo> list) {
		mInflater = LayoutInflater.from(con);
		this.list = list;
		this.discount = discount;
	}

	@Override
	public int getCount() {
		// list must not be null, since getCount and getView dereference it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold mViewHold;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_prefecture_paytype, parent,false);
			mViewHold = new ViewHold();
			mViewHold.tv_sale_type = (TextView) convertView.findViewById(R.id.tv_sale_type);
			mViewHold.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			mViewHold.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			mViewHold.tv_cost_price = (TextView) convertView.findViewById(R.id.tv_cost_price);
			mViewHold.btn_sale_type = (RadioButton) convertView.findViewById(R.id.btn_sale_type);
			convertView.setTag(mViewHold);
		} else {
			mViewHold = (ViewHold) convertView.getTag();
		}
		

		PayTypeInfo payTypeInfo = list.get(position);
		// Set on every bind so a recycled row does not keep another option's checked state.
		mViewHold.btn_sale_type.setChecked(payTypeInfo.isSelected());
		mViewHold.tv_sale_type.setText(payTypeInfo.getPayType());
		
		// 0, 100, negatives and anything above 100 show the plain total instead.
		if(discount > 0 && discount < 100){
			mViewHold.tv_total.setVisibility(View.GONE);
			mViewHold.tv_cost_price.setVisibility(View.VISIBLE);
			mViewHold.tv_price.setVisibility(View.VISIBLE);
			mViewHold.tv_cost_price.setText("原价："+payTypeInfo.getPrice()+"元");
			// Rounds to one decimal: price 20 with discount 75 gives 20*75/100*10 = 150, rounded
			// to 150, then /10 = 15.0, which shows as "现价：15.0元".
			float price = Math.round(payTypeInfo.getPrice() * discount /100f* 10f) / 10f;
			mViewHold.tv_price.setText("现价：" +  price + "元");
		}else{
			mViewHold.tv_total.setVisibility(View.VISIBLE);
			mViewHold.tv_cost_price.setVisibility(View.GONE);
			mViewHold.tv_price.setVisibility(View.GONE);
			mViewHold.tv_total.setText(payTypeInfo.getPrice() + "元");
		}
		
		return convertView;
	}
	
	public class ViewHold{
		public TextView tv_sale_type,tv_total ,tv_price,tv_cost_price;
		RadioButton btn_sale_type;
	}

}
