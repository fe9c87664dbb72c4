/*
 * Builds multipart/form-data bodies for OkHttp. The builder method adds the text parameters first.
 * Each create method then appends file parts through addFile, with either one file per name or
 * several files under the same name.
 */
package com.pelrilin.pelrilin.common.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 表单上传：文字参数与文件，任一可为 null
 */
public class MultipartBodyUtils {
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    public static MultipartBody createMultipartBody(Map<String, String> params, Map<String, File> files) {
        MultipartBody.Builder builder = builder(params);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                addFile(builder, entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 同一参数名下可有多个文件
     */
    public static MultipartBody createMultipartBody1(Map<String, String> params, Map<String, List<File>> files) {
        MultipartBody.Builder builder = builder(params);
        if (files != null) {
            for (Map.Entry<String, List<File>> entry : files.entrySet()) {
                // An empty list adds no part for that key.
                for (File file : entry.getValue()) {
                    addFile(builder, entry.getKey(), file);
                }
            }
        }
        return builder.build();
    }

    private static MultipartBody.Builder builder(Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field instead of being passed to
                // addFormDataPart.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder;
    }

    private static void addFile(MultipartBody.Builder builder, String name, File file) {
        // Every file is sent as application/octet-stream, with its own file name as the part's
        // filename and the map key as the field name. OkHttp reads the file's bytes when the body
        // is written, not at this point.
        builder.addFormDataPart(name, file.getName(), RequestBody.create(FILE_TYPE, file));
    }
}
