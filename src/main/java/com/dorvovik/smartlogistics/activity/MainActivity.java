/*
 * Runs the app's home screen: a sliding menu with left and right panels around a fragment
 * container that switches between goods and vehicle listings and their search variants. onCreate
 * builds the date banner, then the menu, then the first goods fragment, then the listeners;
 * changeFragment reads the menu field, so the menu must exist first. Each onStart repeats an
 * auto-login from stored preferences and starts a background import of bundled area data until one
 * import has finished. Location callbacks set the city label and start a weather lookup, whose XML
 * reply is parsed with SAX into the weather label.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.slidingmenu.SlidingMenu;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.db.AreaDao;
import com.dorvovik.smartlogistics.db.ProvinceDao;
import com.dorvovik.smartlogistics.entity.City;
import com.dorvovik.smartlogistics.entity.Province;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.fragmet.CarMenuFragment;
import com.dorvovik.smartlogistics.fragmet.GoodsMenuFragment;
import com.dorvovik.smartlogistics.fragmet.LeftMenuFragment;
import com.dorvovik.smartlogistics.fragmet.RightMenuFragment;
import com.dorvovik.smartlogistics.fragmet.SearchCarMenuFragment;
import com.dorvovik.smartlogistics.fragmet.SearchGoodsMenuFragment;
import com.dorvovik.smartlogistics.global.MyApplication;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;
import com.dorvovik.smartlogistics.weather.WeatherHandler;
import com.dorvovik.smartlogistics.weather.WeatherInfo;
import com.dorvovik.smartlogistics.weather.WeatherSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Left-menu selections arrive through onItemSelected, and the three quick-action buttons share
 * this class's onClick.
 */
public class MainActivity extends BaseActivity implements LeftMenuFragment.Callbacks,View.OnClickListener{
	
	//退出判断
	boolean isExit = false;
	
	//日期，星期，定位
	@AbIocView(id=R.id.tv_date)
	private TextView tv_date;
	@AbIocView(id=R.id.tv_city)
	private TextView tv_city;
	
	@AbIocView(id=R.id.tv_title)
	private TextView tv_title;
	//天气
	@AbIocView(id=R.id.tv_weather)
	private TextView tv_weather;
	
	
	//按钮
	@AbIocView(id=R.id.btn_fahuo)
	private Button btn_fahuo;
	@AbIocView(id=R.id.btn_zhuanxian)
	private Button btn_zhuanxian;
	@AbIocView(id=R.id.btn_zhaoch)
	private Button btn_zhaoche;
	
	//根布局
	@AbIocView(id=R.id.rl_mainactivity)
	private RelativeLayout rl_mainactivity;
	
	/**
	 * Created in setMenuFragments. Back presses, the menu buttons and changeFragment all read it,
	 * so it must be set before any of them runs.
	 */
	private SlidingMenu menu;


	
	@AbIocView(id=R.id.ib_leftmenu)
	private ImageButton ib_leftMenu;
	@AbIocView(id=R.id.ib_rightmenu)
	private ImageButton ib_rightMenu;
	
	
	
	/**
	 * Opens the search screen with request code 3; onActivityResult turns that screen's result
	 * into a search fragment.
	 */
	@AbIocView(id=R.id.tv_search)
	private TextView tv_search;
	
	

	
	//私有的变量
	
	private MyApplication application;
	//当前的Fragment，用以防止点击当前Fragment时，再次刷新
	private int currentFrag=-1;
	
	
	/**
	 * The order matters: setMenuFragments must run before changeFragment, which calls
	 * menu.isMenuShowing(). The cast of abApplication must also come before any autoLogin callback
	 * uses application.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must precede initBanner, which writes into a view from this layout.
		setAbContentView(R.layout.activity_main);
		initBanner();
		
		application=(MyApplication)abApplication;
		setMenuFragments();
		changeFragment(Constants.RESERVEGOODS);
	
		setListeners();
		//极光推送
		JPushInterface.init(this);
		
		//检测更新
		updateVersion();
	
	}
	
	
	//检测更新
	private void updateVersion() {
		
		// The flag defaults to false when absent. It is cleared only on the positive button, so a
		// declined dialog appears again the next time the activity is created.
		boolean isUpdate=AbSharedUtil.getBoolean(getApplicationContext(), "isUpdate", false);
		
		if(isUpdate){
			AbDialogUtil.showAlertDialog(MainActivity.this, "更新", "更新新版本哦！快点下载吧！", new AbAlertDialogFragment.AbDialogOnClickListener() {
				
				@Override
				public void onPositiveClick() {
					Uri uri=Uri.parse("http://www.logistics-app.example/Home/DownAdriodFile/");
					// Hands the download address to whatever app handles ACTION_VIEW for it.
					Intent intent=new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					AbSharedUtil.putBoolean(getApplicationContext(), "isUpdate", false);
				}
				
				@Override
				public void onNegativeClick() {
					AbDialogUtil.removeDialog(MainActivity.this);
				}
			});
		}

	}


	//初始化界面
	private void initBanner() {
		
		// The pattern gives a four-digit year, two-digit month and day separated by dots, then the
		// short weekday name in the default locale.
		tv_date.setText(AbDateUtil.getStringByFormat(new Date(), "yyyy.MM.dd E"));
		
	}


	/**
	 * 更换界面的Fragment
	 * @param id
	 */
	public void changeFragment(int id){
		
		// Reselecting the listing already shown only closes an open menu. The two search ids skip
		// this check because each search brings fresh criteria and must rebuild its fragment. For
		// example, RESERVEGOODS while RESERVEGOODS is current returns here, but SEARCHGOODS twice
		// replaces the fragment again.
		if(currentFrag==id&&id!=Constants.SEARCHGOODS&&id!=Constants.SEARCHCARS2){
			if(menu.isMenuShowing()){
				menu.showContent();
			}
			return;
		}
		// An unlisted id falls to default and leaves both currentFrag and the screen unchanged.
		switch (id) {
		case Constants.SEARCHCARS:
			currentFrag=Constants.SEARCHCARS;
			if(menu.isMenuShowing()){
				menu.showContent();
			}
			getFragmentManager().beginTransaction().replace(R.id.fragment_container,new CarMenuFragment()).commit();
			tv_title.setText(R.string.cars);
			break;
			
		case Constants.RESERVEGOODS:
			currentFrag=Constants.RESERVEGOODS;
			if(menu.isMenuShowing()){
				menu.showContent();
			}
			getFragmentManager().beginTransaction().replace(R.id.fragment_container, new GoodsMenuFragment()).commit();
			tv_title.setText(R.string.goods);
			break;
		// This case, unlike the others, leaves an open menu as it is.
		case Constants.SEARCHGOODS:
			currentFrag=Constants.SEARCHGOODS;
			getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchGoodsMenuFragment()).commit();
			tv_title.setText(R.string.goods);
			break;
		case Constants.SEARCHCARS2:
			currentFrag=Constants.SEARCHCARS2;
			if(menu.isMenuShowing()){
				menu.showContent();
			}
			getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchCarMenuFragment()).commit();
			tv_title.setText(R.string.cars);
			break;
			
		default:
			break;
		}
	}
	
	private void setMenuFragments() {
		
		// The left panel is the primary menu and the right is the secondary. Each fragment
		// transaction follows the setMenu or setSecondaryMenu call that supplies its layout.
		menu=new SlidingMenu(this);
		//左右两侧都有菜单
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 0.35 is how strongly the menu fades while it slides.
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		
		menu.setMenu(R.layout.sliding_left_menu);
		
		//左侧菜单
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftMenuFragment()).commit();
		menu.setSecondaryMenu(R.layout.sliding_right_menu);
		menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
		//右侧菜单
		getFragmentManager().beginTransaction().replace(R.id.menu_frame2, new RightMenuFragment()).commit();
		
		
		
	}
	
	private void setListeners() {
		
		//搜索框监听
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request code 3 is matched, together with result code 3, in onActivityResult.
				startActivityForResult(new Intent(MainActivity.this, SearchGoodsActivity.class), 3);
			}
		});
		
		//右侧菜单按钮监听
		ib_rightMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// If either panel is open, the button only closes it; otherwise it opens the right
				// panel.
				if(menu.isMenuShowing()){
					menu.showContent();
				}
				else menu.showSecondaryMenu();
			}
		});
		
		//左侧菜单按钮监听
		ib_leftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(menu.isMenuShowing()){
					menu.showContent();
				}
				else menu.showMenu();
			}
		});
		
		//拦截根布局的点击，不做处理
		rl_mainactivity.setOnClickListener(new View.OnClickListener() {
			
			// Consumes clicks on the root layout so that they do nothing.
			@Override
			public void onClick(View arg0) {
				return;
			}
		});
		
		//快速操作按钮监听
		btn_fahuo.setOnClickListener(this);
		btn_zhaoche.setOnClickListener(this);		
		btn_zhuanxian.setOnClickListener(this);
		
	}
	
	
	/**
	 * Back first closes an open menu. With the menu closed, a first press arms isExit and shows a
	 * toast. A second press within 2000 ms finishes the activity; otherwise the delayed Runnable
	 * disarms the flag.
	 */
	@Override
	public void onBackPressed(){
		//菜单打开时，返回键先关闭菜单
		if(menu.isMenuShowing()){
			menu.showContent();
		}
		//再按一次退出程序
		else if(!isExit){
			isExit=true;
			AbToastUtil.showToast(MainActivity.this,"再按一次退出程序");
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isExit=false;
				}
			}, 2000);
		}else{
			super.onBackPressed();
		}
	}
	
	/**左侧滑动Fragment的回调
	 * 所有对左侧Fragment的操作都在此响应
	 */
	@Override
	public void onItemSelected(Integer id) {
		// Left-menu ids go straight to changeFragment, so they get the same reselection check.
		changeFragment(id);
	}




	@SuppressWarnings("deprecation")
	private void autoLogin(){
		// Runs only when the autologin flag is set. The stored name and password are posted, and
		// the userID in the JSON reply picks the outcome: a positive id stores the user, 0 clears
		// the saved password and flags and opens the login screen, and -1 and -2 only show a
		// toast.
		boolean autoLogin=AbSharedUtil.getBoolean(MainActivity.this, "autologin",false);
		if(autoLogin){
			final String user=AbSharedUtil.getString(MainActivity.this, "cookieName");
			final String pw=AbSharedUtil.getString(MainActivity.this, "cookiePassword");


        	AbRequestParams params=new AbRequestParams();
        	params.put("user_name", user);
        	params.put("password", pw);

        	HttpUtil.userLogin(this, params, new AbStringHttpResponseListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(int statusCode, String content) {
					Gson gson=new Gson();
					User u;
					// A body that is not valid JSON, or that parses to null, is dropped without
					// any message. Network failures are likewise ignored by the empty onFailure.
					try {
						u = gson.fromJson(content, User.class);
					} catch (JsonSyntaxException e) {
						return;
					}
					if (u == null) return;
					int userID=u.getUserID();
					if(userID>0){
						
						// The password from preferences is set on the parsed user before it is
						// published in Constants.user and handed to the application.
						u.setPassword(pw);
						Constants.user=u;
						// The stored cookieRemember flag, defaulting to false, is passed along
						// unchanged.
						application.updateLoginParams(u,AbSharedUtil.getBoolean(MainActivity.this, "cookieRemember", false));
					}else if(userID==0){
						showToast(R.string.error_passwd);
						AbSharedUtil.putString(MainActivity.this, "cookiePassword", "");
						AbSharedUtil.putBoolean(MainActivity.this, "autologin", false);
						AbSharedUtil.putBoolean(MainActivity.this, "islogin", false);
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}else if(userID==-1){
						System.out.println("the account is not exsits");
						AbToastUtil.showToast(MainActivity.this, R.string.error_user_not_exsit);
					
					}else if(userID==-2){
						System.out.println("the user is deleted");
						AbToastUtil.showToast(MainActivity.this, R.string.error_user_forbiddened);
					}
										
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					
				}
			});	
		}
	}
	
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// islogin is removed on every destruction, so a later launch starts without it.
		SharedPreferences mSharedPreferences = AbSharedUtil.getDefaultSharedPreferences(MainActivity.this);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove("islogin");
		editor.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*
		 * 登录成功后执行自动登录
		 */
		if(requestCode==2&&resultCode==1){
			autoLogin();
		}else if(requestCode==3&&resultCode==3){
			// The search criteria are copied onto this activity's own intent under keys ending in
			// 1, so they stay available after this callback returns.
			getIntent().putExtra("starting1", data.getStringExtra("starting"));
			getIntent().putExtra("destination1", data.getStringExtra("destination"));
			getIntent().putExtra("car_spec1", data.getStringExtra("car_spec"));
			getIntent().putExtra("car_type1", data.getStringExtra("car_type"));
			
			// A goods screen leads to goods search; any other current screen leads to vehicle
			// search.
			if(currentFrag==Constants.SEARCHGOODS||currentFrag==Constants.RESERVEGOODS){
				changeFragment(Constants.SEARCHGOODS);
			}else{
				changeFragment(Constants.SEARCHCARS2);
			}
			
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Both steps repeat on every start, including each return from another activity.
		autoLogin();
		insertArea();
	}	


	//插入地区信息
	private void insertArea() {
		// isfirstStart defaults to true, so the import runs until a run completes and writes
		// false.
		if(AbSharedUtil.getBoolean(this,"isfirstStart",true))
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					AbSharedUtil.putString(MainActivity.this, "cartype", Constants.CARTYPE);
					AbSharedUtil.putString(MainActivity.this, "carspec", Constants.CARSPEC);
					// The raw area JSON is parsed into provinces. The provinces are inserted in
					// one call, then the areas of every city of every province.
					String readFile = ObjectParse.readFile(MainActivity.this, R.raw.area);
					Gson gson=new Gson();
					List<Province> list = gson.fromJson(readFile, new TypeToken<List<Province>>(){}.getType());
					ProvinceDao dao=ProvinceDao.getInstance(MainActivity.this);
					AreaDao adao=AreaDao.getInstance(MainActivity.this);
					dao.insertProvince(list);
					for (Province p : list) {
						for (City c : p.getCityList()) {
							adao.insertArea(c.getAreaList());
						}
					}
					// This is written only after all inserts succeed. A thread that throws earlier
					// leaves the flag true, and the next onStart imports again.
					AbSharedUtil.putBoolean(MainActivity.this, "isfirstStart", false);
				}
			}).start();
		}
	}


	@Override
	public void updataCity(String city,String cityCode) {
		super.updataCity(city,cityCode);
		// A period is appended to the city name. A new WeatherSource is built for each city
		// update, with its listener attached right after.
		tv_city.setText(city+".");
	    mWeatherSource=new WeatherSource(city);
	    mWeatherSource.setOnFinishListener(new FinishListener());
	}


	@Override
	public void updataLocation(String latitude, String longitude) {
		super.updataLocation(latitude, longitude);		
		AbSharedUtil.putString(this, "latitude", latitude);
		AbSharedUtil.putString(this, "longitude", longitude);
		// isLocation is cleared once the city label no longer shows the placeholder text.
		if(!tv_city.getText().toString().equals("未知"))
			isLocation=false;
	}


	@Override
	public void setContentview() {
		// Sets the base-class isLocation flag that updataLocation clears once a city is known.
		isLocation=true;
	}
	
		
	private class FinishListener implements WeatherSource.OnFinishListener{
		  
	    @Override
	    public void OnFinish(String result) {
	        // Parsing and the label update run as a message on the Looper of the thread that calls
	        // OnFinish.
	        new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					try {  
	    	            //使用SAX解析器解析返回结果  
	    	            SAXParserFactory factory = SAXParserFactory.newInstance();  
	    	            SAXParser parser = factory.newSAXParser();  
	    	            XMLReader reader = parser.getXMLReader();  
	    	            //实例化WeatherHandler  
	    	            weatherHandler = new WeatherHandler();  
	    	            // The handler collects the parsed entries that getWeathers returns after
	    	            // parse completes.
	    	            reader.setContentHandler(weatherHandler);//注册处理器  
	    	              
	    	            InputSource is = new InputSource(new StringReader(result));  
	    	              
	    	            //开始解析  
	    	            reader.parse(is);  
	    	              
	    	            //获取解析出来的天气数据  
	    	            weatherInfos = weatherHandler.getWeathers(); 
	    	            // Only the first entry is shown. An empty list throws here, the exception
	    	            // is caught below, and the label keeps its previous text.
	    	            WeatherInfo wi = weatherInfos.get(0);
	    	            tv_weather.setText(wi.getWeather());
	    	           } catch (Exception e) {  
	    	           System.out.println("-----------Exception");
	    	            e.printStackTrace();  
	    	        } 
				}
			});
	        
	    }  
  
	} 
	//天气
    private ArrayList<WeatherInfo> weatherInfos;
    private WeatherHandler weatherHandler = null;  
    private WeatherSource mWeatherSource; 
 

	@Override
	public void initView() {
		
	}


	@Override
	public void fillView() {
		
	}


	@Override
	public void setListener() {
		
	}


	@Override
	public void onClick(View arg0) {
		// Dispatches on the clicked view's id. Posting goods proceeds only when the base class's
		// checkState() returns 1.
		switch (arg0.getId()) {
		case R.id.btn_fahuo:
			if(checkState()==1)
				startActivity(new Intent(MainActivity.this, RealseGoodsActivity.class));
			break;
		case R.id.btn_zhaoch:
			startActivity(new Intent(MainActivity.this, ShortSendActivity.class));
			break;
		case R.id.btn_zhuanxian:
			startActivity(new Intent(MainActivity.this,SearchLineActivity.class));
			break;				
		default:
			break;
		}
	}
   
	
}
