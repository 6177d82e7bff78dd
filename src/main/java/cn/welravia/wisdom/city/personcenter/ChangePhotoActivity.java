/*
 * Runs the change-avatar screen, showing the stored nickname and the user's current head photo
 * fetched from the server. The photo is requested in initComponents and again in every onResume. A
 * tap on change_head starts image selection. onActivityResult sends a gallery or camera result to
 * a 200x200 crop, saves the cropped bitmap under root, and uploads it through PersonCenterBo with
 * the current city code. The upload callback sets isUploadPhoto and fetches the photo again, and
 * GetHeadPhotoCallBack loads the URL it receives. headPhotoUrl is written by both callbacks, and
 * the progress dialog opened before upload is closed when the upload reply arrives.
 */
package cn.welravia.wisdom.city.personcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.WisdomCityActivity;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.entity.UpLoadImage;
import cn.welravia.wisdom.city.personcenter.bo.PersonCenterBo;
import cn.welravia.wisdom.city.resp.UpLoadImageResp;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;
import cn.welravia.wisdom.tools.SystemCallUtil;

import com.welravia.surfingscene.function.CommonNewTask;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhotoActivity extends WisdomCityActivity implements View.OnClickListener{
	private ImageView changeHead,headPhoto,topRight;
	private TextView name;
	private Button sure;
	private CityImageLoader bitmaploader;
	private String root,filePath,headPhotoUrl,phone;
	private List<UpLoadImage> list;
	private PersonCenterBo  personCenterBo;
	/**
	 * Becomes true only when an upload reply carries a non-null file path; until then the
	 * top-right button refuses to close the screen.
	 */
	private boolean isUploadPhoto=false;
	/**
	 * Created lazily by showProgressBar and set back to null on hide, so each show after a hide
	 * builds a fresh dialog.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void initComponents() {
		bitmaploader=new CityImageLoader(this);
		changeHead=(ImageView)findViewById(R.id.change_head);
		headPhoto=(ImageView)findViewById(R.id.head_photo);
		topRight=(ImageView)findViewById(R.id.top_right);
		name=(TextView)findViewById(R.id.name);
		sure=(Button)findViewById(R.id.sure);
		changeHead.setOnClickListener(this);
		topRight.setOnClickListener(this);
		sure.setOnClickListener(this);
		// Temp directory under external storage; it is handed to the image picker, and the cropped
		// photo is saved here as user_headphoto_name.
		root = Environment.getExternalStorageDirectory().toString()+getString(R.string.sdcard_city_root)+getString(R.string.sdcard_city_tmp_dir);
		phone=SharedPreferencesUtil.getValue(mContext, "k_phone_number");
		String nickName=SharedPreferencesUtil.getValue(mContext, "k_nick_name");
		name.setText(nickName);
		CommonNewTask.getIntance(mContext).getUserHeadPhoto(phone,new GetHeadPhotoCallBack());
	}
	
	@Override
	protected void onResume() {
		// Refetching here refreshes the avatar each time the screen returns to the foreground,
		// such as after the picker or cropper activities close.
		CommonNewTask.getIntance(mContext).getUserHeadPhoto(phone,
				new GetHeadPhotoCallBack());
		super.onResume();
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(this, R.id.top_title, R.string.person_center_change_photo);
		TopUtil.updateRight(this, R.id.top_right, R.drawable.person_center_regist_commit_selector);
		personCenterBo=new PersonCenterBo();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_change_information_main;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.change_head){
			// The chosen image comes back through onActivityResult.
			SystemCallUtil.showSelect(this, root);
		}else if(v.getId()==R.id.sure){
			finish();
		}else if(v.getId()==R.id.top_right){
			// sure always closes the screen, but top_right closes it only after a successful
			// upload and otherwise toasts a reminder to upload.
			if(isUploadPhoto){
				finish();
			}else{
				CommonUtils.showToast(mActivity, R.string.person_center_upload_head, Toast.LENGTH_SHORT);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2001: picked from gallery, 2002: taken with camera, 2003: cropped
		if (requestCode == SystemCallUtil.REQUEST_GALLERY && resultCode == RESULT_OK){
			// The gallery branch crops the Uri returned in the result; the camera branch below
			// reads from SystemCallUtil.IMAGE_URI instead of the intent.
			Uri uri = data.getData();
			SystemCallUtil.ImageCut(this,uri, 200, 200);
		} else if (requestCode == SystemCallUtil.REQUEST_CAMERA && resultCode == RESULT_OK)
			SystemCallUtil.ImageCut(this, SystemCallUtil.IMAGE_URI, 200, 200);
		else if (requestCode == SystemCallUtil.REQUEST_CUT && resultCode == RESULT_OK){
			// The dialog shown here stays up until fileUpLoadCallBack.call hides it.
			showProgressBar(getString(R.string.person_center_up_head));
			Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
			SdCardTool.save(bitmap, root, getString(R.string.user_headphoto_name));
			// Rebuilds the path the bitmap was just saved to, so the file that gets uploaded is
			// the same cropped image.
			String load = root + getString(R.string.user_headphoto_name);
			SharedPreferencesUtil.getValue(mContext, "k_phone_number");
			personCenterBo.imageUpLoad(mContext, new fileUpLoadCallBack(),load, MenuMgr.getInstance().getCityCode(mContext));	
		}
	}

	class fileUpLoadCallBack implements cn.welravia.wisdom.http.HttpCallBack<UpLoadImageResp>{

		@Override
		public void call(UpLoadImageResp response) {
			// Hidden first so the dialog closes whether the upload succeeded or not.
			hideProgressBar();
			if(response.isSuccess()){
				list = response.getList();
				// Only the first returned entry is used. A null path toasts an upload failure and
				// leaves isUploadPhoto false, and either way the avatar is fetched again from the
				// server.
				headPhotoUrl = list.get(0).getFilePath();
				Log.e("headPhotoUrl--------"+headPhotoUrl);
				if(headPhotoUrl==null){
					CommonUtils.showToast(mActivity, R.string.personinfo_upload_fail, Toast.LENGTH_SHORT);
					Log.e("filePath--------"+headPhotoUrl);
				}else{
				isUploadPhoto=true;
				}
				CommonNewTask.getIntance(mContext).getUserHeadPhoto(phone,
						new GetHeadPhotoCallBack());
			}else{
				CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
			}
			
		}

		@Override
		public void progress(Object... obj) {
			
		}

		@Override
		public void onNetWorkError() {
			
		}
		
	}
	
	class UpDataUserInformation implements cn.welravia.wisdom.http.HttpCallBack<BaseResp>{
		@Override
		public void progress(Object... obj) {
			
		}

		@Override
		public void call(BaseResp response) {
			isnetwork();
			hideProgressBar();
			 if(response.isSuccess()){
				 bitmaploader.loadUrl(headPhoto, filePath);
				 CommonUtils.showToast(mActivity, R.string.change_susseed, Toast.LENGTH_SHORT);
			}else{
				CommonUtils.showToast(mActivity, R.string.change_fail, Toast.LENGTH_SHORT);
			}
			
		}

		@Override
		public void onNetWorkError() {
			
		}
		
	}
	
	class GetHeadPhotoCallBack implements HttpCallBack<BaseResponse>{

		@Override
		public void onNetWorkError() {
			
		}

		@Override
		public void callBack(BaseResponse response, String MethodName) {
			Log.e("收到内容--------"+response);
			// Only return code "1" is handled; any other reply leaves the current image unchanged.
			if("1".equals(response.getReturnCode())){
				String json = response.getBody();
				try {
					JSONObject joj = JsonUtil.parseJSON(json);
					headPhotoUrl = joj.getString("headPhotoPath");
					// The path is stored under "k_url_photo" even when empty, and only a non-empty
					// path is loaded into the view.
					SharedPreferencesUtil.setValue(mContext, "k_url_photo", headPhotoUrl);
					Log.e("headPhotoUrl--------"+headPhotoUrl);
					if (!StringUtil.isEmpty(headPhotoUrl)) {
						bitmaploader.loadUrl(headPhoto, headPhotoUrl);
					}
				} catch (JSONException e) {
					Log.e("解析json出错：", e);
				}
				
			} 
				
		} 

	}		
	
	public void showProgressBar(String message) {
		// A dialog that is still showing is reused, with only its message replaced.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	
	@Override
	public void hideProgressBar() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Acts only when there is no network, toasting the error and dismissing any open progress
	 * dialog.
	 */
	public void isnetwork() {
		if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.net_error, Toast.LENGTH_SHORT);
			hideProgressBar();
		}
	}
}
