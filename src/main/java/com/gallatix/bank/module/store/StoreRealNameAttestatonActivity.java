/*
 * Collects a real name, an ID number and three camera photos of the ID card, then sends them in a
 * fixed chain. onClick validates, disables the save button and calls uploadPhoto(0). Each
 * successful upload calls the next step, and step 3 calls submitCertification. Photos and their
 * file names live in the inherited photos and paths maps, keyed by ImageView id and filled by
 * ShowPickDialog and setPicToView. Any failure re-enables the button, and a new click restarts
 * from the first photo.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.InPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.OutPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.common.CertificationStatus;
import com.gallatix.bank.module.store.common.RealNameInfo;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.utils.storage.StoragePaths;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 实名认证页面：填写姓名、身份证号，拍身份证正面、反面、手持照，依次上传三张照片（uploadImage），
 * 再提交认证（addCertification）；提交成功后打开结果页显示“审核中”。
 */
public class StoreRealNameAttestatonActivity extends TitleBarActivity implements View.OnClickListener {

	private EditText realNameEdit;
	private EditText idCardEdit;
	private Button saveButton;
	/** 身份证正面、反面、手持照，顺序与 SCENES 一致 */
	private List<View> photoViews;
	/**
	 * SCENES and UPLOAD_TIPS line up with photoViews by step index. Their length of three is what
	 * ends the upload chain.
	 */
	private static final UploadSceneEbmenu[] SCENES = { UploadSceneEbmenu.IdCardFront,
			UploadSceneEbmenu.IdCardBack, UploadSceneEbmenu.IdCardBody };
	private static final int[] UPLOAD_TIPS = { R.string.module_store_realnamme_update_img1,
			R.string.module_store_realnamme_update_img2, R.string.module_store_realnamme_update_img3 };

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_store_realnamme_attestation_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_store_realname_attestation_view);
		realNameEdit = (EditText) findViewById(R.id.realName);
		idCardEdit = (EditText) findViewById(R.id.idcard);
		saveButton = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
		// This order defines the step order: step 0 uploads image1 as the ID card front.
		photoViews = Arrays.asList(findViewById(R.id.image1), findViewById(R.id.image2), findViewById(R.id.image3));
		// The name is limited to 20 characters, and the ID number to 18 with restricted input.
		EditTextUtil.controlEditTextInputLength(realNameEdit, 20);
		EditTextUtil.controlIdentifyInputNum(idCardEdit);
		EditTextUtil.controlEditTextInputLength(idCardEdit, 18);
	}

	@Override
	protected void registerEvents() {
		saveButton.setOnClickListener(this);
		setImagesShow(photoViews);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_module_store_realnamme_attestation_save_upload && checkInput()) {
			// Disabled before the first request so repeated taps cannot start a second upload
			// chain. Every failure path below turns it back on.
			setSaveEnabled(false);
			uploadPhoto(0);
		}
	}

	/** 拍照存入以当前时间命名的文件，记在 paths[index] 下 */
	@Override
	public void ShowPickDialog() {
		isNeedLock = false;
		// The name is recorded before the camera starts because setPicToView reads it back from
		// paths under the same index.
		String filename = new Date().getTime() + ".jpg";
		paths.put(index, filename);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to this file, so setPicToView ignores the returned intent's
		// data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), filename)));
		startActivityForResult(intent, 4);
	}

	/** 按示例图的大小缩小解码照片，显示在所点的位置并记入 photos */
	@Override
	protected void setPicToView(Intent data) {
		// A missing file leaves this slot's earlier photo and preview untouched.
		File file = new File(StoragePaths.getPicDir(), String.valueOf(paths.get(index)));
		if (!file.exists()) {
			return;
		}
		// The example image is decoded only for its width and height as the target size, then
		// recycled at once.
		Bitmap example = BitmapFactory.decodeResource(getResources(), R.drawable.example_front);
		Bitmap bitmap = BitmapUtils.decodeSampledFile(file.getAbsolutePath(), example.getWidth(), example.getHeight());
		example.recycle();
		// If decoding fails nothing is stored, so checkInput still reports this photo as missing.
		if (bitmap != null) {
			((ImageView) findViewById(index)).setImageDrawable(new BitmapDrawable(getResources(), bitmap));
			photos.put(index, bitmap);
		}
	}

	private boolean checkInput() {
		// Checks run in order and only the first failure is reported. For example, an empty name
		// with no photos shows just the empty-name toast.
		String name = realNameEdit.getText().toString().trim();
		String idCard = idCardEdit.getText().toString().trim();
		if (StringUtil.isEmpty(name)) {
			showToast(R.string.alert_comple_information_realname_empty);
		} else if (!RegexUtil.isChineseName(name)) {
			showToast(R.string.alert_comple_information_realname_no_check);
		} else if (StringUtil.isEmpty(idCard)) {
			showToast(R.string.alert_idcard_notnull);
		} else if (!RegexUtil.isIdCard(idCard) || !StringUtil.validatecard18(idCard)) {
			showToast(R.string.alert_idcard_not_check);
		} else if (photos.get(photoViews.get(0).getId()) == null) {
			showToast(R.string.string_store_real_name_tip05);
		} else if (photos.get(photoViews.get(1).getId()) == null) {
			showToast(R.string.string_store_real_name_tip06);
		} else if (photos.get(photoViews.get(2).getId()) == null) {
			showToast(R.string.string_store_real_name_tip07);
		} else if (ValueUtil.isStrEmpty(ServiceLocator.getConfig().getDataProvider().getLoginID())) {
			showPayResultDialog("检测到数据丢失，此情况一般是由于手机内存不足导致，请重启手机，如果还不能解决，您可以致电我们的客服", null);
		} else {
			return true;
		}
		return false;
	}

	/** 上传第 step 张照片，成功后传下一张，三张都传完再提交认证 */
	private void uploadPhoto(final int step) {
		if (step >= SCENES.length) {
			submitCertification();
			return;
		}
		// The view id is the key for both this step's bitmap and its file name.
		int viewId = photoViews.get(step).getId();
		showProgress(getString(UPLOAD_TIPS[step]));
		RequestParams params = new RequestParams();
		params.put("fileName", "android" + new Date().getTime());
		params.put("fileType", "png");
		final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
		uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		uploadEntity.setImageType(SCENES[step].getCode());
		// The body carries the login ID and the scene code of SCENES[step].
		params.put("body", PostRequest.getPostString(uploadEntity.getFunctionName(), new Requestsecurity(), uploadEntity));
		File file = new File(StoragePaths.getPicDir(), String.valueOf(paths.get(viewId)));
		// The in-memory bitmap is re-compressed with a scale derived from the camera file's size.
		// The file itself is not what gets posted.
		params.put("file", BitmapUtils.compressToStream(photos.get(viewId), BitmapUtils.calculateScale(file.length())));
		new HttpClient().post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				dismissDialog();
				InPacketuploadImageEntity inPacket = getInPacketEntity(uploadEntity.getFunctionName(), (String) result);
				if (praseResult(inPacket)) {
					// The chain advances only from the success callback, so uploads never overlap.
					uploadPhoto(step + 1);
				} else {
					// A rejected upload re-enables saving. The next click starts again at photo 0
					// and re-sends the earlier photos.
					setSaveEnabled(true);
				}
			}

			@Override
			public void onFailure(Throwable error, int errorNo, String strMsg) {
				super.onFailure(error, errorNo, strMsg);
				dismissDialog();
				showToast(R.string.string_store_real_name_tip10);
				setSaveEnabled(true);
			}
		});
	}

	/** 提交实名认证，带上次定位的位置信息 */
	private void submitCertification() {
		showProgress(null);
		final String name = realNameEdit.getText().toString().trim();
		final String idCard = idCardEdit.getText().toString().trim();
		final OutPacketaddCertificationEntity certEntity = new OutPacketaddCertificationEntity();
		certEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		certEntity.setRealName(name);
		certEntity.setIdentyCode(idCard);
		AddressDetile address = BankApp.getInstance().getAddressDetail();
		// Without a stored location, the certification is sent with no coordinate or address
		// fields.
		if (address != null) {
			// The coordinate is longitude then latitude joined by a colon, so 116.4 and 39.9 give
			// "116.4:39.9".
			certEntity.setCoord(address.getLongitude() + ":" + address.getLatitude());
			certEntity.setProvince(address.getProvince());
			certEntity.setCity(address.getCity());
			certEntity.setZone(address.getDistrict());
			certEntity.setAddress(address.getAddress());
			certEntity.setLocateSource(address.getSDKName());
		}
		String body = PostRequest.getPostString(certEntity.getFunctionName(), new Requestsecurity(), certEntity);
		startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				InPacketaddCertificationEntity inPacket = getInPacketEntity(certEntity.getFunctionName(), response);
				if (praseResult(inPacket)) {
					// The submission date in yyyy-MM-dd is passed to the result page with the name
					// and ID.
					String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					startActivity(new Intent(StoreRealNameAttestatonActivity.this, StoreRealNameAttestationSucessActivity.class)
							.putExtra(CertificationStatus.IntentValue.getKey(), CertificationStatus.CertificationDisposing)
							.putExtra(RealNameInfo.RealName, new RealNameInfo(name, idCard, date)));
					finish();
				} else {
					// A rejected submission re-enables the button. Pressing it again re-uploads
					// all three photos before resubmitting.
					setSaveEnabled(true);
				}
			}
		});
	}

	private void setSaveEnabled(boolean enabled) {
		// Clickability and background change together, so the button's look tracks whether a
		// request chain is running.
		saveButton.setClickable(enabled);
		saveButton.setBackgroundResource(enabled ? R.drawable.btn_blue_gallatix : R.drawable.btn_gry_gallatix);
	}
}
