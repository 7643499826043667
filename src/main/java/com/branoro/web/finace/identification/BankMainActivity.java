/*
 * Hosts a bank-card scan: onCreate configures the BankManager singleton and starts recognition
 * with this activity as both context and callback. On success, onBankCardDetected shrinks the
 * captured image to roughly 100 KB of JPEG, Base64-encodes it and passes it to onResult.
 * BankCustomView can also call onResult directly, with a null image. onResult writes the card
 * fields as JSON to a fixed file under URL.CACHE_PATH on a background thread. It then stops
 * recognition and finishes with RESULT_OK and no Intent data.
 */
package com.branoro.web.finace.identification;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.exmidea.R;
import com.branoro.common.sdk.util.URL;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.DataCallBack;
import dalravex.bankcard.EXBankCardInfo;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class BankMainActivity extends AppCompatActivity implements DataCallBack, BankCustomView.OnResultReturnListener {
    /**
     * Value sent on the next flash click: the first click passes true, the second false, and so
     * on.
     */
    private boolean flashOn = true;
    private View customView;
    private BankCustomView custom_id;
    private Button back;
    private Button flash;
    private Button photo;

    /**
     * Counts onResume calls; any resume after the first finishes the activity.
     */
    private int resumeNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BankManager.getInstance().setPackageName("com.exmidea");
        setContentView(R.layout.activity_fbank_main);
        customView = getLayoutInflater().inflate(R.layout.fbank_custom, null);
        custom_id = (BankCustomView) customView.findViewById(R.id.custom_id);
        custom_id.setListener(this);
        back = (Button) customView.findViewById(R.id.btn_back_id);
        flash = (Button) customView.findViewById(R.id.btn_flash_id);
        photo = (Button) customView.findViewById(R.id.btn_photo_id);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankManager.getInstance().stopRecognize();
            }
        });

        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankManager.getInstance().setFlash(flashOn);
                flashOn = !flashOn;
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankManager.getInstance().openPhoto();
            }
        });

        BankManager.getInstance().showLogo(false);

        //调用扫描方法
        BankManager.getInstance().recognize(this, this);
    }

    /**
     * Restarts recognition with the overlay view, rather than the activity, as the first argument.
     */
    public void scan(View view) {
        BankManager.getInstance().recognize(custom_id, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call comes right after onCreate and only increments the count; every later
        // resume finishes the activity.
        if(resumeNum >=1){
            finish();
        }
        resumeNum++;
    }

    @Override
    public void onBankCardDetected(boolean success) {
        if (success) {
            EXBankCardInfo exBankCardInfo = BankManager.getInstance().getCardInfo();
            String base64Pic = null;
            if (exBankCardInfo.fullImage != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int options = 100;
                exBankCardInfo.fullImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Re-encodes until length/1024 drops to 100 or less, that is below 103424 bytes.
                // The first pass repeats quality 100 before stepping down. For example, a 250 KB
                // result is re-encoded at 100, then 90, 80 and so on until a pass fits.
                while (baos.toByteArray().length / 1024 > 100) {
                    baos.reset();
                    exBankCardInfo.fullImage.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
                // base64Pic stays null when the card info has no fullImage.
                base64Pic = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
            onResult(exBankCardInfo, base64Pic);
        }
    }

    @Override
    public void onCameraDenied() {

    }

    @Override
    public void onResult(final EXBankCardInfo result, final String base64Pic) {
        //将结果传递回去
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("BankName", result.strBankName);
                    jsonObject.put("CardName", result.strCardName);
                    jsonObject.put("CardType", result.strCardType);
                    jsonObject.put("Numbers", result.strNumbers);

                    // The Base64 JPEG goes under the key imgUrl. When base64Pic is null,
                    // JSONObject.put removes the key, so the file then has no imgUrl.
                    jsonObject.put("imgUrl", base64Pic);
                    File fileTemp = new File(URL.CACHE_PATH + File.separator + "EXBankCardInfo");
                    if (fileTemp.exists()) {
                        fileTemp.delete();
                    }
                    // Exceptions in this block are only printed, so onPostExecute still reports
                    // RESULT_OK even if the file was not written.
                    saveFile(fileTemp, jsonObject.toString());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // No Intent data is returned; the card data is passed on only through the cache
                // file.
                setResult(RESULT_OK, null);
                BankManager.getInstance().stopRecognize();
                finish();
            }
        }.execute();
    }

    public void saveFile(File file, String record) {
        // FileWriter creates or truncates the file. An IOException is printed and swallowed, so
        // callers cannot tell whether the write succeeded.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(record);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }
}
