/*
 * Edits an existing short-line vehicle listing passed in through the launching intent and sends
 * the changed listing to the server. Vehicle type, body, time and remark are picked from option
 * lists fetched over HTTP, and the car number prefix comes from a wheel dialog. Each photo taken
 * or picked is shown as a thumbnail before a trailing camera tile and uploaded at once. Its
 * returned server path is collected in car_pic, and the uploading counter blocks submission until
 * every upload has finished. On submit the form is read and checked, and the fields, the stored
 * coordinates and the "@"-joined picture paths go to HttpUtil.carUp.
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
 * fillView builds the grid adapter over mPhotoList, so it needs initView to have created and
 * seeded that list before it runs.
 */
public class FixMyShortCarActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Each annotated field is bound to the layout view with the given id.
	 */
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;

	@AbIocView(id = R.id.btn_right)
	private Button btn_published;

	@AbIocView(id = R.id.btn_reset)
	private Button btn_reset;

	@AbIocView(id = R.id.btn_choose)
	private Button btn_choose;

	@AbIocView(id = R.id.btn_realse)
	private Button btn_realse;

	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;

	@AbIocView(id = R.id.tv_carno)
	private TextView tv_carno;

	@AbIocView(id = R.id.tv_carsize)
	private TextView tv_carsize;

	@AbIocView(id = R.id.tv_aging)
	private TextView tv_aging;

	@AbIocView(id = R.id.tv_comment)
	private TextView tv_comment;

	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;

	@AbIocView(id = R.id.myGrid)
	private GridView mGridView;

	@AbIocView(id = R.id.et_location)
	private EditText et_location;

	@AbIocView(id = R.id.et_livelocation)
	private EditText et_livelocation;

	@AbIocView(id = R.id.et_carweight)
	private EditText et_carweight;

	@AbIocView(id = R.id.et_carnum)
	private EditText et_carnum;

	/**
	 * Each dialog is built on its first use and then reused, so it keeps the option list from the
	 * first successful fetch.
	 */
	private CarTypeDialog carTypeDialog;// 车型
	private CarTypeDialog carLengthDialog;// 车身
	private CarTypeDialog carRemarkDialog;// 备注
	private CarTypeDialog carHourDialog;// 时间

	/**
	 * Taken from the listing in fillData and sent back so the server updates that record.
	 */
	private String car_id;// 车源ID
	private int user_id;// 用户ID
	private String car_no;// 车牌号
	/**
	 * car_spec and car_type hold the codes sent to the server, not the text shown; fillData maps
	 * names to codes, and a later dialog pick overwrites them.
	 */
	private String car_spec;// 车身
	private String car_type;// 车型
	private String car_weight;// 核载
	/**
	 * Both coordinates are filled only by updataLocation and are sent as they stand, null if no
	 * location has arrived.
	 */
	private String dong_jing;// 经度
	private String bei_wei;// 纬度
	private String current_position;// 用户当前位置
	private String comm_address;// 车辆所在地
	/**
	 * Set only by a pick in the hour dialog; checkInput checks tv_aging's text instead.
	 */
	private String end_num;// 时间
	private String line_type;// 线路类型
	private String remark;// 备注
	/**
	 * Server paths of uploaded pictures, in the order their uploads succeed; releaseCar joins them
	 * with "@".
	 */
	private List<String> car_pic;// 图片

	private ImageBitmapAdapter mImagePathAdapter = null;
	/**
	 * Grid thumbnails; the camera tile always stays the last item.
	 */
	private ArrayList<Bitmap> mPhotoList = null;
	private int selectIndex = 0;
	/**
	 * Grid position of the camera tile, equal to the number of pictures added; each added picture
	 * increments it and reset sets it back to 0.
	 */
	private int camIndex = 0;
	/**
	 * Goes up just before an upload request and down in its onFinish, so a failed upload also
	 * releases the block on submission.
	 */
	private int uploading = 0;// 正在上传的图片数
	/**
	 * Request codes that onActivityResult uses to tell gallery, camera and crop results apart.
	 */
	private static final int CAMERA_CROP_DATA = 3022;
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_WITH_DATA = 3023;

	private View mAvatarView = null;
	/**
	 * Stays null when no image directory is available; doTakePhoto creates the capture file inside
	 * it.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Target file of the current camera capture; it is kept across activity recreation by
	 * onSaveInstanceState.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;

	@Override
	public void setContentview() {
		// 设置布局内容
		setAbContentView(R.layout.activity_releasecar2);
		// isLocation is a BaseActivity field; updataLocation clears it once a place has been
		// written into the position field.
		isLocation = true;
	}

	@Override
	public void initView() {
		tv_title.setText("修改车源");
		// The title-bar button is hidden, and submission goes through btn_realse instead.
		btn_published.setVisibility(View.INVISIBLE);
		btn_published.setText(R.string.realselong_realsed);

		mPhotoList = new ArrayList<Bitmap>();
		car_pic = new ArrayList<String>();
		// The camera tile starts as the only item, at position 0, which matches camIndex's initial
		// value.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiangji); 
		mPhotoList.add(bmp);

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
		tv_aging.setOnClickListener(this);
		tv_carno.setOnClickListener(this);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectIndex = position;
				// Positions 0 to 3 are handled. A tap past position 3, the camera tile once four
				// pictures are in, only shows the four-picture limit message.
				if (position > 3) {
					showToast("最多上传四张图片!");
				} else if (selectIndex == camIndex) {
					mAvatarView = mInflater.inflate(R.layout.choose_avatar,
							null);
					Button albumButton = (Button) mAvatarView
							.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView
							.findViewById(R.id.choose_cam);
					Button cancelButton = (Button) mAvatarView
							.findViewById(R.id.choose_cancel);
					albumButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each chooser button first removes the bottom dialog so it does not
							// stay over the launched screen.
							AbDialogUtil.removeDialog(FixMyShortCarActivity.this);
							// 从相册中去获取
							try {
								// The picked image comes back in onActivityResult under
								// PHOTO_PICKED_WITH_DATA.
								Intent intent = new Intent(  
				                        Intent.ACTION_GET_CONTENT, null);  
				                intent.setType("image/*");  
				                 startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
							} catch (ActivityNotFoundException e) {
								showToast(R.string.perfect_not_found_pic);
							}
						}
					});
					camButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//去掉dialog
							AbDialogUtil.removeDialog(FixMyShortCarActivity.this);
							doPickPhotoAction();
						}
					});
					cancelButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//去掉dialog
							AbDialogUtil.removeDialog(FixMyShortCarActivity.this);
						}
					});
					AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
				} else {
					// Opens the tapped picture full screen, with the transition animation turned
					// off.
					Intent intent = new Intent(FixMyShortCarActivity.this,
							ImageViewPathActivity.class);
					intent.putExtra("url", mImagePathAdapter.getBitmap(position));
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});
	}

	@Override
	public void fillView() {
		CarDetail carDetail = new CarDetail();
		// If the extras lack a carDetail entry, the cast yields null and fillData is skipped; with
		// no extras at all, the blank CarDetail is passed on.
		if (getIntent().getExtras() != null) {
			carDetail = (CarDetail) getIntent().getExtras().getSerializable(
					"carDetail");
		}
		if (carDetail != null) {
			fillData(carDetail);
		}
		// Built after fillData, over the list initView seeded with the camera tile.
		mImagePathAdapter = new ImageBitmapAdapter(FixMyShortCarActivity.this,
				mPhotoList, 116, 116);
		mGridView.setAdapter(mImagePathAdapter);
		String photo_dir = AbFileUtil.getImageDownloadDir(FixMyShortCarActivity.this);
		// When no directory is found, only a toast is shown and PHOTO_DIR keeps its null value.
		if (AbStrUtil.isEmpty(photo_dir)) {
			showToast(R.string.perfect_not_found_microSD);
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

	}

	private void fillData(CarDetail car) {
		// The stored number is the prefix and the number joined by one space, the format
		// checkInput rebuilds; "XY 12345" gives "XY" for tv_carno and "12345" for et_carnum.
		String[] carNo = car.getCarNo().split(" ");
		tv_cartype.setText(car.getCarTypeName());
		tv_carno.setText(carNo[0]);
		if(!AbStrUtil.isEmpty(carNo[1])){
			et_carnum.setText(carNo[1]);
		}
		tv_cartype.setText(car.getCarTypeName());
		tv_carsize.setText(car.getCarSpecName());
		// Concatenating with "" turns the numeric weight into text for the field.
		et_carweight.setText(car.getCarWeight() + "");
		et_location.setText(car.getCurrentPosition());
		et_livelocation.setText(car.getCommAddress());
		tv_comment.setText(car.getRemark());

		// The numeric id is kept as a String because it is sent as a request parameter.
		car_id = String.valueOf(car.getCarID());
		setCarType(car);

	}

	/**
	 * 设置车型ID
	 */
	public void setCarType(CarDetail car) {
		// Maps the listing's display names back to codes, using the option lists that
		// getCarTypeByHttp and getCarSpecByHttp cached under "cartype" and "carspec". The loops do
		// not stop on a match, so the last entry with an equal name wins. If no name matches, the
		// field keeps its earlier value.
		List<CarType> listcars = ObjectParse.getCarType(AbSharedUtil.getString(
				getApplicationContext(), "cartype"));
		// Adds the same leading "不限制" entry with code "0" that the type dialog shows, so a listing
		// saved with that choice maps back to "0".
		listcars.add(0, new CarType(0, "0", "不限制"));
		for (CarType c : listcars) {
			if (c.getText().equals(car.getCarTypeName())) {
				car_type = c.getCode();
			}
		}
		
		List<CarType> list = ObjectParse.getCarType(AbSharedUtil.getString(
				getApplicationContext(), "carspec"));
		list.add(0, new CarType(0, "0", "不限制"));
		for (CarType c : list) {
			if (c.getText().equals(car.getCarSpecName())) {
				car_spec = c.getCode();
			}
		}

	}

	@Override
	public void onClick(View v) {
		View mDataView;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_cartype:
			getCarTypeByHttp();
			break;
		case R.id.tv_carsize:
			getCarSpecByHttp();
			break;
		case R.id.btn_choose:
			getCarremarkHttp();
			break;
		case R.id.tv_aging:
			getCarHourByHttp();
			break;
		case R.id.tv_carno:
			// The inflated wheel view writes the chosen prefix into tv_carno through WheelUtil.
			mDataView = mInflater.inflate(R.layout.choose_two, null);
			initWheelData(mDataView);
			AbDialogUtil.showDialog(mDataView, Gravity.BOTTOM);
			break;
		case R.id.btn_reset:
			reset();
			break;
		case R.id.btn_realse:
			// Submission waits for pending uploads, because their paths are not yet in car_pic.
			if (uploading > 0) {
				showToast("图片正在上传，请稍候");
			} else if (checkInput()) {
				releaseCar();
			} else {
				// checkInput opens the progress dialog on entry, so a failed check must close it
				// here; on success, releaseCar's onFinish closes it.
				removeProgressDialog();
			}
			break;
		}
	}

	/**
	 * Copies the form into the request fields, then checks them in a fixed order: user, car
	 * number, body, type, weight, location, time. The first failure shows its toast and returns
	 * false. Body and type are checked by their shown text, while releaseCar sends the stored
	 * codes.
	 */
	private boolean checkInput() {
		showProgressDialog(getResources().getString(R.string.realsecaring));
		user_id = AbSharedUtil.getInt(FixMyShortCarActivity.this, "cookieId");
		line_type = "0";// 短线为零
		car_no = tv_carno.getText().toString() + " "
				+ et_carnum.getText().toString().trim();
		String car_spec1 = tv_carsize.getText().toString().trim();
		String car_type1 = tv_cartype.getText().toString().trim();
		car_weight = et_carweight.getText().toString().trim();

		comm_address = et_livelocation.getText().toString().trim();
		current_position = et_location.getText().toString().trim();
		String end_num1 = tv_aging.getText().toString().trim();
		remark = tv_comment.getText().toString().trim();
		// A stored id of 0 is treated as no signed-in user.
		if (user_id == 0) {
			showToast(R.string.realselong_error_userid);
			return false;
		}
		// The number part must pass isNumberLetter, and the whole "prefix number" string must
		// measure 9 by AbStrUtil.strLength.
		if (!AbStrUtil.isNumberLetter(et_carnum.getText().toString().trim()) ||
				AbStrUtil.strLength(car_no.trim()) != 9) {
			showToast(R.string.realselong_car_no);
			return false;
		}
		if (AbStrUtil.isEmpty(car_spec1)) {
			showToast(R.string.perfect_car_spec);
			return false;
		}
		if (AbStrUtil.isEmpty(car_type1)) {
			showToast(R.string.perfect_car_type);
			return false;
		}
		if (AbStrUtil.isEmpty(car_weight)) {
			showToast(R.string.realseshort_car_weight);
			return false;
		}

		// Only the vehicle's location is required; the current position may stay empty.
		if (AbStrUtil.isEmpty(comm_address)) {
			showToast(R.string.realseshort_longaddress);
			return false;
		}
		if (AbStrUtil.isEmpty(end_num1)) {
			showToast(R.string.realseshort_end_time);
			return false;
		}
		return true;
	}

	/**
	 * 提交修改后的车源
	 */
	private void releaseCar() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < car_pic.size(); i++) {
			if (i == car_pic.size() - 1) {
				sb.append(car_pic.get(i));
			} else {
				sb.append(car_pic.get(i) + "@");
			}
		}
		// 创建请求参数
		AbRequestParams params = new AbRequestParams();
		params.put("userid", String.valueOf(user_id));
		params.put("car_id", car_id);
		params.put("car_no", car_no);
		params.put("car_spec", car_spec);
		params.put("car_type", car_type);
		params.put("car_weight", car_weight);
		params.put("dong_jing", dong_jing);
		params.put("bei_wei", bei_wei);
		params.put("current_position", current_position);
		params.put("comm_address", comm_address);
		params.put("end_num", end_num);
		params.put("line_type", line_type);
		params.put("remark", remark);
		params.put("car_pic", sb.toString());
		System.out.println("car_pic:" + car_pic.toString());
		HttpUtil.carUp(FixMyShortCarActivity.this, params, new AbStringHttpResponseListener() {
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
				showToast(R.string.realselong_fail);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Gson gson = new Gson();
				Result result = gson.fromJson(content, Result.class);
				// A result of 1 or more counts as saved: the screen returns result code 1 with its
				// own intent and closes, and 0 shows the failure toast.
				if (result.getResult() >= 1) {
					showToast(R.string.realselong_success);
					FixMyShortCarActivity.this.setResult(1, getIntent());
					finish();
				} else if (result.getResult() == 0) {
					showToast(R.string.realselong_fail);
				}
			}
		});

	}

	/**
	 * 获取车源备注选项
	 */
	private void getCarremarkHttp() {
		// 创建请求参数
		AbRequestParams params = new AbRequestParams();
		// 显示进度框
		showProgressDialog("");
		// 执行http请求
		HttpUtil.getCarremark(FixMyShortCarActivity.this, params, new AbStringHttpResponseListener() {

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
				showToast(R.string.realseshort_fail_carremark);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Unlike the type and body lists, remark options get no leading "不限制" entry.
				List<CarType> listcars = ObjectParse.getCarType(content);
				showCarremarkDialog(listcars);
			}

		});
	}

	/**
	 * 备注对话框
	 * 
	 * @param list
	 */
	private void showCarremarkDialog(List<CarType> list) {
		// Built once with the first fetched list; later taps still fetch again but show this same
		// dialog.
		if (carRemarkDialog == null) {
			carRemarkDialog = new CarTypeDialog(FixMyShortCarActivity.this,
					R.style.FullHeightDialog, getResources().getString(
							R.string.dialog_car_remark), list);
			carRemarkDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String name) {
					// Picks accumulate, each appended after a tab: text "A" followed by a pick of
					// "B" gives "A\tB".
					String content = tv_comment.getText().toString();
					tv_comment.setText(content != null ? content + "\t" + name
							: name);
				}

				@Override
				public void getCarTypeId(int id) {

				}
			});
		}
		carRemarkDialog.show();
	}

	/**
	 * 车型对话框
	 */
	private void showCarTypeDialog(List<CarType> list) {
		if (carTypeDialog == null) {
			carTypeDialog = new CarTypeDialog(FixMyShortCarActivity.this,
					R.style.FullHeightDialog, getResources().getString(
							R.string.dialog_car_type), list);
			carTypeDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String name) {
					tv_cartype.setText(name);
					
				}

				@Override
				public void getCarTypeId(int id) {
					// The picked id is kept as text, ready to send as car_type.
					car_type = String.valueOf(id);
				}
			});
		}
		carTypeDialog.show();
	}

	/**
	 * 车身对话框
	 */
	private void showCarSpecDialog(List<CarType> list) {
		if (carLengthDialog == null) {
			carLengthDialog = new CarTypeDialog(FixMyShortCarActivity.this,
					R.style.FullHeightDialog, getResources().getString(
							R.string.dialog_car_spec), list);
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
	 * 时间对话框
	 */
	private void showCarHourDialog(List<CarType> list) {
		// The listener below reads the list passed to this first call, since the dialog is only
		// built once.
		if (carHourDialog == null) {
			carHourDialog = new CarTypeDialog(FixMyShortCarActivity.this,
					R.style.FullHeightDialog, getResources().getString(
							R.string.dialog_car_time), list);
			carHourDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String name) {
					tv_aging.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					// The hour table's Code holds the minutes; its CodeID is only the table key.
					for (CarType c : list) {
						// No break, so if two entries share the id the last one sets end_num; an
						// id with no match leaves end_num unchanged.
						if (c.getCodeID() == id) end_num = c.getCode();
					}
				}
			});
		}
		carHourDialog.show();
	}

	/**
	 * 重置
	 */
	private void reset() {
		// 重置
		et_carnum.setText("");
		et_carweight.setText("");
		et_location.setText("");
		et_livelocation.setText("");
		tv_aging.setText("");
		tv_carsize.setText("");
		tv_cartype.setText("");
		tv_comment.setText("");
		mImagePathAdapter.clearItems();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiangji); 
		mImagePathAdapter.addItem(0, bmp);
		camIndex = 0;
		car_pic.clear();

	}

	/**
	 * 获取车型
	 */
	private void getCarTypeByHttp() {
		// 创建请求参数
		AbRequestParams params = new AbRequestParams();
		// 显示进度框
		showProgressDialog("");
		// 执行http请求
		HttpUtil.requestCarType(FixMyShortCarActivity.this, params, new AbStringHttpResponseListener() {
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
				AbToastUtil.showToast(FixMyShortCarActivity.this, "onFailure");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// The raw response is cached so setCarType can map names to codes the next time a
				// listing is opened.
				AbSharedUtil.putString(getApplicationContext(),
						"cartype", content);
				List<CarType> listcars = ObjectParse.getCarType(content);
				// Position 0 becomes "不限制" with code "0", ahead of the server's entries.
				listcars.add(0, new CarType(0, "0", "不限制"));
				showCarTypeDialog(listcars);
			}
		});
	}

	/**
	 * 获取车身
	 */
	private void getCarSpecByHttp() {
		// 创建请求参数
		AbRequestParams params = new AbRequestParams();
		// 显示进度框
		showProgressDialog("");
		// 执行http请求
		HttpUtil.requestCarSpec(FixMyShortCarActivity.this, params, new AbStringHttpResponseListener() {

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
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Cached under "carspec" for setCarType, like the type list.
				AbSharedUtil.putString(getApplicationContext(),
						"carspec", content);
				List<CarType> listcars = ObjectParse.getCarType(content);
				listcars.add(0, new CarType(0, "0", "不限制"));
				showCarSpecDialog(listcars);
			}

		});
	}

	/**
	 * 获取时间选项
	 */
	private void getCarHourByHttp() {
		// 创建请求参数
		AbRequestParams params = new AbRequestParams();
		// 显示进度框
		showProgressDialog("");
		// 执行http请求
		HttpUtil.getCarHour(FixMyShortCarActivity.this, params, new AbStringHttpResponseListener() {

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
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				List<CarType> listcars = ObjectParse.getCarType(content);
				showCarHourDialog(listcars);
			}

		});
	}

	/**
	 * 系统拍照获取
	 */
	private void doPickPhotoAction() {
		// A capture is started only with mounted external storage, since the photo file is written
		// there.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			showToast(R.string.perfect_not_found_microSD);
			return;
		}
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			//用系统时间命名图片
			mFileName = System.currentTimeMillis() + ".jpg";
			//设置图片路径
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE",null);
			// With EXTRA_OUTPUT the camera writes the full image to the file, which is why the
			// CAMERA_WITH_DATA branch reads mCurrentPhotoFile rather than the result intent.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(FixMyShortCarActivity.this, "未找到系统相机程序");

		}

	}

	/**
	 * 处理图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and the grid and camIndex stay unchanged.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:// 选择图库
			    ContentResolver resolver = getContentResolver();  
                // 照片的原始资源地址  
                Uri originalUri = data.getData();  
                try {  
     
                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    if(photo != null) {
                    	// The thumbnail is one fifth of each side (2000x1500 gives 400x300). It is
                    	// inserted at count - 1, just before the camera tile, and camIndex++ keeps
                    	// the tile's position in step. uploadPic encodes the full bitmap before it
                    	// returns, so recycling it afterwards is done only after its bytes are
                    	// taken.
                    	Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5);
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
			case CAMERA_WITH_DATA:// 拍照 保存原图
				// The saved capture is decoded through ImageTools. It then follows the same
				// thumbnail, insert, upload and recycle steps as the gallery branch.
				Bitmap compressedBitmap = ImageTools.compressImageFromFile(mCurrentPhotoFile.getPath());// 压缩
                if(compressedBitmap != null) {
                	Bitmap smallBitmap = ImageTools.zoomBitmap(compressedBitmap, compressedBitmap.getWidth() / 5, compressedBitmap.getHeight() / 5);
                	mImagePathAdapter.addItem(
							mImagePathAdapter.getCount() - 1,
							smallBitmap);
					camIndex++;
                	uploadPic(compressedBitmap);
                	compressedBitmap.recycle();
                }
				break;
			case CAMERA_CROP_DATA: // 裁切图片
				final Bitmap b = data.getParcelableExtra("data");
				mImagePathAdapter.addItem(
						mImagePathAdapter.getCount() - 1,
						b);
				camIndex++;
				break;
			}
		}
	}
	
	 private void crop(Uri uri) {
         
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	         
	        intent.putExtra("crop", "true");  
	         
	        intent.putExtra("aspectX", 2);  
	        intent.putExtra("aspectY", 1);  
	        intent.putExtra("outputX", 600);  
	        intent.putExtra("outputY", 300);  
	        intent.putExtra("outputFormat", "JPEG");  
	        intent.putExtra("noFaceDetection", true); // no face detection  
	       
	        intent.putExtra("return-data", true);  
	         
	        startActivityForResult(intent, CAMERA_CROP_DATA);  
	    } 
	 
	 
	 
	 
	 public String getPath(Uri uri) {
	        String[] projection = { MediaStore.Images.Media.DATA };
	        String path = null;
			if (!AbStrUtil.isEmpty(uri.getAuthority())) {
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				int column_index = cursor
		                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            cursor.moveToFirst();
	            path = cursor.getString(column_index);
			}
	        return path;
	    }
	
	
	public void uploadFile(List<Bitmap> list) {
		try {
			for (int i = 0; i < list.size() -1; i++) {
				final int index = i;
				Bitmap bitmap = list.get(i);
				byte[] b = getBitmapByte(bitmap);
				// 创建请求参数
				AbRequestParams params = new AbRequestParams();
				params.put("img_type", "car");
				params.put("byte_str", AbBase64.encode(new String(b, "ISO-8859-1"), "ISO-8859-1"));
				// 执行http请求
				HttpUtil.uploadFile(FixMyShortCarActivity.this,
						params, new AbStringHttpResponseListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								FixMyShortCarActivity.this.showToast(R.string.perfect_fail_upload_pic);
								removeProgressDialog();
							}

							@Override
							public void onSuccess(int statusCode,
									String content) {
								Gson gson =new Gson();  
					            ResultPic result = gson.fromJson(content, ResultPic.class);  
					            if(index == 0) {
					            	car_pic.clear();
					            }
					            car_pic.add(result.getResult());
					            if(car_pic.size() == list.size() -1 && index == list.size() - 2) {
					            	releaseCar();
					            }
							}
						});
				if (index != list.size() - 2) {
					Thread.sleep(300);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * JPEG bytes are turned into a String with ISO-8859-1, which maps every byte to one char, and
	 * Base64-encoded. If encoding throws, the counter is never incremented. A failed upload keeps
	 * its thumbnail but adds no path to car_pic.
	 */
	public void uploadPic(Bitmap bitmap) {
		try {
			byte[] b = getBitmapByte(bitmap);
			// 创建请求参数
			AbRequestParams params = new AbRequestParams();
			params.put("img_type", "goods");
			params.put("byte_str", AbBase64.encode(new String(b, "ISO-8859-1"), "ISO-8859-1"));
			// 执行http请求
			uploading++;
			HttpUtil.uploadFile(FixMyShortCarActivity.this,
					params, new AbStringHttpResponseListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {
							uploading--;
						}

						@Override
						public void onFailure(int statusCode,
								String content, Throwable error) {
							FixMyShortCarActivity.this.showToast(R.string.perfect_fail_upload_pic);
						}

						@Override
						public void onSuccess(int statusCode,
								String content) {
							Gson gson =new Gson();  
				            ResultPic result = gson.fromJson(content, ResultPic.class);  
				            System.out.println("PicPath:" + result.getResult());
					        // Paths are appended in completion order, which can differ from the
					        // order the pictures were added.
					        car_pic.add(result.getResult());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 将图片转换成byte字节数组
	public byte[] getBitmapByte(Bitmap bitmap) {

		// Quality 100 keeps the JPEG as close to the bitmap as the format allows. Closing a
		// ByteArrayOutputStream does not affect toByteArray, so the bytes are still returned.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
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
		// BaseActivity's place callback writes into the current-position field, replacing whatever
		// text it held.
		et_location.setText(place);

	}

	@Override
	public void updataLocation(String bei_wei, String dong_jing) {
		// The coordinates are kept for releaseCar. isLocation stays set when they arrive before
		// any place text has been written.
		super.updataLocation(bei_wei, dong_jing);
		this.bei_wei = bei_wei;
		this.dong_jing = dong_jing;
		if (!AbStrUtil.isEmpty(et_location.getText().toString()))
			isLocation = false;

	}

	/**
	 * WheelUtil wires both wheels and the ok/cancel buttons so that the chosen prefix lands in
	 * tv_carno.
	 */
	private void initWheelData(View mDataView) {
		/*
		 * 初始化滚轮数据
		 */
		AbWheelView mWheelView1 = (AbWheelView) mDataView.findViewById(R.id.wheelView1);
		AbWheelView mWheelView2 = (AbWheelView) mDataView.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mDataView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDataView.findViewById(R.id.cancelBtn);

		// 初始化省
		WheelUtil.initWheel(getApplicationContext(), tv_carno, mWheelView1,
				mWheelView2, okBtn, cancelBtn);
	}

	/**
	 * 点  让软键盘消失
	 * (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity hides the soft keyboard. The hide call's result is
		// returned as the event result, and super is then skipped.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Leaving by the back key returns the same result code 1 that a successful save returns.
		this.setResult(1, getIntent());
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
		// Brings back the capture file's path, so the CAMERA_WITH_DATA branch can find the photo
		// after the activity is recreated.
		mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
	}

}
