/*
 * Provides the lock settings screen, where the user turns the gesture lock, fingerprint login and
 * face login on or off, with each choice saved through the SettingBean singleton. The lockType
 * extra of the launching intent picks one of two layouts: the gesture and fingerprint section, or
 * the face section. Turning a switch on normally goes through confirmPassword, which checks the
 * typed password before the gesture, fingerprint or face steps run; cancelling or failing unchecks
 * the box again. Face enrollment starts a live-detection activity, and onActivityResult stores the
 * returned image and uploads it to the server. The needDialog and isCurrentOperation flags let
 * checkbox changes made by code skip the password dialog.
 */
package com.branoro.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fingerprint.fingerprintidentify.FingerprintIdentify;
import com.fingerprint.fingerprintidentify.base.BaseFingerprint;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.rest.MucServerClient;
import com.branoro.rest.result.FacePhotoResult;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingLockActivity extends McBaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key read in getIntentData; its value decides which section afterViews builds.
	 */
	public static final String LOCK_TYPE = "lockType";
	/**
	 * Value of LOCK_TYPE that shows the gesture and fingerprint section; a missing extra gives 0,
	 * which matches neither branch.
	 */
	public static final int TYPE_LOCK_ALL = 101;
	/**
	 * Internal switch identifiers passed to switchButton and confirmPassword, not values of the
	 * LOCK_TYPE extra.
	 */
	public static final int TYPE_GESTURE = 1001;
	public static final int TYPE_FINGER = 1002;
	public static final int TYPE_FACE = 1003;

	/**
	 * Package names compared with getPackageName in afterViews; a match, or DifferentBean allowing
	 * fingerprint, keeps the fingerprint row and picks the combined title.
	 */
	private static final String MEI_XIN_PACKAGE = "com.branoro.mission.test";
	private static final String MEI_XIN_RELEASE_PACKAGE = "com.branoro.connect";

	private static final int MAX_AVAILABLE_TIMES = 3;

	/**
	 * Created by initFingerprint only in the TYPE_LOCK_ALL branch; fingerprintCheck uses it, and
	 * it is reached only from the fingerprint switch, which exists only in that branch.
	 */
	private FingerprintIdentify mFingerprintIdentify;
	/**
	 * Capability flags, first filled by initFingerprint and read again by fingerprintCheck before
	 * each enrollment attempt.
	 */
	private boolean isHardwareEnable=false;
	private boolean isRegisteredFingerprint=false;
	private boolean isFingerprintEnable = false;

	@BindView(R.id.ll_setting_lock) LinearLayout llSettingLock; //手势控制视图
	@BindView(R.id.ll_setting_fingerprint)LinearLayout llSettingFingerprint;
	@BindView(R.id.cb_setting_lock_switch) CheckBox cbSettingLockSwitch;  		// 控制开关
	@BindView(R.id.setting_lock_bottom_line) View mLineView;
	@BindView(R.id.ll_setting_lock_reset) View llSettingLockReset;              // 重置手势密码视图

	@BindView(R.id.ll_setting_gesture) LinearLayout llSettingGesture;

	@BindView(R.id.cb_fingerprint_set)CheckBox cbFingerprintSet;

	@BindView(R.id.cb_face_set)CheckBox cbFaceSet;
	@BindView(R.id.rl_setting_face)RelativeLayout rlSettingFace;
	/**
	 * Request code for the live-detection activity, matched in onActivityResult.
	 */
	private static final int START_LIVEDETECT = 100;
	@BindView(R.id.tv_protocol) TextView tvProtocol;

	public int activityType = 0;  // 锁类型：TYPE_LOCK_ALL 或 TYPE_FACE
	private boolean needDialog = true;// 控制是否需要显示Dialog
	private boolean isCurrentOperation = false;// 为true时打开手势开关无需再次验证密码
	//FR人脸登录相应
	public final int FACE_BACK=-1000; //人脸登录返回状态码
	/**
	 * Language codes stored in mLanguage by afterViews; onClick uses them to pick which protocol
	 * page to open.
	 */
	private static final int CN=1;
	private static final int EN=0;
	private static final int JA=2;
	public int mLanguage;
	/**
	 * Protocol pages passed as the url extra to WebActivity, one for each value of mLanguage.
	 */
	public static final String FACE_EN_URL = "http://terms.example/apps/clause/face.html?lang=en";
	public static final String FACE_CN_URL = "http://terms.example/apps/clause/face.html?lang=zh";
	public static final String FACE_JA_URL = "http://terms.example/apps/clause/face.html?lang=ja";

	/**
	 * activity启动入口
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_lock);
		// Binding must happen before getIntentData, because afterViews works on the bound views
		// right away.
		ButterKnife.bind(this);
		getIntentData();
		llSettingLock.setOnClickListener(this);
		llSettingLockReset.setOnClickListener(this);
	}

	void getIntentData(){
		Intent intent = getIntent();
		// A missing extra gives 0, so afterViews attaches no switch listeners and sets up only the
		// action bar line and the language.
		activityType = intent.getIntExtra(LOCK_TYPE, 0);
		afterViews(activityType);
	}

	void afterViews(int lockType) {
		if(lockType==TYPE_LOCK_ALL){
			// initFingerprint runs first so that isHardwareEnable is known before the fingerprint
			// row's visibility is set.
			initFingerprint();
			llSettingGesture.setVisibility(View.VISIBLE);

			if(isHardwareEnable){
				llSettingFingerprint.setVisibility(View.VISIBLE);
			}else{
				llSettingFingerprint.setVisibility(View.GONE);
			}
			// Even when the hardware is present, the fingerprint row is hidden unless the package
			// matches one of the two constants or DifferentBean allows fingerprint; the title
			// follows the same choice.
			if(getPackageName().equals(MEI_XIN_PACKAGE) || getPackageName().equals(MEI_XIN_RELEASE_PACKAGE)||DifferentBean.getInstance().supportFingerprint()){
				getCustomActionBar().setTitle(getString(R.string.setting_lock_all));
			}else{
				getCustomActionBar().setTitle(getString(R.string.setting_lock_set));
				llSettingFingerprint.setVisibility(View.GONE);
			}
			rlSettingFace.setVisibility(View.GONE);
			// The listener is attached only after this block, so restoring the saved state here
			// does not call switchButton; isCurrentOperation set to true lets a later re-enable on
			// this screen skip the password.
			if(isGestureOpened()){
				needDialog=false;
				cbSettingLockSwitch.setChecked(true);
				resetViewEnable(true);
				needDialog = true;
				isCurrentOperation=true;
			}else{
				resetViewEnable(false);
			}
			cbSettingLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					switchButton(TYPE_GESTURE,isChecked);
				}
			});

			// Also restored before its listener is attached, so the saved state shows without
			// asking for a password.
			if(isFingerprintOpened()){
				cbFingerprintSet.setChecked(true);
				needDialog = true;
			}else{
				cbFingerprintSet.setChecked(false);
			}
			cbFingerprintSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					switchButton(TYPE_FINGER,isChecked);
				}
			});
		}else if(lockType==TYPE_FACE){
			// Face mode hides both the gesture row and the fingerprint row and shows only the face
			// switch and its protocol link.
			llSettingGesture.setVisibility(View.GONE);
			llSettingFingerprint.setVisibility(View.GONE);
			rlSettingFace.setVisibility(View.VISIBLE);
			tvProtocol.setOnClickListener(this);
			getCustomActionBar().setTitle(getString(R.string.setting_lock_face_set));
			// Restored before the listener is attached; isCurrentOperation is set here, but the
			// face branch of switchButton does not read it.
			if(isFaceOpened()){
				cbFaceSet.setChecked(true);
				needDialog = true;
				isCurrentOperation=true;
			}else{
				cbFaceSet.setChecked(false);
			}
			cbFaceSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					switchButton(TYPE_FACE,isChecked);
				}
			});
		}
		getCustomActionBar().showBottomLine(true);
		// The language decides which protocol page onClick opens; anything other than Chinese or
		// Japanese falls back to English.
		String language = LocaleHelper.getLanguage(context);
		if(TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(),language)){
			mLanguage = CN;
		}else if(TextUtils.equals(Locale.JAPAN.getLanguage(),language)){
			mLanguage = JA;
		}else{
			mLanguage = EN;
		}
	}

	private void initFingerprint(){
		// Exceptions from the fingerprint library are only logged; the capability flags read
		// afterwards decide what the screen shows.
		mFingerprintIdentify = new FingerprintIdentify(getApplicationContext(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {

			@Override
			public void onCatchException(Throwable exception) {
				MLog.i("==initFingerprint==Exception：" + exception.getLocalizedMessage());
			}
		});
		isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
		isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();
		isFingerprintEnable = mFingerprintIdentify.isFingerprintEnable();
	}

	/**
	 * 根据指定View显示或隐藏
	 * @param enable
	 */
	private void resetViewEnable(boolean enable){
		// The reset row and its divider line are shown only while the gesture lock is on.
		if(enable){
			mLineView.setVisibility(View.VISIBLE);
			llSettingLockReset.setVisibility(View.VISIBLE);
		}else{
			mLineView.setVisibility(View.GONE);
			llSettingLockReset.setVisibility(View.GONE);
		}
	}

	/**
	 * 动态切换状态
	 * @param lockType
	 * @param isChecked
	 */
	private void switchButton(int lockType ,boolean isChecked){
		// Called from the checkbox listeners, so it also runs when code calls setChecked,
		// including the unchecking done after a cancelled or failed password dialog.
		switch (lockType) {
			case TYPE_GESTURE:
				if(isChecked){
					// needDialog set to false marks a check made by code, as in onEvent; it is
					// used up here and set back to true without asking for a password.
					if(!needDialog){
						needDialog = true;
					}else{
						// isCurrentOperation true means the gesture lock was already confirmed on
						// this screen, so it is turned back on without a password.
						if(isCurrentOperation){
							SettingBean.getInstance().setLockPatternSet(true);
							SettingBean.getInstance().setLockPatternEnable(true);
							resetViewEnable(true);
						}else{
							confirmPassword(TYPE_GESTURE);
						}
					}
				}else{
					// lockPatternSet is cleared only when fingerprint login is not also on,
					// because both switches share that flag.
					resetViewEnable(false);
					if(isGestureOpened()){
						if(!SettingBean.getInstance().isLockFingerprintEnable()){
							SettingBean.getInstance().setLockPatternSet(false);
						}
						SettingBean.getInstance().setLockPatternEnable(false);
					}
				}
				break;
			case TYPE_FINGER:
				if(isChecked){
					// Turning fingerprint on always asks for the password; turning it off clears
					// lockPatternSet only when the gesture lock is also off.
					confirmPassword(TYPE_FINGER);
				}else{
					// 关闭指纹登录
					if (isFingerprintOpened()) {
						SettingBean.getInstance().setLockFingerprintEnable(false);
					}
					if(!SettingBean.getInstance().isLockPatternEnable()){
						SettingBean.getInstance().setLockPatternSet(false);
					}
				}
				break;
			case TYPE_FACE:
				if(isChecked){
					// A check made by code with needDialog cleared skips the password; a user tap
					// goes to confirmPassword.
					if (!needDialog) {
						needDialog = true;
					}else{
						confirmPassword(TYPE_FACE);
					}
				}else{
					// Turning face login off clears both the set flag and the enable flag, and
					// does so only if face login was enabled.
					if (isFaceOpened()) {
						SettingBean.getInstance().setLockFaceSet(false);
						SettingBean.getInstance().setLockFaceEnable(false);
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_setting_lock_reset:
				// Reset opens the lock-setting screen by action name, and only while the gesture
				// lock is enabled; FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
				// instance in the task.
				if (isGestureOpened()){
					Intent intent = new Intent(URL.APP_PACKAGE_NAME+".SetLockActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					ToastBean.getInstance().showToast(R.string.gesture_verify_try_tips);
				}

				break;
			case R.id.tv_protocol:
				Intent intent = new Intent(this,WebActivity.class);
				// mLanguage was set in afterViews, so the page language follows the locale in
				// effect when the screen was created.
				switch (mLanguage){
					case EN:
						intent.putExtra("url",FACE_EN_URL);
						break;
					case CN:
						intent.putExtra("url",FACE_CN_URL);
						break;
					case JA:
						intent.putExtra("url",FACE_JA_URL);
						break;
				}
				intent.putExtra("title",getString(R.string.setting_face_protocol_text2));
				startActivity(intent);
				break;
		}
	}

	/**
	 * 判断手势密码开关是否打开
	 */
	private boolean isGestureOpened(){
		return SettingBean.getInstance().isLockPatternEnable();
	}
	/**
	 * 判断指纹密码开关是否打开
	 */
	private boolean isFingerprintOpened(){
		return SettingBean.getInstance().isLockFingerprintEnable();
	}
	/**
	 * 判断人脸登录开关是否打开
	 */
	private boolean isFaceOpened(){
		return SettingBean.getInstance().isLockFaceEnable();
	}

	/**
	 * 手势密码设置成功后，把界面中的设置按钮也打开
	 * @param event
	 */
	@Subscribe(priority = 6, sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(MdEvent.GestureTrainEvent event) {
		// Being sticky, this also receives a success event posted before subscription. needDialog
		// is lowered during setChecked so switchButton treats the change as made by code and does
		// not prompt; isCurrentOperation then lets later re-checks skip the prompt.
		if (event != null) {
			if (event.getStatus()==MdEvent.Status.Success){
				needDialog=false;
				cbSettingLockSwitch.setChecked(true);
				needDialog = true;
				resetViewEnable(true);
				isCurrentOperation=true;
			}
		}
	}

	/**
	 * 密码校验弹窗
	 */
	private void confirmPassword(final int lockType) {
		// The dialog and its fragment cannot be cancelled, so the dialog closes only through OK or
		// cancel, and each of these settles the checkbox state.
		View layout = LayoutInflater.from(this).inflate(com.branoro.course.R.layout.view_plugin_dialog, null, false);
		final EditText passwordET = (EditText) layout.findViewById(com.branoro.course.R.id.input_password);

		AlertDialog.Builder b  = new AlertDialog.Builder(this);
		b.setTitle(com.branoro.wrap.R.string.midea_plugin_auth_password);
		b.setView(layout);
		b.setCancelable(false);

		// Unchecking re-enters switchButton with false and runs that switch's turn-off path.
		b.setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (lockType) {
					case TYPE_GESTURE:
						cbSettingLockSwitch.setChecked(false);
						break;
					case TYPE_FINGER:
						cbFingerprintSet.setChecked(false);
						break;
					case TYPE_FACE:
						cbFaceSet.setChecked(false);
						break;
				}
			}
		});

		b.setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				// With no logged-in uid the password cannot be checked, so this case is handled
				// like a wrong password.
				if (TextUtils.isEmpty(MapSDK.getUid())) {
					ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_auth_fail);
					switch (lockType) {
						case TYPE_GESTURE:
							cbSettingLockSwitch.setChecked(false);
							break;
						case TYPE_FINGER:
							cbFingerprintSet.setChecked(false);
							break;
						case TYPE_FACE:
							cbFaceSet.setChecked(false);
							break;
					}
				} else {
					// The typed text is trimmed, encrypted with MdCipher, and compared with the
					// stored user_password value; that match is the only check made.
					String pwd = passwordET.getEditableText().toString().trim();
					if (TextUtils.equals(AlgorithmUtil.MdCipher.encryptString(pwd), ConfigBean.getInstance().get("user_password"))) {
						switch (lockType) {
							case TYPE_GESTURE:
								// An existing gesture pattern is simply turned back on; without
								// one, SetLockActivity is opened to record it, and onEvent handles
								// a success event from gesture training.
								if (!TextUtils.isEmpty(SettingBean.getInstance().getLockPattern())) {
									SettingBean.getInstance().setLockPatternSet(true);
									SettingBean.getInstance().setLockPatternEnable(true);
									resetViewEnable(true);
									isCurrentOperation = true;
								} else {
									Intent intent = new Intent(context,SetLockActivity.class);
									startActivity(intent);
								}
								break;
							case TYPE_FINGER:
								// Fingerprint and face each need a further step before their
								// settings are saved.
								fingerprintCheck();
								break;
							case TYPE_FACE:
								faceCheck();
								break;

						}
					} else {
						ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_auth_fail);
						switch (lockType) {
							case TYPE_GESTURE:
								cbSettingLockSwitch.setChecked(false);
								break;
							case TYPE_FINGER:
								cbFingerprintSet.setChecked(false);
								break;
							case TYPE_FACE:
								cbFaceSet.setChecked(false);
								break;
						}
					}
				}
			}
		});

		McDialogFragment dialogFragment = McDialogFragment.newInstance(b.create());
		dialogFragment.setCancelable(false);
		dialogFragment.show(getSupportFragmentManager());
	}

	private void fingerprintCheck(){
		// The flags are read again because fingerprints may have been enrolled or removed since
		// initFingerprint ran.
		isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
		isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();
		isFingerprintEnable = mFingerprintIdentify.isFingerprintEnable();

		// Hardware present but no fingerprints enrolled is reported first; no hardware is reported
		// next; only hardware with enrolled fingerprints reaches the confirmation dialog.
		if( isHardwareEnable && !isRegisteredFingerprint){ //设备支持指纹识别，但未录入指纹
			showErrorDialog(getString(R.string.fingerprint_not_set));
			cbFingerprintSet.setChecked(false);
		}else if(!isHardwareEnable){ //不支持指纹
			showErrorDialog(getString(R.string.fingerprint_not_support));
			cbFingerprintSet.setChecked(false);
		}else{
			View layout = LayoutInflater.from(this).inflate(R.layout.view_lock_fingerprint_dialog, null, false);
			AlertDialog.Builder b  = new AlertDialog.Builder(this);
			b.setView(layout);
			b.setCancelable(false);

			b.setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cbFingerprintSet.setChecked(false);
					// Cancelling clears the fingerprint flag, even though unchecking the box
					// already led switchButton down its turn-off path.
					SettingBean.getInstance().setLockFingerprintEnable(false);
				}
			});

			b.setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int which) {
					cbFingerprintSet.setChecked(true);
					// lockPatternSet is also set so that the gesture turn-off path keeps it while
					// fingerprint stays on.
					SettingBean.getInstance().setLockPatternSet(true);
					SettingBean.getInstance().setLockFingerprintEnable(true);
				}
			});
			McDialogFragment dialogFragment = McDialogFragment.newInstance(b.create());
			dialogFragment.setCancelable(false);
			dialogFragment.show(getSupportFragmentManager());
		}
	}

	/**启动人脸识别*/
	private void faceCheck(){
		// Live detection starts only when the camera permission is granted; the bundle under
		// comprehensive_set passes openSound as false to that activity.
		com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = RxPermissionsUtils.getInstance(this);
		String[] permissions = {android.Manifest.permission.CAMERA};
		rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) throws Exception {
				if (aBoolean) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("openSound",false);
					intent.putExtra("comprehensive_set", bundle);
					intent.setComponent(new ComponentName(SettingLockActivity.this.context, "com.livedetect.LiveDetectActivity"));
					// The loading indicator stays up until onActivityResult or the upload
					// callbacks hide it.
					startActivityForResult(intent, START_LIVEDETECT);
					showLoading();
				}else{
					ToastBean.getInstance().showToast(getString(com.melletix.k9.R.string.permission_camera_failed));
				}
			}
		});

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setting, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 处理人脸识别采集结果
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		//++人脸识别情况处理
		if (requestCode == START_LIVEDETECT) {
			// Any result code other than RESULT_OK turns face login off and clears the stored
			// image.
			switch (resultCode) {
				case RESULT_OK:
					if (intent != null) {
						// The result is read as JSON with isSuccess, errCode and imgUrl; a missing
						// isSuccess counts as failure.
						String jsonStr = FinanceEvent.handleResult(intent);
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							boolean isSuccess = jsonObject.optBoolean("isSuccess", false);
							// A missing errCode defaults to -1000, which equals FACE_BACK. It is
							// then treated as the user backing out: no error toast, but face
							// login is still switched off.
							int errCode = jsonObject.optInt("errCode", -1000);
							// On success the image value is stored and the switch turned on before
							// the upload; a failed upload turns it off again.
							if (isSuccess) {
								String imgUrl = jsonObject.optString("imgUrl", "");
								SettingBean.getInstance().setLockFace(imgUrl);
								faceControlSwitch(true);
								//++上传服务器
								System.out.println("=====imgUrl===" + imgUrl);
								uploadFacePhotoStr(imgUrl);
							} else {
								if (errCode != FACE_BACK) {
									showErrorToast(getString(R.string.setting_face_false));
								}
								hideLoading();
								faceControlSwitch(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							faceControlSwitch(false);
							showErrorToast(getString(R.string.setting_face_false));
							hideLoading();
						}
					}
					break;
				default:faceControlSwitch(false);
					hideLoading();
					break;
			}
		}
		}

	/**
	 * 错误对话框
	 *
	 * @param msg
	 */
	public void showErrorDialog(String msg) {
		MLog.e("error:" + msg);
		AlertDialog errorDialog = new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(com.melletix.k9.R.string.ok, null).setCancelable(false).create();
		McDialogFragment errorFragment = McDialogFragment.newInstance(errorDialog);
		errorFragment.setCancelable(false);
		errorFragment.show(getSupportFragmentManager());
	}

	/**
	 * 在UI线程中显示提示
	 *
	 * @param msg
	 */
	public void showErrorToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastBean.getInstance().showToast(msg);
			}
		});
	}

	/**
	 * 上传人脸图片
	 */
	void uploadFacePhotoStr(String base64Str) {
		// An empty image string counts as failure, so face login is turned back off and no request
		// is sent.
		if (TextUtils.isEmpty(base64Str)) {
			faceControlSwitch(false);
			hideLoading();
			return;
		} else {
			// The upload goes through a Retrofit client built from MucServerListBean, carries the
			// current access token, and is subscribed on the io scheduler.
			MucServerListBean.provideRetrofit(ConnectApplication.getAppContext())
					.create(MucServerClient.class)
					.uploadFacePhoto(MapSDK.getAccessToken(),base64Str)
					.subscribeOn(Schedulers.io())
					.subscribe(new McObserver<Result<FacePhotoResult>>(ConnectApplication.getAppContext()) {
						@Override
						public void report(Context context, Throwable apiException) {
							apiException.printStackTrace();
						}

						@Override
						public void onSuccess(Result<FacePhotoResult> result) throws Exception {
							if (result.isSuccess()) {
							}
							FacePhotoResult data = result.getData();
							System.out.println("====result===" + data.getUrl());
							SettingLockActivity.this.hideLoading();
							showErrorToast(SettingLockActivity.this.getResources().getString
									(R.string.setting_face_success));
						}

						@Override
						public void onFailed(Throwable throwable) {
							throwable.printStackTrace();
							// faceControlSwitch changes the checkbox, so it is posted to the UI
							// thread; showErrorToast posts itself there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									faceControlSwitch(false);
									SettingLockActivity.this.hideLoading();
								}
							});
							showErrorToast(SettingLockActivity.this.getResources().getString
									(R.string.setting_face_false));
						}
					});
		}
	}

	/**
	 * 设置人脸开关（开启，关闭）
	 */

	void faceControlSwitch(boolean isOpen){
		// Turning face login off also clears the stored face image, so turning it on again needs a
		// new capture.
		if (isOpen){
			cbFaceSet.setChecked(true);
			SettingBean.getInstance().setLockFaceSet(true);
			SettingBean.getInstance().setLockFaceEnable(true);
		}else{
			cbFaceSet.setChecked(false);
			SettingBean.getInstance().setLockFace("");
			SettingBean.getInstance().setLockFaceSet(false);
			SettingBean.getInstance().setLockFaceEnable(false);
		}
	}
}
