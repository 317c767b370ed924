package com.melreren;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.melreren.eventbus.SettingsEvent;
import com.melreren.util.MOkHttpUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK from the "url" extra into /apk/ddy.apk on external storage, then opens
 * the installer. On Android O and later, while the app may not install packages yet, it posts a
 * SettingsEvent instead: MainActivity then opens the unknown-sources setting and installs the same
 * file when the user comes back.
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "ddy.apk");
        Request request = new Request.Builder().url(url).build();
        try (Response response = new MOkHttpUtil(this).getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            InputStream inputStream = response.body().byteStream();
            OutputStream outputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        install(file);
    }

    private void install(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !getPackageManager().canRequestPackageInstalls()) {
            EventBus.getDefault().post(new SettingsEvent());
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same authority as MainActivity's install path (res/xml/file_paths.xml).
            apkUri = FileProvider.getUriForFile(this, "com.melreren.fileprovider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(file);
        }
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(install);
    }
}
