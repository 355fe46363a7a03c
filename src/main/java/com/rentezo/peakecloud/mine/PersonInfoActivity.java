/*
 * Shows and edits the user's profile: nickname, gender, region, detailed address, signature and
 * avatar. Each onResume calls getBasicInfo, which loads the profile from the server and fills the
 * text views and avatar image. Nickname, address and signature are edited in
 * ResetPersionalInfoActivity and region in AreaListActivity, both started for a result; a
 * RESULT_OK return reloads the profile. Gender is posted straight from a two-choice dialog. The
 * avatar goes from camera or gallery to the system crop screen, then is rounded, shown, saved to
 * external storage and uploaded as a multipart form, with tempUri carrying the image URI between
 * these steps.
 */
package com.rentezo.peakecloud.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.DebugLog;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.PhotoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.imageloader.ImageLoader;
import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.ll_left)
	LinearLayout leftIcon;
	@BindView(R.id.toolbar)
	ConstraintLayout toolbar;
	@BindView(R.id.tb_title)
	TextView tbTitle;
	private RelativeLayout rl_nickname, rl_sex,rl_region,rl_address,updateHeadPic,rl_sign;
	private TextView mynickname, mysex,myaddress,myregion,mysign; // 姓名，性别
	/**
	 * Values from the last successful getBasicInfo, passed as the "mess" extra so the editor opens
	 * with the current text; they are null until the first load succeeds.
	 */
	private String nickName,headPic_url,detailaddress,sign,areaName;
	private ImageView headpic;

	/**
	 * Request codes for startActivityForResult; each one picks a branch in onActivityResult, so
	 * they must stay distinct.
	 */
	private static final int CROP_SMALL_PICTURE =2;
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	/**
	 * Holds the camera output URI until the capture result arrives, then startPhotoZoom replaces
	 * it with the crop source. Being static, it is shared by every instance of this activity.
	 */
	protected static Uri tempUri;
	private static final int CHANGE_NICKNAME = 4;
	private static final int CHANGE_ADDRESS = 5;
	private static final int CHANGE_SIGN = 6;
	private static final int CHANGE_REGION = 7;
	/**
	 * Set only by uploadPic and read by updateheadpic, which runs only when this is non-null.
	 */
	private String imagePath;

	@Override
	protected int initLayout() {
		return R.layout.module_home_activity_user_info_layout;
	}

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }
    @Override
	protected void initView() {
        tbTitle.setText(R.string.module_home_personal_info_title);
        // The back arrow only finishes, because every edit has already been sent to the server.
        leftIcon.setOnClickListener(v -> finish());
		// 初始化控件
		rl_nickname = findViewById(R.id.change_nickname);
		rl_sex = findViewById(R.id.change_sex);
		rl_region = findViewById(R.id.change_region);
		rl_address = findViewById(R.id.change_address);
		rl_sign = findViewById(R.id.change_sign);
		updateHeadPic = findViewById(R.id.rl_changeAvatar);
		headpic = findViewById(R.id.iv_avatar);
		mynickname = findViewById(R.id.nickname);
		mysex = findViewById(R.id.sex);
		myregion = findViewById(R.id.region);
		myaddress = findViewById(R.id.address);
		mysign = findViewById(R.id.sign);
		//添加监听
		updateHeadPic.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_region.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_sign.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in initView refreshes the screen after any started activity
		// returns. onActivityResult runs before onResume, so a successful edit triggers a load
		// from both.
		getBasicInfo();
	}

	private void getBasicInfo(){
		String url = BaseUrlManager.getInstance().getBaseUserInfo();
		OkHttpUtils.post().url(url).build().execute(new ResponseCallback() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}

			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
			}

			@Override
			public void onResponse(ResponseBean response) {
				DebugLog.e("getbasicinfo:" + response);
				// Views change only when the result code is true and the data is non-null; null
				// data is ignored silently, while a failure code shows the return message as a
				// toast.
				if(response.getResultCode()){
					if(response.getResultData()!=null){
                        DebugLog.e("resopnse:" + response.getResultMsg());
                        try {
                            // getJSONObject throws if "member_info" is missing, and the catch then
                            // leaves every view unchanged, since no view has been set yet.
                            JSONObject jb = new JSONObject(response.getResultData());
                            JSONObject memberInfo = jb.getJSONObject("member_info");
                            headPic_url = memberInfo.optString("headPic","http://img1.imgtn.bdimg.com/it/u=1616533440,2588789791&fm=21&gp=0.jpg");
                            nickName = memberInfo.optString("nickName", "");
                            sign = memberInfo.optString("userSign", "");
							areaName = memberInfo.optString("areaName","");
                            mynickname.setText(nickName);
							// The address block is optional; without it the address view and
							// detailaddress keep their previous values.
							JSONObject addressInfo = jb.optJSONObject("address");
							if (addressInfo !=null ){
								detailaddress = addressInfo.optString("address","示例地址");
								myaddress.setText(detailaddress);
							}
                            // Codes 0 and 1 are the same ones changeBasicInfo sends. Any other
                            // value, including -1 for a missing key, shows a blank.
                            int sex = memberInfo.optInt("gender", -1);
                            if(sex==0){
                            	mysex.setText(getApplicationContext().getString(R.string.male));
                            }else if (sex==1){
                            	mysex.setText(getApplicationContext().getString(R.string.female));
							}else
                            mysex.setText(" ");
							myregion.setText(areaName);
							 mysign.setText(sign);
							 // The placeholder drawable is shown if the avatar URL fails to load.
							 ImageLoader.loadImageWithError(PersonInfoActivity.this, headPic_url, R.drawable.comm_view_head_holder, headpic);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
				}else {
                    DebugLog.e("resopnse:" + response.getReturnMsg());
                    CommonUtilsOld.showToast(response.getReturnMsg());
                }
			}
		});
	}
	/**
	 * 修改个人信息
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// One Intent and Bundle serve every branch. The "key" extra (0 nickname, 1 address, 2
		// signature) tells ResetPersionalInfoActivity which field to edit.
		switch (v.getId()) {
			case R.id.rl_changeAvatar:
				// show() comes before setContentView because AlertDialog installs its own content
				// when first shown, which would replace a layout set earlier.
				final AlertDialog alertDialog = new AlertDialog.Builder(PersonInfoActivity.this).create();
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.alert_updatehead);
				TextView tv_title = window.findViewById(R.id.title);
				tv_title.setText(getApplicationContext().getString(R.string.upload_head_photo));
				TextView camera = window.findViewById(R.id.tv_camera);
				camera.setText(getApplicationContext().getString(R.string.camera));
				camera.setOnClickListener(v1 -> {
					//跳转到调用系统相机
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Every capture writes the same image.jpg at the external storage root,
					// overwriting the last one. The authority must match a FileProvider declared
					// in the manifest. tempUri is kept because, with EXTRA_OUTPUT set, the
					// camera's result intent need not carry the image.
					tempUri = FileProvider.getUriForFile(PersonInfoActivity.this, "com.rentezo.peakecloud.fileprovider",
						new File(Environment.getExternalStorageDirectory(), "image.jpg"));
					// 指定调用相机拍照后照片的储存路径
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					alertDialog.dismiss();
				});
				TextView photo = window.findViewById(R.id.tv_photo);
				photo.setText(getApplicationContext().getString(R.string.gallery));
				photo.setOnClickListener(v12 -> {
					//跳转到调用系统图库
					Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
					// ACTION_PICK returns the chosen image's URI, which onActivityResult reads
					// from data.getData().
					openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					alertDialog.dismiss();
				});
				break;
			case R.id.change_nickname:
				bundle.putInt("key", 0);
				bundle.putString("mess", nickName);
				intent.putExtras(bundle);
				intent.setClass(PersonInfoActivity.this, ResetPersionalInfoActivity.class);
				startActivityForResult(intent, CHANGE_NICKNAME);
				break;
			case R.id.change_sex:
				final AlertDialog sexDialog = new AlertDialog.Builder(PersonInfoActivity.this).create();
				sexDialog.show();
				Window sexWindow = sexDialog.getWindow();
				// The avatar dialog layout is reused: its camera and gallery views are relabelled
				// male and female.
				sexWindow.setContentView(R.layout.alert_updatehead);
				TextView sexTitle = sexWindow.findViewById(R.id.title);
				sexTitle.setText(getApplicationContext().getString(R.string.gender));
				TextView maleControlView = sexWindow.findViewById(R.id.tv_camera);
				maleControlView.setText(getApplicationContext().getString(R.string.male));
				maleControlView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 0 is decoded as male in getBasicInfo.
						changeBasicInfo(0);
						sexDialog.dismiss();
					}
				});
				TextView femaleControlView = sexWindow.findViewById(R.id.tv_photo);
				femaleControlView.setText(getApplicationContext().getString(R.string.female));
				femaleControlView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeBasicInfo(1);
						sexDialog.dismiss();
					}
				});
				break;

			case R.id.change_region:
				// No extras are sent; the new region appears after the reload in onActivityResult.
				intent.setClass(PersonInfoActivity.this,AreaListActivity.class);
				startActivityForResult(intent,CHANGE_REGION);
				break;
			case R.id.change_address:
				bundle.putInt("key", 1);
				bundle.putString("mess", detailaddress);
				intent.putExtras(bundle);
				intent.setClass(PersonInfoActivity.this, ResetPersionalInfoActivity.class);
				startActivityForResult(intent, CHANGE_ADDRESS);
				break;
			case R.id.change_sign:
				bundle.putInt("key", 2);
				bundle.putString("mess", sign);
				intent.putExtras(bundle);
				intent.setClass(PersonInfoActivity.this, ResetPersionalInfoActivity.class);
				startActivityForResult(intent, CHANGE_SIGN);
				break;
		}
	}

	/**
	 * The gender code goes into a map that OkhttpParamsUtils.getRequestData turns into a single
	 * "params" form field. A progress dialog covers the request, success reloads the profile, and
	 * failure shows the server message.
	 */
	protected void changeBasicInfo(int sex) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("gender", sex);
		String url  = BaseUrlManager.getInstance().getChangeBaseInfoUrl();
		OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(params)).build().execute(new ResponseCallback() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgress("修改中...");
			}

			@Override
			public void onAfter() {
				super.onAfter();
				hideProgress();
			}

			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
			}

			@Override
			public void onResponse(ResponseBean response) {
				DebugLog.e("response:" + response);
				if (response.getResultCode()) {
					getBasicInfo();
				} else {
					DebugLog.e("resopnse:" + response.getResultMsg());
					showToast(response.getResultMsg());
				}
			}
		});
	}
	/**
	 * Literal IMG, an underscore, then local time to the second, plus ".jpg", so two calls within
	 * the same second return the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancel, is ignored for every request code, including the
		// edit screens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TAKE_PICTURE:
					// The camera wrote to the EXTRA_OUTPUT URI, so the image is read from tempUri
					// rather than from data.
					startPhotoZoom(tempUri); // 开始对图片进行裁剪处理
					break;
				case CHOOSE_PICTURE:
					startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理
					break;
				case CROP_SMALL_PICTURE:
					// The crop screen returns the bitmap inline in the extras because return-data
					// is true.
					if (data != null) {
						setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上
					}
					break;
				case CHANGE_NICKNAME:
					getBasicInfo();
					getBasicInfo();
					break;

				case CHANGE_ADDRESS:
					getBasicInfo();
					break;

				case CHANGE_SIGN:
					getBasicInfo();
					break;

				case CHANGE_REGION:
					getBasicInfo();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 裁剪原始的图片
	 */
	protected void startPhotoZoom(Uri uri) {
		// The source URI is kept because setImageToView passes it to PhotoUtils.toRoundBitmap.
		tempUri=uri;
		// An implicit crop intent; the read-permission flag lets the crop app open a content or
		// FileProvider URI owned by this app.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}
	/**
	 * 裁剪并显示经过裁剪的图片
	 */
	protected void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The cropped bitmap is rounded using the source URI saved in tempUri.
			photo = PhotoUtils.toRoundBitmap(photo,tempUri);
			// 设置图片
			headpic.setImageBitmap(photo);//设置图像
			//保存图片并上传服务器
			uploadPic(photo);
		}
	}
	/**
	 *上传图片并保存本地
	 */
	private void uploadPic(Bitmap bitmap) {
			// The rounded avatar is saved under the name headPic at the external storage root. If
			// savePhoto returns null nothing is uploaded, although the view already shows the new
			// image.
			imagePath = PhotoUtils.savePhoto(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), "headPic");
		DebugLog.d("imagePath:" + imagePath);
		if (imagePath != null) {
			//提交到服务器
			updateheadpic();
		}
	}
	/**
	 * Compresses to JPEG at quality 80 and Base64-encodes with DEFAULT flags, which insert line
	 * breaks. A null bitmap gives null. The logged size is whole kilobytes, so 30000 bytes logs
	 * 29.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
				DebugLog.d("压缩后的图片大小size:" + bitmapBytes.length/1024);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	private void updateheadpic(){
		String url = BaseUrlManager.getInstance().getUpdateHeadPicUrl();
		// The file name is the substring from the last '/', so it keeps the slash: "a/b/c.jpg"
		// gives "/c.jpg". The header carries the full path.
		PostFormBuilder postFormBuilder = OkHttpUtils.post()
			//分别设置参数名,文件名,文件
			.addFile("headPic", imagePath.substring(imagePath.lastIndexOf("/")), new File(imagePath))
			.addHeader("Content-Disposition","form-data; filename="+imagePath);
		postFormBuilder.url(url)
			.build().execute(new ResponseCallback() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}

			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
			}

			@Override
			public void onResponse(ResponseBean response) {
				DebugLog.e("onResponse---xyz" + response.getReturnMsg());
				// On success the toast shows and the whole profile screen closes; on failure it
				// stays open.
				if (response.getResultCode()) {
					showToast("头像设置成功!");
					finish();
				} else {
					showToast("头像设置失败!");
				}
			}
		});
	}
}
