/*
 * Signs a user in with a phone-number user name and password, then hands the resulting User back
 * to the calling screen. checkUser validates the fields and LoginMian posts them. A positive user
 * ID from the server saves the checkbox choices and login data, stores the user in Constants.user,
 * returns it as the result and, through mHandler and mCallback, registers a push alias and tags.
 * fillView prefills the form from the preferences "cookieRemember", "cookieName" and
 * "cookiePassword". Leaving by the back button or the back key returns result code 0 with a
 * placeholder User instead.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.global.MyApplication;
import com.dorvovik.smartlogistics.util.HttpUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/** 
 * 用户登录
 */
public class LoginActivity extends BaseActivity  implements OnClickListener{

	/**
	 * Message code for the handler message that carries the logged-in User whose push alias and
	 * tags are registered.
	 */
	private static final int MSG_SET_TAGS = 1002;
	
	private TextView tv_title,tv_getbackpwd;
	private EditText et_userName,et_passwd;
	private Button btn_back,btn_login,btn_register;
	
	private MyApplication  application;
	private CheckBox auto_login,rememberpw;
	private String mStr_name = null;
	private String mStr_pwd = null;
	private ScrollView sv_content;
	private boolean isAuto=false;
	private boolean isRemember=false;
	
	/**
	 * Created without an explicit looper, so it is bound to the thread that builds the activity
	 * and the registration runs there after the login callback posts it.
	 */
	private final Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                
                case MSG_SET_TAGS:
                	 User user=(User)msg.obj;
                	 // 设置推送别名和标签
                	 
                	 Set<String> tagSet = new LinkedHashSet<String>();
                	 // Tags are user type, state and VIP level as strings; the set collapses equal
                	 // values, so type 1, state 1 and VIP 2 give just "1" and "2".
                	 tagSet.add(user.getUserType()+"");
                	 tagSet.add(user.getState()+"");
                	 tagSet.add(user.getVipLevel()+"");
                	 
                	 // filterValidTags drops tags the push library would reject; the user name
                	 // becomes the alias.
                	 Set<String> tags=JPushInterface.filterValidTags(tagSet);
                	 
                	 JPushInterface.setAliasAndTags(getApplicationContext(),String.valueOf(user.getUserName()),tags, mCallback);
                     break;
            }
        }
    };

    /**
     * Reports the registration outcome as a toast: 0 success, 6002 timeout, and any other code
     * shown with its number.
     */
    private final TagAliasCallback mCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
            showToast(logs);
        }

    };
	
	@Override
	/**
	 * 初始化控件
	 */
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_getbackpwd=(TextView) findViewById(R.id.tv_getbackpwd);
		
		et_userName= (EditText) findViewById(R.id.et_admin);
		et_passwd= (EditText) findViewById(R.id.et_pw);
		
		btn_login= (Button) findViewById(R.id.btn_login);
		btn_register=(Button) findViewById(R.id.btn_right);
		btn_back= (Button) findViewById(R.id.btn_back);
		
		auto_login=(CheckBox) findViewById(R.id.cb_autologin);
		rememberpw=(CheckBox) findViewById(R.id.cb_remember);
		sv_content=(ScrollView) findViewById(R.id.sv_content);
		
		btn_register.setVisibility(View.VISIBLE);
		tv_title.setText("用户登录");
		// Turns the forgot-password label into a red link.
		setProtocol(tv_getbackpwd);
	}

	public void setProtocol(TextView view){
		String str="？忘记密码";
		SpannableString spStr = new SpannableString(str);

	    ClickableSpan clickSpan = new ClickableSpan() {
	      @Override
	      public void onClick(View widget) {
	    	  startActivityForResult(new Intent(LoginActivity.this, GetBackPwdActivity.class), 1);
	      }
	    };
	    // The span covers the whole text, so a tap anywhere on the label opens password recovery
	    // with request code 1; the LinkMovementMethod set below is what lets the ClickableSpan
	    // receive taps.
	    spStr.setSpan(clickSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    //设置控件字体颜色属性值
	    spStr.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    view.setText(spStr);
	    view.setMovementMethod(LinkMovementMethod.getInstance()); // 可动
	}
	
	@Override
	/**
	 * 事件设置
	 */
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		sv_content.setOnClickListener(this);
		
		rememberpw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This flag is overwritten from the checkbox by updateCheckBox on a successful
				// login, before it is saved.
				isRemember= isChecked;
			}
			});
		
		// The auto-login box restores its last saved state; checking it also checks the remember
		// box, but unchecking it leaves remember alone.
		auto_login.setChecked(AbSharedUtil.getBoolean(LoginActivity.this,"autologin",false));
		auto_login.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					rememberpw.setChecked(isChecked);
				}
				isAuto= isChecked;
			}
			});
	}

	
	/**
	 * Always restores the saved user name, and the saved password only when remember was saved as
	 * true; otherwise the password field is cleared.
	 */
	public void fillView() {
	    //是否记住密码  
	    boolean rememberPasswd = AbSharedUtil.getBoolean(LoginActivity.this,"cookieRemember",false); 
	    String name=AbSharedUtil.getString(LoginActivity.this,"cookieName");
	    
	    if(rememberPasswd){
	      //如果密码是保存的，就把密码填到密码框中  
	      String password= AbSharedUtil.getString(LoginActivity.this,"cookiePassword");
	      et_userName.setText(name);
	      et_passwd.setText(password);
	      rememberpw.setChecked(true);
	    }else{
	      et_userName.setText(name);
	      et_passwd.setText("");
	      rememberpw.setChecked(false);
	    }
	    //将光标移至文字末尾
	    et_userName.setSelection(et_userName.getText().length());
	}
	
	@Override
	public void onClick(View view) { 
		Intent intent;
		switch (view.getId()) {
		// Tapping the scroll area hides the soft keyboard when a focused view has a window token.
		case R.id.sv_content:
			//关闭软盘输入
			InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);  
			if  (imm.isActive() && getCurrentFocus()!=null) { 
	            if (getCurrentFocus().getWindowToken()!=null) { 
	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
	            }  
	        }
			break;
		case R.id.btn_login:
			//登录
			LoginMian();
			break;
		case R.id.btn_back:
			//返回按钮
			Bundle b = new Bundle();
			intent = new Intent();  
			b.putSerializable("user", new User("1","1`"));
			intent.putExtras(b);
			setResult(0, intent);  
			LoginActivity.this.finish();  //返回
			break;
		case R.id.btn_right:
			//用户注册
			startActivityForResult(new Intent(this, RegisterActivity.class), 1);
			break;
		}

	}
	

	/**
	 * 登录按钮
	 */
	private void LoginMian() {
		if (checkUser()) {
		   //登录信息
		   showProgressDialog("登录中...");
		   AbRequestParams params = new AbRequestParams();
		   // Sends the trimmed values captured by checkUser, not the raw field text.
		   params.put("user_name", mStr_name);
		   params.put("password",  mStr_pwd);
		   System.out.println("userName:"+mStr_name);
		   HttpUtil.userLogin(LoginActivity.this, params, new AbStringHttpResponseListener() {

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
					System.out.println("onFailure");
					AbToastUtil.showToast(LoginActivity.this,"登录失败！可能原因：请求错误");
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					removeProgressDialog();
					System.out.println(content);
					Gson gson = new Gson();
					User user;
					try {
						// Gson returns null for an empty body and throws on malformed JSON; both
						// end in the same failure toast.
						user = gson.fromJson(content, User.class);
					} catch (JsonSyntaxException e) {
						user = null;
					}
					// 空的或无法解析的应答按请求失败处理
					if (user == null) {
						AbToastUtil.showToast(LoginActivity.this,"登录失败！可能原因：请求错误");
						return;
					}
					int userId=user.getUserID();
					
					// The outcome is encoded in the user ID: positive means a valid login, 0 a
					// wrong password, -1 an unknown account, -2 a disabled user; other negative
					// values show nothing.
					if(userId>0){
						updateCheckBox();//记住选项状态
						// The password stored on the user is the untrimmed field text, while the
						// request sent the trimmed one.
						user.setPassword(et_passwd.getText().toString());//密码
						
						Constants.user=user;//设置当前用户
						//保存登录信息
						application.updateLoginParams(user,isRemember);
						Intent intent = new Intent();  
						Bundle b = new Bundle();
						b.putSerializable("user", user);
						intent.putExtras(b);
						LoginActivity.this.setResult(0, intent);  //返回数据
						
						 // 调用 Handler 来异步设置别名
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, user));
						finish();
					}else if(userId==0){
						System.out.println("the passwd is wrong");
						AbToastUtil.showToast(LoginActivity.this,"密码错误！");
					}else if(userId==-1){
						System.out.println("the account is not exsits");
						AbToastUtil.showToast(LoginActivity.this,"用户名不存在！");
					}else if(userId==-2){
						System.out.println("the user is deleted");
						AbToastUtil.showToast(LoginActivity.this,"该用户被禁用！");
					}
				}
			});
		}
	}
	
	/**
	 * 提交表单验证
	 */
	private boolean checkUser() {
		// Returns true only when the name passes the mobile-number check and the trimmed password
		// is non-empty; on failure it shows a toast and focuses the offending field, checking the
		// name first.
		boolean status = false;
		// 获取用户名和密码  
	    mStr_name = et_userName.getText().toString().trim();  
	    mStr_pwd = et_passwd.getText().toString().trim();  
	  
	    if (!AbStrUtil.isMobileNo(mStr_name)) {  
	    	AbToastUtil.showToast(this, R.string.error_name_expr);
	    	et_userName.setFocusable(true);
	    	et_userName.requestFocus();
	    } else if (TextUtils.isEmpty(mStr_pwd)) {  
	        AbToastUtil.showToast(this, R.string.error_pwd);
	        et_passwd.setFocusable(true);
	        et_passwd.requestFocus();
	    }
	    else {
	      status=true;
	    }	
		return status;
	}
	
	/**
	 * 记住是否自动登录选项
	 */
	private void updateCheckBox(){
	   //CheckBox选择框状况  
	   isRemember=rememberpw.isChecked();
	   // Both choices are persisted only here, that is, after a successful login.
	   isAuto=auto_login.isChecked();
	   AbSharedUtil.putBoolean(LoginActivity.this,"cookieRemember",isRemember);
	   AbSharedUtil.putBoolean(LoginActivity.this,"autologin",isAuto);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // The hardware back key returns the same placeholder result as the back button and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();  
			Bundle b = new Bundle();
			b.putSerializable("user", new User("1","1"));
			intent.putExtras(b);
			setResult(0, intent);
			finish();
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_login);
		// abApplication is cast to MyApplication right after the content view is set; the
		// successful-login path uses this field to save login data.
		application=(MyApplication) abApplication;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        // 获取从注册页面回来的值  
	        if (requestCode == 1 && resultCode == 1) {  
	            if (data.hasExtra("phone")) {  
	               et_userName.setText(data.getExtras().getString("phone"));  
	            }  
	        }  
	        super.onActivityResult(requestCode, resultCode, data);  
	 } 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed hide a showing soft keyboard, and the event counts as
		// handled only when hiding succeeds.
		InputMethodManager  imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
		//获取输入法打开的状态 
		if  (imm.isActive() && getCurrentFocus()!=null) { 
            if (getCurrentFocus().getWindowToken()!=null) { 
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
            }  
        }
		return super.onTouchEvent(event);
	}
	
}
