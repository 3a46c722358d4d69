/*
 * Collects and publishes one goods offer. Clicks route through onClick to the area pickers,
 * server-fetched car spec and type dialogs, a date dialog, the photo picker and submit. Results
 * come back in onActivityResult, which stores area codes or shows and uploads a photo. Each upload
 * adds its server path to goods_pic and is counted in uploading, and submit is blocked until that
 * count is zero. checkInput then approves the fields and submit sends them through post. post and
 * succeeded are the hooks FixGoodsActivity overrides to edit instead of publish.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.dorvovik.smartlogistics.dialog.CarTypeDialog;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.entity.ResultPic;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageTools;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布货源: name, places (ChooseAreaActivity), weight, volume, car spec and type (CarTypeDialog),
 * delivery date, remark and up to four photos. FixGoodsActivity reuses this form for editing.
 */
public class RealseGoodsActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.btn_back)
	protected Button btn_back;
	@AbIocView(id = R.id.btn_right)
	protected Button btn_right;
	@AbIocView(id = R.id.tv_title)
	protected TextView tv_title;
	@AbIocView(id = R.id.et_goodsname)
	protected EditText et_goodsname;
	@AbIocView(id = R.id.tv_start)
	protected TextView tv_start;
	@AbIocView(id = R.id.tv_destinate)
	protected TextView tv_destinate;
	@AbIocView(id = R.id.et_goodsweight)
	protected EditText et_goodsweight;
	@AbIocView(id = R.id.et_goodsvolume)
	protected EditText et_goodsvolume;
	@AbIocView(id = R.id.tv_carsize)
	protected TextView tv_carsize;
	@AbIocView(id = R.id.tv_cartype)
	protected TextView tv_cartype;
	@AbIocView(id = R.id.tv_time)
	protected TextView tv_time;
	@AbIocView(id = R.id.tv_comment)
	protected EditText tv_comment;
	@AbIocView(id = R.id.myGrid)
	protected GridView mGridView;
	@AbIocView(id = R.id.btn_realse)
	protected Button btn_realse;
	@AbIocView(id = R.id.btn_reset)
	protected Button btn_reset;

	/**
	 * Request codes of the album and camera results; the area pickers use 3 and 4, so these must
	 * differ from them.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册
	private static final int CAMERA_WITH_DATA = 3023;// 相机
	/**
	 * Most photos allowed; once camIndex reaches it, the camera tile refuses more.
	 */
	private static final int MAX_PICS = 4;

	/** Area codes of start and destination, CodeIDs of spec and type, as sent to the server. */
	protected String start_address, end_address, car_spec, car_type;
	/** Paths of the uploaded photos (ResultPic), "@"-joined on submit. */
	protected List<String> goods_pic = new ArrayList<String>();
	/**
	 * Raised before each upload request and lowered in its onFinish.
	 */
	private int uploading = 0;// 正在上传的图片数
	/**
	 * Resource ids of the result toasts, replaced by FixGoodsActivity.
	 */
	protected int okText = R.string.realsegoods_success, failText = R.string.realsegoods_fail;

	private ImageBitmapAdapter mImagePathAdapter;
	/**
	 * The camera tile is always the last grid item, so its position equals the number of photos
	 * shown: after two photos it sits at 2.
	 */
	private int camIndex = 0; // position of the camera tile = number of photos
	/**
	 * PHOTO_DIR stays null when no image folder is found, which the camera choice checks;
	 * mCurrentPhotoFile holds the camera's output path until the result arrives.
	 */
	private File PHOTO_DIR, mCurrentPhotoFile;
	/**
	 * Built on the first tap of each field and shown again on later taps.
	 */
	private CarTypeDialog specDialog, typeDialog;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_releasegoods);
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.realse_goods);
		// The right button opens the user's own goods list.
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.realselong_realsed);
	}

	@Override
	public void fillView() {
		// The grid starts with only the camera tile; photos are later inserted before it.
		List<Bitmap> photos = new ArrayList<Bitmap>();
		photos.add(BitmapFactory.decodeResource(getResources(), R.drawable.xiangji));
		mImagePathAdapter = new ImageBitmapAdapter(this, photos, 116, 116);
		mGridView.setAdapter(mImagePathAdapter);
		// Without an image folder the camera option cannot save a picture, so the user is told
		// now.
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			showToast(R.string.perfect_not_found_microSD);
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}

	@Override
	public void setListener() {
		// One click handler serves all these views; onClick tells them apart by id.
		for (View v : new View[] { btn_back, btn_right, btn_realse, btn_reset, tv_start, tv_destinate, tv_carsize, tv_cartype, tv_time })
			v.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any tile but the camera tile is a photo and opens the image viewer; the camera
				// tile picks a new photo until MAX_PICS are shown.
				if (position != camIndex) {
					Intent intent = new Intent(RealseGoodsActivity.this, ImageViewPathActivity.class);
					intent.putExtra("url", mImagePathAdapter.getBitmap(position));
					startActivity(intent);
				} else if (camIndex >= MAX_PICS) {
					showToast(R.string.perfect_not_more_four);
				} else {
					choosePhoto();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			startActivity(new Intent(this, MyGoodsListActivity.class));
			break;
		case R.id.tv_start:
			startActivityForResult(new Intent(this, ChooseAreaActivity.class), 3);
			break;
		case R.id.tv_destinate:
			startActivityForResult(new Intent(this, ChooseAreaActivity.class), 4);
			break;
		case R.id.tv_carsize:
			getCarTypes(false);
			break;
		case R.id.tv_cartype:
			getCarTypes(true);
			break;
		case R.id.tv_time:
			chooseDate();
			break;
		case R.id.btn_reset:
			reset();
			break;
		case R.id.btn_realse:
			// A submit while a photo is still uploading would leave its path out of goods_pic, so
			// it waits until the count is back to zero.
			if (uploading > 0)
				showToast("图片正在上传，请稍候");
			else if (checkInput())
				submit();
			break;
		default:
			break;
		}
	}

	/** Refuses the first missing field with its toast. */
	private boolean checkInput() {
		// Fields are checked in form order, and only the first failure is shown.
		int error = 0;
		// A stored cookieId of 0 means no logged-in user.
		if (AbSharedUtil.getInt(this, "cookieId") == 0)
			error = R.string.realselong_error_userid;
		else if (isEmpty(et_goodsname))
			error = R.string.realsegoods_name;
		else if (AbStrUtil.isEmpty(start_address))
			error = R.string.realselong_start_address;
		else if (AbStrUtil.isEmpty(end_address))
			error = R.string.realselong_end_address;
		else if (isEmpty(et_goodsweight))
			error = R.string.realsegoods_weight;
		else if (isEmpty(et_goodsvolume))
			error = R.string.realsegoods_volume;
		else if (AbStrUtil.isEmpty(car_spec))
			error = R.string.perfect_car_spec;
		else if (AbStrUtil.isEmpty(car_type))
			error = R.string.perfect_car_type;
		else if (isEmpty(tv_time))
			error = R.string.realsegoods_time;
		if (error != 0)
			showToast(error);
		return error == 0;
	}

	/**
	 * Text of only spaces counts as empty.
	 */
	private static boolean isEmpty(TextView tv) {
		return AbStrUtil.isEmpty(tv.getText().toString().trim());
	}

	private static String text(TextView tv) {
		return tv.getText().toString().trim();
	}

	/**
	 * Builds the request from the trimmed field texts and the stored codes, shows a progress
	 * dialog and hands both to post.
	 */
	private void submit() {
		StringBuilder pics = new StringBuilder();
		for (String p : goods_pic)
			pics.append(pics.length() == 0 ? "" : "@").append(p);
		AbRequestParams params = new AbRequestParams();
		params.put("userid", String.valueOf(AbSharedUtil.getInt(this, "cookieId")));
		params.put("goods_name", text(et_goodsname));
		params.put("start_address", start_address);
		params.put("end_address", end_address);
		params.put("goods_weight", text(et_goodsweight));
		params.put("goods_volume", text(et_goodsvolume));
		params.put("car_spec", car_spec);
		params.put("car_type", car_type);
		params.put("deliver_time", text(tv_time));
		params.put("remark", text(tv_comment));
		params.put("goods_pic", pics.toString());
		showProgressDialog(getString(R.string.realsegoods));
		post(params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(failText);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Result result = new Gson().fromJson(content, Result.class);
				// A result of 1 or more counts as success; a null parse or a lower value shows the
				// failure text.
				if (result != null && result.getResult() >= 1) {
					showToast(okText);
					// The base only finishes; the edit screen also returns the id.
					succeeded();
				} else {
					showToast(failText);
				}
			}
		});
	}

	/** Sends the form; FixGoodsActivity sends it to goodsUp instead. */
	protected void post(AbRequestParams params, AbStringHttpResponseListener listener) {
		// Override point for the request; the listener built in submit handles the reply either
		// way.
		HttpUtil.RealseGoods(this, params, listener);
	}

	/**
	 * Called only after a successful reply.
	 */
	protected void succeeded() {
		finish();
	}

	/** Spec (false) or type (true) list from the server, "不限制" first, into a CarTypeDialog. */
	private void getCarTypes(final boolean type) {
		// An empty progress message shows while the list loads.
		showProgressDialog("");
		AbStringHttpResponseListener listener = new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(RealseGoodsActivity.this, "onFailure");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// The raw reply is also stored under "cartype" or "carspec".
				AbSharedUtil.putString(getApplicationContext(), type ? "cartype" : "carspec", content);
				List<CarType> list = ObjectParse.getCarType(content);
				// Id 0 heads the list, so choosing it stores car_spec or car_type as "0", which
				// still passes checkInput.
				list.add(0, new CarType(0, "0", "不限制"));
				showCarTypeDialog(type, list);
			}
		};
		if (type)
			HttpUtil.requestCarType(this, new AbRequestParams(), listener);
		else
			HttpUtil.requestCarSpec(this, new AbRequestParams(), listener);
	}

	private void showCarTypeDialog(final boolean type, List<CarType> list) {
		// A dialog built earlier is shown again as it is, holding the list of its first fetch.
		CarTypeDialog dialog = type ? typeDialog : specDialog;
		if (dialog == null) {
			dialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getString(type ? R.string.dialog_car_type : R.string.dialog_car_spec), list);
			dialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeId(int id) {
					// The chosen id goes into the code that submit sends, and the name into the
					// visible field.
					if (type)
						car_type = String.valueOf(id);
					else
						car_spec = String.valueOf(id);
				}

				@Override
				public void getCarTypeName(String name) {
					(type ? tv_cartype : tv_carsize).setText(name);
				}
			});
			if (type)
				typeDialog = dialog;
			else
				specDialog = dialog;
		}
		dialog.show();
	}

	/** 交货时间: a DatePicker dialog that writes yyyy-MM-dd into tv_time. */
	private void chooseDate() {
		View view = mInflater.inflate(R.layout.dialog_datatimepicker, null);
		final DatePicker picker = (DatePicker) view.findViewById(R.id.dpPicker);
		view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months start at 0, so June (month 5) is written as 06; %04d and %02d
				// pad the parts to yyyy-MM-dd.
				tv_time.setText(String.format("%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
				AbDialogUtil.removeDialog(RealseGoodsActivity.this);
			}
		});
		view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(RealseGoodsActivity.this);
			}
		});
		AbDialogUtil.showDialog(view, Gravity.BOTTOM);
	}

	private void reset() {
		// Clears every visible field and the codes behind them, so checkInput fails again until
		// the form is refilled.
		for (TextView tv : new TextView[] { et_goodsname, tv_start, tv_destinate, et_goodsweight, et_goodsvolume, tv_carsize, tv_cartype, tv_time, tv_comment })
			tv.setText("");
		start_address = end_address = car_spec = car_type = null;
		mImagePathAdapter.clearItems();
		// The grid goes back to the single camera tile at position 0, matching camIndex 0.
		mImagePathAdapter.addItem(0, BitmapFactory.decodeResource(getResources(), R.drawable.xiangji));
		camIndex = 0;
		// Also drops paths of photos already uploaded or loaded for editing, so they are not sent.
		goods_pic.clear();
	}

	/** choose_avatar: album or camera. */
	private void choosePhoto() {
		View view = mInflater.inflate(R.layout.choose_avatar, null);
		view.findViewById(R.id.choose_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(RealseGoodsActivity.this);
				try {
					// ActivityNotFoundException means no app handles picking images.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");
					startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
				} catch (ActivityNotFoundException e) {
					showToast(R.string.perfect_not_found_pic);
				}
			}
		});
		view.findViewById(R.id.choose_cam).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(RealseGoodsActivity.this);
				// The camera writes into PHOTO_DIR, so both mounted storage and a found folder are
				// required.
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || PHOTO_DIR == null) {
					showToast(R.string.perfect_not_found_microSD);
					return;
				}
				try {
					// The timestamp name gives each shot its own file; onActivityResult reads the
					// image back from this path.
					mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
					startActivityForResult(intent, CAMERA_WITH_DATA);
				} catch (Exception e) {
					AbToastUtil.showToast(RealseGoodsActivity.this, "未找到系统相机程序");
				}
			}
		});
		view.findViewById(R.id.choose_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(RealseGoodsActivity.this);
			}
		});
		AbDialogUtil.showDialog(view, Gravity.BOTTOM);
	}

	// 地区选择 (result 8), 相册与拍照的返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChooseAreaActivity reports a choice with result code 8; request 3 is the start and 4 the
		// destination.
		if (resultCode == 8 && (requestCode == 3 || requestCode == 4)) {
			// The most precise code wins: an area code of "0" falls back to the city code, and a
			// city code of "0" falls back to the province code.
			String code = data.getStringExtra("areaCode");
			if ("0".equals(code))
				code = data.getStringExtra("cityCode");
			if ("0".equals(code))
				code = data.getStringExtra("provinceCode");
			if (requestCode == 3) {
				start_address = code;
				tv_start.setText(data.getStringExtra("address"));
			} else {
				end_address = code;
				tv_destinate.setText(data.getStringExtra("address"));
			}
		} else if (resultCode == RESULT_OK && (requestCode == PHOTO_PICKED_WITH_DATA || requestCode == CAMERA_WITH_DATA)) {
			Bitmap photo = null;
			try {
				// A camera photo is read from the file it was written to, an album photo from the
				// returned content URI; a failure leaves photo null and nothing is added.
				photo = requestCode == CAMERA_WITH_DATA ? ImageTools.compressImageFromFile(mCurrentPhotoFile.getPath())
						: MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (photo != null) {
				// The grid gets a fifth-size copy (1000x800 becomes 200x160) at the camera tile's
				// position, which moves the camera tile one place right.
				mImagePathAdapter.addItem(camIndex++, ImageTools.zoomBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5));
				// The full-size bitmap is uploaded and then recycled, since it is compressed
				// inside uploadPic before the request goes out.
				uploadPic(photo);
				photo.recycle();
			}
		}
	}

	/** Uploads one photo (img_type "goods") and keeps the stored path. */
	private void uploadPic(Bitmap bitmap) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			AbRequestParams params = new AbRequestParams();
			params.put("img_type", "goods");
			// ISO-8859-1 maps each byte to one char and back, so the JPEG bytes reach the Base64
			// encoder unchanged.
			params.put("byte_str", AbBase64.encode(new String(out.toByteArray(), "ISO-8859-1"), "ISO-8859-1"));
			// Counted before sending, so a submit tap in between is refused.
			uploading++;
			HttpUtil.uploadFile(this, params, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					// onFinish lowers the count on success and failure alike.
					uploading--;
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast(R.string.perfect_fail_upload_pic);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					ResultPic result = new Gson().fromJson(content, ResultPic.class);
					if (result != null && !AbStrUtil.isEmpty(result.getResult()))
						goods_pic.add(result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
