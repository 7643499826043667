/*
 * Recognizes an ID card from a picture chosen in the gallery. openPhoto asks the system for an
 * image; photoRec(Intent) takes the returned Intent, decodes the image with downsampling, shows a
 * progress dialog and runs _photoRec on a worker thread, which fills mCardInfo and bSucceed. The
 * worker then signals mHandler, which runs on the thread that created this object, dismisses the
 * dialog, hands the result and status to RecCardManager and finishes the activity. The static
 * photoRec(Bitmap, cardType) does the same recognition synchronously on the caller's thread and
 * returns the CardInfo instead.
 */
package dalravex.cardrec;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;

class QuadPhoto {

    /**
     * Stays null after the no-argument constructor; openPhoto and photoRec(Intent) dereference it,
     * so they need the activity constructor.
     */
    private CaptureActivity mActivity;
    private ProgressDialog pd;
    private Bitmap bitmap = null;
    private CardInfo mCardInfo;
    /**
     * Written on the worker thread by _photoRec and read by mHandler after the worker's message.
     * It becomes true only when the engine data decodes and false only when rets[0] is zero or
     * below; every other path, including a card type other than ID card, keeps the previous value,
     * which starts false.
     */
    private boolean bSucceed;

    public QuadPhoto() {

    }

    public QuadPhoto(CaptureActivity act) {
        this.mActivity = act;
    }

    public void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picked image comes back to the activity's onActivityResult with request code 4133.
        mActivity.startActivityForResult(intent, 4133);
    }

    /**
     * Builds mCardInfo for the card type set in RecCardManager; only the ID card type is handled,
     * and any other type leaves mCardInfo and bSucceed untouched.
     */
    private void _photoRec(Bitmap bitmap) {

        // Output buffers for the engine: result receives the recognition data, rets[0] is passed
        // with it to decode, and rects has room for 16 groups of four ints.
        byte[] result = new byte[4096];
        int[] rets = new int[16];
        int[] rects = new int[4 * 16];
        switch (RecCardManager.getInstance().getmCardType()) {
            case DALRAVEXCardTypeIDCARD: {
                Bitmap standardImage = DALRAVEXEngine.nativeRecoIDCardStillImageV2(bitmap, 0, 1,
                        result, result.length, rects, rets);
                // Zero or below counts as failure and no CardInfo is built.
                int ret = rets[0];
                if (ret > 0) {
                    mCardInfo = new CardInfo();
                    // 1000 is the card type CardInfo.parseRecoResult treats as an ID card when it
                    // reads the occlusion attribute.
                    mCardInfo.cardType = 1000;
                    EXIDCardResult idcres = EXIDCardResult.decode(result, ret);
                    if (idcres != null) {
                        idcres.setRects(rects);
                        // The second argument is always standardImage, the image returned by the engine.
                        // Only the first argument follows the setting.
                        if (RecCardManager.getInstance().isPhotoRecUseOriginalImg()) {//使用原图作为卡片图
                            idcres.setBitmap(bitmap, standardImage);
                        } else {//使用标准化图像作为卡片图
                            idcres.setBitmap(standardImage, standardImage);
                        }
                        mCardInfo.pageType = idcres.type;
                        mCardInfo.cardImg = idcres.stdCardIm;
                        mCardInfo.kernelImg = idcres.kernelImg;
                        // Type 1 adds seven items in the order 1001, 1002, 1003, 1005, 1006, 1004,
                        // 1007; type 2 adds two; any other type adds none but still counts as
                        // success.
                        if (idcres.type == 1) {// 正面才返回的结果
                            RecoItem item;
                            item = new RecoItem();
                            item.ItemID = 1001;
                            item.KeyWord = "姓名";
                            item.OCRText = idcres.name;
                            // Each rect string is left, top, right, bottom joined by commas, e.g.
                            // left 12, top 30, right 200, bottom 60 gives "12,30,200,60", the
                            // format CardInfo.parseRecoResult splits for the face item.
                            item.rect = idcres.rtName.left + ","
                                    + idcres.rtName.top + ","
                                    + idcres.rtName.right + ","
                                    + idcres.rtName.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1002;
                            item.KeyWord = "性别";
                            item.OCRText = idcres.sex;
                            item.rect = idcres.rtSex.left + ","
                                    + idcres.rtSex.top + ","
                                    + idcres.rtSex.right + ","
                                    + idcres.rtSex.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1003;
                            item.KeyWord = "民族";
                            item.OCRText = idcres.nation;
                            item.rect = idcres.rtNation.left + ","
                                    + idcres.rtNation.top + ","
                                    + idcres.rtNation.right + ","
                                    + idcres.rtNation.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1005;
                            item.KeyWord = "住址";
                            item.OCRText = idcres.address;
                            item.rect = idcres.rtAddress.left + ","
                                    + idcres.rtAddress.top + ","
                                    + idcres.rtAddress.right + ","
                                    + idcres.rtAddress.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1006;
                            item.KeyWord = "公民身份号码";
                            item.OCRText = idcres.cardnum;
                            item.rect = idcres.rtIDNum.left + ","
                                    + idcres.rtIDNum.top + ","
                                    + idcres.rtIDNum.right + ","
                                    + idcres.rtIDNum.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1004;
                            item.KeyWord = "出生日期";
                            item.OCRText = idcres.birth;
                            // The birth date item gets no rect string, unlike the other front-side
                            // items.
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1007;
                            item.KeyWord = "人脸区域";
                            item.OCRText = "";
                            item.rect = idcres.rtFace.left + ","
                                    + idcres.rtFace.top + ","
                                    + idcres.rtFace.right + ","
                                    + idcres.rtFace.bottom;
                            mCardInfo.itemArray.add(item);
                            try {
                                // The face is cut from kernelImg using rtFace; a rect outside the
                                // image, an empty rect or a null kernelImg throws, which only
                                // leaves faceImg null.
                                mCardInfo.faceImg = Bitmap.createBitmap(idcres.kernelImg, idcres.rtFace.left,
                                        idcres.rtFace.top, idcres.rtFace.width(), idcres.rtFace.height());
                            } catch (Exception e) {
                                mCardInfo.faceImg = null;
                            }
                        } else if (idcres.type == 2) {
                            RecoItem item;
                            item = new RecoItem();
                            item.ItemID = 1008;
                            item.KeyWord = "签发机关";
                            item.OCRText = idcres.office;
                            item.rect = idcres.rtOffice.left
                                    + "," + idcres.rtOffice.top + ","
                                    + idcres.rtOffice.right + ","
                                    + idcres.rtOffice.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1009;
                            item.KeyWord = "有效日期";
                            item.OCRText = idcres.validdate;
                            item.rect = idcres.rtValid.left + ","
                                    + idcres.rtValid.top + ","
                                    + idcres.rtValid.right + ","
                                    + idcres.rtValid.bottom;
                            mCardInfo.itemArray.add(item);
                        }
                        bSucceed = true;
                    }
                } else {
                    bSucceed = false;
                }

            }
            break;

            default:
                break;
        }

    }

    /**
     * Makes two passes over the same Uri: the first only reads the size, the second decodes
     * pixels, and a fresh stream is opened for each because the first decode consumes it. Any
     * exception, such as an unreadable Uri, is only logged; mHandler is then never signalled, so
     * the activity stays open.
     */
    public void photoRec(final Intent data) {

        Uri uri = data.getData();
        ContentResolver cr = mActivity.getContentResolver();
        try {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            InputStream is = cr.openInputStream(uri);
            // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth
            // and outHeight.
            BitmapFactory.decodeStream(is, null, opt);
            is.close();
            int height = opt.outHeight;
            int width = opt.outWidth;
            int scale = 1;
            DebugLog.w(" width: " + width + " heigth:" + height);
            int scaleHeight = 500;
            // scale is the whole part of minLen / 500, applied only when the shorter side exceeds
            // 1000: 3000 by 4000 gives 6, a shorter side of 1001 gives 2, and exactly 1000 stays
            // 1. BitmapFactory may round inSampleSize down to a power of two, so 6 can act as 4.
            int minLen = Math.min(height, width);
            if (minLen > 1000) {
                float f = (float) minLen / scaleHeight;
                scale = (int) f;
            }
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = scale;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = cr.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is,
                    null, opt);
            is.close();
            DebugLog.w(
                    "size: " + bitmap.getByteCount() + " width: " + bitmap.getWidth() + " heigth:" + bitmap.getHeight() + "inSampleSize:" + scale
            );

            if (bitmap != null) {
                // The dialog is cancelable, so the user can close it while the worker keeps
                // running; mHandler still dismisses it and finishes the activity when the worker
                // ends.
                pd = ProgressDialog.show(mActivity, null, "正在识别，请稍候", false, true);
                new Thread() {

                    @Override
                    public void run() {
                        // Runs the native recognition off the calling thread; the empty message
                        // with what 0 hands control back to mHandler.
                        _photoRec(bitmap);
                        mHandler.sendEmptyMessage(0);
                    }
                }.start();
            }

        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }

    }

    /**
     * Created at field initialisation with no Looper argument, so it binds to the Looper of the
     * thread that constructs QuadPhoto, which must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // pd is set in photoRec(Intent) before the worker starts, so it is non-null whenever
            // this message arrives.
            pd.dismiss();
            // Drops this object's reference to the decoded picture once recognition is over.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap = null;
            if (bSucceed) {
                RecCardManager.getInstance().setStatus(Status.SCAN_SUCCESS);
                RecCardManager.getInstance().setResult(mCardInfo);
                // Cleared after handing it to RecCardManager so this object no longer holds the
                // result.
                mCardInfo = null;
                mActivity.finish();
            } else {
                RecCardManager.getInstance().setStatus(Status.SCAN_FAILED);
                mActivity.finish();
            }

        }
    };

    /**
     * 识别静态图像
     *
     * @param bitmap   图像
     * @param mCardType 识别类型
     * @return CardInfo 识别结果
     */
    public static CardInfo photoRec(Bitmap bitmap, RecCardManager.cardType mCardType) {
        // Runs the engine on the caller's thread and returns null when rets[0] is zero or below or
        // when mCardType is not the ID card type; when the data does not decode it returns a
        // CardInfo holding only cardType 1000 and no items.
        byte[] result = new byte[4096];
        int[] rets = new int[16];
        int[] rects = new int[4 * 16];
        CardInfo mCardInfo = null;
        switch (mCardType) {
            case DALRAVEXCardTypeIDCARD: {
                Bitmap standardImage = DALRAVEXEngine.nativeRecoIDCardStillImageV2(bitmap, 0, 1,
                        result, result.length, rects, rets);
                int ret = rets[0];
                if (ret > 0) {
                    mCardInfo = new CardInfo();
                    mCardInfo.cardType = 1000;
                    EXIDCardResult idcres = EXIDCardResult.decode(result, ret);
                    if (idcres != null) {
                        idcres.setRects(rects);
                        // The image choice still comes from the RecCardManager setting, not from a
                        // parameter.
                        if (RecCardManager.getInstance().isPhotoRecUseOriginalImg()) {//使用原图作为卡片图
                            idcres.setBitmap(bitmap, standardImage);
                        } else {//使用标准化图像作为卡片图
                            idcres.setBitmap(standardImage, standardImage);
                        }
                        mCardInfo.pageType = idcres.type;
                        // Unlike _photoRec, kernelImg is not copied here, so the returned CardInfo
                        // has a null kernelImg.
                        mCardInfo.cardImg = idcres.stdCardIm;
                        if (idcres.type == 1) {// 2为false，1为true,是否正面
                            RecoItem item;
                            item = new RecoItem();
                            item.ItemID = 1001;
                            item.KeyWord = "姓名";
                            item.OCRText = idcres.name;
                            item.rect = idcres.rtName.left + ","
                                    + idcres.rtName.top + ","
                                    + idcres.rtName.right + ","
                                    + idcres.rtName.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1002;
                            item.KeyWord = "性别";
                            item.OCRText = idcres.sex;
                            item.rect = idcres.rtSex.left + ","
                                    + idcres.rtSex.top + ","
                                    + idcres.rtSex.right + ","
                                    + idcres.rtSex.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1003;
                            item.KeyWord = "民族";
                            item.OCRText = idcres.nation;
                            item.rect = idcres.rtNation.left + ","
                                    + idcres.rtNation.top + ","
                                    + idcres.rtNation.right + ","
                                    + idcres.rtNation.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1005;
                            item.KeyWord = "住址";
                            item.OCRText = idcres.address;
                            item.rect = idcres.rtAddress.left + ","
                                    + idcres.rtAddress.top + ","
                                    + idcres.rtAddress.right + ","
                                    + idcres.rtAddress.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1006;
                            item.KeyWord = "公民身份号码";
                            item.OCRText = idcres.cardnum;
                            item.rect = idcres.rtIDNum.left + ","
                                    + idcres.rtIDNum.top + ","
                                    + idcres.rtIDNum.right + ","
                                    + idcres.rtIDNum.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1004;
                            item.KeyWord = "出生日期";
                            item.OCRText = idcres.birth;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1007;
                            item.KeyWord = "人脸区域";
                            item.OCRText = "";
                            item.rect = idcres.rtFace.left + ","
                                    + idcres.rtFace.top + ","
                                    + idcres.rtFace.right + ","
                                    + idcres.rtFace.bottom;
                            mCardInfo.itemArray.add(item);
                            try {
                                mCardInfo.faceImg = Bitmap.createBitmap(idcres.kernelImg, idcres.rtFace.left,
                                        idcres.rtFace.top, idcres.rtFace.width(), idcres.rtFace.height());
                            } catch (Exception e) {
                                mCardInfo.faceImg = null;
                            }
                        } else if (idcres.type == 2) {
                            RecoItem item;
                            item = new RecoItem();
                            item.ItemID = 1008;
                            item.KeyWord = "签发机关";
                            item.OCRText = idcres.office;
                            item.rect = idcres.rtOffice.left
                                    + "," + idcres.rtOffice.top + ","
                                    + idcres.rtOffice.right + ","
                                    + idcres.rtOffice.bottom;
                            mCardInfo.itemArray.add(item);

                            item = new RecoItem();
                            item.ItemID = 1009;
                            item.KeyWord = "有效日期";
                            item.OCRText = idcres.validdate;
                            item.rect = idcres.rtValid.left + ","
                                    + idcres.rtValid.top + ","
                                    + idcres.rtValid.right + ","
                                    + idcres.rtValid.bottom;
                            mCardInfo.itemArray.add(item);
                        }
                    }
                } else {
                    mCardInfo = null;
                }
            }
            break;

            default:
                break;
        }

        return mCardInfo;
    }
}
