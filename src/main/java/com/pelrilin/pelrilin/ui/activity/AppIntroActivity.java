/*
 * Shows a two-slide intro once and then sends the user to the main screen if logged in, or to
 * login otherwise. Skip and done both end in onDonePressed, which stores the "AppIntroShow" flag
 * so later launches route straight on.
 */
package com.pelrilin.pelrilin.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;
import com.pelrilin.pelrilin.common.Utils.SharedUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.ui.activity.login.LoginActivity;

public class AppIntroActivity extends AppIntro {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Once the flag is set, no slides are added; returning at once stops slides being built for an
    // activity that is already finishing.
    if ((boolean) SharedUtils.getNoClean().get("AppIntroShow", false)) {
      onDonePressed(null);
      return;
    }
    addSlide(AppIntroFragment.newInstance("第一页"));
    addSlide(AppIntroFragment.newInstance("第二页"));
  }

  @Override
  protected void onSkipPressed(Fragment currentFragment) {
    super.onSkipPressed(currentFragment);
    onDonePressed(currentFragment);
  }

  @Override
  protected void onDonePressed(Fragment currentFragment) {
    super.onDonePressed(currentFragment);
    SharedUtils.getNoClean().put("AppIntroShow" , true);
    startActivity(UserCache.getInstance().isLogin() ? new Intent(this , MainActivity.class) : new Intent(this , LoginActivity.class));
    finish();
  }
}
