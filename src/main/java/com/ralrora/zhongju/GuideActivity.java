package com.ralrora.zhongju;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrora.zhongju.base.BaseMainActivity;
import com.ralrora.zhongju.utils.ApplicationUtil;
import com.ralrora.zhongju.utils.ShareProUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

/**
 * 引导页：首次启动（或升级后）显示，点击开始后记下当前版本号并进入首页
 */
@Fullscreen
@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseMainActivity {

	@ViewById(R.id.guide_viewp)
	protected ViewPager viewPager;

	private String[] pages = {"一元众聚 好物随心", "揭晓及时 公平公正", "晒单分享 好运连连"};
	private int[] colors = {0xFFE84C3D, 0xFF3498DB, 0xFF27AE60};

	@AfterViews
	protected void init() {
		context = this;
		viewPager.setAdapter(new GuideAdapter());
	}

	@Click(R.id.guide_btnStart)
	protected void startClick() {
		// WelcomeActivity读取同一个键，相等时不再显示引导页
		ShareProUtil.getInstance(context).putValue("guide_version_code", ApplicationUtil.getVersionCode(context));
		skipActivity(MainActivity.class);
		finish();
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView tv = new TextView(context);
			tv.setText(pages[position]);
			tv.setTextSize(26);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(colors[position]);
			container.addView(tv);
			return tv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
