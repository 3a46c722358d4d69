/*
 * Lets a user complete their vehicle profile. fillData pre-fills the form from a User in the
 * launch extras. Car type and length come from server lists shown in dialogs, the plate region
 * from a two-wheel picker, and the address from a picker result or typed text. Camera or gallery
 * photos appear as thumbnails placed before a camera placeholder tile and are uploaded at once;
 * the returned server paths collect in user_pic, and uploads in flight are counted in uploading.
 * Submitting waits until that count is zero, runs checkInput to validate and copy the form into
 * fields, then perfectCarInfo posts everything.
 */
package com.dorvovik.smartlogistics.activity;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dorvovik.smartlogistics.dialog.CarTypeDialog.DataListener;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.entity.ResultPic;
import com.dorvovik.smartlogistics.entity.User;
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

@SuppressWarnings("deprecation")
public class PerfectCarActivity extends BaseActivity implements OnClickListener {
	@AbIocView(id = R.id.btn_realse)
	private Button btn_realse;
	@AbIocView(id = R.id.btn_reset)
	private Button btn_reset;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;
	@AbIocView(id = R.id.tv_carsize)
	private TextView tv_carsize;
	@AbIocView(id = R.id.tv_address)
	private EditText tv_address;
	@AbIocView(id = R.id.tv_carno)
	private TextView tv_carno;
	@AbIocView(id = R.id.et_name)
	private EditText et_name;
	@AbIocView(id = R.id.et_carnum)
	private EditText et_carnum;
	@AbIocView(id = R.id.et_licence)
	private EditText et_licence;
	/**
	 * 图片路径Adapter
	 */
	private ImageBitmapAdapter mImagePathAdapter = null;
	/**
	 * 图片路径Grid
	 */
	@AbIocView(id = R.id.myGrid)
	private GridView mGridView;
	// 缩略图list
	private ArrayList<Bitmap> mPhotoList = null;
	// 车型对话框
	private CarTypeDialog carTypeDialog;
	// 车长对话框
	private CarTypeDialog carLengthDialog;

	// 被选中的index
	private int selectIndex = 0;
	/**
	 * Grid position of the camera placeholder. It starts at 0 and moves up by one with each photo
	 * inserted before it, so a tap at this position opens the photo chooser and a tap anywhere
	 * else opens a preview.
	 */
	private int camIndex = 0;
	private View mAvatarView = null;

	/**
	 * 照片所在的文件夹
	 */
	private File PHOTO_DIR = null;
	/**
	 * 拍照的照片存放的位置
	 */
	private File mCurrentPhotoFile;
	/**
	 * 照片的名称
	 */
	private String mFileName;
	/**
	 * 请求识别码
	 */
	private static final int CAMERA_WITH_DATA = 3026;
	/**
	 * 请求识别码
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3024;

	/**
	 * 请求识别码
	 */
	private static final int CAMERA_CROP_DATA = 3025;
	/**
	 * User from the launch extras; it is read only by fillData to pre-fill the form.
	 */
	private User user;
	/**
	 * These values are copied from the form by checkInput and sent by perfectCarInfo. car_spec and
	 * car_type instead hold codes set by fillData or the selection dialogs, and address holds
	 * either a region code or typed text.
	 */
	private String car_no;
	private String true_name;
	private String driving_no;
	private String car_spec;
	private String car_type;
	private int user_id;
	private String address;
	// 地址栏显示的地区名，未改动时提交 address 中的地区编码
	private String addressName;
	/**
	 * Server paths of uploaded photos. uploadPic appends them in the order the uploads finish, and
	 * perfectCarInfo joins them with "@".
	 */
	private List<String> user_pic;
	private int uploading = 0;// 正在上传的图片数

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_perfectcarerinfo);
		// Without extras nothing is pre-filled and addressName stays null, so checkInput takes the
		// address from whatever is typed.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			user = (User) bundle.getSerializable("user");
			fillData(user);
		}

	}

	private void fillData(User user) {
		// The stored plate is split on the first space: the part before it goes in the region
		// picker text and the part after it in the number field. checkInput joins them again with
		// a single space. An empty plate, or one without a space, leaves the number field empty.
		String[] carNo = (AbStrUtil.isEmpty(user.getCarNo()) ? "" : user.getCarNo()).split(" ", 2);
		tv_carno.setText(carNo[0]);
		et_carnum.setText(carNo.length > 1 ? carNo[1] : "");

		et_name.setText(user.getTrueName());
		et_licence.setText(user.getDrivingNo());
		// Codes are turned into strings so they can be matched against each CarType code in the
		// lists cached by getCarTypeByHttp and getCarSpecByHttp. When several entries match, the
		// last one sets the text.
		car_spec = user.getCarSpec() + "";
		car_type = user.getCarType() + "";
		String carTypeJson = AbSharedUtil.getString(this, "cartype");
		String carSpecJson = AbSharedUtil.getString(this, "carspec");
		List<CarType> carType = ObjectParse.getCarType(carTypeJson);
		for (CarType c : carType) {
			if (c.getCode().equals(car_type)) {
				tv_cartype.setText(c.getText());
			}
		}
		List<CarType> carSpec = ObjectParse.getCarType(carSpecJson);
		for (CarType c : carSpec) {
			if (c.getCode().equals(car_spec)) {
				tv_carsize.setText(c.getText());
			}
		}
		// address holds the region code, submitted while the field still shows addressName: the
		// city name when the code resolves, and the raw code when it does not.
		String city = HttpUtil.getCityByCode(this, user.getAddress());
		tv_address.setText(AbStrUtil.isEmpty(city) ? user.getAddress() : city);
		address = user.getAddress();
		addressName = tv_address.getText().toString().trim();
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.perfectcardetail);
		// mPhotoList starts with only the camera placeholder bitmap, which stays the last item;
		// fillView hands this list to the grid adapter.
		mPhotoList = new ArrayList<Bitmap>();
		user_pic = new ArrayList<String>();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.xiangji);
		// 加载图片存放集合
		mPhotoList.add(bmp);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_realse.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		tv_cartype.setOnClickListener(this);
		tv_carsize.setOnClickListener(this);
		tv_carno.setOnClickListener(this);
		// 加载图片监听器
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				selectIndex = position;
				// Tapping the placeholder opens the chooser unless the list already holds the
				// placeholder plus four photos, which caps the profile at four pictures.
				if (selectIndex == camIndex) {
					if (mPhotoList.size() > 4) {
						showToast(R.string.perfect_not_more_four);
					} else {
						mAvatarView = mInflater.inflate(
								R.layout.choose_avatar, null);
						Button choosePhoto = (Button) mAvatarView
								.findViewById(R.id.choose_album);
						Button takePhoto = (Button) mAvatarView
								.findViewById(R.id.choose_cam);
						Button cancelBtn = (Button) mAvatarView
								.findViewById(R.id.choose_cancel);
						choosePhoto.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each button dismisses the bottom dialog first. A gallery pick
								// comes back through onActivityResult under
								// PHOTO_PICKED_WITH_DATA.
								AbDialogUtil.removeDialog(PerfectCarActivity.this);
								try {
									Intent intent = new Intent(
											Intent.ACTION_GET_CONTENT, null);
									intent.setType("image/*");
									startActivityForResult(intent,
											PHOTO_PICKED_WITH_DATA);
								} catch (ActivityNotFoundException e) {
									AbToastUtil.showToast(
											PerfectCarActivity.this,
											R.string.perfect_not_found_pic);
								}
							}
						});
						takePhoto.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(PerfectCarActivity.this);
								doPickPhotoAction();
							}
						});
						cancelBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(PerfectCarActivity.this);
							}
						});
						AbDialogUtil.showDialog(mAvatarView,
								Gravity.BOTTOM);
					}
				} else {
					// Any other tile is a photo: the adapter's getBitmap value for that position
					// goes to the full-size viewer under the "url" extra, with the transition
					// animation turned off.
					Intent intent = new Intent(PerfectCarActivity.this,ImageViewPathActivity.class);
					intent.putExtra("url", mImagePathAdapter.getBitmap(position));
					startActivity(intent);
					overridePendingTransition(0, 0);

				}
			}
		});
	}

	/**
	 * 照片path Adapter
	 */
	@Override
	public void fillView() {
		// Bitmap Adapter
		mImagePathAdapter = new ImageBitmapAdapter(this, mPhotoList, 116, 116);
		mGridView.setAdapter(mImagePathAdapter);
		// PHOTO_DIR stays null when no image directory is available; doTakePhoto then builds the
		// photo file from the bare file name, since a null parent File is ignored.
		String photoDir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photoDir)) {
			AbToastUtil.showToast(this, R.string.perfect_not_found_microSD);
		} else {
			PHOTO_DIR = new File(photoDir);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_cartype:
			getCarTypeByHttp();
			break;
		case R.id.btn_reset:
			reset();
			break;
		case R.id.tv_carno:
			View mDataView = mInflater.inflate(R.layout.choose_two, null);
			initWheelData(mDataView);
			AbDialogUtil.showDialog(mDataView, Gravity.BOTTOM);
			break;
		case R.id.tv_carsize:

			getCarSpecByHttp();
			break;
		case R.id.btn_realse:
			// Submission waits for uploads in flight so that user_pic holds every finished path.
			// checkInput opens the progress dialog itself, so the failing branch must close it; on
			// success, perfectCarInfo's callbacks close it instead.
			if (uploading > 0) {
				showToast("图片正在上传，请稍候");
			} else if (checkInput()) {
				perfectCarInfo();
				return;
			} else {
				removeProgressDialog();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initWheelData(View view) {
		AbWheelView mWheelView1 = (AbWheelView) view
				.findViewById(R.id.wheelView1);
		AbWheelView mWheelView2 = (AbWheelView) view
				.findViewById(R.id.wheelView2);
		Button okBtn = (Button) view.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
		// WheelUtil wires both wheels and the two buttons, and writes the chosen plate region into
		// tv_carno. fillData and checkInput treat that text as the part of the plate before the
		// space.
		WheelUtil.initWheel(getApplicationContext(), tv_carno, mWheelView1,
				mWheelView2, okBtn, cancelBtn);
	}

	private void perfectCarInfo() {
		// Joins the uploaded paths with "@" between them, so ["a","b","c"] gives "a@b@c" and no
		// photos give an empty string.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < user_pic.size(); i++) {
			if (i == user_pic.size() - 1) {
				buffer.append(user_pic.get(i));

			} else {
				buffer.append(user_pic.get(i) + "@");
			}
		}
		AbRequestParams requestParams = new AbRequestParams();
		requestParams.put("userid", String.valueOf(user_id));
		requestParams.put("car_no", car_no);
		requestParams.put("true_name", true_name);
		requestParams.put("driving_no", driving_no);
		requestParams.put("car_spec", car_spec);
		requestParams.put("car_type", car_type);
		requestParams.put("address", address);
		requestParams.put("user_pic", buffer.toString());
		HttpUtil.perfectInfo(this, requestParams,
				new AbStringHttpResponseListener() {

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
						showToast(R.string.perfect_fail);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Gson gson = new Gson();
						Result result = gson.fromJson(content, Result.class);
						// A result of 1 or more counts as success: the activity returns result
						// code 2 to its caller and closes. A result of 0 shows the failure toast,
						// and a negative result shows nothing.
						if (result.getResult() >= 1) {
							showToast(R.string.perfect_success);
							setResult(2);
							finish();
						} else if (result.getResult() == 0) {
							showToast(R.string.perfect_fail);
						}
					}
				});
	}

	private boolean checkInput() {
		// The progress dialog opens before validating, so every caller must close it when this
		// returns false.
		showProgressDialog(getResources().getString(R.string.perfecting_car));
		user_id = AbSharedUtil.getInt(this, "cookieId");
		// The plate is rebuilt as region text, one space and the typed number, the inverse of
		// fillData's split. The check below needs the trimmed result to measure 9 by
		// AbStrUtil.strLength and the typed part to pass isNumberLetter.
		car_no = tv_carno.getText().toString() + " "
				+ et_carnum.getText().toString().trim();

		true_name = et_name.getText().toString().trim();
		driving_no = et_licence.getText().toString().trim();
		String carSize = tv_carsize.getText().toString().trim();
		String carType = tv_cartype.getText().toString().trim();
		// 地址栏改动过（手动输入）时提交输入的地址
		if (!tv_address.getText().toString().trim().equals(addressName))
			address = tv_address.getText().toString().trim();
		// Checks run in a fixed order and only the first failure is shown; ret becomes true only
		// when every check passes.
		boolean ret = false;
		if (user_id == 0) {
			showToast(R.string.login_first);
		} else if (!(AbStrUtil.isNumberLetter(et_carnum.getText().toString()
				.trim()) && AbStrUtil.strLength(car_no.trim()) == 9)) {
			showToast(R.string.realselong_car_no);
		} else if (AbStrUtil.isEmpty(carSize)) {
			showToast(R.string.perfect_car_spec);

		} else if (AbStrUtil.isEmpty(carType)) {
			showToast(R.string.perfect_car_type);
		} else if (AbStrUtil.isEmpty(true_name)) {
			showToast(R.string.perfect_true_name);
		} else if (!AbStrUtil.isNumberLetter(driving_no)) {
			showToast(R.string.perfect_driver_no);
		} else if (AbStrUtil.isEmpty(address)) {
			showToast(R.string.perfect_address);
		} else {
			ret = true;
		}

		return ret;
	}

	/*
	 * 决策车型
	 */
	private void showCarTypeDialog(final List<CarType> list) {
		// The dialog is built once, with the list from the first fetch; later calls only show it
		// again, so a later list is not passed in. The listener writes the chosen name to the
		// field and the chosen id into the submitted code.
		if (carTypeDialog == null) {
			carTypeDialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_type), list);
			carTypeDialog.setDateListener(new DataListener() {
				@Override
				public void getCarTypeName(String name) {
					tv_cartype.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					car_type = String.valueOf(id);
				}
			});
		}
		carTypeDialog.show();
	}

	private void showCarSpecDialog(final List<CarType> list) {

		// Same reuse as showCarTypeDialog, but for the length list, writing to tv_carsize and
		// car_spec.
		if (carLengthDialog == null) {
			carLengthDialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_spec), list);
			carLengthDialog.setDateListener(new DataListener() {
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

	private void reset() {
		// Clears the typed fields and the photos but leaves tv_carno, car_type, car_spec and the
		// address code as they were. The cleared address field then differs from addressName, so
		// checkInput takes address from the field unless addressName was already empty.
		et_carnum.setText("");
		et_name.setText("");
		et_licence.setText("");
		tv_carsize.setText("");
		tv_cartype.setText("");
		tv_address.setText("");
		mImagePathAdapter.clearItems();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.xiangji);
		// The placeholder is re-added at index 0 and camIndex is reset, so the next photo is again
		// inserted before it.
		mImagePathAdapter.addItem(0, bmp);
		camIndex = 0;
		user_pic.clear();
	}

	private void getCarTypeByHttp() {
		AbRequestParams requestParams = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.requestCarType(this, requestParams,
				new AbStringHttpResponseListener() {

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
						AbToastUtil
								.showToast(PerfectCarActivity.this, "onFailure");

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// The raw response is cached under "cartype" so fillData can later map a
						// stored code to its text. The parsed list gets an extra first entry, with
						// id 0 and code "0", before the dialog is shown.
						AbSharedUtil.putString(getApplicationContext(),
								"cartype", content);
						List<CarType> listcars = ObjectParse
								.getCarType(content);
						listcars.add(0, new CarType(0, "0", "不限制"));
						showCarTypeDialog(listcars);
					}
				});
	}

	private void getCarSpecByHttp() {
		AbRequestParams requestParams = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.requestCarSpec(this, requestParams,
				new AbStringHttpResponseListener() {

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
						AbToastUtil
								.showToast(PerfectCarActivity.this, "onFailure");

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Cached under "carspec" for fillData, with the same code-"0" entry put
						// first.
						AbSharedUtil.putString(getApplicationContext(),
								"carspec", content);
						List<CarType> listcars = ObjectParse
								.getCarType(content);
						listcars.add(0, new CarType(0, "0", "不限制"));
						showCarSpecDialog(listcars);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回
		if (resultCode == 8) {
			// 当前地址
			if (requestCode == 6) {
				String proCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");
				tv_address.setText(address);
				addressName = tv_address.getText().toString().trim();
				// The most specific non-"0" code wins: province, then city, then area overwrite
				// address in turn. With province "A", city "B" and area "0", address ends as "B".
				this.address = proCode;
				if (!cityCode.equals("0")) {
					this.address = cityCode;
				}
				if (!areaCode.equals("0")) {
					this.address = areaCode;
				}

			}
		} else if (resultCode != RESULT_OK)
			return;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA: // 照相获取图片
				// Reads the file the camera wrote to, at the path set in doTakePhoto or restored
				// in onRestoreInstanceState.
				Bitmap bmp = ImageTools.compressImageFromFile(mCurrentPhotoFile
						.getPath());
				// 添加到mPhotoList 去
				if (bmp != null) {
					// The grid gets a thumbnail at one fifth of each side (2000x1500 becomes
					// 400x300), inserted just before the placeholder, while the full bitmap is
					// uploaded. Recycling right after uploadPic works because uploadPic turns the
					// bitmap into bytes before it returns.
					Bitmap smallBitmap = ImageTools.zoomBitmap(bmp,
							bmp.getWidth() / 5, bmp.getHeight() / 5);
					mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,
							smallBitmap);
					camIndex++;
					uploadPic(bmp);
					bmp.recycle();

				}
				break;
			case PHOTO_PICKED_WITH_DATA: // 从相册选取图片
				ContentResolver resolver = getContentResolver();
				// Gallery picks are decoded from the returned content URI. A read failure only
				// prints the stack trace, so nothing is added or uploaded.
				Uri originalUri = data.getData();
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / 5, photo.getHeight() / 5);
						mImagePathAdapter.addItem(
								mImagePathAdapter.getCount() - 1, smallBitmap);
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
			case CAMERA_CROP_DATA: // 从剪切图片返回的数据
				// Cropped images come back as a bitmap in the "data" extra, as crop asks for with
				// return-data. They are added to the grid but not uploaded.
				Bitmap mBitmap = data.getParcelableExtra("data");
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,
						mBitmap);
				camIndex++;
				break;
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
		mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void crop(Uri uri) {
		// 启动gallery去剪辑这个照片
		final Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks a crop activity for a 2:1 selection scaled to a 600x300 JPEG, returned inline for
		// the CAMERA_CROP_DATA case of onActivityResult.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		// 输出图片大小
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}

	/**
	 * 选择照相
	 */
	private void doPickPhotoAction() {
		// 是否有SD卡
		String status = Environment.getExternalStorageState();
		// The camera writes into PHOTO_DIR, so external storage must be mounted before it is
		// started.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// The file name is the current time in milliseconds plus ".jpg". EXTRA_OUTPUT makes
			// the camera write the full image to that file, handled under CAMERA_WITH_DATA. Any
			// exception, including a missing camera app, ends in a toast.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			// 这样就将文件的存储方式和uri指定到了Camera应用中
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(this, "未找到系统相机程序");
		}
	}

	public String getPath(Uri uri) {
		String path = null;
		// Returns null for a URI without an authority. Otherwise it reads the DATA column of the
		// first row of a managed query, which for media-store image URIs is the file path.
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int colunm_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(colunm_index);
		}
		return path;
	}

	public void uploadFile(final List<Bitmap> mPhotoList) {
		try {
			// The last list element is the placeholder, so only indices 0 to size-2 are uploaded,
			// 300 ms apart, with no pause after the last one.
			for (int i = 0; i < mPhotoList.size() - 1; i++) {
				final int index = i;
				Bitmap bm = mPhotoList.get(i);
				byte[] bitmapByte = getBitmapByte(bm);
				AbRequestParams requestParams = new AbRequestParams();
				requestParams.put("img_type", "user");
				requestParams.put("byte_str", AbBase64.encode(new String(
						bitmapByte, "ISO-8859-1"), "ISO-8859-1"));
				HttpUtil.uploadFile(PerfectCarActivity.this, requestParams,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								showToast(R.string.perfect_fail_upload_pic);
								removeProgressDialog();
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								Gson gson = new Gson();
								ResultPic result = gson.fromJson(content,
										ResultPic.class);
								// The first photo's reply clears user_pic before adding.
								// Submission fires only from the last photo's callback, and only
								// when the path count equals the photo count: with three photos
								// plus the placeholder, index 2 must reply after indices 0 and 1.
								if (index == 0) {
									user_pic.clear();
								}
								user_pic.add(result.getResult());
								if (user_pic.size() == mPhotoList.size() - 1
										&& index == mPhotoList.size() - 2) {
									perfectCarInfo();
								}
							}
						});
				if (index != mPhotoList.size() - 2)
					Thread.sleep(300);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void uploadPic(Bitmap bitmap) {
		try {

			// The JPEG bytes become a String through ISO-8859-1, which maps each byte to one char.
			// AbBase64 then encodes that String in the same charset for the "byte_str" parameter.
			byte[] bitmapByte = getBitmapByte(bitmap);
			AbRequestParams requestParams = new AbRequestParams();
			requestParams.put("img_type", "user");
			requestParams.put("byte_str", AbBase64.encode(new String(bitmapByte,
					"ISO-8859-1"), "ISO-8859-1"));
			// uploading counts requests in flight: it rises before the request and falls in
			// onFinish, and onClick refuses to submit while it is above zero.
			uploading++;
			HttpUtil.uploadFile(PerfectCarActivity.this, requestParams,
					new AbStringHttpResponseListener() {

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
							ResultPic result = gson.fromJson(content,
									ResultPic.class);
							System.out.println("PicPath:" + result.getResult());
							// Paths are appended in the order the replies arrive, which can differ
							// from the grid order. A failed upload adds nothing, so its photo
							// stays in the grid without a path.
							user_pic.add(result.getResult());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes at JPEG quality 100. Closing a ByteArrayOutputStream does not discard its bytes,
		// so toByteArray still returns them.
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
		// A touch not handled by any view hides the soft keyboard from the focused window and
		// returns whether it was hidden. When the input manager is inactive or nothing has focus
		// or a window token, the event goes to default handling.
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (manager.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				return manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return super.onTouchEvent(event);
	}

}
