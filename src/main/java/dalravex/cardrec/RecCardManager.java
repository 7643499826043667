/*
 * Holds the configuration and the last result for a card-scanning flow that is shared through one
 * lazily created instance. Callers set options through the public setters, then either start the
 * camera flow with recognize or pass a bitmap to recPhoto. The camera flow stores its data in
 * shared fields (status, result, images, vertex) through the package-private setters;
 * nativeOnDetected then turns that data into callbacks and resets it. Both paths walk the
 * recognized items by keyword and copy their text and comma-separated rectangles into an
 * EXIDCardResult.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Parcelable;
import android.util.Log;

import dalravex.engine.DataCallBack;
import dalravex.engine.PhotoCallBack;
import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;

import java.util.ArrayList;
import java.util.List;

public class RecCardManager {
    private int tipMarginTop;//提示字与屏幕上方间距
    private String tipText;//提示语
    private int tipTextSize;//提示语字体大小
    private int tipTextColor;//提示语字体颜色
    private boolean photoRecUseOriginalImg;//是否使用原图
    private boolean autoFlash;//是否开启自动补光，默认开启
    private boolean isShowLogo;//是否绘制logo
    private long timeOut;//超时时间,默认10s
    /**
     * Starts false and is only switched on by setTimeOut, so timeOut is ignored until a caller
     * sets one explicitly.
     */
    private boolean useTimeOut;
    private boolean useLog;
    private int errorTextSize;//错误提示字体大小
    private String pointErrorText;//四个顶点缺失的错误提示
    private String angleErrorText;//四个角变型的错误提示
    private String areaErrorText;//如果物体太小的错误提示

    private boolean showPhoto;//是否显示拍照按钮
    private boolean showTip;//是否显示扫描提示字体
    private String packageName;//包名
    private cardType mCardType;//选择扫描哪种证件，默认为身份证
    private boolean real;//标识，默认false
    private boolean isSave;//是否保存图片直接进行识别，默认true
    private boolean isNative;//是否使用sdk原生交互识别，默认true,用于控制最后的结果返回接口调用


    /**
     * Receives the camera-flow outcome; recognize stores it and nativeOnDetected reads it, so it
     * stays in place until the next recognize call.
     */
    private DataCallBack callBack;
    /**
     * Activities registered by addAcivity so that finishAll can close the whole scanning screen
     * stack in one call.
     */
    List<Activity> allActivity = new ArrayList<Activity>();

    private Bitmap fullImage=null;
    private Bitmap detectedImage=null;
    private double[] vertex=null;        //四边顶点坐标
    /**
     * Chooses which callback nativeOnDetected fires; it starts as success and is set back to
     * SCAN_FAILED after every dispatch.
     */
    private Status status=Status.SCAN_SUCCESS;         //OCR状态

    Bitmap getFullImage() {
        return fullImage;
    }

    Bitmap getDetectedImage() {
        return detectedImage;
    }

    double[] getVertex() {
        return vertex;
    }

    String getPackageName() {
        return packageName;
    }

    /**
     * Has a single constant, and each switch on it in this class handles only that case.
     */
    public enum cardType {
        DALRAVEXCardTypeIDCARD
    }


    /**
     * Private so that the only instance comes from LazyHolder; it also seeds the static result
     * with an empty CardInfo.
     */
    private RecCardManager() {
        tipMarginTop = 400;
        tipText = "不要再相似背景环境使用";
        tipTextSize = 40;
        tipTextColor =  0x00ffffff;
        photoRecUseOriginalImg = false;
        autoFlash = true;
        useTimeOut = false;
        timeOut = 10 * 1000;
        useLog = true;
        errorTextSize = 40;
        pointErrorText = "缺角，请放置到屏幕中间";
        angleErrorText = "变形过大，请放正一点";
        areaErrorText = "距离太远，请靠近屏幕一些";
        isShowLogo = true;
        showPhoto = true;
        showTip = false;
        real = false;
        mCardType = cardType.DALRAVEXCardTypeIDCARD;
        isSave = true;
        isNative = true;
        packageName = null;
        result = new CardInfo();
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call, and
     * JVM class initialisation makes that creation happen once.
     */
    private static class LazyHolder {
        private static RecCardManager INSTANCE = new RecCardManager();
    }

    public static RecCardManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    int getTipMarginTop() {
        return tipMarginTop;
    }

    String getTipText() {
        return tipText;
    }

    int getTipTextSize() {
        return tipTextSize;
    }

    int getTipTextColor() {
        // Forces the alpha byte to 0xff so the colour is always opaque; for example the default
        // 0x00ffffff is returned as 0xffffffff, opaque white.
        return tipTextColor|0xff000000;
    }

    public void setTipMarginTop(int tipMarginTop) {
        // Values outside 1..799 are silently ignored and the previous margin is kept.
        if (tipMarginTop > 0 && tipMarginTop < 800)
            this.tipMarginTop = tipMarginTop;
    }



    public void setTipText(String tipText) {
        // A null or empty tip is ignored, so the default tip text stays in effect.
        if (tipText == null || "".equals(tipText))
            return;
        this.tipText = tipText;
    }



    public void setTipTextSize(int tipTextSize) {
        // Zero or negative sizes are ignored.
        if (tipTextSize > 0)
            this.tipTextSize = tipTextSize;
    }

    public void setTipTextColor(int tipTextColor) {
            this.tipTextColor = tipTextColor;
    }

    boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    boolean isAutoFlash() {
        return autoFlash;
    }

    boolean isShowLogo() {
        return isShowLogo;
    }

    long getTimeOut() {
        return timeOut;
    }

    boolean isUseTimeOut() {
        return useTimeOut;
    }

    boolean isUseLog() {
        return useLog;
    }

    public void setUseLog(boolean useLog) {
        this.useLog = useLog;
    }

    int getErrorTextSize() {
        return errorTextSize;
    }


    String getPointErrorText() {
        return pointErrorText;
    }

    String getAngleErrorText() {
        return angleErrorText;
    }

    String getAreaErrorText() {
        return areaErrorText;
    }

    boolean isShowTip() {
        return showTip;
    }

    boolean isShowPhoto() {
        return showPhoto;
    }

    boolean isReal() {
        return real;
    }

    void setReal(boolean real) {
        this.real = real;
    }


    cardType getmCardType() {
        return mCardType;
    }

    boolean isSave() {
        return isSave;
    }

    void setSave(boolean save) {
        isSave = save;
    }

    boolean isNative() {
        return isNative;
    }

    void setNative(boolean aNative) {
        isNative = aNative;
    }

    /**
     * Reports the current status to callBack and then resets the shared state. For SCAN_SUCCESS,
     * result must have been set through setResult beforehand, because it is read here and cleared
     * at the end. Failure and cancel reports carry no data.
     */
    void nativeOnDetected(){
        Parcelable parResult = null;
        switch (status) {
            case SCAN_SUCCESS:
                switch (mCardType) {
                    case DALRAVEXCardTypeIDCARD:{
                        EXIDCardResult idInfo = new EXIDCardResult();
                        idInfo.setBitmap(result.cardImg, result.kernelImg);
                        idInfo.isComplete = result.hasShadow;

                        // Items are matched by exact keyword; when several items share a keyword,
                        // the last one in itemArray wins.
                        for (RecoItem item : result.itemArray){
                            if (item.KeyWord.equals("姓名")) {
                                // The name keyword marks the front side as type 1; the
                                // issuing-office keyword below sets type 2, so whichever of the
                                // two comes later in itemArray decides the final type.
                                idInfo.type = 1;
                                idInfo.name = item.OCRText;
                                // The rect string is read as left,top,right,bottom; for example
                                // "10,20,110,60" gives Rect(10, 20, 110, 60). Fewer than four
                                // parts throws ArrayIndexOutOfBoundsException, and a non-integer
                                // part throws NumberFormatException.
                                String[] nameRectStr = item.rect.split(",");
                                Rect nameRect = new Rect(Integer.parseInt(nameRectStr[0]),
                                        Integer.parseInt(nameRectStr[1])
                                        , Integer.parseInt(nameRectStr[2]),
                                        Integer.parseInt(nameRectStr[3]));
                                idInfo.rtName = nameRect;
                            }

                            if (item.KeyWord.equals("性别")) {
                                idInfo.sex = item.OCRText;
                                String[] sexRectStr = item.rect.split(",");
                                Rect sexRect = new Rect(Integer.parseInt
                                        (sexRectStr[0]), Integer.parseInt(sexRectStr[1]),
                                        Integer.parseInt(sexRectStr[2]), Integer.parseInt(sexRectStr[3]));
                                idInfo.rtSex = sexRect;
                            }

                            if (item.KeyWord.equals("民族")) {
                                idInfo.nation = item.OCRText;
                                String[] nationRectStr = item.rect.split(",");
                                Rect nationRect = new Rect(Integer.parseInt
                                        (nationRectStr[0]), Integer.parseInt(nationRectStr[1]),
                                        Integer.parseInt(nationRectStr[2]), Integer.parseInt(nationRectStr[3]));
                                idInfo.rtNation = nationRect;
                            }

                            if (item.KeyWord.equals("住址")) {
                                idInfo.address = item.OCRText;
                                String[] addressRectStr = item.rect.split(",");
                                Rect addressRect = new Rect(Integer.parseInt
                                        (addressRectStr[0]), Integer.parseInt(addressRectStr[1]),
                                        Integer.parseInt(addressRectStr[2]), Integer.parseInt(addressRectStr[3]));
                                idInfo.rtAddress = addressRect;
                            }

                            if (item.KeyWord.equals("公民身份号码")) {
                                idInfo.cardnum = item.OCRText;
                                String[] numRectStr = item.rect.split(",");
                                Rect numRect = new Rect(Integer.parseInt
                                        (numRectStr[0]), Integer.parseInt(numRectStr[1]),
                                        Integer.parseInt(numRectStr[2]), Integer.parseInt(numRectStr[3]));
                                idInfo.rtIDNum = numRect;
                            }

                            // Only the text is copied for the birth date; no rectangle is stored
                            // for it.
                            if (item.KeyWord.equals("出生日期")) {
                                idInfo.birth = item.OCRText;
                            }

                            // The face region carries only a rectangle, so no text is copied from
                            // this item.
                            if (item.KeyWord.equals("人脸区域")) {
                                String[] faceRectStr = item.rect.split(",");
                                Rect faceRect = new Rect(Integer.parseInt
                                        (faceRectStr[0]), Integer.parseInt(faceRectStr[1]),
                                        Integer.parseInt(faceRectStr[2]), Integer.parseInt(faceRectStr[3]));
                                idInfo.rtFace = faceRect;
                            }

                            if (item.KeyWord.equals("签发机关")) {
                                idInfo.type = 2;
                                idInfo.office = item.OCRText;
                                String[] officeRectStr = item.rect.split(",");
                                Rect officeRect = new Rect(Integer.parseInt
                                        (officeRectStr[0]), Integer.parseInt(officeRectStr[1]),
                                        Integer.parseInt(officeRectStr[2]), Integer.parseInt(officeRectStr[3]));
                                idInfo.rtOffice = officeRect;
                            }

                            if (item.KeyWord.equals("有效日期")) {
                                idInfo.validdate = item.OCRText;
                                String[] validRectStr = item.rect.split(",");
                                Rect validRect = new Rect(Integer.parseInt
                                        (validRectStr[0]), Integer.parseInt(validRectStr[1]),
                                        Integer.parseInt(validRectStr[2]), Integer.parseInt(validRectStr[3]));
                                idInfo.rtValid = validRect;
                            }
                        }
                        parResult = idInfo;
                    }
                }

                // The card-specific Parcelable is delivered before the generic CardInfo; when the
                // card type matched no case, parResult is still null here.
                if (callBack != null) {
                    callBack.onRecParticularSuccess(status, parResult);
                    callBack.onRecSuccess(status, result);
                }
                break;
            case SCAN_CANCEL:
                if (callBack != null)
                    callBack.onRecCanceled(status);
                break;
            case SCAN_FAILED:
                if (callBack != null)
                    callBack.onRecFailed(status, null);
                break;
        }
        // Clearing result and defaulting status to failure means a second call without fresh data
        // reports a failure instead of repeating the last success.
        result = null;
        setStatus(Status.SCAN_FAILED);
    }

    void addAcivity(Activity ac){
        allActivity.add(ac);
    }

    /**
     * Finishes every registered activity and then empties the list, so later calls do not finish
     * the same activities again and the list holds no finished activities.
     */
    void finishAll(){
        if(!allActivity.isEmpty()){
            for(Activity ac:allActivity){
                ac.finish();
            }
        }
        allActivity.clear();
    }

    void setFullImage(Bitmap fullImage) {
        this.fullImage = fullImage;
    }

    void setDetectedImage(Bitmap detectedImage) {
        this.detectedImage = detectedImage;
    }

    void setVertex(double[] vertex) {
        this.vertex = vertex;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Static, so it is shared by the singleton and reachable from setResult, nativeOnDetected and
     * recPhoto; recPhoto overwrites whatever the camera flow stored.
     */
    private static CardInfo result;

    void setResult(CardInfo result){
        RecCardManager.result = result;
    }

    /**
     * Each mode is a separate bit, so modes can be combined into one mask for the engine.
     */
    private final int EXTRACT_IDCARD_IMAGE_MODE_FAST = 0x01;//快速模式
    private final int EXTRACT_IDCARD_IMAGE_MODE_FINE = 0x02;//精细模式
    private final int EXTRACT_IDCARD_IMAGE_MODE_BOARDER = 0x04;//边缘检测
    private final int EXTRACT_IDCARD_IMAGE_MODE_DETECT = 0x08;//detect

    /**
     * This opens the default camera and writes its own parameters back as a probe. Any exception,
     * or a null camera, counts as unsupported. Any camera that was opened is released afterwards.
     */
    private static boolean hardwareSupportCheck() {
        Camera mCamera = null;
        boolean isSupport = true;
        try {


            // Camera.open returns null when there is no back-facing camera; the call to
            // getParameters then throws, which the catch treats as unsupported.
            mCamera = Camera.open();

            android.hardware.Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();


            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isSupport = false;
        }
        if (mCamera == null) {
            isSupport = false;
        } else {
            mCamera.release();
        }
        return isSupport;
    }

    public void setTimeOut(long timeOut) {
        // Setting any timeout also turns timeout handling on; no setter here turns it back off.
        this.useTimeOut = true;
        this.timeOut = timeOut;
    }

    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    public enum  scanMode{
        IMAGEMODE_LOW, IMAGEMODE_MEDIUM , IMAGEMODE_HIGH
    }

    /**
     * Maps the three quality levels onto engine mask values: low is 0x01, medium is 0x02 and high
     * is 0x0E. The value is passed straight to the engine and is not stored in this instance.
     */
    public void setScanMode(scanMode mode) {
        //设置扫描模式
        switch (mode){
            case IMAGEMODE_LOW:
                DALRAVEXEngine.nativeSetExtractImageMode(EXTRACT_IDCARD_IMAGE_MODE_FAST);
                break;
            case IMAGEMODE_MEDIUM:
                DALRAVEXEngine.nativeSetExtractImageMode(EXTRACT_IDCARD_IMAGE_MODE_FINE);
                break;
            case IMAGEMODE_HIGH:
                // The flags occupy distinct bits, so adding them equals OR-ing them: 0x02 + 0x04 +
                // 0x08 = 0x0E.
                DALRAVEXEngine.nativeSetExtractImageMode(EXTRACT_IDCARD_IMAGE_MODE_FINE
                        +EXTRACT_IDCARD_IMAGE_MODE_BOARDER
                        +EXTRACT_IDCARD_IMAGE_MODE_DETECT);
                break;
            default:
                DALRAVEXEngine.nativeSetExtractImageMode(EXTRACT_IDCARD_IMAGE_MODE_FINE
                        +EXTRACT_IDCARD_IMAGE_MODE_BOARDER
                        +EXTRACT_IDCARD_IMAGE_MODE_DETECT);
                break;
        }
    }

    public void setErrorTextSize(int errorTextSize) {
        this.errorTextSize = errorTextSize;
    }

    public void setPointErrorText(String pointErrorText) {
        this.pointErrorText = pointErrorText;
    }

    public void setAngleErrorText(String angleErrorText) {
        this.angleErrorText = angleErrorText;
    }

    public void setAreaErrorText(String areaErrorText) {
        this.areaErrorText = areaErrorText;
    }




    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    public void setShowLogo(boolean showLogo) {
        isShowLogo = showLogo;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Stores the card type, native mode and callback before launching CaptureActivity, because the
     * capture flow reports back through this shared state and not through the intent.
     */
    public void recognize(DataCallBack callBack, Context context, cardType mCardType) {
        this.mCardType = mCardType;
        setNative(true);
        this.callBack = callBack;
        // Probes the camera first; on failure the capture activity is never started.
        if (hardwareSupportCheck()) {
            Intent intent = new Intent(context, CaptureActivity.class);
            context.startActivity(intent);
        } else {
            // The callback is called directly here, so it must be non-null when the camera probe
            // fails.
            callBack.onCameraDenied();
        }
    }

    public void setPhotoRecUseOriginalImg(boolean photoRecUseOriginalImg) {
        this.photoRecUseOriginalImg = photoRecUseOriginalImg;
    }

    /**
     * Recognizes a still bitmap synchronously on the calling thread through QuadPhoto.photoRec,
     * with no camera or activity involved. It builds the same EXIDCardResult as nativeOnDetected
     * and reports through the given PhotoCallBack instead of the stored DataCallBack.
     */
    public void recPhoto(PhotoCallBack photoCallBack, Bitmap bitmap, cardType mCardType){
                CardInfo cardInfo = QuadPhoto.photoRec(bitmap, mCardType);
                // Also replaces the shared static result, so a pending camera result is lost if
                // recPhoto runs in between.
                result = cardInfo;
                if (cardInfo != null) {
                    Parcelable parResult = null;
                    switch (mCardType) {
                        case DALRAVEXCardTypeIDCARD:{
                            EXIDCardResult idInfo = new EXIDCardResult();
                            idInfo.setBitmap(result.cardImg, result.cardImg);
                            idInfo.isComplete = result.hasShadow;

                            for (RecoItem item : result.itemArray){
                                if (item.KeyWord.equals("姓名")) {
                                    idInfo.type = 1;
                                    idInfo.name = item.OCRText;
                                    String[] nameRectStr = item.rect.split(",");
                                    Rect nameRect = new Rect(Integer.parseInt(nameRectStr[0]), Integer.parseInt(nameRectStr[1])
                                            , Integer.parseInt(nameRectStr[2]), Integer.parseInt(nameRectStr[3]));
                                    idInfo.rtName = nameRect;
                                }

                                if (item.KeyWord.equals("性别")) {
                                    idInfo.sex = item.OCRText;
                                    String[] sexRectStr = item.rect.split(",");
                                    Rect sexRect = new Rect(Integer.parseInt
                                            (sexRectStr[0]), Integer.parseInt(sexRectStr[1]),
                                            Integer.parseInt(sexRectStr[2]), Integer.parseInt(sexRectStr[3]));
                                    idInfo.rtSex = sexRect;
                                }

                                if (item.KeyWord.equals("民族")) {
                                    idInfo.nation = item.OCRText;
                                    String[] nationRectStr = item.rect.split(",");
                                    Rect nationRect = new Rect(Integer.parseInt
                                            (nationRectStr[0]), Integer.parseInt(nationRectStr[1]),
                                            Integer.parseInt(nationRectStr[2]), Integer.parseInt(nationRectStr[3]));
                                    idInfo.rtNation = nationRect;
                                }

                                if (item.KeyWord.equals("住址")) {
                                    idInfo.address = item.OCRText;
                                    String[] addressRectStr = item.rect.split(",");
                                    Rect addressRect = new Rect(Integer.parseInt
                                            (addressRectStr[0]), Integer.parseInt(addressRectStr[1]),
                                            Integer.parseInt(addressRectStr[2]), Integer.parseInt(addressRectStr[3]));
                                    idInfo.rtAddress = addressRect;
                                }

                                // Unlike the camera path, two keyword spellings are accepted for
                                // the ID number here.
                                if (item.KeyWord.equals("公民身份证号") || item.KeyWord.equals("公民身份号码")) {
                                    idInfo.cardnum = item.OCRText;
                                    String[] numRectStr = item.rect.split(",");
                                    Rect numRect = new Rect(Integer.parseInt
                                            (numRectStr[0]), Integer.parseInt(numRectStr[1]),
                                            Integer.parseInt(numRectStr[2]), Integer.parseInt(numRectStr[3]));
                                    idInfo.rtIDNum = numRect;
                                }

                                if (item.KeyWord.equals("出生日期")) {
                                    idInfo.birth = item.OCRText;
                                }

                                if (item.KeyWord.equals("人脸区域")) {
                                    String[] faceRectStr = item.rect.split(",");
                                    Rect faceRect = new Rect(Integer.parseInt
                                            (faceRectStr[0]), Integer.parseInt(faceRectStr[1]),
                                            Integer.parseInt(faceRectStr[2]), Integer.parseInt(faceRectStr[3]));
                                    idInfo.rtFace = faceRect;
                                }

                                if (item.KeyWord.equals("签发机关")) {
                                    idInfo.type = 2;
                                    idInfo.office = item.OCRText;
                                    String[] officeRectStr = item.rect.split(",");
                                    Rect officeRect = new Rect(Integer.parseInt
                                            (officeRectStr[0]), Integer.parseInt(officeRectStr[1]),
                                            Integer.parseInt(officeRectStr[2]), Integer.parseInt(officeRectStr[3]));
                                    idInfo.rtOffice = officeRect;
                                }

                                if (item.KeyWord.equals("有效日期")) {
                                    idInfo.validdate = item.OCRText;
                                    String[] validRectStr = item.rect.split(",");
                                    Rect validRect = new Rect(Integer.parseInt
                                            (validRectStr[0]), Integer.parseInt(validRectStr[1]),
                                            Integer.parseInt(validRectStr[2]), Integer.parseInt(validRectStr[3]));
                                    idInfo.rtValid = validRect;
                                }
                            }
                            parResult = idInfo;
                            // Logs the parsed name; when no name item was found it logs the string
                            // "null".
                            Log.i("TAG", ""+idInfo.name);
                        }
                    }
                    // The order is the reverse of nativeOnDetected: the generic CardInfo comes
                    // first, then the card-specific Parcelable.
                    if (photoCallBack != null) {
                        photoCallBack.onPhotoRecSuccess(cardInfo);
                        photoCallBack.onPhotoRecParticularSuccess(parResult);
                    }
                } else {
                    if (photoCallBack != null)
                        photoCallBack.onPhotoRecFailed(bitmap);
                }
    }


}
