/*
 * Default AnalyzeCallback for CaptureActivity: on success the raw result goes through
 * ResultParser.parseResult, a ResultHandler subclass is chosen from the parsed type, and
 * handleDecode acts on the handler's type. Actions are starting a screen by class name, opening a
 * page through WebHelper, returning the text with setResult, or adding a contact; most paths then
 * finish the capture screen. The activity's mFromType decides between returning a result and
 * navigating, and exceptions in handleDecode become a format-error toast.
 */
package com.branoro.brcode.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.Result;
import com.branoro.brcode.BRCode;
import com.branoro.brcode.R;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.brcode.activity.ResultActivity;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.PluginUtil;
import com.branoro.commonui.util.WebHelper;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认解析回调
 */
public class MideaScanCallback implements AnalyzeCallback {

    /**
     * The capture screen that started the scan; context for every intent, toast and finish, and
     * source of mFromType.
     */
    private CaptureActivity activity;

    public MideaScanCallback(@NonNull CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, Result rawResult) {
        ParsedResult parsedResult = parseResult(rawResult);

        // 选择对应的 ResultHandler
        ResultHandler mResultHandler;
        // Address-book results get a handler that can add contacts, the five internal types share
        // one default handler, both SiGe types share another, and all other types use the plain
        // ResultHandler.
        switch (parsedResult.getType()) {
            case MIDEA_ADDRESS_BOOK: {
                mResultHandler = new MideaAddressBookResultHandler(activity, parsedResult);
                break;
            }
            case MIDEA:
            case MIDEA_WALLET:
            case MXP:
            case MIDEA_CLOUD:
            case MIDEA_JSON: {
                mResultHandler = new MideaDefaultResultHandler(activity, parsedResult);
                break;
            }
            case SIGE_JSON:
            case SIGE_URL: {
                mResultHandler = new SiGeCodeResultHandler(activity, parsedResult);
                break;
            }
            default:
                mResultHandler = new ResultHandler(activity, parsedResult);
                break;
        }
        handleDecode(mResultHandler, rawResult);
    }

    /**
     * A failed scan shows a long toast and leaves the capture screen open.
     */
    @Override
    public void onAnalyzeFailed() {
        Toast.makeText(activity.getApplicationContext(), R.string.scan_fail,
                Toast.LENGTH_LONG).show();
    }

    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

    private void handleDecode(ResultHandler resultHandler, Result rawResult) {
        if (null == resultHandler)
            return;

        try {
            switch (resultHandler.getType()) {
                case MIDEA_ADDRESS_BOOK: {
                    MideaAddressBookParsedResult result = (MideaAddressBookParsedResult) resultHandler.getResult();
                    if (null != result) {
                        // xIdentify is split on # as package#action#jid, so pkg#chat#u1 gives pkg,
                        // chat and u1; fewer than three parts, or a trailing empty jid that split
                        // drops, throws and ends in the outer toast.
                        String xIdentify = result.getXIdentify();
                        String srcPackageName = xIdentify.split("#")[0];
                        String action = xIdentify.split("#")[1];
                        String jid = xIdentify.split("#")[2];
                        // Only codes from the application's own server package open chat screens;
                        // others are saved as contacts. The cast needs the application to be a
                        // CommonApplication.
                        if (((CommonApplication) activity.getApplicationContext()).getServerPackageName().equals(srcPackageName)) {
                            // An empty action, as in pkg##u1, leaves the switch without finishing
                            // the activity.
                            if (TextUtils.isEmpty(action))
                                break;
                            // groupchat opens the group join screen with the jid as sid, chat
                            // opens the card screen with it as uid, and any other action saves the
                            // contact.
                            switch (action) {
                                case "groupchat":
                                    Intent intent = new Intent();
                                    intent.putExtra("sid", jid);
                                    intent.setClassName(activity, "com.branoro.activity.GroupJoinActivity");
                                    activity.startActivity(intent);
                                    activity.finish();
                                    break;
                                case "chat":
                                    intent = new Intent();
                                    intent.putExtra("uid", jid);
                                    intent.setClassName(activity, "com.branoro.activity.VCardActivity");
                                    activity.startActivity(intent);
                                    activity.finish();
                                    break;
                                default:
                                    handleDefaultVcard(resultHandler);
                                    break;

                            }
                        } else {
                            handleDefaultVcard(resultHandler);
                        }
                    }
                    break;
                }
                case MIDEA: {
                    MideaParsedResult midearesult = (MideaParsedResult) resultHandler.getResult();
                    if (null != midearesult) {
                        String option = midearesult.getOption();
                        // Only the ow option is acted on; other options leave the capture screen
                        // open with nothing done.
                        if (option.equals("ow")) {
                            // 处理用户态二维码
                            switch (activity.mFromType) {
                                case APP:
                                    // From the app, w_id names the page to open; without it
                                    // nothing happens and the screen stays open.
                                    String wdigetId = midearesult.getValue().get("w_id");
                                    if (!TextUtils.isEmpty(wdigetId)) {
                                        PluginUtil pluginUtil = PluginUtil.getInstance(activity);
                                        // The whole parameter map is handed to the plugin helper
                                        // before the page starts, when the helper exists.
                                        if (pluginUtil != null)
                                            pluginUtil.createExtra(midearesult.getValue());
                                        WebHelper.intent(activity)
                                                .from(From.MAIN)
                                                .identifier(wdigetId)
                                                .title("")
                                                .url("")
                                                .defTitle("")
                                                .shareFlag(false)
                                                .start();
                                        activity.finish();
                                    }
                                    break;
                                // Any other caller gets the full scanned text as SCAN_RESULT with
                                // an empty type.
                                default:
                                    Intent intent = new Intent();
                                    intent.putExtra("SCAN_RESULT", midearesult.getText());
                                    intent.putExtra("SCAN_RESULT_TYPE", "");
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                    break;
                            }

                        }
                    }
                    break;
                }
                case MIDEA_WALLET: {
                    MideaWalletParsedResult mideaWalletParsedResult = (MideaWalletParsedResult) resultHandler.getResult();
                    // RECEIPT is the only wallet kind, so this holds for every non-null wallet
                    // result.
                    if (null != mideaWalletParsedResult && mideaWalletParsedResult.getMideaWalletQRCodeType() == MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT) {
                        // 收款
                        Intent intent = new Intent();
                        HashMap<String, String> hashMap = mideaWalletParsedResult.getValue();
                        Set<String> keys = hashMap.keySet();
                        // Each key is copied only when present, so absent keys are left out of the
                        // intent.
                        if (keys.contains("action"))
                            intent.putExtra("action", hashMap.get("action"));
                        if (keys.contains("money"))
                            intent.putExtra("money", Double.parseDouble(hashMap.get("money")));
                        if (keys.contains("jid"))
                            intent.putExtra("jid", hashMap.get("jid"));
                        intent.setClassName(activity, "com.branoro.wallet.activity.TransferActivity_");
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    break;
                }
                case MXP: {
                    String contents = rawResult.getText();
                    // The parser already required ServiceNumber; the text must also be a JSON
                    // object whose action is open_detail.
                    if (contents.contains("ServiceNumber")) {
                        try {
                            JSONObject jsonObject = new JSONObject(contents);
                            String action = jsonObject.optString("action");
                            if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "open_detail")) {
                                // param is read as a string and parsed again, so a nested object
                                // or a JSON string both work; a missing param gives an empty
                                // string that throws JSONException.
                                String param = jsonObject.optString("param");
                                JSONObject paramObject = new JSONObject(param);
                                String serviceId = paramObject.optString("service_id");
                                if (!TextUtils.isEmpty(serviceId)) {
                                    Intent intent = new Intent();
                                    // A non-numeric service_id throws NumberFormatException, which
                                    // is not a JSONException and so reaches the outer catch with
                                    // the same toast.
                                    intent.putExtra("sid", Integer.parseInt(serviceId));
                                    intent.setClassName(activity, "com.branoro.serviceno.ServiceDetailActivity");
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(activity.getApplicationContext(), R.string.mc_err_format, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Cloud-disk results take no action and the capture screen stays open.
                case MIDEA_CLOUD: {
                    break;
                }
                case MIDEA_JSON: {
                    String contents = rawResult.getText();
                    try {
                        PluginUtil pluginUtil = PluginUtil.getInstance(activity);
                        JSONObject json = new JSONObject(contents);
                        String target = json.optString("target");
                        String action = json.optString("action");
                        JSONObject param = json.optJSONObject("param");

                        // Three routes: scan_login for the fixed task target opens the login
                        // screen with uuid; scan_login for any other target opens the URL the
                        // plugin helper builds from param.url; open_h5 or scan_open_h5 opens the
                        // target page or returns the text. Both scan_login routes need param to be
                        // an object.
                        if (param != null && TextUtils.equals(action, "scan_login") && TextUtils.equals(target, "com.branoro.msd.taskScanLogin")) {
                            String uuid = param.optString("uuid");
                            Intent intent = new Intent();
                            intent.putExtra("uuid", uuid);
                            intent.setClassName(activity, "com.branoro.activity.ScanLoginActivity");
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (param != null && TextUtils.equals(action, "scan_login")) {
                            String url = pluginUtil.getScanLoginUrl(param.optString("url"));
                            WebHelper.intent(activity)
                                    .from(From.WEB)
                                    .url(url)
                                    .shareFlag(false)
                                    .start();
                        } else if (TextUtils.equals(action, "open_h5") || TextUtils.equals(action, "scan_open_h5")) {
                            // From the app the whole JSON text is stored on the plugin helper and
                            // target becomes the page identifier; other callers get the text as
                            // SCAN_RESULT without a type.
                            switch (activity.mFromType) {
                                case APP:
                                    pluginUtil.setScanExtras(contents);
                                    WebHelper.intent(activity).from(From.MAIN)
                                            .identifier(target)
                                            .shareFlag(false)
                                            .start();
                                    activity.finish();
                                    break;
                                default:
                                    Intent intent = new Intent();
                                    intent.putExtra("SCAN_RESULT", contents);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Errors here are handled locally, so the outer catch never sees them.
                        Toast.makeText(activity.getApplicationContext(), R.string.mc_err_format, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } finally {
                        // Finishes the activity on every path, including when no route matched or
                        // an error was shown.
                        activity.finish();
                    }
                    break;
                }
                case MIDEA_KIT_QRCODE: {
                    // Kit codes are always returned to the caller, with the barcode format name as
                    // the type.
                    CharSequence displaycontents = resultHandler.getDisplayContents();
                    Intent intent = new Intent();
                    intent.putExtra("SCAN_RESULT",
                            displaycontents);
                    intent.putExtra("SCAN_RESULT_TYPE",
                            rawResult.getBarcodeFormat().toString());
                    activity.setResult(Activity.RESULT_OK,
                            intent);
                    activity.finish();
                    break;
                }
                case URI: {
                    String uri = rawResult.getText();
                    if (!uri.contains("http://") && !uri.contains("https://") && !uri.contains("ftp://")) {
                        uri = "http://" + uri;
                    }

                    // An H5 caller gets the original text, not the prefixed URI, with an empty
                    // type; the activity finishes on both paths.
                    if (activity.mFromType == CaptureActivity.FromType.H5) {
                        // 来自 H5,返回结果
                        Intent intent = new Intent();
                        intent.putExtra("SCAN_RESULT", rawResult.getText());
                        intent.putExtra("SCAN_RESULT_TYPE", "");
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        WebHelper.intent(activity)
                                .url(uri)
                                .from(From.WEB)
                                .start();
                    }
                    activity.finish();
                    break;
                }
                default: {
                    // H5 callers get the display contents and format name; otherwise a registered
                    // BRCode default handler receives the raw text, else ResultActivity shows the
                    // display contents, and these paths leave the capture screen open.
                    if (activity.mFromType == CaptureActivity.FromType.H5) {
                        // 来自 H5,返回结果
                        Intent intent = new Intent();
                        intent.putExtra("SCAN_RESULT", resultHandler.getDisplayContents());
                        intent.putExtra("SCAN_RESULT_TYPE",
                                rawResult.getBarcodeFormat().toString());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        if (BRCode.getDefaultHandler() != null) {
                            BRCode.getDefaultHandler().handler(rawResult.getText());
                        } else {
                            Intent intent = new Intent(activity, ResultActivity.class);
                            intent.putExtra("result", resultHandler.getDisplayContents());
                            activity.startActivity(intent);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception not handled inside a case, such as a failed cast or number parse, ends
            // here without finishing the activity.
            Toast.makeText(activity.getApplicationContext(), R.string.mc_err_format, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Saves the scanned card as a contact, passing every field through but keeping only the first
     * address and address type, or null when there are none. The cast holds because both callers
     * run only for address-book results.
     */
    private void handleDefaultVcard(ResultHandler resultHandler) {
        MideaAddressBookParsedResult result = (MideaAddressBookParsedResult) resultHandler.getResult();
        String[] addresses = result.getAddresses();
        String address;
        if (addresses == null || addresses.length < 1)
            address = null;
        else
            address = addresses[0];

        String[] addressesType = result.getAddressTypes();
        String addressType;
        if (addressesType == null || addressesType.length < 1)
            addressType = null;
        else
            addressType = addressesType[0];
        resultHandler.addContact(result.getNames(),
                result.getNicknames(),
                result.getPronunciation(),
                result.getPhoneNumbers(),
                result.getPhoneTypes(),
                result.getEmails(),
                result.getEmailTypes(),
                result.getNote(),
                result.getInstantMessenger(),
                address,
                addressType,
                result.getOrg(),
                result.getTitle(),
                result.getURLs(),
                result.getBirthday(),
                result.getGeo());
    }

}
