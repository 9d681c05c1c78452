/*
 * Downloads one image on a background thread and decodes it to a Bitmap. On the main thread it
 * writes the bitmap as a JPEG into the activity's files directory. Only after that write succeeds
 * does it store MainActivity.introImageUrl as appIntroImageUrl, in both the static field and
 * preferences, and call setIntroImage. Any download error is logged and yields null, which ends
 * onPostExecute before anything is saved.
 */
package com.symevan.android.smapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.symevan.android.smapp.activity.MainActivity;
import com.symevan.android.smapp.preference.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    private static final int TIMEOUT_MS = 10000;

    private MainActivity activity;
    /**
     * Only this file's name is used; the directory always becomes getFilesDir().
     */
    private File imageFile;

    public ImageDownloader(MainActivity mainActivity, File tempFile){
        this.activity = mainActivity;
        this.imageFile = tempFile;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // execute needs at least one URL; urls[0] is read outside the try, so an empty call throws
        // instead of returning null.
        String url = urls[0];
        Bitmap bitmap = null;
        URL imagUrl = null;

        try {
            // open a url connection
            imagUrl = new URL(url);
            URLConnection conection = imagUrl.openConnection();

            if (conection != null) {
                // The 10,000 ms limit applies separately to connecting and to each read.
                conection.setConnectTimeout(TIMEOUT_MS);
                conection.setReadTimeout(TIMEOUT_MS);
                conection.setUseCaches(true);
                try (InputStream in = conection.getInputStream()) {
                    // decodeStream gives null for data it cannot decode, which onPostExecute
                    // treats like a failed download.
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                // A null connection goes to the ConnectException handler so it is logged in the
                // same way.
                throw new ConnectException();
            }
        } catch (ConnectException ce) {
            L.e("## Can't connect to URL["+url+"] to downlaod image!. Maybe, Server is busy!", ce);
        } catch (SocketException se) {
            L.e("## Can't open a socket to download image from URL["+url+"]. Maybe, Server is busy!", se);
        } catch (UnknownHostException uhe) {
            L.e("## Can't find a host which is url["+url+"] to download image. DNS of client has any problem.", uhe);
        } catch (FileNotFoundException fe) {
            L.e("###Can't find a file to download. url["+url+"]", fe);
        } catch (Exception e) {
            L.e("###Has been caucht an Exception. url["+url+"]", e);
        }
        return bitmap;

    }

    @Override
    protected void onPostExecute(Bitmap result){
        if(result == null){
            return;
        }

        // The URL is only marked as stored after the file is written; a write error leaves it.
        if (!saveBitmapToJpeg(result)) {
            return;
        }
        // Stores the URL held in MainActivity.introImageUrl when this runs, not the URL that was
        // passed to execute.
        MainActivity.appIntroImageUrl = MainActivity.introImageUrl;
        PreferenceManager.getInstance(activity.getApplicationContext())
                .savePreferencesString("appIntroImageUrl", MainActivity.introImageUrl);
        activity.setIntroImage();
    }

    public boolean saveBitmapToJpeg(Bitmap bitmap) {

        File tempFile = new File(activity.getFilesDir(),  imageFile.getName());
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            L.e("#ImageDownloader saveBitmapToJpeg tempFile : " + tempFile);
            // The return value is ignored; if the file already exists, the stream below truncates
            // it.
            tempFile.createNewFile();

            fos = new FileOutputStream(tempFile); // 파일 아웃풋 스트림

            // Quality 100 is JPEG's highest setting; saved holds the result of compress.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // compress 함수를 사용해 스트림에 비트맵을 저장합니다.
            // 포맷은 .jpg / 압축률은 원본
        } catch (FileNotFoundException e) {
            L.e("#ImageDownloader saveBitmapToJpeg FileNotFoundException!", e);
        } catch (IOException e) {
            L.e("#ImageDownloader saveBitmapToJpeg IOException!", e);
        } catch (Exception e1) {
            L.e("#ImageDownloader saveBitmapToJpeg IOException!", e1);
        }  finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close marks the save as failed even when compress succeeded.
                    saved = false;
                    L.e("#ImageDownloader FileOutputStream close! IOException: ", e);
                }
            }
        }
        return saved;
    }
}
