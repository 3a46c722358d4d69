/*
 * Lets the user edit an existing long-term car listing and resubmit it. fillView reads a CarDetail
 * from the intent, fills the form, and turns the type and length names back into codes using lists
 * cached in shared preferences. Area pickers return codes through onActivityResult with result
 * code 8. Album or camera photos go into a grid just before a camera placeholder cell and are
 * uploaded at once; each server path is collected in car_pic. Submission waits for the uploading
 * counter to reach zero, validates the form and then posts every field through realseCar.
 */
package com.dorvovik.smartlogistics.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbBase64;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.wheel.AbWheelView;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.ImageBitmapAdapter;
import com.dorvovik.smartlogistics.dialog.CarTypeDialog;
import com.dorvovik.smartlogistics.entity.CarDetail;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.entity.ResultPic;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageTools;
import com.dorvovik.smartlogistics.util.ObjectParse;
import com.dorvovik.smartlogistics.util.WheelUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类描述 长期车源
 */
public class FixLongCarActivity extends BaseActivity implements View.OnClickListener{
	
	 @AbIocView(id = R.id.btn_back)
	 private Button btn_back;
	 
	 @AbIocView(id = R.id.btn_right)
	 private Button btn_published;
	 
	 @AbIocView(id = R.id.et_caraddress)
	 private EditText et_caraddress; //当前位置
	
	 @AbIocView(id = R.id.tv_carno)
     private TextView tv_carno;
	 
	 @AbIocView(id = R.id.et_carnum)
     private EditText et_carnum;
	 
	 @AbIocView(id = R.id.tv_carsize)
     private TextView tv_carsize;
	 
	 @AbIocView(id = R.id.tv_cartype)
     private TextView tv_cartype;
	 
	 @AbIocView(id = R.id.tv_title)
	 private TextView tv_title;
	 
	 @AbIocView(id = R.id.btn_realse)
	 private Button btn_realse;//提交修改
	 
	 @AbIocView(id = R.id.btn_reset)
	 private Button btn_reset;//重置
	 
	 @AbIocView(id = R.id.tv_start)
	 private TextView tv_start;//起始地
	 
	 @AbIocView(id = R.id.tv_destinate)
	 private TextView tv_destinate;//目的地
	 
	 @AbIocView(id = R.id.tv_hope_address)
	 private TextView tv_hope_address;//期望地址
	 
	 @AbIocView(id = R.id.tv_comment)
	 private TextView tv_comment;
	 
	 @AbIocView(id = R.id.btn_choose)
	 private Button btn_choose; //选择备注
	 /**添加车辆图片**/
	 @AbIocView(id = R.id.myGrid)
	 private GridView mGridView;
	 
	 /**
	  * Request codes for album, crop and camera results. They are distinct from the area-picker
	  * codes 3, 4 and 5 that onActivityResult also handles.
	  */
	 private static final int PHOTO_PICKED_WITH_DATA = 3021;
	 private static final int CAMERA_CROP_DATA = 3022;
	 private static final int CAMERA_WITH_DATA = 3023;
	 /**
	  * Set in fillView only when an image download directory is found; otherwise it stays null.
	  */
	 private File PHOTO_DIR = null;
	 private File mCurrentPhotoFile;// 照相机拍照得到的图片
	 private String mFileName;
	 private ImageBitmapAdapter mImagePathAdapter = null;
	 /**
	  * Thumbnails backing the grid adapter, with the camera placeholder bitmap always in the last
	  * slot.
	  */
	 private ArrayList<Bitmap> mPhotoList = null;
	 private int selectIndex = 0;
	 /**
	  * Grid position of the camera placeholder, which equals the number of photos added. Each
	  * added photo increments it and reset sets it back to 0.
	  */
	 private int camIndex = 0;
	 /**
	  * Incremented before each upload request and decremented in its onFinish, so submission can
	  * tell whether any picture path is still pending.
	  */
	 private int uploading = 0;// 正在上传的图片数
	 private View mAvatarView = null;
	 
	 private int user_id;
	 private String car_no;
	 private String car_spec;
	 private String car_type;
	 private String start_address;
	 private String end_address;
	 /**
	  * One area code per hope-address pick, in pick order, later joined with commas for the
	  * request.
	  */
	 private List<String> hopeCode;
	 private String remark;
	 
	 private CarTypeDialog carTypeDialog; //车型
	 private CarTypeDialog carLengthDialog; //车身长度
	 private CarTypeDialog carRemarkDialog; //备注
	 private String line_type;
	 private String car_id;
	 /**
	  * Server paths of uploaded pictures, later joined with '@' into the car_pic parameter.
	  */
	 private List<String> car_pic;
	 
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_releasecar1);
		// Flag inherited from the base activity; updataPlace clears it once a position has been
		// written into et_caraddress.
		isLocation = true;
	}

	@Override
	public void initView() {
		tv_title.setText("修改车源");
		// Hidden, although setListener still registers it and onClick still has a branch for its
		// id.
		btn_published.setVisibility(View.INVISIBLE);
		btn_published.setText(R.string.realselong_realsed);
		// mPhotoList must exist before fillView builds the grid adapter on top of it.
		hopeCode = new ArrayList<String>();
		mPhotoList = new ArrayList<Bitmap>();
		// The camera icon is the only item at first, so the placeholder sits at position 0,
		// matching camIndex.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.xiangji);
		mPhotoList.add(bmp);
		car_pic = new ArrayList<String>();
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_published.setOnClickListener(this);
		btn_choose.setOnClickListener(this);
		btn_realse.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		tv_cartype.setOnClickListener(this);
		tv_carsize.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_destinate.setOnClickListener(this);
		tv_hope_address.setOnClickListener(this);
		tv_carno.setOnClickListener(this);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectIndex = position;
				// The camera placeholder is counted in the grid positions. Taps past index 3 are
				// refused before any picker or preview opens.
				if (position > 3) {
					showToast("最多上传四张图片!");
					return;
				}
				// Only the placeholder cell opens the album/camera chooser; any other cell opens a
				// preview of that cell's bitmap.
				if (selectIndex == camIndex) {
					mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
					Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView.findViewById( R.id.choose_cam);
					Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);
					albumButton.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(FixLongCarActivity.this);
							try {
								// The picked image comes back under PHOTO_PICKED_WITH_DATA with
								// RESULT_OK and its content Uri in getData().
								Intent intent = new Intent( Intent.ACTION_GET_CONTENT, null);
								intent.setType("image/*");
								startActivityForResult(intent,
												PHOTO_PICKED_WITH_DATA);
							} catch (ActivityNotFoundException e) {
								showToast(R.string.perfect_not_found_pic);
							}
						}
					});
					camButton.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(FixLongCarActivity.this);
							doPickPhotoAction();
						}
					});

					cancelButton.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(FixLongCarActivity.this);
						}
					});
					AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
				} else {
					Intent intent = new Intent(FixLongCarActivity.this,ImageViewPathActivity.class);
					// Passes the thumbnail bitmap from the adapter under the key "url".
					intent.putExtra("url", mImagePathAdapter.getBitmap(position));
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});
	}

	@Override
	public void fillView() {
		// Starts from an empty CarDetail when there are no extras. If extras exist but lack
		// "carDetail", getSerializable yields null and fillData is skipped.
		CarDetail carDetail = new CarDetail();
		if(getIntent().getExtras() != null){
			carDetail = (CarDetail) getIntent().getExtras().getSerializable("carDetail");
		}
		if(carDetail != null){
			fillData(carDetail);
		}
		// The adapter wraps mPhotoList directly with 116 by 116 cells, so changes through the
		// adapter and the list stay in step.
		mImagePathAdapter = new ImageBitmapAdapter(this, mPhotoList,
				116, 116);
		mGridView.setAdapter(mImagePathAdapter);
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			showToast(R.string.perfect_not_found_microSD);
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}
	
	
    /**
     * 
	 * @方法名 fillData
	 * @功能描述 参照车源信息填写界面信息
	 * @返回值类型 void
	 * @param car
     */
	private void fillData(CarDetail car) {
		// The stored plate is split on a space: the first token goes to tv_carno and the second to
		// et_carnum. checkInput later joins them back with a single space.
		String[] carNo = car.getCarNo().split(" ");
		tv_cartype.setText(car.getCarTypeName());
		tv_carno.setText(carNo[0]);
		if(!AbStrUtil.isEmpty(carNo[1])){
			et_carnum.setText(carNo[1]);
		}
		tv_cartype.setText(car.getCarTypeName());
		tv_carsize.setText(car.getCarSpecName());
		tv_start.setText(car.getStartingName());
		tv_destinate.setText(car.getDestinationName());
		et_caraddress.setText(car.getCurrentPosition());
		tv_comment.setText(car.getRemark());
		// Kept as strings because realseCar sends them unchanged as line_type and car_id.
		line_type = car.getLineType()+"";
		car_id = String.valueOf(car.getCarID());
		// Keeps the server's original area codes, so the listing can be resubmitted without
		// picking the start or destination again.
		start_address = car.getStartAddress();
		end_address = car.getEndAddress();
		setCarType(car);
	}
	
	public void setCarType(CarDetail car){
		// Reverse lookup from display name to code using the lists cached under "cartype" and
		// "carspec" by the HTTP fetch methods. The prepended "0" entry lets an unrestricted name
		// resolve to code "0"; the last match wins, and with no match the field is left unchanged.
		List<CarType> listcars = ObjectParse.getCarType(AbSharedUtil.getString(getApplicationContext(), "cartype"));
		listcars.add(0, new CarType(0, "0", "不限制"));
		for(CarType c : listcars){
			if(c.getText().equals(car.getCarTypeName())){
				car_type = c.getCode();
			}
		}
		
		List<CarType> list = ObjectParse.getCarType(AbSharedUtil.getString(getApplicationContext(), "carspec"));
		list.add(0, new CarType(0, "0", "不限制"));
		for(CarType c : list){
			if(c.getText().equals(car.getCarSpecName())){
				car_spec = c.getCode();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.tv_cartype:
			getCarTypeByHttp();
			break;
		case R.id.tv_start:
			intent = new Intent(this, ChooseAreaActivity.class);
			// Request codes 3, 4 and 5 pick the start, destination and hope address. The picker
			// answers with result code 8.
			startActivityForResult(intent, 3);
			break;
		case R.id.btn_reset:
			reset();
			break;
		case R.id.tv_carno:
			View mDataView = mInflater.inflate(R.layout.choose_two,null);
			initWheelData(mDataView);
			AbDialogUtil.showDialog(mDataView, Gravity.BOTTOM);
			break;
		case R.id.tv_carsize:
			getCarSpecByHttp();
			break;
		case R.id.btn_realse:
			// Submitting while uploads are in flight would send car_pic without the paths still
			// pending.
			if (uploading > 0) {
				showToast("图片正在上传，请稍候");
				return;
			}
			// checkInput opens the progress dialog itself, so a failed check must close it here.
			if (!checkInput()) {
				removeProgressDialog();
				return;
			}
			realseCar();
			break;
		case R.id.tv_destinate:
			intent = new Intent(this,ChooseAreaActivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.tv_hope_address:
			intent = new Intent(this,ChooseAreaActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.btn_choose:
			getCarremarkHttp();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			startActivity(new Intent(FixLongCarActivity.this,MyCarListActivity.class));
			break;
		}
	}
	
	private void initWheelData(View mDataView) {
		AbWheelView mWheelView1 = (AbWheelView)mDataView.findViewById(R.id.wheelView1);
		AbWheelView mWheelView2 = (AbWheelView)mDataView.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mDataView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDataView.findViewById(R.id.cancelBtn);
		WheelUtil.initWheel(getApplicationContext(), tv_carno, mWheelView1, mWheelView2, okBtn, cancelBtn);
	}

	private boolean checkInput() {
		// Opens the progress dialog before validating. The locals car_spec, car_type,
		// start_address and end_address shadow the fields: they hold displayed text for the
		// emptiness checks only, while the fields keep the codes that realseCar sends.
		boolean flag = false;
		showProgressDialog(getResources().getString(R.string.realsecaring));
		user_id = AbSharedUtil.getInt(this, "cookieId");
		car_no = tv_carno.getText().toString() + " " + et_carnum.getText().toString().trim().toUpperCase();
		String car_spec = tv_carsize.getText().toString().trim();
		String car_type = tv_cartype.getText().toString().trim();
		String start_address = tv_start.getText().toString().trim();
		String end_address = tv_destinate.getText().toString().trim();
		String hope_address = tv_hope_address.getText().toString().trim();
		remark = tv_comment.getText().toString().trim();
		if (user_id == 0) {
			showToast(R.string.realselong_error_userid);
		} else if (!AbStrUtil.isNumberLetter(et_carnum.getText().toString().trim()) || !(AbStrUtil.strLength(car_no.trim()) == 9)) {
			showToast(R.string.realselong_car_no);
		} else if (AbStrUtil.isEmpty(car_spec)) {
			showToast(R.string.perfect_car_spec);
		} else if (AbStrUtil.isEmpty(car_type)) {
			showToast(R.string.perfect_car_type);
		} else if (AbStrUtil.isEmpty(start_address)) {
			showToast(R.string.realselong_start_address);
		} else if (AbStrUtil.isEmpty(end_address)) {
			showToast(R.string.realselong_end_address);
		} else if (AbStrUtil.isEmpty(hope_address)) {
			showToast(R.string.realselong_hope_address);
		} else {
			flag = true;
		}
		return flag;
	}
	
	private void realseCar() {
		// Joins the paths with '@' and no trailing separator, e.g. [a, b, c] gives "a@b@c"; an
		// empty list gives "".
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<car_pic.size();i++){
			if(i == car_pic.size() - 1){
				sb.append(car_pic.get(i));
			}else{
				sb.append(car_pic.get(i) + "@");
			}
		}
		StringBuffer ab = new StringBuffer();
		// Same join with commas; hopeCode starts empty on this screen, so only addresses picked
		// here are sent.
		for(int i=0;i<hopeCode.size();i++){
			if(i == hopeCode.size() - 1){
				ab.append(hopeCode.get(i));
			}else{
				ab.append(hopeCode.get(i) + ",");
			}
		}
		AbRequestParams params = new AbRequestParams();
		params.put("userid", String.valueOf(user_id)); 
		params.put("car_no", car_no);
		params.put("car_id", car_id);
		params.put("car_spec", car_spec);
		params.put("car_type", car_type);
		params.put("start_address", start_address);
		params.put("end_address", end_address);
		params.put("hope_address", ab.toString());
		params.put("current_position", et_caraddress.getText().toString());
		params.put("line_type", line_type);
		params.put("remark",remark);
		params.put("car_pic", sb.toString());
		HttpUtil.carUp(this,params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				removeProgressDialog();
				showToast("修改车源失败");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Gson gson = new Gson();
				final Result result = gson.fromJson(content, Result.class);
				// A result of 1 or more counts as success; 0 shows a failure toast; a negative
				// result shows nothing.
				if (result.getResult() >= 1) {
					showToast("修改车源成功");
					// Result code 1 is also what onBackPressed returns, so the caller gets 1
					// whether or not the edit was saved.
					setResult(1, getIntent());
					finish();
				} else if (result.getResult() == 0) {
					showToast("修改车源失败");
				}
			}
		});
	}
	
	private void getCarremarkHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.getCarremark(this,params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast(R.string.realselong_fail_carremark);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				List<CarType> listcars = ObjectParse.getCarType(content);
				showCarremarkDialog(listcars);
			}
		});
	}
	
    private void showCarremarkDialog(List<CarType> list){
    	// The dialog is built once with the first fetched list; later fetches reuse it and their
    	// list is not passed in.
    	if(carRemarkDialog==null){
    		carRemarkDialog = new CarTypeDialog(this, R.style.FullHeightDialog, getResources().getString(R.string.dialog_car_remark), list);
    		carRemarkDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String name) {
					String content = tv_comment.getText().toString();
					// Appends each chosen remark after the existing text, separated by a tab.
					tv_comment.setText(content != null?content +"\t" + name : name);
				}
				@Override
				public void getCarTypeId(int id) {
				}
			});
    	}
    	carRemarkDialog.show();
    }
	
	private void showCarTypeDialog(List<CarType> list) {
		if(carTypeDialog==null){
			carTypeDialog = new CarTypeDialog(this, R.style.FullHeightDialog, getResources().getString(R.string.dialog_car_type), list);
			carTypeDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String name) {
					tv_cartype.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					// Stores the id chosen in the dialog as the type code, replacing the one
					// setCarType resolved by name.
					car_type = String.valueOf(id);
				}
			});
		}
		carTypeDialog.show();
	}
	
	private void showCarSpecDialog(List<CarType> list) {
		if(carLengthDialog==null){
			carLengthDialog = new CarTypeDialog(this, R.style.FullHeightDialog, getResources().getString(R.string.dialog_car_spec), list);
			carLengthDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String name) {
					tv_carsize.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					car_spec = String.valueOf(id);
				}
			});
		}
		carLengthDialog.show();
	}
	
	/**
	 * Clears the form and the photo state but leaves tv_carno and the stored area and type codes.
	 * The empty text views still force new picks before checkInput passes.
	 */
	private void reset(){
		et_carnum.setText("");
		tv_carsize.setText("");
		tv_cartype.setText("");
		et_caraddress.setText("");
		tv_start.setText("");
		tv_destinate.setText("");
		tv_hope_address.setText("");
		tv_comment.setText("");
		tv_comment.setText("");
		hopeCode.clear();
		// Drops every thumbnail and puts the placeholder back at index 0, so camIndex is reset to
		// match.
		mImagePathAdapter.clearItems();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.xiangji);
		mImagePathAdapter.addItem(0, bmp);
		camIndex = 0;
		car_pic.clear();
	}
	
	
	 /**
	 * 
	 * @方法名 getCarTypeByHttp
	 * @功能描述 刷新车型列表
	 * @返回值类型 void
	 */
	private void getCarTypeByHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.requestCarType(this,params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(FixLongCarActivity.this,
						"onFailure");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Caches the raw response so setCarType can resolve names to codes from it later.
				AbSharedUtil.putString(getApplicationContext(), "cartype", content);
			        List<CarType> listcars = ObjectParse.getCarType(content);
			        // Adds the unrestricted entry with code "0" at the top of the list, as
			        // setCarType does.
			        listcars.add(0, new CarType(0, "0", "不限制"));
			        showCarTypeDialog(listcars);
			}
		});
	}
	
	 /**
	 * 
	 * @方法名 getCarSpecByHttp
	 * @功能描述 刷新车长列表
	 * @返回值类型 void
	 */
	private void getCarSpecByHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.requestCarSpec(this,params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(FixLongCarActivity.this, "onFailure");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AbSharedUtil.putString(getApplicationContext(), "carspec", content);
			        List<CarType> listcars = ObjectParse.getCarType(content);
			        listcars.add(0, new CarType(0, "0", "不限制"));
			        showCarSpecDialog(listcars);
			}
		});
	}
	
	private void doPickPhotoAction() {
		// Only mounted external storage can hold the camera output file.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			showToast(R.string.perfect_not_found_microSD);
		}
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// File name from the current time in milliseconds. The File is kept so the
			// CAMERA_WITH_DATA branch can read the photo back, and it is saved across recreation.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(this, "未找到系统相机程序");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 8 comes from the area picker. Photo request codes are handled only with
		// RESULT_OK.
		if (resultCode == 8) {
			if (requestCode == 3) {
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");
				tv_start.setText(address);
				// The most specific non-"0" code wins. For example, province P, city C, area "0"
				// gives C; area A gives A; city and area both "0" give P.
				start_address = !cityCode.equals("0")?cityCode:provinceCode;
				start_address = !areaCode.equals("0")?areaCode:start_address;
			} else if (requestCode == 4) {
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");
				tv_destinate.setText(address);
				end_address = !cityCode.equals("0")?cityCode:provinceCode;
				end_address = !areaCode.equals("0")?areaCode:end_address;
			}else if (requestCode == 5) {
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String hope_address = data.getStringExtra("hope_address");
				// Hope addresses pile up as comma-separated text, while hopeCode grows by one code
				// in the same order.
				if(AbStrUtil.isEmpty(tv_hope_address.getText().toString())){
					tv_hope_address.setText(hope_address);
				}else{
					tv_hope_address.setText(tv_hope_address.getText().toString() + "," + hope_address);
				}
				if(!areaCode.equals("0")){
					hopeCode.add(areaCode);
				}else if(!cityCode.equals("0")){
					hopeCode.add(cityCode);
				}else{
					hopeCode.add(provinceCode);
				}
			}
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				Bitmap photo;
				try {
					photo = MediaStore.Images.Media.getBitmap(resolver,originalUri);
					if (photo != null) {
						// Thumbnail at one fifth of each side, e.g. 4000x3000 becomes 800x600.
						// Inserting at getCount()-1 places it just before the placeholder, keeping
						// the placeholder last.
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / 5, photo.getHeight() / 5);
						mImagePathAdapter.addItem(
								mImagePathAdapter.getCount() - 1, smallBitmap);
						camIndex++;
						// uploadPic compresses the full bitmap into bytes before it returns, so
						// recycling right afterwards does not affect the upload.
						uploadPic(photo);
						photo.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case CAMERA_WITH_DATA:
				String filePath = mCurrentPhotoFile.getPath();
				// Reads the file the camera wrote to mCurrentPhotoFile; a null result skips adding
				// and uploading.
				Bitmap bm = ImageTools.compressImageFromFile(filePath);
				if (bm != null) {
					Bitmap smallBitmap = ImageTools.zoomBitmap(bm,
							bm.getWidth() / 5, bm.getHeight() / 5);
					mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,
							smallBitmap);
					camIndex++;
					uploadPic(bm);
					bm.recycle();
				}
				break;
			case CAMERA_CROP_DATA:
				// A cropped bitmap is only added to the grid; this branch starts no upload.
				Bitmap bp = data.getParcelableExtra("data");
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, bp);
				camIndex++;
				break;
			}
		}
	}
	
	/**
	 * 
	 * @描述:裁剪
	 * 
	 * @参数：@param uri
	 * @返回值：void
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，2：1
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// 不用人脸识别
		intent.putExtra("return-data", true);

		startActivityForResult(intent, CAMERA_CROP_DATA);
	}
	
	/**
	 * 通过Uri获取路径
	 * */
	public String getPath(Uri uri) {
		String path = null;
		// Looks up the DATA column of the first row only when the Uri has an authority; otherwise
		// it returns null.
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}
	
	/**
	 * 
	 * @描述:上传文件
	 * 
	 * @参数：@param list
	 * @返回值：void
	 */
	public void uploadFile(final List<Bitmap> list) {
		try {
			// Skips the last element, the placeholder. For four items (three photos), indices 0 to
			// 2 are sent and the callback for index 2 submits once car_pic holds three paths.
			for(int i=0;i<list.size()-1;i++){
				final int index = i;
				Bitmap bitmap = list.get(i);
				byte[] array = getBitmapByte(bitmap);
				AbRequestParams params = new AbRequestParams();
				params.put("img_type", "car");
				// ISO-8859-1 maps every byte to exactly one char and back, so the JPEG bytes pass
				// through the String unchanged before Base64 encoding.
				params.put("byte_str", AbBase64.encode(new String(array,"ISO-8859-1"), "ISO-8859-1"));
				HttpUtil.uploadFile(this,params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(R.string.perfect_fail_upload_pic);
						removeProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Gson gson = new Gson();
						ResultPic result = gson.fromJson(content,ResultPic.class);
						if(index == 0){
							// The first response clears earlier paths, so only this batch's paths
							// are submitted.
							car_pic.clear();
						}
						car_pic.add(result.getResult());
						if(car_pic.size() == list.size()-1 && index == (list.size()-2)){
							realseCar();
						}
					}
				});
				// Waits 300 ms between requests, but not after the last one.
				if(index != (list.size()-2)){
					Thread.sleep(300);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void uploadPic(Bitmap bitmap) {
		try {
			byte[] array = getBitmapByte(bitmap);
			AbRequestParams params = new AbRequestParams();
			// Sends img_type "goods", whereas uploadFile sends "car".
			params.put("img_type","goods");
			params.put("byte_str",AbBase64.encode(new String(array, "ISO-8859-1"), "ISO-8859-1"));
			// Incremented before the request starts, so a submit tap right after picking is
			// already blocked.
			uploading++;
			HttpUtil.uploadFile(this,params, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
					uploading--;
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(R.string.perfect_fail_upload_pic);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					Gson gson = new Gson();
					ResultPic result = gson.fromJson(content,ResultPic.class);
					System.out.println("PicPath:" + result.getResult());
					// Paths are appended in the order responses arrive, which may differ from the
					// grid order.
					car_pic.add(result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取Bitmap的Byte值
	 * */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100; the stream is in memory, so closing it only matters for the stream
		// API.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	@Override
	public void updataPlace(String place) {
		et_caraddress.setText(place);
		// After the first located position, the flag is cleared.
		isLocation = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	        // A touch outside the inputs hides the soft keyboard and returns the hide result
	        // instead of passing the event on.
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (imm.isActive() && getCurrentFocus()!=null){
	            if (getCurrentFocus().getWindowToken()!=null) {
	                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	            }
	        }
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Returns result 1 on back as well, matching a successful save.
		setResult(1, getIntent());
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机在前台时界面可能被重建，照片文件需保留
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera file so the CAMERA_WITH_DATA branch can still find the photo after
		// the activity is recreated.
		mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
	}
}
