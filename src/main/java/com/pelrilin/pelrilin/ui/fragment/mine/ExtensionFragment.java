/*
 * Manages the user's promotion links as a list framed by a header row and a footer row. The list
 * loads once at start from linkList, since paging through reqData does nothing; the header's
 * button asks the server for a new link and appends it, and each link row can save its image, copy
 * its link or delete it, with a delete reloading the whole list. Saving first checks or requests
 * the two storage permissions, then writes a JPEG to DCIM, registers it with MediaStore and asks
 * the media scanner to index it.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.LinkBean;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ExtensionFragment extends BaseRefeshFragment {

    private QuickAdapter<LinkBean> adapter;

    @Override
    public void init(Bundle savedInstanceState) {
        getRefreshView().setEnablePureScrollMode(true);
        setTitle("推广");
        getLinkList();
    }

    @Override
    public void reqData(int pageIndex) {

    }

    private void getLinkList() {
        // The waiting dialog covers the request and is dismissed before the rows are replaced
        // through refreshData.
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).linkList().observe(this, list -> {
            dissWaitingDialog();
            refreshData(list);
        });
    }

    private void addLink() {
        showWaitingDialog();
        // A null result leaves the list untouched; otherwise the new link goes at the end of the
        // data, which the adapter shows just above the footer row.
        HttpUtils.getInstance().create(UserApi.class).addLikn().observe(this, link -> {
            dissWaitingDialog();
            if (link != null) {
                getAdapter().getData().add(link);
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void deleteLinkList(String id) {
        showWaitingDialog();
        // Whatever the delete returns, the list is fetched again so the rows match the server.
        HttpUtils.getInstance().create(UserApi.class).delLink(id).observe(this, link -> {
            dissWaitingDialog();
            getLinkList();
        });
    }

    @Override
    public QuickAdapter initAdapter() {
        // Item count is data size plus two: position 0 is the header, the last position is the
        // footer, and positions in between show data entries shifted by one. With two links the
        // count is 4: 0 is the header, 1 and 2 are the links at data index 0 and 1, and 3 is the
        // footer.
        return adapter = new QuickAdapter<LinkBean>() {
            @Override
            protected void convert(ViewHolder holder, int position) {
                // The footer row gets no item; other rows are bound with the entry one place
                // earlier to skip over the header.
                if (position >= (getItemCount() - 1)) {
                    convert(holder, position, null);
                } else {
                    convert(holder, position, getItem(position - 1));
                }
            }

            @Override
            protected void convert(ViewHolder holder, int position, LinkBean item) {
                // Type 2, the footer, falls through the switch with nothing bound.
                int type = getItemViewType(position);
                switch (type) {
                    case 0:
                        holder.setOnClickListener(R.id.text1, (v) -> addLink());
                        break;
                    case 1:
                        // A picture that fails to decode leaves the image view unset, and the save
                        // button then passes null, which saveImageToGallery reports as an error.
                        Bitmap bitmap = stringToBitmap(item.getData());
                        if (bitmap != null) {
                            holder.setImageBitmap(R.id.code, bitmap);
                        }
                        holder.setText(R.id.text1, item.getLink());
                        holder.setOnClickListener(R.id.text2, (v) -> checksavePic(bitmap));
                        holder.setOnClickListener(R.id.text3, (v) -> {
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(item.getLink());
                            ToastUtils.success("链接已复制");
                        });
                        holder.setOnClickListener(R.id.text4, (v) -> deleteLinkList(item.getId()));
                        break;
                }
            }


            @Override
            public int getItemViewType(int position) {
                if (position == getItemCount() - 1) {
                    return 2;
                }
                // Every position above zero that is not the last is clamped to type 1, so position
                // 0 alone is the header.
                return Math.min(position, 1);
            }

            @Override
            public int getItemCount() {
                return super.getItemCount() + 2;
            }

            @Override
            protected int getLayoutId(int viewType) {
                switch (viewType) {
                    case 0:
                        return R.layout.extension_head_layout;
                    case 1:
                        return R.layout.extension_item_layout;
                    case 2:
                        return R.layout.extension_bot_layout;
                    default:
                        return 0;
                }
            }
        };
    }

    private void checksavePic(Bitmap bitmap) {
        // With both storage permissions already granted the picture is saved at once; otherwise
        // PermissionX asks for them, explains why when refused, points to system settings when
        // they can no longer be asked for, and saves only when every one is granted, doing nothing
        // otherwise.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveImageToGallery(getActivity(), bitmap);
            return;
        }

        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
            @Override
            public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                scope.showRequestReasonDialog(deniedList, "保存图片需要使用以下权限", "确定", "取消");
            }
        }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                scope.showForwardToSettingsDialog(deniedList, "您需要手动允许设置中的必要权限", "确定", "取消");
            }
        }).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    saveImageToGallery(getActivity(), bitmap);
                }
            }
        });
    }

    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            // Any failure, from bad Base64 or a null string to bytes that are not an image, yields
            // null rather than an exception; decodeByteArray itself returns null for bytes it
            // cannot decode.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // A picture that could not be decoded has nothing to save.
        if (bmp == null) {
            ToastUtils.error("图片保存失败");
            return;
        }
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory() + "/DCIM/";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Naming the file by the current millisecond keeps saves made at different moments from
        // overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // The stream is closed whether or not the write succeeds; a failed write saves nothing.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            //通过io流的方式来压缩保存图片
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("图片写入失败");
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.error("图片保存失败");
            return;
        }

        //把文件插入到系统图库
        try {
            // insertImage adds a MediaStore entry for the written file; if it cannot find the file
            // the error is only printed and the save still counts as done.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } else {
            Intent intent;
            if (file.isDirectory()) {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
            }
            context.sendBroadcast(intent);
        }
        // Reached once the JPEG is on disk, whatever the MediaStore insert did.
        ToastUtils.success("保存成功");
    }
}
