/*
 * Hosts four home tabs over a pager, keeps tab icons and colours matched to the selected page, and
 * does app-wide start-up work. onCreate builds the tabs and pages, starts an update check, starts
 * IM token setup, and registers a listener for being signed out from another device. Half a second
 * after setup, it shows the user agreement until it has been accepted once. The
 * notification-permission prompt then runs either straight away or when that agreement dialog
 * closes. Back must be pressed twice within two seconds to quit.
 */
package com.pelrilin.pelrilin.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.tabs.TabLayout;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.pelrilin.pelrilin.App;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.MyCacheUtils;
import com.pelrilin.pelrilin.common.Utils.RongHelper;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseTransparentBarActivity;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;
import com.pelrilin.pelrilin.common.view.viewPage.ViewPage;
import com.pelrilin.pelrilin.ui.fragment.main.HomeMainFragment;
import com.pelrilin.pelrilin.ui.fragment.main.HomeMineFragment;
import com.pelrilin.pelrilin.ui.fragment.main.HomeMsgFragment;
import com.pelrilin.pelrilin.ui.fragment.main.HomeShopFragment;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.xuexiang.xupdate.XUpdate;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseTransparentBarActivity {
  private ViewPage viewPage;
  private TabLayout tableLayout;
  //监听Rong退出
  private RongIMClient.ConnectionStatusListener connectionStatusListener = connectionStatus -> {
    switch (connectionStatus) {
      case KICKED_OFFLINE_BY_OTHER_CLIENT:
        try {
          MessageDialog.build()
                  .setTitle("系统通知")
                  .setMessage("您的账号已在其他设备上登录，如非本人操作，请及时修改密码")
                  .setOkButton("重新登录")
                  .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                      RongIM.getInstance().logout();
                      App.getInstance().logout();
                      return false;
                    }
                  }).show();


        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  };

  /**
   * Holds each tab's position, label and two icon ids. Tabs are built from values() by index while
   * pages come from the fragment list, so declaration order must match the fragment order in
   * initView.
   */
  private enum HomeTab {
    SHOUYE(0, "首页", R.mipmap.home_tag_home, R.mipmap.home_tag_home1),
    SHANGCHENG(1, "商城", R.mipmap.home_tag_shop, R.mipmap.home_tag_shop1),
    ZHIXUN(2, "资讯", R.mipmap.home_tag_msg, R.mipmap.home_tag_msg1),
    WODE(3, "我的", R.mipmap.home_tag_mine, R.mipmap.home_tag_mine1);

    private int postion;
    private String name;
    private int checkedMipmapId;
    private int uneckedMipmapId;

    public int getPostion() {
      return postion;
    }

    public String getName() {
      return name;
    }

    public int getCheckedMipmapId() {
      return checkedMipmapId;
    }

    public int getUneckedMipmapId() {
      return uneckedMipmapId;
    }

    /**
     * Searches linearly by position and returns null when no constant has it, e.g. 4, so any
     * caller that dereferences the result throws.
     */
    public static HomeTab getByPostion(int postion) {
      for (HomeTab value : values()) {
        if (postion == value.getPostion()) {
          return value;
        }
      }
      return null;
    }

    HomeTab(int postion, String name, int checkedMipmapId, int uneckedMipmapId) {
      this.postion = postion;
      this.name = name;
      this.checkedMipmapId = checkedMipmapId;
      this.uneckedMipmapId = uneckedMipmapId;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_activity);
    initView();
    RongHelper.getInstance().initToken();
    RongIM.setConnectionStatusListener(connectionStatusListener);
  }

  /**
   * Last page index, written by onPageSelected; it starts at 0, so the first tab is highlighted on
   * launch.
   */
  private int tabpostion;

  private void initView() {
    tableLayout = findViewById(R.id.tabLayout);
    tableLayout.setSelectedTabIndicatorHeight(0);
    viewPage = findViewById(R.id.view_pager);
    // With four pages, a limit of 3 keeps every fragment alive whichever page is selected, so
    // switching tabs does not recreate them.
    viewPage.setOffscreenPageLimit(3);
    viewPage.setScanScroll(false);
    tableLayout.removeAllTabs();
    List fragmentList = new ArrayList<>();
    // Each tab gets a custom view whose text1 and image1 children upadataTab looks up later; all
    // tabs start with the unchecked icon.
    for (int i = 0; i < HomeTab.values().length; i++) {
      TabLayout.Tab tab = tableLayout.newTab();
      View view = View.inflate(getActivity(), R.layout.home_tab_item, null);
      ((TextView) view.findViewById(R.id.text1)).setText(HomeTab.values()[i].getName());
      ((ImageView) view.findViewById(R.id.image1)).setImageResource(HomeTab.values()[i].getUneckedMipmapId());
      tab.setCustomView(view);
      tableLayout.addTab(tab);
    }
    fragmentList.add(new HomeMainFragment());
    fragmentList.add(new HomeShopFragment());
    fragmentList.add(new HomeMsgFragment());
    fragmentList.add(new HomeMineFragment());
    viewPage.removeAllViews();
    viewPage.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
    viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        tabpostion = position;
        upadataTab(tableLayout, position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Passing false jumps to the page without the scroll animation.
        viewPage.setCurrentItem(tab.getPosition(), false);
        upadataTab(tableLayout, tab.getPosition());
        // Calls onResume on the chosen page's fragment directly, so it can refresh on each tab
        // switch. An entry that is not a BaseFragment fails the cast, which is caught and logged.
        try {
          ((BaseFragment) fragmentList.get(tab.getPosition())).onResume();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
    // Applies the first highlight before any page-change event has fired.
    upadataTab(tableLayout, tabpostion);
    updataVersion();
    // Runs 500 ms after setup. An empty stored "toast_yhxy" means the agreement was never
    // accepted, and in that case the permission check runs from the dialog's dismiss callback
    // instead of here.
    viewPage.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (TextUtils.isEmpty(MyCacheUtils.getNoClean().getAsString("toast_yhxy"))) {
          showYHXYDialog();
        } else {
          rongPushPremissionsCheck();
        }
      }
    }, 500);
  }

  private void rongPushPremissionsCheck() {
    // A result of 0 means notifications are off for this app; the dialog's button opens this app's
    // system notification settings.
    if (JPushInterface.isNotificationEnabled(getActivity()) == 0) {
      MessageDialog.build()
              .setTitle("系统提示")
              .setMessage("您还没有开启系统通知,可能会错过重要消息提醒~~")
              .setOkButton("去开启")
              .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                  JPushInterface.goToAppNotificationSettings(getActivity());
                  return false;
                }
              })
              .setCancelButton("取消").show();
    }
  }

  private void updataVersion() {
    HashMap<String, Object> params = new HashMap<>();
    // Sends an empty parameter map; the prompt theme uses the same colour int as the selected tab
    // text.
    XUpdate.newBuild(getActivity())
            .params(params)
            .updateUrl("asd")
            .promptButtonTextColor(Color.WHITE)
            .promptThemeColor(-6080713)
            .promptTopResId(R.drawable.coustom_update_bg_app_top)
            .update();
  }

  /**
   * Recolours every tab. The tab at position is selected and gets the checked icon and the
   * selected colour; the rest get the unchecked icon and the other colour. Selecting a tab fires
   * onTabSelected, which moves the pager and calls back into this method, so the page and the tab
   * stay in step whichever one changed first. Each tab needs a custom view with text1 and image1,
   * and every index must exist in HomeTab, or getByPostion returns null and this throws.
   */
  void upadataTab(TabLayout tableLayout, int position) {
    if (tableLayout == null) {
      return;
    }
    for (int i = 0; i < tableLayout.getTabCount(); i++) {
      TextView textView = tableLayout.getTabAt(i).getCustomView().findViewById(R.id.text1);
      ImageView imageView = tableLayout.getTabAt(i).getCustomView().findViewById(R.id.image1);
      if (i == position) {
        tableLayout.getTabAt(i).select();
        textView.setTextColor(-6080713);
        imageView.setImageResource(HomeTab.getByPostion(i).getCheckedMipmapId());
      } else {
        textView.setTextColor(-7700352);
        imageView.setImageResource(HomeTab.getByPostion(i).getUneckedMipmapId());
      }
    }
  }

  /**
   * Shows the user agreement from a bundled HTML asset in a modal dialog; text1 accepts and text2
   * exits.
   */
  private void showYHXYDialog() {
    new TDialog.Builder(getSupportFragmentManager())
            .setLayoutRes(R.layout.user_agreement_dialog)
            .setWidth(600)
            .setHeight(800)
            .setScreenWidthAspect(this, 0.8f)
            .setScreenHeightAspect(this, 0.6f)
            .setGravity(Gravity.CENTER)
            .setDimAmount(0.6f)
            .setCancelableOutside(false)
            .setDialogAnimationRes(R.style.animate_dialog_scale)
            //dialog生命周期回调
            .setOnBindViewListener(new OnBindViewListener() {
              @Override
              public void bindView(BindViewHolder viewHolder) {
                WebView webView = viewHolder.getView(R.id.webview);

                WebSettings webSettings = webView.getSettings();//获取webview 设置属性
                webSettings.setJavaScriptEnabled(false);
                webSettings.setAllowFileAccess(true); //  允许加载本地 html 文件
                webSettings.setBuiltInZoomControls(false);  //关闭内置缩放控件
                webSettings.setSupportZoom(false);
                webSettings.setDisplayZoomControls(false);
                webView.loadUrl("file:///android_asset/UserPrivacy.html");
              }
            })
            .addOnClickListener(R.id.text1, R.id.text2)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                rongPushPremissionsCheck();
              }
            })
            .setOnViewClickListener(new OnViewClickListener() {
              @Override
              public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                int id = view.getId();
                if (id == R.id.text1) {
                  // Any non-empty value marks acceptance, so the delayed check in initView skips
                  // this dialog from then on. Dismissing the dialog then starts the permission
                  // check.
                  MyCacheUtils.getNoClean().put("toast_yhxy", "1");
                  tDialog.dismissAllowingStateLoss();
                } else if (id == R.id.text2) {
                  // Declining ends the app without storing acceptance, so the agreement shows
                  // again on the next launch.
                  MyApp.over();
                  finish();
                }
              }
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
              @Override
              public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, back included, together with setCancelableOutside(false),
                // leaves the two buttons as the only way to close the dialog.
                return true;
              }
            })
            .create()//创建TDialog
            .show();

  }

  /**
   * Time of the last back press that showed the hint. Because it starts at 0, the first press
   * always shows the hint.
   */
  long exitTime = 0;
  public static final int EXIT_INTERVAL = 2000;
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Example: a press at 10000 ms stores 10000. A second press at 11500 is 1500 ms later, not
    // over 2000, so the app exits. A press at 12500 instead shows the hint again and resets the
    // time. Back is always consumed here.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
      if (System.currentTimeMillis() - exitTime > EXIT_INTERVAL) {
        if (getApplicationContext() != null) {
          ToastUtils.info("再按一次退出应用");
          exitTime = System.currentTimeMillis();
        }

      } else {
        App.over();
      }
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

}
