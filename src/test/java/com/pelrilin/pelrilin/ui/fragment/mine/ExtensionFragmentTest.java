/*
 * Tests the promotion-link screen of the mine graph. openWithANewLink logs in, grants storage
 * permissions, opens the screen and adds a link from the header, which leaves a header, one link
 * row and a footer. The first test checks that row against the server's link list and then copies,
 * saves and deletes it. The second makes saving fail in three ways and expects the failure toast
 * each time.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import static com.pelrilin.pelrilin.ui.fragment.mine.CouponListFragmentTest.findRecycler;
import static com.pelrilin.pelrilin.ui.fragment.mine.CouponListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.bean.LinkBean;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
// real image decoding and encoding: the saved picture goes to the gallery through ImageDecoder
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtensionFragmentTest {

    /**
     * The user's links as TestServer holds them, read from the server rather than from the screen.
     */
    private static JSONArray serverLinks() throws Exception {
        return TestServer.call("spread/linkList").getJSONArray("res");
    }

    /** the promotion links of a new user, with storage granted, once a first link is added from the header */
    private static NavHostActivity openWithANewLink(String phone) throws Exception {
        TestServer.login(phone);
        // Granted before the screen opens, so a later save does not stop at a permission request.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_extension).build()).get();
        RecyclerView recyclerView = findRecycler(activity.getWindow().getDecorView());
        // the header (add) and the footer around no links
        TestServer.waitFor(() -> recyclerView.getAdapter().getItemCount() == 2 && recyclerView.getChildCount() == 2);

        // Tapping text1 in the header adds a link, after which the list holds three children with
        // the new link at index 1.
        recyclerView.getChildAt(0).findViewById(R.id.text1).performClick();
        TestServer.waitFor(() -> recyclerView.getChildCount() == 3);
        return activity;
    }

    @Test
    public void addsCopiesSavesAndDeletesAPromotionLink() throws Exception {
        NavHostActivity activity = openWithANewLink("13730000301");
        RecyclerView recyclerView = findRecycler(activity.getWindow().getDecorView());
        JSONObject link = serverLinks().getJSONObject(0);
        // Index 1 is the first link because the header takes index 0.
        View row = recyclerView.getChildAt(1);
        assertEquals(link.getString("link"), text(row, R.id.text1));
        assertTrue(link.getString("link").endsWith("code=" + link.getString("code")));
        assertTrue(((ImageView) row.findViewById(R.id.code)).getDrawable() instanceof BitmapDrawable);

        // In each row, text3 copies, text2 saves and text4 deletes, as the check after each click
        // shows.
        row.findViewById(R.id.text3).performClick();
        ClipboardManager clipboard = (ClipboardManager) MyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getString("link"), clipboard.getText().toString());
        TestServer.waitFor(() -> "链接已复制".equals(ShadowToast.getTextOfLatestToast()));

        row.findViewById(R.id.text2).performClick();
        TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saved pictures are looked for as .jpg files in DCIM under the shadow external storage;
        // exactly one must exist, and it must have content.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        row.findViewById(R.id.text4).performClick();
        // Only the header and footer remain, and the server's list is empty too, so the delete
        // reached the server.
        TestServer.waitFor(() -> recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(0, serverLinks().size());
    }

    @Test
    public void aPictureThatCannotBeWrittenOrDecodedIsNotSaidToBeSaved() throws Exception {
        NavHostActivity activity = openWithANewLink("13730000302");
        RecyclerView recyclerView = findRecycler(activity.getWindow().getDecorView());

        // a file where the gallery folder should be: nothing can be written
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Creating a plain file named DCIM, after its parent folder, leaves no folder for the
        // picture to go into.
        dcim.getParentFile().mkdirs();
        assertTrue(dcim.createNewFile());
        recyclerView.getChildAt(1).findViewById(R.id.text2).performClick();
        TestServer.waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));

        // storage that is full: the pictures named in the next seconds lead to a device where every write fails
        assertTrue(dcim.delete() && dcim.mkdir());
        long now = System.currentTimeMillis();
        // Makes 10000 symbolic links, one for each millisecond of the next ten seconds, each named
        // after that millisecond with .jpg and pointing at /dev/full, where Linux fails every
        // write for lack of space. A picture named by its save time within that window lands on
        // one of these links.
        for (long time = now; time < now + 10000; time++) {
            Files.createSymbolicLink(new File(dcim, time + ".jpg").toPath(), Paths.get("/dev/full"));
        }
        // Reset so that the toast from the first failure cannot satisfy the wait below.
        ShadowToast.reset();
        recyclerView.getChildAt(1).findViewById(R.id.text2).performClick();
        TestServer.waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // The links are removed so the folder can be written again for the last case.
        for (File link : dcim.listFiles()) {
            assertTrue(link.delete());
        }

        // a link whose picture doesn't decode, with the gallery folder writable again
        ExtensionFragment fragment = (ExtensionFragment) activity.getCurrentFragment();
        ((LinkBean) fragment.getAdapter().getData().get(0)).setData("不是图片");
        // Adapter position 1 holds data item 0 because the header comes first, so the change is
        // announced at 1 and the row rebinds with data that is not a picture.
        fragment.getAdapter().notifyItemChanged(1);
        ShadowToast.reset();
        TestServer.waitFor(() -> true);
        recyclerView.getChildAt(1).findViewById(R.id.text2).performClick();
        TestServer.waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
