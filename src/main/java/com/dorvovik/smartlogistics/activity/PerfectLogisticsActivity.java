/*
 * Lets a logged-in user edit company and contact details, pick start and service areas, and attach
 * photos, then submits everything in one request. The User passed in the launching intent fills
 * the form, and initView seeds the line-code lists and the camera tile. Each photo taken or picked
 * comes back through onActivityResult, is shown as a thumbnail and is uploaded at once by
 * uploadPic, which appends the server path to user_pic. The release button runs checkInput and
 * then perfectLogisInfo, which joins the lists and posts them. Two pieces of shared state tie this
 * together: the uploading counter blocks release while uploads are pending, and camIndex tracks
 * which grid position is the camera tile.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.ImageBitmapAdapter;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.entity.ResultPic;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PerfectLogisticsActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_reset)
	private Button btn_reset;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.myGrid)
	private GridView mGridView;
	@AbIocView(id = R.id.tv_starts)
	private TextView tv_start;
	@AbIocView(id = R.id.et_mobile)
	private EditText et_mobile;
	@AbIocView(id = R.id.et_landline)
	private EditText et_landline;
	@AbIocView(id = R.id.tv_line)
	private TextView tv_line;
	@AbIocView(id = R.id.et_contact)
	private EditText et_name;
	@AbIocView(id = R.id.et_cpaddress)
	private EditText et_address;
	@AbIocView(id = R.id.et_cpname)
	private EditText et_cpname;
	@AbIocView(id = R.id.btn_realse)
	private Button btn_realse;

	/**
	 * Every later change to the grid (adding photos, reset) goes through this adapter rather than
	 * through mPhotoList directly.
	 */
	private ImageBitmapAdapter mImagePathAdapter = null;
	/**
	 * Starts with the camera tile bitmap added in initView, so its size counts that tile as well
	 * as the photos.
	 */
	private ArrayList<Bitmap> mPhotoList = null;

	
	private int selectIndex = 0;
	/**
	 * Grid position of the camera tile: 0 at start, incremented each time a photo is inserted, and
	 * set back to 0 by reset.
	 */
	private int camIndex = 0;

	private View mAvatarView = null;

	/** 存放图片文件夹 */
	private File PHOTO_DIR = null;
	/** 当前拍照的file对象 */
	private File mCurrentPhotoFile;// 照相机拍照得到的文件
	/** 当前拍照的文件名 */
	private String mFileName;
	/** 从相册中选取 */
	private static final int PHOTO_PICKED_WITH_DATA = 3027;
	/** 裁剪 */
	private static final int CAMERA_CROP_DATA = 3028;
	/** 拍摄照片 */
	private static final int CAMERA_WITH_DATA = 3029;
	
	private User user;
	/**
	 * Server paths returned by successful uploads, in the order the responses arrive;
	 * perfectLogisInfo joins them with "@".
	 */
	private List<String> user_pic;
	
	private String company_name;
	private int user_id;
	private String true_name;
	private String company_tel;
	private String mobile;
	private String address;
	private String from_line_code;
	/**
	 * Area codes for the start lines; perfectLogisInfo joins them with commas into from_line.
	 */
	private List<String> from_lines;
	private String special_line_code;
	private List<String> special_lines;
	private String start_address;
	private String special_line;
	/**
	 * Release refuses to submit while this is above zero, so user_pic is not sent with paths still
	 * missing.
	 */
	private int uploading = 0;// 正在上传的图片数
	
	
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_perfectlogisticsinfo);
		Bundle extras = this.getIntent().getExtras();
		// Without extras the form stays empty and both line codes stay null, so initView adds
		// nothing to the code lists.
		if (extras != null) {
			user = (User) extras.getSerializable("user");
			fillData(user);
		}
	}
	
	

	/**
	 * The two line TextViews show only names, so the matching codes are kept in fields here; the
	 * codes are what gets submitted.
	 */
	private void fillData(User userInfo) {
		
		et_cpname.setText(userInfo.getCompanyName());
		et_landline.setText(userInfo.getCompanyTel());
		et_mobile.setText(userInfo.getMobile());
		et_name.setText(userInfo.getTrueName());
		// The stored address is treated as a code; when getCityByCode yields an empty name, the
		// raw stored value is shown instead.
		String cityName = HttpUtil.getCityByCode(this, userInfo.getAddress());
		et_address.setText(AbStrUtil.isEmpty(cityName) ? userInfo.getAddress() : cityName);
		tv_line.setText(userInfo.getSpecialName());
		tv_start.setText(userInfo.getFromLineName());
		from_line_code = userInfo.getFromLine();
		special_line_code = userInfo.getSpecialLine();
	}



	@Override
	public void initView() {
		tv_title.setText(R.string.perfectlogisticsdetail);
		special_lines = new ArrayList<String>();
		from_lines = new ArrayList<String>();
		// 已有的线路编码放在列表开头，与显示的线路名称对应，新选的线路接在其后
		if (!AbStrUtil.isEmpty(special_line_code)) special_lines.add(special_line_code);
		if (!AbStrUtil.isEmpty(from_line_code)) from_lines.add(from_line_code);
		// The camera bitmap is the grid's only entry at first; photos are later inserted in front
		// of it.
		mPhotoList = new ArrayList<Bitmap>();
		user_pic = new ArrayList<String>();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiangji);
		mPhotoList.add(bmp);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_realse.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_line.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectIndex = position;
				// A tap on the camera tile opens the add-photo chooser; a tap on any other tile
				// opens the image viewer for that bitmap.
				if (selectIndex == camIndex) {
					// The size includes the camera tile, so with four photos plus the tile (five
					// entries) the chooser is refused.
					if (mPhotoList.size() > 4) {
						showToast(R.string.perfect_not_more_four);
					} else {
						mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
						Button choosePhoto = (Button) mAvatarView.findViewById(R.id.choose_album);
						Button takePhoto = (Button) mAvatarView.findViewById(R.id.choose_cam);
						Button cancel = (Button) mAvatarView.findViewById(R.id.choose_cancel);
						// 点击选择图库按钮
						choosePhoto.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AbDialogUtil.removeDialog(PerfectLogisticsActivity.this);
								try {
									Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
									intent.setType("image/*");
									startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
								} catch (ActivityNotFoundException e) {
									AbToastUtil.showToast(PerfectLogisticsActivity.this, "没有找到照片");
								}
							}
						});
						// 点击拍照按钮
						takePhoto.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AbDialogUtil.removeDialog(PerfectLogisticsActivity.this);
								doPickPhotoAction();
							}
						});
						// 点击取消按钮
						cancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AbDialogUtil.removeDialog(PerfectLogisticsActivity.this);
							}
						});
						AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
					}
				} else {
					Intent intent = new Intent(PerfectLogisticsActivity.this, ImageViewPathActivity.class);
					intent.putExtra("url", mImagePathAdapter.getBitmap(position));
					startActivity(intent);
					overridePendingTransition(0, 0);
				}

			}
		});
	}

	@Override
	public void fillView() {
		mImagePathAdapter = new ImageBitmapAdapter(this,mPhotoList,116, 116);
		mGridView.setAdapter(mImagePathAdapter);
		// 初始化图片保存路径
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// PHOTO_DIR is set only when a download directory is found; otherwise a toast is shown and
		// the field stays null.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, R.string.perfect_not_found_microSD);
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			PerfectLogisticsActivity.this.finish();
			break;
		case R.id.btn_reset:
			reset();
			break;
		case R.id.tv_starts:
			Intent intent = new Intent(PerfectLogisticsActivity.this, ChooseAreaActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.btn_realse:
			// Checked first, so a tap during an upload shows only the wait message and no progress
			// dialog.
			if(uploading > 0){
				showToast("图片正在上传，请稍候");
			}else if(checkInput()){
				perfectLogisInfo();
			}else{
				// checkInput shows the progress dialog before it validates, so every failed check
				// leaves the dialog up; this removes it.
				removeProgressDialog();
			}
			break;
		case R.id.tv_line:
			Intent intent1 = new Intent(PerfectLogisticsActivity.this, ChooseAreaActivity.class);
			startActivityForResult(intent1, 11);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the fields that checkInput fills, so it must run only after checkInput has returned
	 * true.
	 */
	private void perfectLogisInfo() {
		StringBuffer sb = new StringBuffer();
		// Puts the separator between items and none after the last: ["a","b"] gives "a@b", one
		// item gives "a", and an empty list gives "".
		for(int i=0;i<user_pic.size();i++){
			if(i == user_pic.size()-1){
				sb.append(user_pic.get(i));
			}else{
				sb.append(user_pic.get(i)+"@");
			}
		}
		StringBuffer special_line_str = new StringBuffer();
		for(int i=0;i<special_lines.size();i++){
			if(i == special_lines.size()-1){
				special_line_str.append(special_lines.get(i));
			}else{
				special_line_str.append(special_lines.get(i)+",");
			}
		}
		StringBuffer from_line_str = new StringBuffer();
		for(int i=0;i<from_lines.size();i++){
			if(i == from_lines.size()-1){
				from_line_str.append(from_lines.get(i));
			}else{
				from_line_str.append(from_lines.get(i)+",");
			}
		}
		// The lists start with the codes loaded in fillData (see initView), so the joined lists
		// hold the saved lines plus any new picks.
		from_line_code = from_line_str.toString();
		special_line_code = special_line_str.toString();
		AbRequestParams params = new AbRequestParams();
		params.put("userid", String.valueOf(user_id));
		params.put("company_name", company_name);
		params.put("true_name", true_name);
		params.put("company_tel", company_tel);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("special_line", special_line_code);
		// Both the codes and the visible comma-joined labels are sent, so the server receives
		// names and codes for each line.
		params.put("special_name", tv_line.getText().toString());
		params.put("from_line", from_line_code);
		params.put("fromline_name", tv_start.getText().toString());
		params.put("user_pic", sb.toString());
		HttpUtil.perfectInfo(PerfectLogisticsActivity.this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				removeProgressDialog();
				showToast(R.string.perfectlogistics_fail);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Gson gson = new Gson();
				Result result = gson.fromJson(content, Result.class);
				// A result of 1 or more counts as success and closes the screen; 0 shows the
				// failure toast; any other value shows nothing.
				if(result.getResult() >= 1){
					showToast(R.string.perfectlogistics_success);
					PerfectLogisticsActivity.this.finish();
				}else if(result.getResult() == 0){
					showToast(R.string.perfectlogistics_fail);
				}
			}
		});
	}

	/**
	 * Shows the progress dialog and copies the trimmed form values into fields before checking
	 * them, in the order id, company name, mobile, contact name, address; the first failure shows
	 * its toast and stops.
	 */
	private boolean checkInput() {
		showProgressDialog(getResources().getString(R.string.perfecting_logistics));
		// A stored id of 0 is treated as not logged in.
		user_id = AbSharedUtil.getInt(this, "cookieId");
		true_name = et_name.getText().toString().trim();
		company_name = et_cpname.getText().toString().trim();
		company_tel = et_landline.getText().toString().trim();
		mobile = et_mobile.getText().toString().trim();
		address = et_address.getText().toString().trim();
		
		if(user_id == 0){
			showToast(R.string.login_first);
			return false;
		}
		
		if(AbStrUtil.isEmpty(company_name)){
			showToast(R.string.perfect_cp_name);
			return false;
		}
		// Only the mobile number is format-checked; the landline value is sent as typed.
		if(!AbStrUtil.isMobileNo(mobile)){
			showToast(R.string.perfect_phone);
			return false;
		}
		if(AbStrUtil.isEmpty(true_name)){
			showToast(R.string.perfect_true_name);
			return false;
		}
		if(AbStrUtil.isEmpty(address)){
			showToast(R.string.perfect_address);
			return false;
		}
		return true;
	}

	/**
	 * Reset puts back a single camera image at index 0 and sets camIndex to match. The special
	 * lines are cleared with their label; tv_start and its list are left unchanged.
	 */
	private void reset() {
		// Clearing user_pic drops the paths of photos already uploaded, so they are not sent with
		// the next submit.
		user_pic.clear();
		et_cpname.setText("");
		et_name.setText("");
		et_landline.setText("");
		et_mobile.setText("");
		tv_line.setText("");
		special_lines.clear();
		et_address.setText("");
		mImagePathAdapter.clearItems();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiangji);
		mImagePathAdapter.addItem(0, bmp);
		camIndex = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK and 8 are ignored, including a cancelled camera or picker.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// 照相机程序返回的,压缩后加入列表并上传
				Bitmap compressImageFromFile = ImageTools.compressImageFromFile(mCurrentPhotoFile.getPath());
				if(compressImageFromFile != null){
					// The grid gets a copy at a fifth of each side, e.g. 1000x800 becomes 200x160,
					// while the full compressed image is what gets uploaded.
					Bitmap zoomBitmap = ImageTools.zoomBitmap(compressImageFromFile, compressImageFromFile.getWidth()/5, compressImageFromFile.getHeight()/5);
					// Inserting at getCount() - 1 places the photo just before the last entry, the
					// camera tile; e.g. with the tile at 0 the first photo goes to 0, the tile
					// moves to 1, and camIndex++ makes it 1 as well.
					mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, zoomBitmap);
					camIndex++;
					uploadPic(compressImageFromFile);
					// Recycling here comes after uploadPic has already encoded the bitmap into
					// bytes before sending, so the request no longer needs it.
					compressImageFromFile.recycle();
				}
				
				break;
			case PHOTO_PICKED_WITH_DATA:
				ContentResolver resolver = getContentResolver();
				// Gallery picks go through the same steps as camera shots: a one-fifth thumbnail
				// inserted before the camera tile, then the full bitmap uploaded and recycled.
				Uri originalUri = data.getData();
				Bitmap photo;
				try {
					photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if(photo != null){
						Bitmap zoomBitmap = ImageTools.zoomBitmap(photo, photo.getWidth()/5, photo.getHeight()/5);
						mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, zoomBitmap);
						camIndex++;
						uploadPic(photo);
						photo.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case CAMERA_CROP_DATA:
				Bitmap bitmap = data.getParcelableExtra("data");
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, bitmap);
				camIndex++;
				break;
			
			default:
				break;
			}

		}else if(resultCode == 8){
			if(requestCode == 10){
				String province = data.getStringExtra("provinceCode");
				String city = data.getStringExtra("cityCode");
				String area = data.getStringExtra("areaCode");
				String hope_address = data.getStringExtra("hope_address");
				// Each pick is appended to the label with a comma: "A" then "B" gives "A,B",
				// matching one more code added to from_lines.
				if(AbStrUtil.isEmpty(tv_start.getText().toString())){
					tv_start.setText(hope_address);
				}else{
					tv_start.setText(tv_start.getText().toString()+","+hope_address);
				}
				
				// 取最细一级的地区编码
				if(!area.equals("0")){
					from_lines.add(area);
				}else if(!city.equals("0")){
					from_lines.add(city);
				}else{
					from_lines.add(province);
				}
			}else if(requestCode == 11){
				String province = data.getStringExtra("provinceCode");
				String city = data.getStringExtra("cityCode");
				String area = data.getStringExtra("areaCode");
				String hope_address = data.getStringExtra("hope_address");
				if(AbStrUtil.isEmpty(tv_line.getText().toString())){
					tv_line.setText(hope_address);
				}else{
					tv_line.setText(tv_line.getText().toString()+","+hope_address);
				}
				// Adds the finest code that is not "0": area "0" with city "c" adds "c", and only
				// when both are "0" is the province code added.
				if(!area.equals("0")){
					special_lines.add(area);
				}else if(!city.equals("0")){
					special_lines.add(city);
				}else{
					special_lines.add(province);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机打开期间本界面可能被系统重建，保存拍照文件供相机返回时读取
		outState.putSerializable("photoFile", mCurrentPhotoFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring the file lets the CAMERA_WITH_DATA branch find the photo the camera wrote
		// after the activity was recreated.
		mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
	}

	private void crop(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		// 裁剪图片的输出尺寸
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}

	private void doPickPhotoAction() {
		// The camera is started only when external storage is mounted, since the photo file is
		// meant to go under PHOTO_DIR.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
			doTakePhoto();
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}
	}

	protected void doTakePhoto() {
		try {
			// A millisecond timestamp gives each shot its own file name.
			mFileName = System.currentTimeMillis() + ".jpg";
			// 用当前时间给取得的图片命名
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// 指定调用相机拍照后照片的储存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			// Passing EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile,
			// which onActivityResult then reads by path.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(this, "未找到系统相机程序");
		}

	}

	public String getPath(Uri uri) {
		String path = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}
	
	public void uploadFile(final List<Bitmap> list){
		try {
			// 最后一项是拍照按钮图片，不上传
			for(int j=0;j<list.size()-1;j++){
				final int a = j;
			Bitmap bitmap = list.get(j);
			byte[] bitmapByte = getBitmapByte(bitmap);
			AbRequestParams params = new AbRequestParams();
			params.put("img_type", "user");
			String b_str = new String(bitmapByte,"ISO-8859-1");
			String encode = AbBase64.encode(b_str, "ISO-8859-1");
			params.put("byte_str", encode);
			HttpUtil.uploadFile(PerfectLogisticsActivity.this, params, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
				}
				
				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast(R.string.perfect_fail_upload_pic);
					removeProgressDialog();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					user_pic.add(content);
					
					Gson gson = new Gson();
					ResultPic result = gson.fromJson(content, ResultPic.class);
					if(a == 0){
						user_pic.clear();
					}
					user_pic.add(result.getResult());
					if(user_pic.size() == list.size()-1){
						if(a == list.size()-2){
							perfectLogisInfo();
						}
					}
				}
			});
			if(j != list.size()-2){
				Thread.sleep(300);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Encodes the bitmap and sends it as a "user" image; on success the returned path is added to
	 * user_pic, which perfectLogisInfo later sends.
	 */
	public void uploadPic(Bitmap bitmap){
		try {
			byte[] bitmapByte = getBitmapByte(bitmap);
			AbRequestParams params = new AbRequestParams();
			params.put("img_type", "user");
			// ISO-8859-1 maps each byte to exactly one char and back, so the JPEG bytes survive
			// the round trip into a String for Base64 encoding.
			String b_str = new String(bitmapByte,"ISO-8859-1");
			String encode = AbBase64.encode(b_str, "ISO-8859-1");
			params.put("byte_str", encode);
			// Incremented before the request starts and decremented in onFinish, so release stays
			// blocked until this upload's callbacks have run.
			uploading++;
			HttpUtil.uploadFile(PerfectLogisticsActivity.this, params, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
				}
				
				@Override
				public void onFinish() {
					uploading--;
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// Here the path is simply not added; the photo stays in the grid, and a later
					// submit sends fewer paths.
					showToast(R.string.perfect_fail_upload_pic);
				}

				@Override
				public void onSuccess(int statusCode, String content) {					
					Gson gson = new Gson();
					ResultPic result = gson.fromJson(content, ResultPic.class);
					System.out.println("PicPath:"+result.getResult());
					user_pic.add(result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] getBitmapByte(Bitmap bitmap){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail, at the cost of the largest upload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// toByteArray still returns the written bytes after close, because closing a
		// ByteArrayOutputStream has no effect.
		return out.toByteArray();
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        // Touches that reach the activity itself, not consumed by a child view, are used to
        // dismiss the keyboard.
        boolean isOpen=imm.isActive();  
        //隐藏软键盘  
        if(isOpen && getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
        	// When a focused view has a window token the keyboard is hidden and the event does not
        	// reach super; otherwise normal handling runs.
        	return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
        }else{
        	return super.onTouchEvent(event);
        }
    }  
}
