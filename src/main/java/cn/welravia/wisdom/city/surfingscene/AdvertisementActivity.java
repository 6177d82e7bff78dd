/*
 * Shows an advertisement image for a set number of seconds, then opens the main scene screen and
 * closes itself. initData reads the advert entity from the intent extras, picks where the image
 * comes from (a downscaled copy on the SD card when the advert is marked as downloaded, otherwise
 * the network) and builds the timer runnable; onResume posts that runnable, so the views must
 * already be bound by then. Tapping the image cancels the timer and shows the advert's link page
 * in a WebView instead. The overridden finish() is the single exit path, and it always leads to
 * the main screen.
 */
package cn.welravia.wisdom.city.surfingscene;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.surfingscene.bo.AdBo;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.surfingscene.entity.ClientAdvertEntity;

import java.io.File;

public class AdvertisementActivity extends BaseActivity {

	private ImageView iv_advertisement;

	private WebView webview;

	private Handler handler = new Handler();

	private Runnable run;

	private AdBo adBo;

	private CityImageLoader bitmaploader;

	// 展示时间 单位为秒
	private int showTime;

	private ClientAdvertEntity clientAdvert;

	/**
	 * 初始化控件
	 */
	protected void initComponents() {
		iv_advertisement = (ImageView) findViewById(R.id.iv_advertisement);
		webview = (WebView) findViewById(R.id.ad_WebView);
		webview.getSettings().setJavaScriptEnabled(true);
		setListeners();
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		adBo = new AdBo(mActivity);
		clientAdvert = (ClientAdvertEntity) getIntent().getExtras().get("k_client_advert_entity");
		// A show time of -1 means the default of 3 seconds, so the timer then fires 3000 ms after
		// onResume.
		showTime = clientAdvert.getShowtime();
		if (showTime == -1) {
			showTime = 3;
		}
		bitmaploader = new CityImageLoader(mContext);
		bitmaploader.setIsRealTimeShowImage(true);
		bitmaploader.setDefaultFailImage(R.drawable.advertisement);
		// 如果广告数据已下载
		if (adBo.isCompleteDown()) {
			// getImageBitmap returns null on any failure, such as a missing file, and the image is
			// then fetched from the advert URL instead.
			Bitmap bitmap = getImageBitmap();
			// 广告图片能从sd卡加载则直接显示，否则从网络加载
			if (bitmap != null) {
				iv_advertisement.setImageBitmap(getImageBitmap());
			} else {
				bitmaploader.loadUrl(iv_advertisement, clientAdvert.getAdvertImgurl());
			}
		} else {
			// 如果广告数据未下载完
			bitmaploader.loadUrl(iv_advertisement, clientAdvert.getAdvertImgurl());
		}

		run = new Runnable() {
			public void run() {
				finish();
			}
		};
	}

	@Override
	protected void onResume() {
		// Only while the advert image shows: after a tap the linked page stays open, untimed.
		if (iv_advertisement.getVisibility() == View.VISIBLE) {
			webview.setVisibility(View.GONE);
			// The delay is measured on the uptime clock: for a show time of 5 seconds, finish()
			// runs 5000 ms after this call.
			handler.postAtTime(run, SystemClock.uptimeMillis() + (showTime * 1000));
		}
		super.onResume();
	}

	/**
	 * 从sd卡加载已下载的广告图片
	 * 
	 * @return 加载失败时为null
	 */
	private Bitmap getImageBitmap() {
		Bitmap bitmap = null;
		try {
			int width = AppHelper.getScreenWidth(mContext);
			int height = AppHelper.getScreenHeight(mContext);
			// Half the screen size is passed as the target bounds, so the stored image is decoded
			// at reduced size; for example, 1080 x 1920 gives 540 x 960.
			width = width / 2;
			height = height / 2;
			String sdRoot = Config.SDCARD_ADS;
			String adUrl = adBo.getAdUrl();
			// Downloaded images are stored under the ads directory with the MD5 of the advert URL
			// as the file name.
			adUrl = MD5.getMD5Str(adUrl);
			String path = sdRoot + File.separator + adUrl;
			bitmap = BitmapUtil.compressBitmapFromFile(path, width, height);
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
		return bitmap;
	}

	protected void setListeners() {
		iv_advertisement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_advertisement.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				// The timer is cancelled here, so the link page stays open until the user leaves.
				handler.removeCallbacks(run);
				String advert_url = clientAdvert.getAdvertLinkurl();
				// An empty link URL falls back to a fixed default page.
				if (!StringUtil.isEmpty(advert_url)) {
					webview.loadUrl(advert_url);
				} else {
					webview.loadUrl("http://yixin.im/m/");
				}
			}
		});

	}

	@Override
	public void finish() {
		// finish() always starts the main scene screen, whether it is called by the timer or by a
		// default back press. A pending timer is dropped, so it cannot start that screen again.
		handler.removeCallbacks(run);
		Intent intent = new Intent();
		intent.setClass(AdvertisementActivity.this, SurfingScenceMainAcitity.class);
		startActivity(intent);
		super.finish();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_advertisement;
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

}
