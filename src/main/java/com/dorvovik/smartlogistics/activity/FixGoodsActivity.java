/*
 * Turns the goods publishing form of RealseGoodsActivity into an edit screen. initView swaps in
 * the edit title and result messages. fillView lets the base build the photo grid, then copies the
 * passed GoodsDetails into the visible fields and the code fields behind them. The base submit
 * then runs through post and succeeded here, so the update request carries goods_id and the caller
 * gets the id back.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Affix;
import com.dorvovik.smartlogistics.entity.GoodsDetails;
import com.dorvovik.smartlogistics.util.HttpUtil;

/**
 * 修改货源: the publish form filled from the "goods" extra (GoodsDetails, may be null), sent to goodsUp
 * with goods_id; on success returns result 1 with the long "goodsId".
 */
public class FixGoodsActivity extends RealseGoodsActivity {
	/**
	 * Id of the goods being edited, read from the "goodsId" extra; it stays 0 when no extras were
	 * passed.
	 */
	private long goodsId;

	/**
	 * Does not call super.initView, so the base title and the right button's text are replaced
	 * rather than added to.
	 */
	@Override
	public void initView() {
		tv_title.setText("修改货源");
		btn_right.setVisibility(View.INVISIBLE);
		// Read by the base submit listener, which toasts okText on a result of 1 or more and
		// failText otherwise.
		okText = R.string.fixgoods_success;
		failText = R.string.fixgoods_fail;
	}

	@Override
	public void fillView() {
		// Runs first so the adapter with the camera tile and the photo folder exist before the
		// fields are filled.
		super.fillView();
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			return;
		goodsId = extras.getLong("goodsId");
		GoodsDetails g = (GoodsDetails) extras.getSerializable("goods");
		if (g == null)
			return;
		et_goodsname.setText(g.getGoodsName());
		tv_start.setText(g.getStartingName());
		tv_destinate.setText(g.getDestinationName());
		et_goodsweight.setText(g.getGoodsWeight());
		et_goodsvolume.setText(g.getGoodsVolume());
		tv_carsize.setText(g.getCarSpecName());
		tv_cartype.setText(g.getCarTypeName());
		// Keeps only the date part, as the date picker writes it: a value like
		// "yyyy-MM-ddThh:mm:ss" splits at the T into "yyyy-MM-dd".
		if (g.getDeliverTime() != null)
			tv_time.setText(g.getDeliverTime().split("[T ]")[0]);
		tv_comment.setText(g.getRemark());
		// The codes, not the shown names, are what checkInput tests and submit sends.
		start_address = g.getStarting();
		end_address = g.getDestination();
		car_spec = g.getCarSpec();
		car_type = g.getCarType();
		// the photos already stored stay unless the form is reset
		if (g.getAffix() != null)
			for (Affix a : g.getAffix())
				goods_pic.add(a.getFileName());
	}

	@Override
	protected void post(AbRequestParams params, AbStringHttpResponseListener listener) {
		// Added to the params the base already built, which then go to goodsUp instead of
		// RealseGoods.
		params.put("goods_id", String.valueOf(goodsId));
		HttpUtil.goodsUp(this, params, listener);
	}

	@Override
	protected void succeeded() {
		// Result code 1 with the id tells the calling screen which goods changed; finish follows
		// as in the base.
		setResult(1, new Intent().putExtra("goodsId", goodsId));
		finish();
	}
}
