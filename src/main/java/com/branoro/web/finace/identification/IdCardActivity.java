/*
 * Runs an ID-card scan through RecCardManager and writes the recognized side's fields as JSON to a
 * fixed cache file, along with a Base64 PNG of the card image. onCreate initialises the engine
 * once per process, then starts recognition with this activity as the callback. Success arrives in
 * onRecParticularSuccess, which builds and saves the JSON on a background thread behind a modal
 * dialog. Cancel, failure and camera denial just finish. Every exit sets RESULT_OK with an empty
 * Intent, so the result code is the same for success and failure and the scan data exists only in
 * the file under URL.CACHE_PATH.
 */
package com.branoro.web.finace.identification;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.exmidea.R;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.util.DialogUtil;

import dalravex.cardrec.CardInfo;
import dalravex.cardrec.RecCardManager;
import dalravex.cardrec.Status;
import dalravex.engine.DataCallBack;
import dalravex.engine.EngineManager;
import dalravex.exocrengine.EXIDCardResult;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class IdCardActivity extends AppCompatActivity implements DataCallBack {
    /**
     * Static, so it outlives each instance of this activity: initEngine runs only for the first
     * onCreate in the process.
     */
    private static boolean init = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecCardManager.getInstance().setPackageName("com.exmidea");
        setContentView(R.layout.activity_fmain);
        if (!init) {
            init = true;
            EngineManager.getInstance().initEngine(this);
        }
        RecCardManager.getInstance().setScanMode(RecCardManager.scanMode.IMAGEMODE_HIGH);

        RecCardManager.getInstance().setShowLogo(false);  //关闭logo

        //调用扫描方法
        RecCardManager.getInstance().recognize(this, this, RecCardManager.cardType.DALRAVEXCardTypeIDCARD);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRecSuccess(Status status, CardInfo cardInfo) {

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onRecParticularSuccess(Status status, final Parcelable parcelable) {
        // Only SCAN_SUCCESS starts the save; any other status leaves the activity open.
        if (status == Status.SCAN_SUCCESS) {
            new AsyncTask<Void, Void, Void>() {
                private Dialog dialog;
                private EXIDCardResult result;
                private String base64Pic;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is skipped if the activity is already finishing, which is why
                    // onPostExecute checks it for null.
                    if(!isFinishing()){
                        dialog = DialogUtil.showDialog(IdCardActivity.this);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // If the parcelable is not an EXIDCardResult, the cast throws. The catch
                        // below prints the error, no new file is written, and the activity still
                        // finishes with RESULT_OK.
                        result = (EXIDCardResult) parcelable;
                        base64Pic = null;
                        if (result.stdCardIm != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument is ignored and, unlike the
                            // bank-card JPEG, this image has no size limit.
                            result.stdCardIm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            base64Pic = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        }

                        JSONObject jsonObject = new JSONObject();
                        // A type of 1 selects the front-side fields; any other value is treated as
                        // the back.
                        if (1 == result.type) { //正面
                            jsonObject.put("name", result.name);
                            jsonObject.put("gender", result.sex);
                            jsonObject.put("nation", result.nation);
                            jsonObject.put("birth", result.birth);
                            jsonObject.put("address", result.address);
                            jsonObject.put("code", result.cardnum);
                            // The image key depends on the side, frontFullImg here and backFullImg
                            // below. A null base64Pic makes JSONObject.put drop the key.
                            jsonObject.put("frontFullImg", base64Pic);
                        } else { //反面
                            jsonObject.put("issue", result.office);
                            jsonObject.put("valid", result.validdate);
                            jsonObject.put("backFullImg", base64Pic);
                        }
                        // type is stored on both branches so a reader can tell which side's fields
                        // are present.
                        jsonObject.put("type", result.type);
                        // Because the file name is fixed, each successful scan replaces the
                        // previous result.
                        File fileTemp = new File(URL.CACHE_PATH + File.separator + "EXIDCardResult");
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }
                        // saveFile prints and swallows IOExceptions, so a failed write is not
                        // reported here.
                        saveFile(fileTemp, jsonObject.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The dialog is dismissed before finish so it does not outlive the activity's
                    // window.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    //将结果传递回去
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }.execute();
        }
    }
//调用扫描时进行取消
    @Override
    public void onRecCanceled(Status status) {
        // Only SCAN_CANCEL closes the activity here. It returns RESULT_OK although nothing was
        // recognized, and this path writes no cache file, so any file from an earlier scan stays
        // in place.
        if (status == Status.SCAN_CANCEL) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onRecFailed(Status status, Bitmap bitmap) {
        // Handled the same way as a cancel; the failure bitmap is not used.
        if (status == Status.SCAN_FAILED) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
    //相机权限被拒绝
    @Override
    public void onCameraDenied() {
        // Camera denial also returns RESULT_OK with an empty Intent and writes no file.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void saveFile(File file, String record) {
        // Same write helper as the bank-card screen: FileWriter creates or truncates the file, and
        // an IOException is printed and dropped.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(record);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }
}
