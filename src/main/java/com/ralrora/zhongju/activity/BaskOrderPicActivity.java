/*
 * A full-screen pager over local image files whose paths arrive in the intent, with a delete
 * action for the page on screen. init builds one ImageView per path up front into imageViewsList,
 * and ImageAdapter serves those views directly as pages. The page-change listener keeps
 * currentPage and the "n/total" counter in step. Deleting removes the file from disk, then the
 * same index from imagePaths and imageViewsList, refreshes the pager and broadcasts the deleted
 * path. The two lists must stay index-aligned because currentPage indexes both.
 */
package com.ralrora.zhongju.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.dialog.CustomDialog;
import com.ralrora.zhongju.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_baskorderpic)
public class BaskOrderPicActivity extends BaseActivity {

    @ViewById(R.id.baskorderpic_viewp)
    protected ViewPager viewPager;
    @ViewById(R.id.baskorderpic_tvCurrentpage)
    protected TextView tvCurrentpage;

    /**
     * Zero-based index of the selected page, changed only by onPageSelected; the delete handler
     * uses it to pick the entry in both lists.
     */
    private int currentPage = 0;

    private ImageAdapter adapter;
    /**
     * Filled once in init and shrunk only by a successful delete; the adapter returns these views
     * themselves as page objects.
     */
    private ArrayList<ImageView> imageViewsList = new ArrayList<ImageView>();
    private CustomDialog customDialog;

    private ArrayList<String> imagePaths;

    @AfterViews
    protected void init() {
        context = this;
        initViews();
        initListeners();

        // A missing list ends the screen at once. The entries are plain file-system paths: they
        // are prefixed below for the image loader but used bare when the file is deleted.
        imagePaths = getIntent().getBundleExtra("intent_data").getStringArrayList("imagePaths");
        if (imagePaths == null) {
            finish();
        } else {
            tvCurrentpage.setText("1/" + imagePaths.size());
            ImageView imageView = null;
            String path;
            for (int i = 0; i < imagePaths.size(); i++) {
                imageView = new ImageView(context);
                path = "file://" + imagePaths.get(i);
                ZJClientApplication.getInstanse().display(path, imageView, false);
                imageView.setTag(path);
                imageViewsList.add(imageView);
            }
            adapter = new ImageAdapter();
            viewPager.setAdapter(adapter);
        }
    }

    @Click(R.id.title_tvRightTitle)
    protected void rightViewClick() {
        // The delete button does nothing once every image has been removed.
        if (imageViewsList.size() > 0) {
            customDialog = new CustomDialog(context);
            customDialog.setMessageTxet("确定删除该图片吗？");
            customDialog.setConfirmTxet("确定");
            customDialog.setCancelTxet("取消");
            customDialog.setOnConfirmClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bare path serves both File and the broadcast extra. The lists change
                    // only after delete() reports success, so a failed deletion leaves the pager
                    // and counter unchanged.
                    String path = imagePaths.get(currentPage);
                    File file = new File(path);
                    boolean isDelete = file.delete();
                    if (isDelete) {
                        imagePaths.remove(path);
                        ImageView imageView = imageViewsList.get(currentPage);
                        imageViewsList.remove(imageView);
                        adapter.notifyDataSetChanged();
                        // With three images and the second deleted, the counter shows "2/2"; when
                        // the last one goes, the pager's children are cleared and "0/0" is shown.
                        if (imageViewsList.size() > 0) {
                            tvCurrentpage.setText((currentPage + 1) + "/" + imagePaths.size());
                        } else {
                            viewPager.removeAllViews();
                            tvCurrentpage.setText("0/0");
                        }

                        // Receivers registered for this action get the removed path in the
                        // "deletePath" extra.
                        Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.baskorder_pocdel_refresh");
                        intent.putExtra("deletePath", path);
                        sendBroadcast(intent);
                    } else {
                        Tool.showToast(context, "图片删除失败");
                    }
                    customDialog.dismiss();
                }
            });
            customDialog.setOnCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
            customDialog.show();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The counter total is read from imageViewsList at selection time, so selecting position 0
        // of 4 images shows "1/4".
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                tvCurrentpage.setText((position + 1) + "/"
                        + imageViewsList.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The right title acts as the delete button, handled by rightViewClick.
        tv_center_title.setText("晒单图片");
        tv_right_title.setText("删除");
    }

    class ImageAdapter extends PagerAdapter {

        /**
         * The page is removed from the pager, but its ImageView stays in imageViewsList unless
         * deleted, so instantiateItem can add the same instance back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            // After a delete the list is already shortened, so the page given is the one removed.
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Adds the prebuilt view for this position and returns it as the page key, which
         * isViewFromObject then matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 解决刷新数据
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so the pages
            // shift to their new positions after a deletion.
            return POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
