/*
 * Lets a signed-in user publish a short-haul vehicle offer, with up to four photos, to the server.
 * Plate prefix, vehicle type, spec, delivery time and remarks come from pickers: a wheel dialog,
 * or CarTypeDialog lists fetched over HTTP that store both a display name and an id. Each photo is
 * shrunk into a GridView whose last tile is always the camera tile, and the full image is uploaded
 * at once; the returned path goes into car_pic. Publishing checks that no upload is pending,
 * validates the form, then sends every field plus the "@"-joined paths. The uploading counter,
 * camIndex and car_pic are shared between the grid, the result handler and the request callbacks.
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
import com.ab.view.wheel.AbWheelView;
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
import com.dorvovik.smartlogistics.util.WheelUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：发布短途用车
 */
public class RealseShortCarActivity extends BaseActivity implements	View.OnClickListener {
	//车牌简称 车牌数字 车牌类型 车牌重量
	@AbIocView(id = R.id.et_carnum)
	private EditText et_carnum;
	@AbIocView(id = R.id.tv_carno)
	private TextView tv_carno;//车牌简称
	@AbIocView(id = R.id.tv_carsize)
	private TextView tv_carsize;//车辆规格
	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;//车辆类型
	@AbIocView(id = R.id.et_carweight)
	private EditText et_carweight;//车辆载重
	@AbIocView(id = R.id.et_livelocation)
	private EditText et_livelocation;//常驻地点
	@AbIocView(id = R.id.et_location)
	private EditText et_location;//当前位置
	@AbIocView(id = R.id.tv_aging)
	private TextView tv_aging;//车辆时效
	@AbIocView(id = R.id.tv_comment)
	private TextView tv_comment;//车辆备注
	
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_right)
	private Button btn_published;//已发布车源
	@AbIocView(id = R.id.btn_choose)
	private Button btn_choose;
	@AbIocView(id = R.id.btn_realse)
	private Button btn_realse;
	@AbIocView(id = R.id.btn_reset)
	private Button btn_reset;

	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	//图片
	@AbIocView(id = R.id.myGrid)
	private GridView mGridView;

	//图片
	private ImageBitmapAdapter mImagePathAdapter = null;
	/**
	 * Thumbnails shown in the grid, with the camera tile kept as the last item; the adapter built
	 * in fillView wraps this list.
	 */
	private ArrayList<Bitmap> mPhotoList = null;
	private int selectIndex=0;
	/**
	 * Grid position of the camera tile, which equals the number of photos added; it starts at 0
	 * and goes up by one per added photo.
	 */
	private int camIndex = 0;
	/**
	 * Goes up before each upload request and down in its onFinish, so it is zero only when no
	 * upload is still awaiting a reply.
	 */
	private int uploading = 0;// 正在上传的图片数
	private final static int PHOTO_PICKED_WITH_DATA = 3021;
	private final static int CAMERA_CROP_DATA = 3022;
	private final static int CAMERA_WITH_DATA = 3023;
	private View mAvatarView = null;
	/**
	 * Stays null when fillView finds no image directory.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Target file the camera writes into; onActivityResult reads it back for CAMERA_WITH_DATA, and
	 * the instance-state methods carry it across recreation.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;
	/**
	 * Server paths of the uploaded photos, in the order their replies arrived; releaseCar joins
	 * them with "@".
	 */
	private List<String> car_pic;//车辆图片
	//用车数据
	private int user_id;//用户id
	private String line_type;//线路类型
	private String car_no;//车牌号
	/**
	 * Set only from a picker's id callback, so spec, type and time hold ids or codes while the
	 * matching TextViews show names.
	 */
	private String car_spec;//规格要求
	private String car_type;//车辆类型
	private String car_weight;//载重要求
	private String bei_wei;//发布的纬度
	private String dong_jing;//发布的经度
	private String current_position;//当前位置
	private String comm_address;//常驻地址
	private String end_num;//车辆时效
	private String remark;//备注

	/**
	 * Each dialog is built on first use and then reused, so later calls show the list it was first
	 * built with.
	 */
	private CarTypeDialog carTypeDialog;
	private CarTypeDialog carLengthDialog;
	private CarTypeDialog carRemarkDialog;
	private CarTypeDialog carHourDialog;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_releasecar2);
		isLocation=true;
		// Coordinates are read once, when the content view is set, and sent unchanged when the
		// offer is published.
		bei_wei = AbSharedUtil.getString(getApplicationContext(), "latitude");//纬度
		dong_jing = AbSharedUtil.getString(getApplicationContext(), "longitude");//经度
	}
	
	@Override
	public void initView() {
		tv_title.setText(R.string.realse_cars);
		btn_published.setVisibility(View.VISIBLE);
		btn_published.setText(R.string.realselong_realsed);
		mPhotoList = new ArrayList<Bitmap>();
		car_pic = new ArrayList<String>();
		// The camera tile is the only item at start, so position 0 opens the photo picker while
		// camIndex is 0.
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.xiangji);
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
		
		//点击GridView事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with two photos the grid is [p0, p1, camera] and camIndex is 2; tapping
				// 2 opens the picker, and tapping 0 or 1 opens the viewer.
				selectIndex=position;
				// The grid shows at most four photos plus the camera tile, so positions above 3
				// are refused, the camera tile at position 4 included.
				if (selectIndex > 3) {
					showToast("最多上传四张图片!");
				} else if (selectIndex == camIndex) {
					mAvatarView = mInflater.inflate(R.layout.choose_avatar,	null);
					Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
					Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);
					albumButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(RealseShortCarActivity.this);
							try {
								// A picked image comes back as a content URI, which the
								// PHOTO_PICKED_WITH_DATA branch of onActivityResult decodes.
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
								intent.setType("image/*");
								startActivityForResult(intent,PHOTO_PICKED_WITH_DATA);
							} catch (android.content.ActivityNotFoundException e) {
								showToast(R.string.perfect_not_found_pic);
							}
						}
					});
					camButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(RealseShortCarActivity.this);
							doPickPhotoAction();
						}
					});
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(RealseShortCarActivity.this);
						}
					});
					AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
				}else {
					// Any tile other than the camera tile opens a full-screen viewer, with the
					// adapter's item for that position passed as the extra "url".
					Intent intent = new Intent(RealseShortCarActivity.this,ImageViewPathActivity.class);
					intent.putExtra("url", mImagePathAdapter.getBitmap(position));
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});
	}
	
	@Override
	public void fillView() {
		// The adapter wraps mPhotoList, so items added through it land in the same list.
		mImagePathAdapter = new ImageBitmapAdapter(this,mPhotoList,116, 116);
		mGridView.setAdapter(mImagePathAdapter);
		// When no directory is returned, only a toast is shown and PHOTO_DIR stays null.
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			showToast(R.string.perfect_not_found_microSD);
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cartype://车辆类型
			getCarTypeByHttp();
			break;
		case R.id.btn_reset://重置
			reset();
			break;
		case R.id.tv_carno://车牌简称
			View mDataView = mInflater.inflate(R.layout.choose_two, null);
			initWheelData(mDataView);
			AbDialogUtil.showDialog(mDataView, Gravity.BOTTOM);
			break;
		case R.id.tv_carsize://车辆规格
			getCarSpecByHttp();
			break;
		case R.id.btn_realse://发布
			// Publishing waits for pending uploads so that car_pic holds every photo path.
			if (uploading > 0) {
				showToast("图片正在上传，请稍候");
			} else if(checkInput()){
				releaseCar();
			}else {
				removeProgressDialog();
			}
			break;
		case R.id.btn_choose://车辆备注
			getCarremarkHttp();
			break;
		case R.id.tv_aging://车辆时效
			getCarHourByHttp();
			break;
		case R.id.btn_back://返回
			finish();
			break;
		case R.id.btn_right://已发布车源
			startActivity(new Intent(this,MyCarListActivity.class));
			break;
		default:
			break;
		}
	}
	//验证填写的信息是否正确
	private boolean checkInput() {
		// Fills the request fields from the form as it validates, and returns true only when every
		// required check passes; remark and current position may be empty.
		boolean flag=false;
		showProgressDialog(getResources().getString(R.string.realsecaring));
		// A user id of 0 means none is stored under "cookieId", which fails the first check.
		user_id = AbSharedUtil.getInt(this, "cookieId");
		line_type  = "0" ;
		// The plate joins the wheel-picked prefix and the typed number with one space, and this
		// combined string is what gets length-checked and sent.
		car_no = tv_carno.getText().toString()+" "+et_carnum.getText().toString().trim();
		String car_spec1 = tv_carsize.getText().toString().trim();
		String car_type1 = tv_cartype.getText().toString().trim();
		car_weight = et_carweight.getText().toString().trim();
		comm_address = et_livelocation.getText().toString().trim();
		current_position = et_location.getText().toString().trim();
		String end_num1 = tv_aging.getText().toString().trim();
		remark = tv_comment.getText().toString().trim();

		if(user_id == 0){
			showToast(R.string.realselong_error_userid);
		}else if(AbStrUtil.isNumberLetter(et_carnum.getText().toString().trim()) && AbStrUtil.strLength(car_no.trim())==9){
			// These checks read the TextView names; the ids sent for spec, type and time are set
			// separately by the picker callbacks.
			if(AbStrUtil.isEmpty(car_spec1)){
				showToast(R.string.perfect_car_spec);
			}else if(AbStrUtil.isEmpty(car_type1)){
				showToast(R.string.perfect_car_type);
			}else if(AbStrUtil.isEmpty(car_weight)){
				showToast(R.string.realseshort_car_weight);
			}else if (AbStrUtil.isEmpty(comm_address)) {
				showToast(R.string.realseshort_longaddress);
			}else if (AbStrUtil.isEmpty(end_num1)) {
				showToast(R.string.realseshort_end_time);
			}else {
				flag = true;
			}
		}else {
			showToast(R.string.realselong_car_no);
		}
		return flag;
	}

	/**
	 * Sends the offer with the fields checkInput filled and the ids from the pickers, so it must
	 * run after a passing checkInput.
	 */
	private void releaseCar() {
		final StringBuffer sb = new StringBuffer();
		// Joins paths with "@" and adds none after the last: ["a", "b"] gives "a@b", and an empty
		// list gives "".
		for (int i = 0; i < car_pic.size(); i++) {
			if (i == car_pic.size() - 1) {
				sb.append(car_pic.get(i));
			} else {
				sb.append(car_pic.get(i) + "@");
			}
		}
		AbRequestParams params = new AbRequestParams();
		params.put("userid", String.valueOf(user_id));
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
		// The progress dialog opened by checkInput is closed in onFinish, which ends every
		// request.
		HttpUtil.RealseCar(this, params,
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
						showToast(R.string.realselong_fail);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Gson gson = new Gson();
						Result result = gson.fromJson(content, Result.class);
						// A result of 1 or more counts as success and closes the screen; 0 shows a
						// failure toast, and negative values show nothing.
						if (result.getResult() >= 1) {
							showToast(R.string.realselong_success);
							finish();
						} else if (result.getResult() == 0) {
							showToast(R.string.realselong_fail);
						}
					}
				});
	}
	//短途车辆备注
	private void getCarremarkHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.getCarremark(this, params,new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				showToast(R.string.realseshort_fail_carremark);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				List<CarType> listcars = ObjectParse.getCarType(content);
				showCarremarkDialog(listcars);
			}
		});
	}
	//展示短途车辆备注对话框
	private void showCarremarkDialog(List<CarType> list) {
		// Remark picks add to the text instead of replacing it, so choosing several remarks builds
		// a tab-separated list.
		if (carRemarkDialog == null) {
			carRemarkDialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_remark), list);
			carRemarkDialog.setDateListener(new CarTypeDialog.DataListener() {

				@Override
				public void getCarTypeName(final String name) {
					final String content = tv_comment.getText().toString();
					// Example: the text "A" plus the pick "B" becomes "A\tB"; from empty text the
					// result starts with a tab.
					tv_comment.setText(content!=null?content+"\t" +name:name);
				}

				@Override
				public void getCarTypeId(int id) {
				}
			});
		}
		carRemarkDialog.show();
	}
	private void showCarTypeDialog(List<CarType> list) {
		if (carTypeDialog == null) {
			carTypeDialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_type), list);
			carTypeDialog.setDateListener(new CarTypeDialog.DataListener() {

				@Override
				public void getCarTypeName(String name) {
					tv_cartype.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					// The chosen id is stored as text, with 0 when the prepended no-limit entry is
					// picked.
					car_type = String.valueOf(id);
				}
			});
		}
		carTypeDialog.show();
	}

	private void showCarSpecDialog(List<CarType> list) {
		if (carLengthDialog == null) {
			carLengthDialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_spec), list);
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
	private void showCarHourDialog(List<CarType> list) {
		if (carHourDialog == null) {
			carHourDialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_time), list);
			carHourDialog.setDateListener(new CarTypeDialog.DataListener() {

				@Override
				public void getCarTypeName(String name) {
					tv_aging.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					// The hour table's Code holds the minutes; its CodeID is only the table key.
					for (CarType c : list) {
						if (c.getCodeID() == id) end_num = c.getCode();
					}
				}
			});
		}
		carHourDialog.show();
	}
	//重置用车数据
	private void reset() {
		et_carnum.setText("");
		et_carweight.setText("");
		et_location.setText("");
		et_livelocation.setText("");
		tv_aging.setText("");
		tv_carsize.setText("");
		tv_cartype.setText("");
		tv_comment.setText("");
		// Reset empties the grid and puts the camera tile back, so camIndex must return to 0 to
		// match position 0.
		mImagePathAdapter.clearItems();
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.xiangji);
		mImagePathAdapter.addItem(0,bmp);
		camIndex = 0;
		// Paths of photos already uploaded are dropped, so they are not sent with the next offer.
		car_pic.clear();
	}

	//获取车辆类型
	private void getCarTypeByHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.requestCarType(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				AbToastUtil.showToast(RealseShortCarActivity.this,"onFailure");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// The raw response is cached in shared preferences under "cartype" before parsing.
				AbSharedUtil.putString(getApplicationContext(), "cartype", content);
				List<CarType> listcars = ObjectParse.getCarType(content);
				// An entry with id 0 labelled 不限制 is put at the top so that choice can be picked;
				// the spec list does the same, but the hour list gets no such entry.
				listcars.add(0, new CarType(0, "0", "不限制"));
				showCarTypeDialog(listcars);
			}
		});
	}
	//车辆规格
	private void getCarSpecByHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.requestCarSpec(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,	Throwable error) {
				removeProgressDialog();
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
	//车辆时效
	private void getCarHourByHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");
		HttpUtil.getCarHour(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				removeProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				List<CarType> listcars = ObjectParse.getCarType(content);
				showCarHourDialog(listcars);
			}
		});
	}
	//检查存储卡后拍照
	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		// The camera is started only when external storage is mounted, because it writes into a
		// file on it.
		if(status.equals(Environment.MEDIA_MOUNTED)){
			doTakePhoto();
		}else{
			showToast(R.string.perfect_not_found_microSD);
		}
	}
	//拍照
	protected void doTakePhoto(){
		try {
			// A millisecond timestamp names each capture, so repeated shots get new files.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR,mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera writes the full image to the file and not into the
			// result intent, which is why onActivityResult reads mCurrentPhotoFile.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(this, "未找到系统相机程序");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		Bitmap bmp = null;
		// Cancelled or failed results add nothing, so the grid and camIndex stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// 从相册返回的数据
				ContentResolver resolver = getContentResolver();  
		        //照片的原始资源地址  
		        Uri originalUri = mIntent.getData();        
	            try {  
	                //使用ContentProvider通过URI获取原始图片  
	                Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
	                if (photo != null) {
	                	// The grid gets a copy at one fifth of each side, e.g. 2000x1500 becomes
	                	// 400x300, while the full bitmap is uploaded.
	                	Bitmap smallBitmap = ImageTools.zoomBitmap(photo,photo.getWidth()/5,photo.getHeight()/5);
						// Inserting at count-1 keeps the camera tile last: [camera] of count 1
						// gets the photo at 0, giving [photo, camera] with camIndex 1.
						mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, smallBitmap);
						camIndex++;
						// uploadPic encodes the bitmap to bytes before it returns, so recycling it
						// on the next line does not affect the request.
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
				// The crop result arrives as a bitmap in the "data" extra; it is added to the grid
				// but not uploaded, so its path never reaches car_pic.
				bmp = mIntent.getParcelableExtra("data");
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, bmp);
				camIndex++;				
				break;
			
			case CAMERA_WITH_DATA:
				// The photo is loaded from the file the camera wrote; a null result adds and
				// uploads nothing.
				bmp = ImageTools.compressImageFromFile(mCurrentPhotoFile.getPath()); 
				if (bmp != null) {
					Bitmap smallBitmap = ImageTools.zoomBitmap(bmp,bmp.getWidth()/5,bmp.getHeight()/5);
					mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, smallBitmap);
					camIndex++;
					uploadPic(bmp);
					bmp.recycle();
				}
				break;
			}

		}
	}
	//裁剪图片
	private void crop(Uri uri) {
		// Asks for a 2:1 crop scaled to 600x300, returned inline ("return-data"), which
		// onActivityResult handles as CAMERA_CROP_DATA.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);    
        intent.putExtra("aspectY", 1);    
        intent.putExtra("outputX", 600);// 裁剪区的宽
        intent.putExtra("outputY", 300);// 裁剪区的高
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}
	public String getPath(Uri uri) {
		// A URI without an authority yields null; otherwise the first row's MediaStore DATA column
		// gives the file path.
		if (AbStrUtil.isEmpty(uri.getAuthority())) {       
	        return null;     
	    }    
	        String[] projection = { MediaStore.Images.Media.DATA };      
	        Cursor cursor = managedQuery(uri, projection, null, null, null);     
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);     
	        cursor.moveToFirst();     
	        return cursor.getString(column_index);    
	    }
	
	public void uploadFile(final List<Bitmap> list) {
		try {
			// The loop stops before the last element, the camera tile, so a list of n bitmaps
			// sends n-1 uploads.
			for (int i = 0; i < list.size()-1; i++) {
				final int index = i;
				Bitmap pic;
				pic = list.get(i);
				byte[] bitmapByte = getBitmapByte(pic);
				AbRequestParams params = new AbRequestParams();
				params.put("img_type", "car");
				// ISO-8859-1 maps each byte to one char and back, so encoding this string with the
				// same charset yields the JPEG bytes.
				params.put("byte_str",
						AbBase64.encode(new String(bitmapByte, "ISO-8859-1"),
								"ISO-8859-1"));
				HttpUtil.uploadFile(this, params,
						new AbStringHttpResponseListener() {

							public void onStart() {

							}

							public void onFinish() {
							}

							public void onSuccess(int statusCode, String content) {
								Gson gson = new Gson();
								ResultPic result = gson.fromJson(content,
										ResultPic.class);
								// The first upload's reply clears car_pic before adding, so paths
								// from earlier uploads are not kept.
								if (index == 0) {
									car_pic.clear();
								}
								car_pic.add(result.getResult());
								// Fires releaseCar only once every upload has answered, which
								// holds the progress dialog open. index==list.size()-2 marks the last
								// real photo, and the size check guards against callbacks arriving
								// out of order. Example: a list of 3 bitmaps means 2 uploads, and
								// release fires when car_pic holds 2 paths and index is 1.
								if(car_pic.size()==list.size() - 1&&index==list.size()-2){
									releaseCar();
								}
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								showToast(R.string.perfect_fail_upload_pic);
								// On failure the dialog is closed and releaseCar is not called for
								// this batch.
								removeProgressDialog();
							}

						});
				// The thread sleeps 300 ms between requests, but not after the last photo's
				// request.
				if (index != list.size()-2) {
					Thread.sleep(300);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void uploadPic(Bitmap pic) {
		try {
			byte[] bitmapByte = getBitmapByte(pic);
			AbRequestParams params = new AbRequestParams();
			params.put("img_type", "car");
			// Its path is added to car_pic only on success, in whatever order replies arrive;
			// release is refused while an upload is pending.
			params.put("byte_str",AbBase64.encode(new String(bitmapByte, "ISO-8859-1"),"ISO-8859-1"));
			// The counter is raised before the request starts, so a publish tap right after
			// picking a photo is refused.
			uploading++;
			HttpUtil.uploadFile(this, params, new AbStringHttpResponseListener() {

				public void onStart() {

				}

				public void onFinish() {
					// onFinish runs after success and after failure, so the counter drops either
					// way, and a failed photo leaves no path in car_pic.
					uploading--;
				}

				public void onSuccess(int statusCode, String content) {
					Gson gson = new Gson();
					ResultPic result = gson.fromJson(content,ResultPic.class);
					System.out.println("PicPath:"+result.getResult());
					car_pic.add(result.getResult());
				}

				@Override
				public void onFailure(int statusCode,String content, Throwable error) {
					showToast(R.string.perfect_fail_upload_pic);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100, so the upload is close to the source bitmap's detail.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
			// data afterwards.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	@Override
	public void updataPlace(String place) {
		// Fills the current-position field with the place text it receives, which the user can
		// still edit.
		et_location.setText(place);
	}

	private void initWheelData(View mDataView) {
		AbWheelView mWheelView1 = (AbWheelView)mDataView.findViewById(R.id.wheelView1);
		AbWheelView mWheelView2 = (AbWheelView)mDataView.findViewById(R.id.wheelView2);
		Button okBtn = (Button)mDataView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button)mDataView.findViewById(R.id.cancelBtn);
		// WheelUtil sets up both wheels and the buttons, and writes the chosen plate prefix into
		// tv_carno.
		WheelUtil.initWheel(getApplicationContext(),tv_carno,mWheelView1,mWheelView2,okBtn,cancelBtn);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// A touch that reaches the activity hides the soft keyboard and consumes the event when a
		// focused window exists; otherwise default handling runs.
		if(imm.isActive()&&getCurrentFocus()!=null){  
            if (getCurrentFocus().getWindowToken()!=null) {    
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
            }    
        }    
        return super.onTouchEvent(event); 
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
		// Restoring the file lets the CAMERA_WITH_DATA branch find the captured photo after the
		// activity was recreated.
		mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
	}
}
