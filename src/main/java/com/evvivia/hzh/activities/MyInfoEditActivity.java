/*
 * Lets the user edit their display name and replace the profile picture, then sends both through
 * Global.uploadPortrait. A tap on the icon opens a bottom popup with camera and gallery choices.
 * On Marshmallow and above, each choice runs only after its runtime permissions are granted. Each
 * choice starts a system activity whose result comes back through onActivityResult, keyed by the
 * REQUEST_ codes. Camera shots are downsampled, turned upright from their EXIF orientation and
 * written back over the capture file before cropping, while gallery picks go straight to the crop.
 * The crop result is read from cropOutputUri, saved under picturesDir, shown in the icon and
 * uploaded, so picturesDir and fileBaseName from onCreate must be set before any of these flows
 * run.
 */
package com.evvivia.hzh.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.evvivia.hzh.baseact.BaseActivity;
import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.hzh.ui.CircleUserImageView;
import com.evvivia.hzh.ui.ImageTextView;
import com.evvivia.hzh.ui.PopupLayout;
import com.evvivia.hzh.utils.FileUtils;
import com.evvivia.hzh.utils.PermissionInterface;
import com.evvivia.hzh.utils.PermissionUtil;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoEditActivity extends BaseActivity {
	
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the crop,
	 * gallery and camera results apart, so they must stay distinct.
	 */
	private static final int REQUEST_CROP = 3;
	private static final int REQUEST_PHOTO = 4;
	private static final int REQUEST_CAMERA = 5;
	/**
	 * File Uri the crop activity writes to; each cropPhoto call sets it and the REQUEST_CROP
	 * branch reads it, so a crop result is usable only after cropPhoto has run in this instance.
	 */
	private Uri cropOutputUri;
	private CircleUserImageView userIcon;
	private PopupLayout popupLayout;

	/**
	 * Ends with "//" so a file name can be joined to it by plain string concatenation, as the crop
	 * branch of onActivityResult does.
	 */
	private String picturesDir;
	/**
	 * Millisecond time taken in onCreate; it stays the same for the activity's life, so every crop
	 * in one visit reuses the same file name.
	 */
	private String fileBaseName;
	/**
	 * Absolute path of the latest capture file; the camera branch of onActivityResult writes the
	 * upright bitmap back to this path.
	 */
	private String oriImagePath;

	private Uri captureUri;
	/**
	 * Target file of the current camera capture; captureUri is the form of it handed to the camera
	 * app.
	 */
	private File captureFile;
	
	/**
	 * 压缩相片
	 */
	public static String compressImage(String filePath) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 只读边,不读内容
		bm = BitmapFactory.decodeFile(filePath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		// The sample size is the larger whole-number ratio of the height to 1920 and the width to
		// 1080, at least 1. For a 4320 by 3240 image, hh = 1 and ww = 4, so be = 4; an 800 by 600
		// image gives 0 and 0, so be = 1 and full size is kept.
		int hh = (int) (h / 1920f);
		int ww = (int) (w / 1080f);
		int be;
		if (hh < ww)
			be = ww;
		else
			be = hh;
		if (be <= 0)
			be = 1;
		options.inJustDecodeBounds = false;
		options.inSampleSize = be;
		// The second decode reads the pixels at the chosen inSampleSize.
		bm = BitmapFactory.decodeFile(filePath, options);
		w = bm.getWidth();
		h = bm.getHeight();
		// The result goes to the file from FileUtils.getRandomPhotoFile, not over the source, so
		// the caller keeps the original for reading EXIF.
		File tempFile = FileUtils.getRandomPhotoFile();
		String targetPath = "";
		try {
			FileOutputStream out = new FileOutputStream(tempFile);
			if (bm.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				out.flush();
				out.close();
			}
			targetPath = tempFile.getPath();
		} catch (Exception e) {
			// An exception before targetPath is set returns the empty string.
			return targetPath;
		}
		return targetPath;
	}
	
	/**
	 * 创建图片文件
	 */
	private File createOriImageFile() throws IOException {
		// Both this method and cropPhoto create picturesDir on demand before writing into it.
		File storageDir = new File(picturesDir);
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		// createTempFile puts a random part between prefix and suffix, so repeated captures with
		// the same fileBaseName get distinct files.
		File image = File.createTempFile(
			fileBaseName,  /* prefix */
			".jpg", 		/* suffix */
			storageDir      /* directory */
		);

		// Recorded for onActivityResult, which saves the rotated bitmap back over this file.
		oriImagePath = image.getAbsolutePath();
		return image;
	}

	/**
	 * 裁剪图片
	 */
	private void cropPhoto(Uri uri, int requestCode) {
		
		// Asks a system crop activity for a square 200 by 200 JPEG, reported back under
		// requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The read grant lets the crop app open content Uris such as the gallery or FileProvider
		// Uri passed in.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		
		File storageDir = new File( picturesDir );
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		// The crop result lands here. onActivityResult reads it back from cropOutputUri, because
		// return-data is false and no bitmap comes in the Intent.
		cropOutputUri = Uri.parse("file:///" + storageDir + "/" + fileBaseName + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Create a content:// Uri
	 */
	private Uri getImageContentUri(File imageFile) {
	    String filePath = imageFile.getAbsolutePath();
	    // Finds the MediaStore row whose DATA column equals this path. If there is none, an existing
	    // file gets a FileProvider Uri. A missing file yields null.
	    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
	            new String[] { filePath }, null);

	    if (cursor != null && cursor.moveToFirst()) {
	        // The row id appended to the external images base forms the MediaStore content Uri for
	        // the file.
	        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	        cursor.close();
	        Uri baseUri = Uri.parse("content://media/external/images/media");
	        return Uri.withAppendedPath(baseUri, String.valueOf(id));
	    } else {
	        if (cursor != null) {
	            cursor.close();
	        }
	        if (imageFile.exists()) {
	            // MediaStore refuses rows given by file path (Android 11+), so the file is shared
	            // through the app's FileProvider, as the camera capture is.
	            return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
	        } else {
	            return null;
	        }
	    }
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("编辑资料");
		ImageTextView itvBack = (ImageTextView) findViewById(R.id.itv_1);
		itvBack.setImageResource(R.mipmap.back);
		itvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		// Pre-fills the phone label and the name field from the cached user in Global.
		aq.find(R.id.tv_2).text(Global.getUserInstance().getPhone());
		aq.find(R.id.et_1).text(Global.getUserInstance().getMemname());
		
		ImageTextView btnSave = (ImageTextView) findViewById(R.id.itv_2);
		btnSave.setText("完成");
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving with a null file and empty file name sends only the edited name through
				// uploadPortrait.
				uploadPortrait(null, "");
			}
		});
	}
	
	/**
	 * 打开系统相机
	 */
	private void openSysCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Create the File where the photo should go
		try {	
			captureFile = createOriImageFile();
		} catch (IOException ex) {
		    // Error occurred while creating the File
		    ex.printStackTrace();
		}
		// Continue only if the File was successfully created
		if (captureFile != null) {
			
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.N ) {
				captureUri = Uri.fromFile( captureFile );
			}
			else {
				captureUri = FileProvider.getUriForFile(this,
					getPackageName() + ".fileprovider",
				captureFile);
			}
			
			// The camera writes the full photo to captureUri rather than returning a thumbnail, so
			// the REQUEST_CAMERA branch reads captureFile.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			startActivityForResult(intent, REQUEST_CAMERA);
		}
	}
	
	/**
	 * Maps the file's EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270; mirrored
	 * orientations, a missing tag and read errors all give 0.
	 */
	public static int readPictureDegree(String filePath) {
		int degree = 0;

		try {
			ExifInterface exif = new ExifInterface(filePath);
			int or = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	
			switch (or) {
			case ExifInterface.ORIENTATION_NORMAL:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
	
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * Writes bm as a quality-100 JPEG to fullPath, creating parent folders and overwriting any
	 * existing file; returns that File, or null when an IOException occurs.
	 */
	public static File saveBitmap(Context context, Bitmap bm, String fullPath) {
		File saveFile = null;
		FileOutputStream fileOutputStream;
		try{
			saveFile = new File(fullPath);
			if( !saveFile.exists() ){
				saveFile.getParentFile().mkdirs();
				saveFile.createNewFile();
			}
			fileOutputStream = new FileOutputStream(saveFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		}catch (IOException e){
			e.printStackTrace();
			saveFile = null;
		}
		return saveFile;
	}

	private void selectPhoto(){
		Intent innerIntent = new Intent();
		// ACTION_PICK with an image type lets the user choose a picture; its Uri arrives in the
		// REQUEST_PHOTO result data.
		innerIntent.setAction(Intent.ACTION_PICK);
		innerIntent.setType("image/*"); // 查看类型
		startActivityForResult(innerIntent, REQUEST_PHOTO);
	}

	private void showPop(){
		View popupView = View.inflate(this, R.layout.popup_share, null);
		TextView camera = (TextView) popupView.findViewById(R.id.tv1);
		TextView gallery = (TextView) popupView.findViewById(R.id.tv2);
		TextView cancel = (TextView) popupView.findViewById(R.id.tv3);

		// Kept in a field so the button handlers can dismiss it.
		popupLayout = PopupLayout.init(this, popupView);
		popupLayout.setUseRadius(true);
		popupLayout.show(PopupLayout.POSITION_BOTTOM);

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before Marshmallow permissions are granted at install, so the action starts at
				// once; otherwise it runs only after the permission groups are granted.
				if (!PermissionUtil.isOverMarshmallow()){
					popupLayout.dismiss();
					openSysCamera();
				} else {
					// The camera path asks for both CAMERA and STORAGE, the gallery path only for
					// STORAGE.
					PermissionUtil.requestPermissionGroups(MyInfoEditActivity.this, new PermissionInterface() {

						@Override
						public PermissionInterface failed() {
							// Denying the permissions closes the whole edit screen, not just the
							// popup.
							finish();
							return null;
						}

						@Override
						public PermissionInterface success() {
							popupLayout.dismiss();
							openSysCamera();
							return null;
						}

					}, Permission.Group.CAMERA, Permission.Group.STORAGE);
				}
			}
		});
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!PermissionUtil.isOverMarshmallow()){
					popupLayout.dismiss();
					selectPhoto();
				} else {
					PermissionUtil.requestPermissionGroups(MyInfoEditActivity.this, new PermissionInterface() {

						@Override
						public PermissionInterface failed() {
							finish();
							return null;
						}

						@Override
						public PermissionInterface success() {
							popupLayout.dismiss();
							selectPhoto();
							return null;
						}

					}, Permission.Group.STORAGE);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupLayout.dismiss();
			}
		});
	}
	
	/**
	 * Decodes the file at full size and returns a new bitmap rotated by rotate degrees with
	 * filtering; given the EXIF angle, the picture comes out upright.
	 */
	public static Bitmap rotateBitmap(String path, int rotate) {
		Bitmap bmp = BitmapFactory.decodeFile(path);
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		
	    int width = bmp.getWidth();
	    int height = bmp.getHeight();
	    
	    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
	    
	    return bmp;
	}
	
	private void uploadPortrait(final File file, final String fileName) {
		String name = aq.find(R.id.et_1).getText().toString().trim();
		// A blank name stops the request with a toast, even when a new picture is ready.
		if(name.equals("")){
			showToast("请输入姓名");
		}else{
			Global.uploadPortrait(this, file, fileName, name, new MStringCallback() {
				@Override
				public void onError(Call call, Response response, Exception e, int id) {
					showToast("上传图片错误请重新选择");
				}
				@Override
				public void onResponse(JSONObject response, int id) {
					try {
						// On success the cached user takes the new icon URL and name before the
						// screen closes; a missing key is only logged and the screen stays open.
						String iconurl = response.getString("iconimg");
						Global.getUserInstance().setIconimg(iconurl);
						Global.getUserInstance().setMemname(response.getString("memname"));
						showToast(response.getString("msg"));
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public JSONObject parseNetworkResponse(Response response, int id) {
					return null;
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled pick, capture or crop, fall through
		// every branch and are ignored.
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					cropPhoto(uri, REQUEST_CROP);
				}
			}
		} else if (requestCode == REQUEST_CAMERA
				&& resultCode == RESULT_OK) {
			// The capture is shrunk first, but the angle comes from the original file's EXIF, not
			// from the copy Bitmap.compress wrote.
			String compressedPath = compressImage(
					captureFile.getAbsolutePath());
			int degree = readPictureDegree(
					captureFile.getAbsolutePath());
			Bitmap rotated = rotateBitmap(compressedPath, degree);
			// The upright bitmap overwrites the capture file at oriImagePath, and a content Uri to
			// it is handed to the crop step.
			File savedFile = saveBitmap(this,  rotated, oriImagePath);
			// 裁剪图片
			cropPhoto(getImageContentUri(savedFile), REQUEST_CROP);
		} else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
			// Each upload gets a fresh random file name.
			String tmpPicName = UUID.randomUUID() + ".jpg";
			Bitmap bitmap;
			try {
				// The crop app wrote to cropOutputUri; the decoded bitmap is saved again under
				// picturesDir plus fileBaseName, the same folder and base name, and that file is
				// shown and uploaded.
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(cropOutputUri));
				File savedFile = saveBitmap(this, bitmap, picturesDir + fileBaseName + ".jpg");
				if (savedFile != null) {
					String imagePath = savedFile.getPath();
					userIcon.setImageUrl2(imagePath);
					uploadPortrait(new File(imagePath), tmpPicName);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myinfoedit);
		
		initTitlebar();
		 
		aq.find(R.id.rel_1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
			}
		});
		aq.find(R.id.ll_4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
			}
		});
		aq.find(R.id.iv_icon).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				showPop();
			}
		});
		userIcon = (CircleUserImageView) findViewById(R.id.iv_icon);
		userIcon.setImageUrl2(Global.getUserInstance().getIconimg());
		
		// Uses the app's own external pictures folder.
		picturesDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "//";
		fileBaseName = String.valueOf(System.currentTimeMillis());

	}
}
