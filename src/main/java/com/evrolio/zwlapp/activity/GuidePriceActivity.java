/*
 * Lets a counselor quote a guide: diagnosis, treatment cycle, online and face-to-face fees and a
 * remark, submitted from a toolbar menu item. onCreate reads the guide id and the "title" extra.
 * The menu item routes to submit, which checks the fields before posting them to the counselor
 * price URL. On success it opens the guide detail for the same id.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.util.CommonUtil;

@ContentView(R.layout.activity_guide_price)
public class GuidePriceActivity extends BaseActivity {

	@ViewInject(R.id.guide_price_toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.guide_price_wtjbzd)
	private EditText guide_price_wtjbzd;
	@ViewInject(R.id.guide_price_zlzq)
	private EditText guide_price_zlzq;
	@ViewInject(R.id.guide_price_online)
	private EditText guide_price_online;
	@ViewInject(R.id.guide_price_offline)
	private EditText guide_price_offline;
	@ViewInject(R.id.gudie_price_qtsm)
	private EditText gudie_price_qtsm;
	
	private Long guideId;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolbar(toolbar);
		// Both extras are read once here and reused by submit and its success callback.
		guideId = UiUtil.getExtraId(this);
		title = getIntent().getExtras().getString("title");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item Menu.FIRST is the one onOptionsItemSelected handles as submit.
		MenuItem submitItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "提交");
		submitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			submit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void submit() {
		String wtjbzd = guide_price_wtjbzd.getText().toString();
		String zlzq = guide_price_zlzq.getText().toString();
		String onlinePrice = guide_price_online.getText().toString();
		String offlinePrice = guide_price_offline.getText().toString();
		String qtsm = gudie_price_qtsm.getText().toString();
		// Checks run in order and stop at the first failure, which moves focus to that field. The
		// fees need only one of the two, so an empty online fee with a filled face-to-face fee
		// still passes.
		if (CommonUtil.isEmpty(wtjbzd)) {
			UiUtil.showToast(this, "请填写问题基本诊断");
			guide_price_wtjbzd.requestFocus();
		} else if (CommonUtil.isEmpty(zlzq)) {
			UiUtil.showToast(this, "请填写治疗周期");
			guide_price_zlzq.requestFocus();
		} else if(CommonUtil.isEmpty(onlinePrice) && CommonUtil.isEmpty(offlinePrice)){
			UiUtil.showToast(this, "在线咨询费用和面对面咨询费用至少要填写一项");
			guide_price_online.requestFocus();
		}else {
			// Names and values pair by position: the face-to-face box fills facePrice and the
			// online box fills onlinePrice. An empty fee or remark is sent as an empty string.
			HttpUtil.send(this, HttpUtil.URL_GUIDE_COUNSELOR_PRICE,
					initHttpParam(new String[]{"id","descr","cycle","facePrice","onlinePrice","remark"}, 
							new Object[]{guideId,wtjbzd,zlzq,offlinePrice,onlinePrice,qtsm}), 
					new HttpCallback() {
						@Override
						public void success(String result) {
							// The title extra is passed where the list pages pass the guide's
							// service type.
							UiUtil.toGuideDetail(GuidePriceActivity.this, title, guideId, null);
						}

					}, true);
		}
	}
}
