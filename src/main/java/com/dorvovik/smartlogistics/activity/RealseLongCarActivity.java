/*
 * Collects a vehicle offer (plate, size, type, route, preferred areas, remarks, current position
 * and up to four photos) and posts it to the server as one release request. Size, type and remark
 * options are fetched over HTTP and chosen in dialogs that are built on first use, while the
 * start, destination and preferred areas come back from ChooseAreaActivity through
 * onActivityResult as region codes. Each photo picked or taken is shrunk to a grid thumbnail, and
 * the full image is uploaded at once through uploadPic, whose returned server path is queued in
 * car_pic. The uploading counter blocks release while any of those uploads are still pending. On
 * release, checkInput validates the visible fields and stores the plate and remark, and then
 * realseCar joins the stored codes and photo paths into the request parameters.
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

public class RealseLongCarActivity extends BaseActivity implements View.OnClickListener {
    @AbIocView(id = R.id.tv_carno)
    private TextView tv_carno;
    @AbIocView(id = R.id.et_carnum)
    private EditText et_carnum;
    @AbIocView(id = R.id.tv_carsize)
    private TextView tv_carsize;
    @AbIocView(id = R.id.tv_cartype)
    private TextView tv_cartype;
    @AbIocView(id = R.id.et_caraddress)
    private EditText et_caraddress;
    @AbIocView(id = R.id.tv_start)
    private TextView tv_start;
    @AbIocView(id = R.id.tv_destinate)
    private TextView tv_destinate;
    @AbIocView(id = R.id.tv_hope_address)
    private TextView tv_hope_address;
    @AbIocView(id = R.id.tv_comment)
    private TextView tv_comment;

    @AbIocView(id = R.id.btn_realse)
    private Button btn_realse;
    @AbIocView(id = R.id.btn_reset)
    private Button btn_reset;
    @AbIocView(id = R.id.btn_back)
    private Button btn_back;
    @AbIocView(id = R.id.btn_right)
    private Button btn_published;
    @AbIocView(id = R.id.btn_choose)
    private Button btn_choose;

    @AbIocView(id = R.id.tv_title)
    private TextView tv_title;

    /**
     * Each dialog is built on first use from the list that first fetch returned and is then
     * reused, so later fetches only reopen it with its original entries.
     */
    private CarTypeDialog carTypeDialog, carLengthDialog, carRemarkDialog;

    /**
     * car_spec and car_type hold the chosen option ids as strings, start_address and end_address
     * hold the most specific region code picked, and line_type holds the intent extra; of these,
     * checkInput fills only car_no and remark.
     */
    private String car_no, car_spec, car_type, start_address, end_address, remark, line_type;

    private int user_id;

    /**
     * One region code per preferred-area pick, kept in pick order; realseCar joins them with
     * commas.
     */
    private List<String> hopeCode;

    private final static int PHOTO_PICKED_WITH_DATA = 3021;// 相册文件
    private final static int CAMERA_CROP_DATA = 3022;// 相机裁剪文件
    private final static int CAMERA_WITH_DATA = 3023;// 相机文件
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private String mFileName;
    private ImageBitmapAdapter mImagePathAdapter = null;
    /**
     * Grid items: photo thumbnails first, with the placeholder bitmap kept as the last item,
     * because new thumbnails are inserted just before it.
     */
    private ArrayList<Bitmap> mPhotoList;
    private int selectIndex = 0; //listview or girdview 当前选择的行数
    /**
     * Position of the placeholder in the grid. It starts at 0, goes up by one for each thumbnail
     * inserted in front of it, and reset puts it back to 0.
     */
    private int camIndex = 0; //Cam Index
    /**
     * Raised before each uploadPic request and lowered in its onFinish; release is refused while
     * it is above zero.
     */
    private int uploading = 0; //正在上传的图片数
    @AbIocView(id = R.id.myGrid)
    private GridView mGridView;
    private View mAvatarView = null;
    /**
     * Server paths of uploaded photos, in the order their responses arrived; realseCar joins them
     * with "@".
     */
    private List<String> car_pic;
    /**
     * Left null when no image directory is found.
     */
    private File PHOTO_DIR = null; // 相册目录

    @Override
    public void setContentview() {
        setAbContentView(R.layout.activity_releasecar1);
        isLocation = true;
    }

    @Override
    public void initView() {
        // The "car_type" extra is also sent as line_type; "1" selects R.string.realse_long_cars as
        // the title, and any other value selects R.string.realse_spec_cars.
        line_type = getIntent().getStringExtra("car_type");
        if (line_type.equals("1"))
            tv_title.setText(R.string.realse_long_cars);
        else
            tv_title.setText(R.string.realse_spec_cars);
        btn_published.setVisibility(View.VISIBLE);
        btn_published.setText(R.string.realselong_realsed);
        hopeCode = new ArrayList<String>();
        mPhotoList = new ArrayList<Bitmap>();
        // The list starts with only the placeholder bitmap; fillView hands this list to the
        // adapter, so initView has to run before fillView.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiangji);// 导入一张图片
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
        //set GridView OnItem Click
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // Positions 0 to 3 are accepted. Once four photos are in, the placeholder sits at
                // position 4, so tapping it only shows the limit toast; this caps the set at four
                // photos.
                if (position > 3) {
                    showToast("最多上传四张图片!");
                } else {

                    // Tapping the placeholder opens the album/camera chooser, and tapping a
                    // thumbnail opens its preview. Example: with items [A, placeholder], camIndex
                    // is 1, so position 1 opens the chooser and position 0 previews A.
                    if (selectIndex == camIndex) {
                        mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
                        Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
                        Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
                        Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);
                        albumButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chooser is removed before the picker launches; if no app can
                                // pick images, only a toast is shown.
                                AbDialogUtil.removeDialog(RealseLongCarActivity.this);
                                try {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                    intent.setType("image/*");
                                    // The picked image comes back to onActivityResult under
                                    // PHOTO_PICKED_WITH_DATA.
                                    startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                                } catch (ActivityNotFoundException e) {
                                    showToast(R.string.perfect_not_found_pic);
                                }
                            }
                        });
                        camButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AbDialogUtil.removeDialog(RealseLongCarActivity.this);
                                // doPickPhotoAction checks that external storage is mounted before
                                // it launches the camera.
                                doPickPhotoAction();
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AbDialogUtil.removeDialog(RealseLongCarActivity.this);
                            }
                        });
                        AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
                    } else {
                        Intent intent = new Intent(RealseLongCarActivity.this, ImageViewPathActivity.class);
                        intent.putExtra("url", mImagePathAdapter.getBitmap(position));
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                }

            }
        });

    }

    @Override
    public void fillView() {
        // 使用自定义的Adapter
        mImagePathAdapter = new ImageBitmapAdapter(this, mPhotoList, 116, 116);
        mGridView.setAdapter(mImagePathAdapter);
        //检查是否有存储卡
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
            case R.id.tv_cartype:
                getCarTypeByHttp();
                break;
            case R.id.tv_start:
                Intent intent = new Intent(this, ChooseAreaActivity.class);
                // Request codes 3, 4 and 5 tell onActivityResult whether the picked area is the
                // start, the destination or a preferred area.
                startActivityForResult(intent, 3);
                break;
            case R.id.btn_reset:
                reset();
                break;
            case R.id.tv_carno:
                View mDataView = mInflater.inflate(R.layout.choose_two, null);
                // The two-wheel picker writes its choice into tv_carno, which checkInput later
                // uses as the plate prefix.
                initWheelData(mDataView);
                AbDialogUtil.showDialog(mDataView, Gravity.BOTTOM);
                break;
            case R.id.tv_carsize:
                getCarSpecByHttp();
                break;
            case R.id.btn_realse:
                // Release waits for pending uploads, because car_pic would otherwise lack the
                // paths still on their way.
                if (uploading > 0) {
                    showToast("图片正在上传，请稍候");
                } else if (checkInput() == false) {
                    removeProgressDialog();
                    return;
                } else {
                    realseCar();
                }
                break;
            case R.id.tv_destinate:
                Intent intent4 = new Intent(this, ChooseAreaActivity.class);
                startActivityForResult(intent4, 4);
                break;
            case R.id.tv_hope_address:
                Intent intent5 = new Intent(this, ChooseAreaActivity.class);
                startActivityForResult(intent5, 5);
                break;
            case R.id.btn_choose: //获取车型留言
                getCarremarkHttp();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                startActivity(new Intent(this, MyCarListActivity.class));
                break;
            default:
                break;

        }

    }

    private void initWheelData(View mDataView) {
        AbWheelView mWheelView1 = (AbWheelView) mDataView.findViewById(R.id.wheelView1);
        AbWheelView mWheelView2 = (AbWheelView) mDataView.findViewById(R.id.wheelView2);

        Button okBtn = (Button) mDataView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) mDataView.findViewById(R.id.cancelBtn);
        // WheelUtil wires both wheels and the ok/cancel buttons so that a confirmed choice lands
        // in tv_carno.
        WheelUtil.initWheel(getApplicationContext(), tv_carno, mWheelView1, mWheelView2, okBtn, cancelBtn);
    }

    /**
     * Checks rules in a fixed order and shows the toast of the first rule that fails, returning
     * true only when all of them pass. As side effects it opens the progress dialog before any
     * check and fills user_id, car_no and remark, which realseCar then sends.
     */
    private boolean checkInput() {
        showProgressDialog(getResources().getString(R.string.realsecaring));
        boolean flag = false;
        // A stored id of 0 counts as not logged in and fails the first rule.
        user_id = AbSharedUtil.getInt(this, "cookieId");
        // The plate is the wheel prefix, a space, then the typed part trimmed and upper-cased; for
        // example, prefix "X1" and typed " ab123 " give "X1 AB123".
        car_no = tv_carno.getText().toString() + " " + et_carnum.getText().toString().trim().toUpperCase();
        String car_spec1 = tv_carsize.getText().toString().trim();
        String car_type1 = tv_cartype.getText().toString().trim();
        String start_address1 = tv_start.getText().toString().trim();
        String end_address1 = tv_destinate.getText().toString().trim();
        String hope_address1 = tv_hope_address.getText().toString().trim();
        remark = tv_comment.getText().toString().trim();
        if (user_id == 0) {
            showToast(R.string.realselong_error_userid);
        } else if (AbStrUtil.isNumberLetter(et_carnum.getText().toString().trim()) == false || AbStrUtil.strLength(car_no.trim()) != 9) {
            showToast(R.string.realselong_car_no);
        } else if (AbStrUtil.isEmpty(car_spec1)) {
            showToast(R.string.perfect_car_spec);
        } else if (AbStrUtil.isEmpty(car_type1)) {
            showToast(R.string.perfect_car_type);
        } else if (AbStrUtil.isEmpty(start_address1)) {
            showToast(R.string.realselong_start_address);
        } else if (AbStrUtil.isEmpty(end_address1)) {
            showToast(R.string.realselong_end_address);
        } else if (AbStrUtil.isEmpty(hope_address1)) {
            showToast(R.string.realselong_hope_address);
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Sends the stored fields as one request, so it relies on checkInput having just filled
     * user_id, car_no and remark. Example joins: car_pic ["a","b","c"] becomes "a@b@c", hopeCode
     * ["x","y"] becomes "x,y", and an empty list gives "".
     */
    private void realseCar() {
        //Pic Path
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < car_pic.size(); i++) {
            if (i == car_pic.size() - 1) {
                sb.append(car_pic.get(i));
            } else {
                sb.append(car_pic.get(i) + "@");
            }
        }
        StringBuffer ab = new StringBuffer();
        for (int i = 0; i < hopeCode.size(); i++) {
            if (i == hopeCode.size() - 1) {
                ab.append(hopeCode.get(i));
            } else {
                ab.append(hopeCode.get(i) + ",");
            }
        }
        AbRequestParams params = new AbRequestParams();
        params.put("userid", String.valueOf(user_id));
        params.put("car_no", car_no);
        params.put("car_spec", car_spec);
        params.put("car_type", car_type);
        params.put("start_address", start_address);
        params.put("end_address", end_address);
        params.put("hope_address", ab.toString());
        // The current position is sent as the raw edit text, whether updataPlace filled it or the
        // user typed it.
        params.put("current_position", et_caraddress.getText().toString());
        params.put("line_type", line_type);
        params.put("remark", remark);
        params.put("car_pic", sb.toString());
        HttpUtil.RealseCar(this, params, new AbStringHttpResponseListener() {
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
                showToast(R.string.realselong_fail);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Gson gson = new Gson();
                Result result = gson.fromJson(content, Result.class);
                // A result of 1 or more counts as success and closes the screen; 0 shows the
                // failure toast; a negative value shows nothing, and only the progress dialog
                // closes.
                if (result.getResult() >= 1) {
                    showToast(R.string.realselong_success);
                    finish();
                } else if (result.getResult() == 0) {
                    showToast(R.string.realselong_fail);
                }
            }
        });
    }

    /**
     * 获取车的描述
     */
    private void getCarremarkHttp() {

        // Sends empty parameters; the progress dialog is closed in onFinish, and a failure adds a
        // toast.
        AbRequestParams params = new AbRequestParams();
        showProgressDialog("");
        HttpUtil.getCarremark(RealseLongCarActivity.this, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast(R.string.realselong_fail_carremark);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // ObjectParse turns the response into CarType entries that are only used if the
                // remark dialog has not yet been built.
                List<CarType> listcars = ObjectParse.getCarType(content);
                showCarremarkDialog(listcars);
            }
        });
    }

    private void showCarremarkDialog(List<CarType> list) {
        if (carRemarkDialog == null) {
            carRemarkDialog = new CarTypeDialog(this, R.style.FullHeightDialog, getResources().getString(R.string.dialog_car_remark), list);
            carRemarkDialog.setDateListener(new CarTypeDialog.DataListener() {

                @Override
                public void getCarTypeName(String name) {
                    // Each pick is appended to the existing comment after a tab. For example, an
                    // empty comment and a pick "N" give a tab followed by "N", which checkInput
                    // trims to "N" when it reads remark.
                    String content = tv_comment.getText().toString();
                    tv_comment.setText((content != null) ? content + "\t" + name : name);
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
            carTypeDialog = new CarTypeDialog(this, R.style.FullHeightDialog, getResources().getString(R.string.dialog_car_type), list);
            carTypeDialog.setDateListener(new CarTypeDialog.DataListener() {

                @Override
                public void getCarTypeName(String name) {
                    // The name only sets the visible text; the id callback below stores the value
                    // that realseCar sends.
                    tv_cartype.setText(name);
                }

                @Override
                public void getCarTypeId(int id) {
                    // The chosen id is stored as a string and sent as car_type.
                    car_type = String.valueOf(id);
                }
            });
        }
        carTypeDialog.show();
    }

    private void showCarSpecDialog(List<CarType> list) {
        if (carLengthDialog == null) {
            carLengthDialog = new CarTypeDialog(this, R.style.FullHeightDialog, getResources().getString(R.string.dialog_car_spec), list);
            carLengthDialog.setDateListener(new CarTypeDialog.DataListener() {

                @Override
                public void getCarTypeName(String name) {
                    // The visible text is what checkInput validates; the id below is what gets
                    // sent.
                    tv_carsize.setText(name);
                }

                @Override
                public void getCarTypeId(int id) {
                    // The chosen id is stored as a string and sent as car_spec.
                    car_spec = String.valueOf(id);
                }
            });
        }
        carLengthDialog.show();
    }

    /**
     * Returns the form and the grid to a single placeholder with camIndex 0. car_spec, car_type,
     * start_address, end_address and line_type keep their values, but the emptied text fields
     * block release until new choices are made.
     */
    private void reset() {
        et_carnum.setText("");
        tv_carsize.setText("");
        tv_cartype.setText("");
        et_caraddress.setText("");
        tv_start.setText("");
        tv_destinate.setText("");
        tv_hope_address.setText("");
        tv_comment.setText("");
        tv_comment.setText("");
        // Preferred-area codes and uploaded photo paths are dropped along with their text and
        // thumbnails, so each list stays in step with what is shown.
        hopeCode.clear();
        mImagePathAdapter.clearItems();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiangji);// 导入一张图片
        mImagePathAdapter.addItem(0, bmp);
        camIndex = 0;
        car_pic.clear();
    }

    private void getCarTypeByHttp() {
        AbRequestParams params = new AbRequestParams();
        showProgressDialog("");
        HttpUtil.requestCarType(RealseLongCarActivity.this, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(RealseLongCarActivity.this, "onFailure");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The raw response is cached under "cartype" in shared preferences before it is
                // parsed.
                AbSharedUtil.putString(getApplicationContext(), "cartype", content);
                List<CarType> listcars = ObjectParse.getCarType(content);
                // A fixed extra entry is placed at the head of the parsed list before it reaches
                // the dialog.
                listcars.add(0, new CarType(0, "0", "不限制"));
                showCarTypeDialog(listcars);
            }

        });
    }

    private void getCarSpecByHttp() {
        AbRequestParams params = new AbRequestParams();
        showProgressDialog("");
        HttpUtil.requestCarSpec(RealseLongCarActivity.this, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(RealseLongCarActivity.this, "onFailure");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The raw response is cached under "carspec" in shared preferences before it is
                // parsed.
                AbSharedUtil.putString(getApplicationContext(), "carspec", content);
                List<CarType> listcars = ObjectParse.getCarType(content);
                // A fixed extra entry is placed at the head of the parsed list, just as for
                // vehicle types.
                listcars.add(0, new CarType(0, "0", "不限制"));
                showCarSpecDialog(listcars);
            }

        });
    }

    /**
     * 拍照获取图片
     */
    private void doPickPhotoAction() {
        // The photo file goes into the storage directory, so the camera is only launched when
        // external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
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
            // A millisecond timestamp name gives each shot its own file.
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT makes the camera write the full image into mCurrentPhotoFile, and the
            // CAMERA_WITH_DATA branch then reads it back by path rather than from the result
            // intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            // Any exception while launching the camera, including no camera app, ends in this
            // toast.
            AbToastUtil.showToast(this, "未找到系统相机程序");
        }
    }

    //地区选择、相册与拍照的返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 8 marks an area pick from ChooseAreaActivity and is handled apart from
        // RESULT_OK, which covers the album and camera results.
        if (resultCode == 8) {
            if (requestCode == 3) {
                String provinceCode = data.getStringExtra("provinceCode");
                String cityCode = data.getStringExtra("cityCode");
                String areaCode = data.getStringExtra("areaCode");
                String address = data.getStringExtra("address");
                tv_start.setText(address);
                // The most specific code that is not "0" wins, area over city over province.
                // Example: province "P", city "C" and area "0" give start_address "C".
                start_address = provinceCode;
                if (!cityCode.equals("0")) {
                    start_address = cityCode;
                }
                if (!areaCode.equals("0")) {
                    start_address = areaCode;
                }
            } else if (requestCode == 4) {
                String provinceCode = data.getStringExtra("provinceCode");
                String cityCode = data.getStringExtra("cityCode");
                String areaCode = data.getStringExtra("areaCode");
                String address = data.getStringExtra("address");
                tv_destinate.setText(address);
                // The same precedence applies to the destination: area, then city, then province.
                end_address = provinceCode;
                if (!cityCode.equals("0")) {
                    end_address = cityCode;
                }
                if (!areaCode.equals("0")) {
                    end_address = areaCode;
                }
            } else if (requestCode == 5) {
                String provinceCode = data.getStringExtra("provinceCode");
                String cityCode = data.getStringExtra("cityCode");
                String areaCode = data.getStringExtra("areaCode");
                String hope_address = data.getStringExtra("hope_address");
                // Preferred areas build up across picks: the text is joined with commas and one
                // code per pick is appended to hopeCode, so the two stay in the same order.
                if (AbStrUtil.isEmpty(tv_hope_address.getText().toString())) {
                    tv_hope_address.setText(hope_address);
                } else {
                    tv_hope_address.setText(tv_hope_address.getText().toString() + "," + hope_address);
                }
                // Example: area "0", city "C", province "P" adds "C"; a non-"0" area would have
                // been added instead.
                if (!areaCode.equals("0")) {
                    hopeCode.add(areaCode);
                } else if (!cityCode.equals("0")) {
                    hopeCode.add(cityCode);
                } else {
                    hopeCode.add(provinceCode);
                }
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA:
                    Bitmap photo = null;
                    ContentResolver resolver = getContentResolver();
                    //照片的原始资源地址
                    Uri originalUri = data.getData();
                    try {
                        //使用ContentProvider通过URI获取原始图片
                        photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (photo != null) {
                            // The thumbnail is one fifth of each side, so a 2000 by 1500 image
                            // becomes 400 by 300.
                            Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5);
                            // Inserting at count minus one keeps the placeholder last, and
                            // camIndex is raised to follow it.
                            mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, smallBitmap);
                            // The full-size bitmap is uploaded and then recycled; uploadPic turns
                            // it into JPEG bytes before its request starts, so the recycle comes
                            // after encoding.
                            camIndex++;
                            //upload car picture
                            uploadPic(photo);
                            //上传后释放
                            photo.recycle();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast(R.string.perfect_not_found_pic);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast(R.string.perfect_not_found_pic);
                    }

                    break;
                case CAMERA_WITH_DATA:
                    // Reads the file that doTakePhoto told the camera to write; mCurrentPhotoFile
                    // is kept across activity recreation through the saved-state methods below.
                    photo = ImageTools.compressImageFromFile(mCurrentPhotoFile.getPath());
                    if (photo != null) {
                        Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5);
                        // Same steps as the album branch: a one-fifth thumbnail before the
                        // placeholder, camIndex raised, full image uploaded and then recycled.
                        mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, smallBitmap);
                        camIndex++;
                        //upload car picture
                        uploadPic(photo);
                        //上传后释放
                        photo.recycle();
                    }
                    break;
            }
        }
    }

    /**
     * 截取照片
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // Asks for a 2:1 crop box and a 600 by 300 JPEG output, returned in the result intent
        // itself because return-data is set, under CAMERA_CROP_DATA.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 2);// 裁剪框比例
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 600);// 输出图片大小
        intent.putExtra("outputY", 300);

        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection

        intent.putExtra("return-data", true);
        startActivityForResult(intent, CAMERA_CROP_DATA);
    }

    public String getPath(Uri uri) {
        String path = null;
        // Only URIs with an authority are queried; the first row's MediaStore DATA column gives
        // the file path, and anything else returns null.
        if (!AbStrUtil.isEmpty(uri.getAuthority())) {
            String[] projection = {MediaStore.Images.Media.DATA};

            Cursor cursor = managedQuery(uri, projection, null, null, null);

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * 上传图片
     *
     * @param list
     */
    public void uploadFile(final List<Bitmap> list) {
        try {
            // Uploads every bitmap except the last, which is the placeholder, one request per
            // bitmap. Example: for [A, B, placeholder], indexes 0 and 1 are sent and the last
            // index is 1.
            for (int i = 0; i < list.size() - 1; i++) { //过滤最后默认第一张
                // The loop index is copied into a final local so each callback knows which bitmap
                // its response belongs to.
                final int index = i;
                Bitmap bitmap = list.get(i);
                byte[] bitmapByte = getBitmapByte(bitmap);
                AbRequestParams params = new AbRequestParams();
                params.put("img_type", "car");
                //传输Base64字符
                params.put("byte_str", AbBase64.encode(new String(bitmapByte, "ISO-8859-1"), "ISO-8859-1"));
                HttpUtil.uploadFile(RealseLongCarActivity.this, params, new AbStringHttpResponseListener() {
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
                        Gson gson = new Gson();
                        ResultPic result = gson.fromJson(content, ResultPic.class);
                        // The response for index 0 clears car_pic, so paths from an earlier round
                        // are not mixed into this one.
                        if (index == 0) {
                            car_pic.clear();
                        }
                        car_pic.add(result.getResult());
                        //当最后获取所有图片路径以后 根据路径上传服务器
                        //图片总数的比较
                        if (car_pic.size() == list.size() - 1 && index == list.size() - 2) {
                            realseCar();
                        }
                    }
                });
                // Pauses 300 ms on the calling thread between requests, but not after the final
                // one.
                if (index != list.size() - 2)
                    Thread.sleep(300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     *
     * @param bitmap
     */
    public void uploadPic(Bitmap bitmap) {
        try {
            // The bitmap is encoded to JPEG bytes synchronously here, before any request, which is
            // why the caller can recycle it right after this call returns.
            byte[] bitmapByte = getBitmapByte(bitmap);
            AbRequestParams params = new AbRequestParams();
            params.put("img_type", "car");
            //传输Base64字符
            params.put("byte_str", AbBase64.encode(new String(bitmapByte, "ISO-8859-1"), "ISO-8859-1"));
            // The counter only goes up once encoding has succeeded, so an exception thrown before
            // this point leaves it unchanged.
            uploading++;
            HttpUtil.uploadFile(RealseLongCarActivity.this, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // Lowered in onFinish, so release unblocks as soon as this counter is back to
                    // zero.
                    uploading--;
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // A failed upload adds no path, and release may still go ahead with the photos
                    // that did upload.
                    showToast(R.string.perfect_fail_upload_pic);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    Gson gson = new Gson();
                    ResultPic result = gson.fromJson(content, ResultPic.class);
                    System.out.println("PicPath:" + result.getResult());
                    // Paths are appended in arrival order, which can differ from the order in
                    // which the photos were taken.
                    car_pic.add(result.getResult());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取bitmap对应的JPEG字节数组
     *
     * @param bitmap
     * @return
     */
    public byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality, so upload size follows the full-resolution image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
            // returns all the written bytes.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();

    }

    @Override
    public void updataPlace(String place) {
        // The located place fills the current-position field, and isLocation, which setContentview
        // set to true, is cleared.
        et_caraddress.setText(place);
        isLocation = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A touch that reaches the activity hides the soft keyboard when a focused view with a
        // window token exists; in that case the hide result is returned instead of the default
        // handling.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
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
        // Reads back the same key written in onSaveInstanceState, so a camera result delivered
        // after recreation still finds its file.
        mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
    }
}
