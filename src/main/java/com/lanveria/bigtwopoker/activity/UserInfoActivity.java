/*
 * Shows the player's profile screen as two tabs backed by fragments, and handles picking and
 * uploading a new avatar. A photo comes either from the camera, written to a timestamped file
 * under PHOTO_DIR and then sent to a crop activity, or from a content picker. onActivityResult
 * funnels both routes into uploadIcon, which writes a JPEG to app-private storage and sends it
 * with UploadIconRequest. Profile edits and refreshes go out through executePHPRequest, and their
 * callbacks copy the results into the shared Me singleton before redrawing the info fragment.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.RefreshUserInfoRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateUserInfoRequest;
import com.lanveria.bigtwopoker.net.php.request.UploadIconRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanRefreshUserInfo;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class UserInfoActivity extends BaseActivity{
	
	private ImageButton btnBack;
	/**
	 * Set by uploadIcon(Bitmap) just before the upload starts, so the upload callback can store it
	 * in Me on success; when uploadIcon(File) is called directly it keeps whatever value it had
	 * before.
	 */
	private Bitmap bmp_icon = null;
	
	RadioGroup radioGroup;
	RadioButton bt_rag1, bt_rag2;
	UserInfoFragment userInfoFragment;
	UserCoinFragment coinFragment;
	
	/**
	 * Crop results are also started with this code, so they come back through the same
	 * onActivityResult branch as gallery picks.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final int CAMERA_WITH_DATA = 0;
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory(), "DCIM/Camera"); // 相机拍照照片存储文件夹
	/**
	 * Set by getPicFromCapture before the camera starts and read back in onActivityResult, because
	 * the camera writes to EXTRA_OUTPUT and the result intent carries no path.
	 */
	File mCurrentPhotoFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hallinfo);
		
		findviews();
		
		// The checked-change listener set in findviews reads these fields only when a tab is
		// tapped, so assigning them after findviews is in time.
		userInfoFragment = (UserInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.user_info);
		coinFragment = (UserCoinFragment) getSupportFragmentManager()
				.findFragmentById(R.id.user_icon);

		// The screen starts on the profile tab with the coin tab hidden.
		getSupportFragmentManager().beginTransaction().show(userInfoFragment)
				.hide(coinFragment).commit();

		userInfoFragment.setActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Util.hideSoftKeyboard(this);
		// Registered on every resume; onPause clears it only when the activity is finishing.
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(this, "onSaveInstanceState");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d(this, "onRestoreInstanceState");
	}

	private void findviews(){
		radioGroup = (RadioGroup) findViewById(R.id.rg_tabs);
		bt_rag1 = (RadioButton) findViewById(R.id.per_info);
		bt_rag2 = (RadioButton) findViewById(R.id.gold_info);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Each branch shows one fragment and hides the other, so exactly one tab's
						// content is visible after any switch.
						if (group == radioGroup) {
							switch (checkedId) {
							case R.id.per_info:
								bt_rag1.setChecked(true);
								getSupportFragmentManager()
										.beginTransaction()
										.show(userInfoFragment)
										.hide(coinFragment)
										.commit();
								break;
							case R.id.gold_info:
								MobclickAgent.onEvent(UserInfoActivity.this, "goldinfo_btn");
								bt_rag2.setChecked(true);
								// Coin values are reloaded each time that tab is selected, before
								// it becomes visible.
								coinFragment.initCoinValues();
								getSupportFragmentManager()
										.beginTransaction()
										.show(coinFragment)
										.hide(userInfoFragment)
										.commit();
								Util.hideSoftKeyboard(UserInfoActivity.this);
								break;
							default:
								break;
							}
						}
					}
				});
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			onBackPressed();
		}
	}

	public void showChoosePicDialog() {
		MobclickAgent.onEvent(this, "uploadicon_btn");
		// Item positions 0, 1 and 2 map to camera, gallery and cancel, matching the switch below.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.user_icon_uploading))
				.setItems(
						new String[] {
								getString(R.string.user_icon_camera),
								getString(R.string.user_icon_chooseup), "取消" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									getPicFromCapture();
									break;
								case 1:
									getPicFromContent();
									break;
								case 2:
									dialog.dismiss();
									break;
								default:
									break;
								}
							}
						}).show();
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	private void getPicFromCapture() {
		// The photo file lives on external storage, so without it mounted only a toast is shown
		// and no camera starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			String str = uri.toString();
			Log.i("gp", str);
			// The camera writes the full image to this file; onActivityResult then passes the file
			// to doCropPhoto.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			String iconChoose = getString(R.string.user_icon_choose);
			Intent chooserIntent = Intent.createChooser(intent, iconChoose);
			startActivityForResult(chooserIntent, CAMERA_WITH_DATA);
		} else {
			Util.showToast(getString(R.string.sd_clip));
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 * 
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Gives names like IMG_yyyyMMdd_HHmmss.jpg with second precision, so two shots in the same
		// second share one name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 从相册获取图片
	 * 
	 */
	private void getPicFromContent() {
		// Any exception from starting the picker, such as no app able to handle it, becomes a
		// toast.
		try {
			/* 从相册中取相片 */
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			String photoalbum = getString(R.string.photo_album);
			Util.showToast(photoalbum);
		}
	}

	/**
	 * 获取选择照片的Intent
	 * 
	 */
	private Intent getPhotoPickIntent() {
		/** ACTION_GET_CONTENT:允许用户选择特殊种类的数据，并返回(特殊种类的数据：照片，视频等) **/
		 Intent intent = new Intent();
		 intent.setType("image/*");
		 intent.setAction(Intent.ACTION_GET_CONTENT);
		 intent.putExtra("crop", "true"); // 支持裁剪
		 intent.putExtra("aspectX", 1); // 宽高比例
		 intent.putExtra("aspectY", 1);
		 intent.putExtra("outputX", 350); // 输出的宽和高
		 intent.putExtra("outputY", 350);
		 intent.putExtra("scaleUpIfNeeded", true); // 黑边
		 intent.putExtra("return-data", true);
		String photoChoose = getString(R.string.photo_choose);
		return Intent.createChooser(intent, photoChoose);
	}

	/**
	 * 从当前文件中，获取要裁剪的图片
	 * 
	 */
	private void doCropPhoto(File f) {
		// A null file, such as a camera result arriving without mCurrentPhotoFile set, starts
		// nothing.
		if (f != null) {
			Uri uri = Uri.fromFile(f);
			doCropPhoto(uri);
		}
	}

	/**
	 * 从uri中获取图片
	 * 
	 */
	private void doCropPhoto(Uri uri) {
		try {
			Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			String photoFail = getString(R.string.photo_ch_failed);
			Util.showToast(photoFail);
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 */
	private static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		intent.putExtra("return-data", true);
		return Intent.createChooser(intent, "");
	}
	
	private void uploadIcon(Bitmap bmp){
		// A fixed name in the app's private files directory, so each upload overwrites the
		// previous icon.jpg.
		String filename = "icon.jpg";
		boolean succ = false;
		try {
			OutputStream outputStream = openFileOutput(filename, 0);
			// compress returns false if encoding fails; that, or an IOException, skips the upload
			// and shows a generic error toast.
			succ = bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			outputStream.close();
		} catch (IOException e) {
			succ = false;
			Log.e(this, e);
		}
		if(succ){
			bmp_icon = bmp;
			File file = getFileStreamPath(filename);
			uploadIcon(file);
		}else{
			Util.showToast(getString(R.string.error));
		}
	}
	
	/**
	 * Takes a ready file; the progress dialog opened by executePHPRequest is dismissed in the
	 * callback, and on success bmp_icon becomes Me's big icon before the fragment redraws it.
	 */
	public void uploadIcon(File file) {
		String loadingicon = getString(R.string.photo_uploading);
		UploadIconRequest request = new UploadIconRequest(file);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Boolean>() {
			@Override
			public void onPHPFinish(Boolean flag) {
				UserInfoActivity.this.dismissProgressdialog();
				if(flag){
					Me.getInstance().bmp_big = bmp_icon;
					userInfoFragment.refreshMyIcon();
				}else{
					UserInfoActivity.this.showAlert(true, null, UserInfoActivity.this.getString(R.string.icon_load_failed));
				}
			}
		});
		executePHPRequest(loadingicon, request, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestcode = " + requestCode + " resultCode = "
				+ resultCode);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				doCropPhoto(mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				final Uri uri = data.getData();
				if(uri != null){
					Log.i(uri);
				}
				if(uri == null || (! uri.toString().startsWith("file:///") && !uri.toString().startsWith("content://"))){
					Bundle extras = data.getExtras();
					String chooseFailed = getString(R.string.choose_failed);
					Bitmap bmp = null;
					String error = null;
					if (extras != null) {
						Util.printBundle(extras);
						Object obj = extras.get("data");
						String filePath = extras.getString("filePath");
						if(obj != null){
							bmp = (Bitmap) obj;
							// For example, a 200x250 bitmap is under 300 in a dimension and is
							// scaled to 350x350, while a 400x400 one is uploaded unchanged.
							if(bmp.getWidth()<300 || bmp.getHeight()<300){
								Log.d(this, "图片大小:"+bmp.getWidth()+","+bmp.getHeight());
								// 太小需要放大
								bmp = scaleBitmap(bmp);
							}
							uploadIcon(bmp);
						}else if(filePath != null){
							try {
								FileInputStream inputStream = new FileInputStream(filePath);
								bmp = BitmapFactory.decodeStream(inputStream);
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if(bmp != null){
								bmp = scaleBitmap(bmp);
								uploadIcon(bmp);
							}else{
								error = chooseFailed;
							}
						}else{
							error = chooseFailed;
						}
					}else{
						error = chooseFailed;
					}
					// Every branch that found no bitmap sets the same message, so at most one
					// toast is shown.
					if(error != null){
						Util.showToast(error);
					}
				}else{
					doCropPhoto(uri);
				}
				break;
			default:
				break;
			}
		}

	}
	
	private Bitmap scaleBitmap(Bitmap bmp){
		// createScaledBitmap can return the input object itself when the size already matches (for
		// example a 350x350 input); recycling only a different object keeps the returned bitmap
		// usable.
		Bitmap bit = Bitmap.createScaledBitmap(bmp, 350, 350, true);
		if (bit != bmp) {
			bmp.recycle();
		}
		return bit;
	}

	@Override
	public void onBackPressed() {
		finish();
		Util.overridePendingTransitionClose(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// A pause without finishing keeps the observer registered until the next onResume replaces
		// it.
		if(isFinishing()){
			HallInviteHandler.setInviteObserver(null);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// An item with id 1 behaves as back; onCreateOptionsMenu here adds no items.
		if(id == 1){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateUserInfo(String nick, int sex, String hometown) {
		MobclickAgent.onEvent(this, "updateuserinfo");
		String modifying = getString(R.string.modify_user_info);
		UpdateUserInfoRequest request = new UpdateUserInfoRequest(nick,sex,hometown);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Boolean>() {

			@Override
			public void onPHPFinish(Boolean flag) {
				UserInfoActivity.this.dismissProgressdialog();
				// Me is updated only after the server confirms, and then the screen closes.
				if (flag) {
					Util.showToast("修改成功");
					Me.getInstance().mnick = nick;
					Me.getInstance().hometown = hometown;
					Me.getInstance().sex = sex;
					UserInfoActivity.this.onBackPressed();
				}else{
					String failedString = UserInfoActivity.this.getString(R.string.modify_failed);
					Util.showToast(failedString);
				}
			}

		});
		executePHPRequest(modifying, request,true);
	}

	public void refreshUserInfo() {
		RefreshUserInfoRequest request = new RefreshUserInfoRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanRefreshUserInfo>() {
			@Override
			public void onPHPFinish(ResultBeanRefreshUserInfo info) {
				UserInfoActivity.this.dismissProgressdialog();
				// A null result is treated as a failed request, the same as an unsuccessful reply.
				if (info == null) {
					Util.showToast(R.string.info_loading_failed);
				} else if (info.success()) {
					saveMeInfo(info);
					userInfoFragment.initUserInfo();
					// Clears the cached big icon before loadMyIcon runs, so the old bitmap no
					// longer stands for the icon fields just replaced.
					Me.getInstance().bmp_big = null;
					Me.getInstance().loadMyIcon(new Me.OnLoadIconCallback() {
						
						@Override
						public void onIconLoadOK() {
							// Posted to the UI thread so the fragment redraw happens there,
							// whichever thread loadMyIcon calls back on.
							UserInfoActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									userInfoFragment.refreshMyIcon();
								}
							});
						}
					});
					Util.showToast(R.string.info_loading_succ);
				} else {
					Util.showToast(R.string.info_loading_failed);
				}
			}
		});
		String infoLoading = getString(R.string.info_loading);
		executePHPRequest(infoLoading, request, true);
	}

	/**
	 * Copies only these five fields; every other field of Me keeps its value.
	 */
	private void saveMeInfo(ResultBeanRefreshUserInfo info) {
		Me.getInstance().mnick = info.mnick;
		Me.getInstance().icon = info.icon;
		Me.getInstance().hometown = info.hometown;
		Me.getInstance().sex = info.sex;
		Me.getInstance().big = info.big;
	}

}
