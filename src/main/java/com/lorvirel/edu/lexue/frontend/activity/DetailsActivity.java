/*
 * Loads the details of the product named by the "pid" intent extra and shows its name and media
 * list. onCreate must inject the views before loadDetails runs, because the success callback
 * writes into mName and mListView. The request posts the pid, the current user ID, the fixed
 * client code and the movie media property. A progress dialog covers the request and is closed on
 * both success and failure.
 */
package com.lorvirel.edu.lexue.frontend.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvirel.edu.lexue.frontend.adapter.DetailsListViewAdapter;
import com.lorvirel.edu.lexue.frontend.bean.Media;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.util.ConstantUtil;
import com.lorvirel.edu.lexue.frontend.util.DialogUtil;
import com.lorvirel.edu.lexue.frontend.util.GlobalMethod;
import com.lorvirel.edu.lexue.frontend.util.Param;
import com.lorvirel.edu.lexue.frontend.util.UpdateTagSingleton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 产品详情：产品名和编号的媒体列表（pid 由专区页传入）
 */
public class DetailsActivity extends BaseActivity {
	@ViewInject(R.id.details_name)
	private TextView mName;
	@ViewInject(R.id.details_list)
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		ViewUtils.inject(this);
		loadDetails(getIntent().getStringExtra("pid"));
	}

	private void loadDetails(String pid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Param.Key.pid, pid);
		params.addBodyParameter(Param.Key.huanId, ConstantUtil.HUAN_ID);
		params.addBodyParameter(Param.Key.clientCode, UpdateTagSingleton.getEDU_VERSIONS());
		params.addBodyParameter(Param.Key.mediaProperty, Param.Value.mediaProperty_moive);
		GlobalMethod.loadData(Param.Url.getUrl(mContext).GET_DETAILS_INFO, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgressDialog(mContext);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.cancelProgressDialog();
				Toast.makeText(mContext, "数据获取失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogUtils.i("DetailsActivity result==" + response.result);
				// A reply without code "200" is routed through onFailure, so the dialog closes and
				// the same toast appears as for a network error.
				if (!GlobalMethod.isSucceedForHttpResponse(response.result)) {
					onFailure(new HttpException(response.result), response.result);
					return;
				}
				DialogUtil.cancelProgressDialog();
				// The "info" object holds "pname" and "mediaList"; mediaList is read as a string
				// and then parsed again into Media objects for the adapter.
				JSONObject info = JSON.parseObject(response.result).getJSONObject("info");
				mName.setText(info.getString("pname"));
				mListView.setAdapter(new DetailsListViewAdapter(DetailsActivity.this,
						JSON.parseArray(info.getString("mediaList"), Media.class)));
			}
		});
	}
}
