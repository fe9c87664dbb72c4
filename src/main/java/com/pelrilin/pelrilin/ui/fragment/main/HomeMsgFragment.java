package com.pelrilin.pelrilin.ui.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.NewsApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.RoomUtils;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;
import com.pelrilin.pelrilin.common.bean.NewsBean;
import com.pelrilin.pelrilin.common.bean.NewsReadInfo;
import com.pelrilin.pelrilin.common.bean.VideoListBean;
import com.pelrilin.pelrilin.common.bean.dao.NewsReadInfoDao;
import com.pelrilin.pelrilin.ui.fragment.news.BannerVideoListFragment;
import com.pelrilin.pelrilin.ui.fragment.news.ExpertMsgListFragment;
import com.pelrilin.pelrilin.ui.fragment.news.VideoListFragment;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The 资讯 tab of the home screen: a banner of featured news over one tab per news category
 * (videos, expert news, video lessons by subject). Each tab shows how many items of its first page
 * came out since the category was last opened; the time it was last opened is kept in
 * NewsReadInfo under the category's type.
 */
public class HomeMsgFragment extends BaseFragment {
    /** detail pages are addressed relative to this host (the same as ExpertMsgListFragment's) */
    private static final String DETAIL_HOST = "https://api.host.example/";
    /**
     * 3 600 000 ms.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * The kind selects both the list fragment and the page request used for counting.
     */
    private static final int KIND_BANNER_VIDEO = 0;
    private static final int KIND_EXPERT = 1;
    private static final int KIND_VIDEO = 2;

    /** One news category: its tab, its list and the type its read time is kept under. */
    private static final class Category {
        final String title;
        final int kind;
        /**
         * Used only by KIND_VIDEO, as the subject sent to the video list and page requests.
         */
        final String videoType;
        /**
         * This key must be unique and stable. A new key has no read time, so its whole first page
         * counts as unread.
         */
        final String readType;
        /**
         * The badge count; it is reset to 0 whenever the list is marked read.
         */
        int unread;

        Category(String title, int kind, String videoType, String readType) {
            this.title = title;
            this.kind = kind;
            this.videoType = videoType;
            this.readType = readType;
        }
    }

    private final List<Category> categories = new ArrayList<>();
    private XBanner banner;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set true once any page comes back, even an empty one, so the banner is not fetched again on
     * every show; a failed load is retried on the next show.
     */
    private boolean bannerLoaded;
    /** shown before the page was built: catch up once it is resumed */
    private boolean pendingShow;

    public HomeMsgFragment() {
        // Insertion order is the tab order and the pager position, and every index in this class
        // relies on it.
        categories.add(new Category("资讯", KIND_BANNER_VIDEO, null, "news_banner"));
        categories.add(new Category("专家动态", KIND_EXPERT, null, "news_expert"));
        // Video lessons by subject, the same subjects as the home screen's sections.
        categories.add(new Category("周易命理", KIND_VIDEO, "10001", "news_video_10001"));
        categories.add(new Category("国学教育", KIND_VIDEO, "10002", "news_video_10002"));
        categories.add(new Category("中医养生", KIND_VIDEO, "10003", "news_video_10003"));
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_home_msg;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        banner = findViewById(R.id.banner);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        initBanner();
        initTabs();
        // The visible hint may have come before the view existed, when setUserVisibleHint returns
        // early. It is remembered here and caught up in onResume.
        pendingShow = getUserVisibleHint();
    }

    private void initBanner() {
        banner.setVisibility(View.GONE);
        banner.loadImage((xBanner, model, page, position) -> {
            NewsBean news = (NewsBean) model;
            GlideUtils.getInstance().loadImage(page.findViewById(R.id.image1), news.getCover());
            ((TextView) page.findViewById(R.id.text1)).setText(news.getTitle());
        });
        banner.setOnItemClickListener((xBanner, model, page, position) -> openNews((NewsBean) model));
    }

    private void loadBanner() {
        HttpUtils.getInstance().create(NewsApi.class).newsMainBanner().observe(this, page -> {
            List<NewsBean> list = page == null ? null : page.getData();
            bannerLoaded = page != null;
            // A null or empty list keeps the banner hidden.
            banner.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
            banner.setBannerData(R.layout.fragment_home_msg_banner_item, list);
        });
    }

    /**
     * A news item with a detail page opens it; a video item goes to the video feed.
     */
    private void openNews(NewsBean news) {
        String detailUrl = news.getDetailUrl();
        if (!TextUtils.isEmpty(detailUrl)) {
            FunctionManage.toWeb(getActivity(), news.getTitle(),
                    detailUrl.startsWith("http") ? detailUrl : DETAIL_HOST + detailUrl);
            return;
        }
        // An item with no detail page switches to the first banner-video tab.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).kind == KIND_BANNER_VIDEO) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    private void initTabs() {
        // The lists are full pages of their own; inside this tab the tab bar names them, so
        // their own toolbars (whose back closes the screen) are hidden.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                if (f instanceof BaseToolbarFragment && ((BaseToolbarFragment) f).getToolbar() != null) {
                    ((BaseToolbarFragment) f).hideToolbar();
                }
            }
        }, false);
        List<BaseFragment> fragments = new ArrayList<>();
        for (Category category : categories) {
            fragments.add(createList(category).setTitle(category.title));
        }
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        // false means the tabs are not rebuilt when the adapter changes, which would drop the
        // custom views set below.
        tabLayout.setupWithViewPager(viewPager, false);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // One custom view per tab; the tab count equals the category count because both come
            // from the same list.
            tab.setCustomView(R.layout.fragment_home_msg_tab_item);
            ((TextView) tab.getCustomView().findViewById(R.id.text1)).setText(categories.get(i).title);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Playback of the page left behind is stopped.
                Jzvd.releaseAllVideos();
                updateTabs();
                // Swiping counts as reading only while this whole tab is visible to the user.
                if (getUserVisibleHint()) {
                    markRead(position);
                }
            }
        });
        updateTabs();
    }

    private BaseFragment createList(Category category) {
        switch (category.kind) {
            case KIND_BANNER_VIDEO:
                return new BannerVideoListFragment();
            case KIND_EXPERT:
                return new ExpertMsgListFragment();
            default:
                VideoListFragment fragment = new VideoListFragment();
                fragment.setArguments(VideoListFragment.param(category.title, category.videoType));
                return fragment;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view is not built yet; pendingShow from init covers this case.
        if (getContentView() == null) {
            return;
        }
        if (isVisibleToUser) {
            pendingShow = false;
            onShown();
        } else {
            // Playback stops when the tab is left.
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingShow && getContentView() != null) {
            pendingShow = false;
            onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * The tab came into view: load what is missing, recount, and count the open list as read.
     */
    private void onShown() {
        // The banner is fetched only until one answer has come back.
        if (!bannerLoaded) {
            loadBanner();
        }
        // The counts arrive later than markRead runs, so the open list is counted against a read
        // time of now and comes out 0.
        refreshUnread();
        markRead(viewPager.getCurrentItem());
    }

    private void refreshUnread() {
        NewsApi api = HttpUtils.getInstance().create(NewsApi.class);
        for (int i = 0; i < categories.size(); i++) {
            final int index = i;
            final Category category = categories.get(i);
            switch (category.kind) {
                case KIND_BANNER_VIDEO:
                    // Only the first page, 20 items, is counted, so a badge never exceeds the page
                    // size.
                    api.newsMainBannerPage("1", "20").observe(this, page ->
                            setUnread(index, page == null ? -1 : countNews(category, page.getData())));
                    break;
                case KIND_EXPERT:
                    api.expertNewsPage("1", "20").observe(this, page ->
                            setUnread(index, page == null ? -1 : countNews(category, page.getData())));
                    break;
                default:
                    api.newsVideoPage("1", "20", category.videoType).observe(this, page ->
                            setUnread(index, page == null ? -1 : countVideos(category, page.getData())));
                    break;
            }
        }
    }

    /**
     * News carry their age in hours (lastTime). One is new when it is younger than the whole hours
     * since the category was last read, so a news read before never counts again.
     */
    private int countNews(Category category, List<NewsBean> list) {
        if (list == null) {
            return 0;
        }
        Long readTime = readTime(category);
        if (readTime == null) {
            // Never read: every item on the page counts.
            return list.size();
        }
        // Whole hours, floored. Read 5.5 h ago gives 5, so an age of "3" counts and "5" does not.
        // Read under an hour ago gives 0, so nothing counts.
        long hoursSinceRead = (System.currentTimeMillis() - readTime) / HOUR;
        int count = 0;
        for (NewsBean news : list) {
            try {
                // parseDouble(null) throws NullPointerException, hence the two exceptions caught.
                if (Double.parseDouble(news.getLastTime()) < hoursSinceRead) {
                    count++;
                }
            } catch (NullPointerException | NumberFormatException e) {
                // no age given: not counted
            }
        }
        return count;
    }

    /**
     * Videos carry their creation time (epoch milliseconds).
     */
    private int countVideos(Category category, List<VideoListBean> list) {
        if (list == null) {
            return 0;
        }
        Long readTime = readTime(category);
        if (readTime == null) {
            return list.size();
        }
        int count = 0;
        for (VideoListBean video : list) {
            try {
                // Strictly after the read time. A null or non-numeric time throws
                // NumberFormatException and is skipped.
                if (Long.parseLong(video.getCreateTime()) > readTime) {
                    count++;
                }
            } catch (NumberFormatException e) {
                // no time given: not counted
            }
        }
        return count;
    }

    /** the last time the category was read, null when never */
    private Long readTime(Category category) {
        NewsReadInfo info = dao().getByType(category.readType);
        // Epoch milliseconds, as written by markRead.
        return info == null ? null : info.getLostTime();
    }

    /** count -1: the list could not be had, the badge stays as it was */
    private void setUnread(int index, int count) {
        if (count < 0) {
            // -1 leaves the badge unchanged, which keeps a failed request from clearing a real
            // count.
            return;
        }
        categories.get(index).unread = count;
        updateTabs();
    }

    /**
     * The list at this position is being looked at: its read time becomes now.
     */
    private void markRead(int position) {
        if (position < 0 || position >= categories.size()) {
            return;
        }
        Category category = categories.get(position);
        long now = System.currentTimeMillis();
        NewsReadInfoDao dao = dao();
        // One record per type: an update that touches no row means there is no record yet, so one
        // is inserted.
        if (dao.updateByType(category.readType, now) == 0) {
            dao.insert(new NewsReadInfo(category.readType, now));
        }
        // The badge clears at once, without waiting for a recount.
        category.unread = 0;
        updateTabs();
    }

    private NewsReadInfoDao dao() {
        return RoomUtils.getInstance().newsReadInfoDao();
    }

    /** tab titles in the brand colour when selected, grey otherwise; unread counts as badges */
    private void updateTabs() {
        int selected = viewPager.getCurrentItem();
        // Bounded by both counts, so a mismatch cannot index past either list.
        for (int i = 0; i < tabLayout.getTabCount() && i < categories.size(); i++) {
            View custom = tabLayout.getTabAt(i).getCustomView();
            if (custom == null) {
                continue;
            }
            TextView title = custom.findViewById(R.id.text1);
            TextView badge = custom.findViewById(R.id.text2);
            title.setTextColor(i == selected ? 0xFFC8102E : 0xFF666666);
            int unread = categories.get(i).unread;
            badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 show "99+": 150 shows "99+".
            badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
    }
}
