/*
 * toNavigation opens the navigation graph described by a NavAttr in a new NavHostActivity. jump
 * and goBack work inside the NavController that owns the given fragment.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

public class NavigationUtils {

    /**
     * 在新的 NavHostActivity 中打开导航图
     */
    public static void toNavigation(Activity activity, NavAttr navAttr) {
        Intent intent = new Intent(activity, NavHostActivity.class);
        intent.putExtra("NavAttr", navAttr);
        // A request code of -1 means no result is wanted. Any other value starts the activity for
        // a result, which comes back to this activity's onActivityResult.
        if (navAttr.getRequestCode() != -1) {
            activity.startActivityForResult(intent, navAttr.getRequestCode());
        } else {
            activity.startActivity(intent);
        }
    }

    public static void jump(Fragment fragment, int navId) {
        jump(fragment, navId, null);
    }

    /**
     * 在所在的导航图内跳转，子 Fragment 中调用时使用外层的导航
     */
    public static void jump(Fragment fragment, int navId, Bundle args) {
        NavHostFragment.findNavController(fragment).navigate(navId, args);
    }

    /**
     * 返回上一页；已是第一页时返回 false
     */
    public static boolean goBack(Fragment fragment) {
        NavController navController = NavHostFragment.findNavController(fragment);
        // popBackStack is tried only when a previous entry exists, so the start destination is
        // never popped. A false result tells the caller to handle back itself.
        return navController.getPreviousBackStackEntry() != null && navController.popBackStack();
    }
}
