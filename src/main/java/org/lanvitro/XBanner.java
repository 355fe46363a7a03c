/*
 * Hosts a ViewPager whose pages are ImageViews, one per entry in mData. The XBannerAdapter given
 * to loadImage fills each image, and taps go to the OnItemClickListener. setBannerData replaces
 * the list and rebuilds all pages. startAutoPlay posts mAutoPlayTask on this view, and the task
 * reposts itself every INTERVAL while there are at least two entries. loadImage should come before
 * pages are built, since instantiateItem reads mAdapter only once per page.
 */
package org.lanvitro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.lanvitro.entity.BaseBannerInfo;

/**
 * 轮播图: one image page per banner entry; the pages advance on their own while auto play is on and
 * there is more than one.
 */
public class XBanner extends RelativeLayout {
    /**
     * Delay in milliseconds before the first advance and between later ones.
     */
    private static final int INTERVAL = 5000;

    public interface OnItemClickListener {
        void onItemClick(BaseBannerInfo model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(BaseBannerInfo model, View view, int position);
    }

    private final ViewPager mViewPager;
    private final List<BaseBannerInfo> mData = new ArrayList<>();
    /**
     * Only gates startAutoPlay, so changing it does not stop a loop that is already running.
     */
    private boolean mAutoPlayAble = true;
    private OnItemClickListener mOnItemClickListener;
    private XBannerAdapter mAdapter;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With one entry or none, the task neither moves nor reposts, so the loop ends by
            // itself.
            if (mData.size() > 1) {
                // Wraps to the first page. With three entries, page 2 moves to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mData.size());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The adapter reads mData directly, so the list must only change together with
        // notifyDataSetChanged, as setBannerData does.
        mViewPager.setAdapter(new BannerPageAdapter());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<? extends BaseBannerInfo> data) {
        mData.clear();
        // Copies the entries, so later changes to the caller's list don't reach the pager.
        mData.addAll(data);
        mViewPager.getAdapter().notifyDataSetChanged();
        // Jumps back to the first page without animation.
        mViewPager.setCurrentItem(0, false);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
    }

    public void startAutoPlay() {
        // Removing any pending task first keeps repeated calls from running several loops at once.
        stopAutoPlay();
        if (mAutoPlayAble && mData.size() > 1) {
            postDelayed(mAutoPlayTask, INTERVAL);
        }
    }

    public void stopAutoPlay() {
        // Drops pending runs of the task and leaves the current page in place.
        removeCallbacks(mAutoPlayTask);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    private class BannerPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new data
            // shows even at positions that existed before.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseBannerInfo model = mData.get(position);
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without an adapter, the page stays blank.
            if (mAdapter != null) {
                mAdapter.loadBanner(model, view, position);
            }
            // The listener is read at click time, so one set after the pages exist still gets
            // taps. model and position are the values the page was built with.
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(model, v, position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the addView in instantiateItem.
            container.removeView((View) object);
        }
    }
}
