/*
 * Lets a shipper fill in or edit company name, real name, phone and region, attach photos, and
 * submit everything to the server. The photo grid ends with a camera-icon cell. Gallery and camera
 * photos are inserted before that cell and uploaded at once as Base64 JPEG, and the server paths
 * that come back collect in goods_pic. On release, checkInput validates the fields, then
 * perfectGoodssInfo joins the paths with "@" and posts them with the text fields. The uploading
 * counter blocks release while any picture upload is still running.
 */
package com.dorvovik.smartlogistics.activity;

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

/**
 * 货主完善/修改基本信息
 * 
 */

public class PerfectGoodsActivity extends BaseActivity implements View.OnClickListener{
	@AbIocView(id = R.id.btn_realse)
	private Button btn_realse;			//发布
	@AbIocView(id = R.id.btn_reset)
	private Button btn_reset;			//重置
	@AbIocView(id = R.id.et_cpname)
	private EditText et_cpname;			//企业名称
	@AbIocView(id = R.id.et_name)
	private EditText et_name;			//真实姓名
	@AbIocView(id = R.id.et_phone)
	private EditText et_phone;			//联系电话
	@AbIocView(id = R.id.tv_address)
	private EditText tv_address;			//所属区域
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.myGrid)
	private GridView mGridView;//带添加按钮的GridView
	/**
	 * initView seeds this list with the camera-icon bitmap before fillView hands it to the
	 * adapter.
	 */
	private ArrayList<Bitmap> mPhotoList =null; //图片列表
	private ImageBitmapAdapter mImagePathAdapter = null;
	private int selectIndex = 0;
	/**
	 * Grid position of the camera-icon cell. It starts at 0, rises by one for each photo inserted
	 * before the icon, and goes back to 0 on reset. A tap on this position opens the chooser
	 * dialog, and a tap on any other cell opens the enlarged view.
	 */
	private int camIndex = 0;
	private View mAvatarView = null;
	/**
	 * Set in fillView only when the image download directory is non-empty; otherwise it stays
	 * null.
	 */
	private File PHOTO_DIR =null; //用来保存上传头像的照片的
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int CAMERA_CROP_DATA = 3022;


	/**
	 * Target file given to the camera through EXTRA_OUTPUT and read back when the camera returns.
	 * It is kept across recreation by onSaveInstanceState and onRestoreInstanceState.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;
	/**
	 * Server paths of uploaded pictures, added in the order the upload responses arrive, not the
	 * order the pictures were picked.
	 */
	private List<String> goods_pic;
	/**
	 * Incremented before each uploadPic request and decremented in that request's onFinish.
	 */
	private int uploading = 0;// 正在上传的图片数
	private String company_name;//企业名称
	private String true_name;//真实姓名
	private String mobile;//联系电话
	/**
	 * Region code, not display text. It is set from the passed user or from the area chooser,
	 * cleared by reset, and required by checkInput.
	 */
	private String address;//所属区域
	/**
	 * Read from the shared preference "cookieId" in checkInput; 0 is treated as not logged in.
	 */
	private int user_id;
	private User user;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_perfectshipperinfo);
		// The extras are optional. Without a "user" extra the fields start empty and address stays
		// null, so a region must be chosen before release.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			user = (User) extras.getSerializable("user");
			fillData(user);
		} 
	}

	private void fillData(User user) {
		et_cpname.setText(user.getCompanyName());
		et_name.setText(user.getTrueName());
		et_phone.setText(user.getMobile());
		//地址根据 code 解析
		String cityName = HttpUtil.getCityByCode(this, user.getAddress());
		address = user.getAddress();
		if(AbStrUtil.isEmpty(cityName)){
			tv_address.setText(address);
		}else{
			tv_address.setText(cityName);
		}
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.perfectgoodsdetail);
		mPhotoList = new ArrayList<Bitmap>();
		goods_pic=new ArrayList<String>();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiangji);    
		mPhotoList.add(bmp);    
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_realse.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PerfectGoodsActivity.this.selectIndex = position;
				// Positions above 4 are refused with a toast and open nothing.
				if (position > 4) {
					showToast("最多上传四张图片!");
				} else {
					// The camera-icon cell was tapped, so a bottom dialog offers album, camera or
					// cancel. Each button first removes the dialog.
					if (PerfectGoodsActivity.this.selectIndex ==  PerfectGoodsActivity.this.camIndex) {
						PerfectGoodsActivity.this.mAvatarView = PerfectGoodsActivity.this.mInflater.inflate(R.layout.choose_avatar,
								null);
						Button albumButton = (Button) PerfectGoodsActivity.this.mAvatarView.findViewById(R.id.choose_album);
						Button camButton = (Button) PerfectGoodsActivity.this.mAvatarView.findViewById(R.id.choose_cam);
						Button cancelButton = (Button) PerfectGoodsActivity.this.mAvatarView.findViewById(R.id.choose_cancel);

						albumButton.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								AbDialogUtil.removeDialog(PerfectGoodsActivity.this);
								try {
									// Asks any app to return an image; the result arrives with
									// PHOTO_PICKED_WITH_DATA. If no app can handle it, a toast is
									// shown instead.
									Intent picture = new Intent(Intent.ACTION_GET_CONTENT,null);
									picture.setType("image/*");
									startActivityForResult(picture,
											PHOTO_PICKED_WITH_DATA);
								} catch (ActivityNotFoundException e) {
									showToast(R.string.perfect_not_found_pic);
								}
							}
						});

						camButton.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								AbDialogUtil.removeDialog(PerfectGoodsActivity.this);
								doPickPhotoAction();
							}
						});

						cancelButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AbDialogUtil.removeDialog(PerfectGoodsActivity.this);
							}
						});
						AbDialogUtil.showDialog(PerfectGoodsActivity.this.mAvatarView, Gravity.BOTTOM);
					} else {
						Intent intent=new Intent(PerfectGoodsActivity.this,ImageViewPathActivity.class);//放大图片
						// Passes whatever the adapter returns for this position under "url" to the
						// enlarged-image screen.
						intent.putExtra("url", mImagePathAdapter.getBitmap(position));
						PerfectGoodsActivity.this.startActivity(intent);
						PerfectGoodsActivity.this.overridePendingTransition(0, 0);
					}
				}
			}
		});

	}

	@Override
	public void fillView() {
		// Builds the adapter over mPhotoList, which initView must already have created, with 116
		// by 116 cells.
		mImagePathAdapter = new ImageBitmapAdapter(this,mPhotoList,116,116);
		mGridView.setAdapter(mImagePathAdapter);
		String photo_dir =AbFileUtil.getImageDownloadDir(this);
		// An empty directory string is treated as no storage card; a toast is shown and PHOTO_DIR
		// is left null.
		if(AbStrUtil.isEmpty(photo_dir)){  //判断是否存sdk卡
			showToast(R.string.perfect_not_found_microSD);
		}else{
			this.PHOTO_DIR = new File(photo_dir);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_reset:
			reset(); 
			break;
		case R.id.tv_address:
			intent = new Intent(this,ChooseAreaActivity.class);
			// Request code 7 is handled in onActivityResult only when the chooser answers with
			// result code 8.
			startActivityForResult(intent, 7);
			break;
		case R.id.btn_realse:
			// Release is refused while uploads are pending, because their paths are not yet in
			// goods_pic.
			if(uploading > 0){
				showToast("图片正在上传，请稍候");
				return;
			}
			if(!checkInput()){
				// checkInput opens the progress dialog itself, so a failed check must close it
				// here.
				removeProgressDialog();
				return;
			}
			
			perfectGoodssInfo();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 完善货主基本信息
	 */
	private void perfectGoodssInfo() {
		// Joins the paths with "@" and no trailing separator: ["a","b","c"] gives "a@b@c", and an
		// empty list gives "".
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<goods_pic.size();i++){
			if(i == goods_pic.size()-1){
				sb.append(goods_pic.get(i));
			}else{
				sb.append(goods_pic.get(i)+"@");
			}
			
		}
		AbRequestParams params = new AbRequestParams();
		params.put("userid",String.valueOf(user_id));
		params.put("company_name",company_name);
		params.put("true_name", true_name);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("user_pic", sb.toString());
		HttpUtil.perfectInfo(this, params, new AbStringHttpResponseListener() {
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
				showToast(R.string.perfectgoods_fail);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Gson gson=new Gson();
				Result result=gson.fromJson(content, Result.class);
				// A result of 1 or more means success: result code 2 goes to the caller and the
				// screen closes. A result of 0 shows the failure toast, and negative values show
				// nothing.
				if(result.getResult()>=1){
					showToast(R.string.perfectgoods_success);
					PerfectGoodsActivity.this.setResult(2);
					PerfectGoodsActivity.this.finish();
				}else if(result.getResult()==0){
					showToast(R.string.perfectgoods_fail);
				}
			}
		});
	}



	/**
	 *检查输入
	 * @return true or false
	 */
	private boolean checkInput() {
		// Shows the progress dialog first, then copies the inputs into the fields that
		// perfectGoodssInfo sends. It checks login, company name, mobile format, real name and
		// region in that order. The first failure shows its toast, and the method returns true
		// only if every check passes.
		boolean flag = false;
		showProgressDialog(getResources().getString(R.string.perfecting_goods));
		user_id = AbSharedUtil.getInt(this, "cookieId");
		true_name=et_name.getText().toString().trim();
		company_name=et_cpname.getText().toString().trim();
		mobile=et_phone.getText().toString().trim();
		if(user_id==0){
			showToast(R.string.login_first);
		}else if(AbStrUtil.isEmpty(company_name)){
			showToast(R.string.perfect_cp_name);
		}else if(!AbStrUtil.isMobileNo(mobile)){
			showToast(R.string.perfect_phone);
		}else if(AbStrUtil.isEmpty(true_name)){
			showToast(R.string.perfect_true_name);
		}else if(AbStrUtil.isEmpty(address)){
			showToast(R.string.perfect_address);
		}else{
			flag = true;
		}
		return flag;
	}



	/**
	 * reset
	 */
	private void reset(){
		et_cpname.setText("");
		et_name.setText("");
		et_phone.setText("");
		tv_address.setText("");
		// Clearing the code makes checkInput reject release until a new region is chosen.
		address = null;
		// The grid is rebuilt holding only the camera icon at position 0, matching camIndex reset
		// to 0.
		mImagePathAdapter.clearItems();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiangji);
		mImagePathAdapter.addItem(0,bmp);
		camIndex = 0;
		goods_pic.clear();
	}

	/**
	 * 选择区域或新设置照片后(有可能失败)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 8 comes from the area chooser; RESULT_OK comes from the gallery, camera or
		// crop screens.
		if (resultCode == 8) {
			if (requestCode == 7) {
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				tv_address.setText(data.getStringExtra("address"));
				// The most specific non-"0" code wins. For example, province "P1", city "C1" and
				// area "0" leave address as "C1".
				address = provinceCode;
				if (!cityCode.equals("0")) {
					address = cityCode;
				}
				if (!areaCode.equals("0")) {
					address = areaCode;
				}
			}
		} else if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_PICKED_WITH_DATA) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				Bitmap photo = null;
				try {
					photo =  MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if (photo != null) {
						// The grid thumbnail is one fifth of the size in each dimension, so
						// 2000x1500 becomes 400x300. Inserting at getCount()-1 keeps the camera
						// icon last, and camIndex++ follows it. uploadPic encodes the full bitmap
						// to bytes before it returns, which is why photo can be recycled right
						// after.
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,photo.getWidth() / 5,photo.getHeight() / 5);
						
						this.mImagePathAdapter.addItem( mImagePathAdapter.getCount()-1,smallBitmap);//添加图片到列表倒数第二项
						camIndex++;
						uploadPic(photo);
						photo.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == CAMERA_WITH_DATA )  {
				// The camera wrote its image to mCurrentPhotoFile, so the result intent's data is
				// not read here.
				Bitmap photo = ImageTools.compressImageFromFile(mCurrentPhotoFile.getPath());
				if (photo != null) {
					Bitmap smallBitmap = ImageTools.zoomBitmap(photo,photo.getWidth() / 5,photo.getHeight() / 5);
					this.mImagePathAdapter.addItem(mImagePathAdapter.getCount()-1,smallBitmap);//添加图片到列表倒数第二项
					camIndex++;

					uploadPic(photo);
					photo.recycle();
				}
			} else if (requestCode == CAMERA_CROP_DATA) { // 从剪切图片返回的数据
				// The crop screen returns the bitmap inline because of "return-data". It is added
				// to the grid but not uploaded.
				Bitmap photo = data.getParcelableExtra("data");
				this.mImagePathAdapter.addItem(mImagePathAdapter.getCount()-1, photo);//添加图片到列表倒数第二项
				camIndex++;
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
		// Restores the camera target so a camera result that arrives after recreation can still
		// find its file.
		mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
	}

	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Requests a 2:1 crop scaled to 600x300 JPEG, returned inline, with the result delivered
		// under CAMERA_CROP_DATA.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}


	/**
	 * 拍照获取图片
	 */
	private void doPickPhotoAction() {
		String status =Environment.getExternalStorageState();
		// The camera is launched only when external storage is mounted, because the photo is
		// written to a file there.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			showToast(R.string.perfect_not_found_microSD);
		}
	}


	/**
	 * @see 拍摄照片并调用照相程序返回图片
	 */
	protected void doTakePhoto() {
		try {
			// Timestamp file name inside PHOTO_DIR. Any exception from building or launching the
			// intent, including no camera app, ends in the toast.
			mFileName = System.currentTimeMillis() + ".jpg"; 
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName); 
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,
					null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile)); 
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(this, "未找到系统相机程序");
		}
	}

	public String getPath(Uri uri) {
		// A URI with no authority returns null. Otherwise the file path is read from the
		// MediaStore DATA column of the first row.
		if(!AbStrUtil.isEmpty(uri.getAuthority())){
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor =managedQuery( uri, projection,  null,  null,  null);
			int column_index = cursor .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		return null;
	}


	/**
	 * 上传图片(回调的方式)
	 */
	public void uploadFile(final List<Bitmap> list) {
		try {
			// Uploads every element except the last. Each response's index decides the
			// bookkeeping: a success at index 0 clears goods_pic, and a success at index size-2
			// submits the form once goods_pic holds size-1 paths. For a list of 3, indexes 0 and 1
			// are sent, and the form goes out after the index-1 success when two paths are
			// present.
			for(int i=0;i<list.size()-1;i++){
				final int index = i;
				Bitmap bitmap = list.get(i);
				byte[]bt=getBitmapByte(bitmap);
				AbRequestParams params = new AbRequestParams();
				params.put("img_type","user");
				// ISO-8859-1 maps each byte to exactly one char, so the JPEG bytes pass through
				// the String unchanged into AbBase64.
				params.put("byte_str", AbBase64.encode(new String(bt,"ISO-8859-1"), "ISO-8859-1"));
				HttpUtil.uploadFile(this, params, new AbStringHttpResponseListener() {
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
						Gson gson=new Gson();
						ResultPic result=gson.fromJson(content, ResultPic.class);
						if(index == 0){
							goods_pic.clear();
						}
						goods_pic.add(result.getResult());
						if(goods_pic.size() == list.size()-1 && index == list.size()-2){
							perfectGoodssInfo();
						}
					} 
				});
				if(index != list.size()-2){
					// Waits 300 ms on the calling thread between requests, but not after the last
					// one.
					Thread.sleep(300);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void uploadPic(final Bitmap bitmap) {
		try {
				byte[]bt=getBitmapByte(bitmap);
				AbRequestParams params = new AbRequestParams();
				params.put("img_type","user");
				params.put("byte_str", AbBase64.encode(new String(bt,"ISO-8859-1"), "ISO-8859-1"));
				// Counted before the request starts, so release is blocked from this point until
				// onFinish runs.
				uploading++;
				HttpUtil.uploadFile(this, params, new AbStringHttpResponseListener() {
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
						// On failure only a toast appears; no path is added, and the picture stays
						// visible in the grid.
						showToast(R.string.perfect_fail_upload_pic);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Gson gson=new Gson();
						ResultPic result=gson.fromJson(content, ResultPic.class);
						System.out.println("PicPath:" + result.getResult());
						goods_pic.add(result.getResult());
					} 
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	public byte[] getBitmapByte(Bitmap bitmap){
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
		// Encodes at JPEG quality 100 into memory. Closing a ByteArrayOutputStream has no effect,
		// so toByteArray still returns the data afterward.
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
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A touch that reaches the activity hides the soft keyboard when a focused view has a
		// window token. Otherwise the default handling runs.
		if (PerfectGoodsActivity.this.getCurrentFocus() != null && imm.isActive()&&PerfectGoodsActivity.this.getCurrentFocus().getWindowToken()!=null)
			return imm.hideSoftInputFromWindow(PerfectGoodsActivity.this.getCurrentFocus().getWindowToken(),
					0);
		return super.onTouchEvent(event);
	}

}
