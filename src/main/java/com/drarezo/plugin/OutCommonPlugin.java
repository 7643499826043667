/*
 * Handles the "compress" plugin action by compressing the images named in the JSON arguments with
 * Luban and reporting the resulting file URIs to the caller; any other action is passed to the
 * parent plugin. The argument strings are parsed into Uris on the calling thread, compression runs
 * on an IO thread into a sketch folder under the package path, and the success or error callback
 * fires on the main thread.
 */
package com.drarezo.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.branoro.common.sdk.util.URL;
import com.branoro.web.plugin.ConnectCommonPlugin;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

import top.zibin.luban.Luban;

public class OutCommonPlugin extends ConnectCommonPlugin {
    private static final String ACTION_NAME = "compress";
    private static final String SAVE_DIR = "/sketch";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (TextUtils.equals(action, ACTION_NAME)) {
            if (args != null) {
                // The trailing separator makes savePath usable as Luban's target directory; mkdir
                // creates only this last folder.
                final String savePath = URL.PACKAGE_PATH + SAVE_DIR + File.separator;
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                int len = args.length();
                final List<Uri> paths = new ArrayList<Uri>();
                for (int i = 0; i < len; i++) {
                    String path = args.optString(i);
                    paths.add(Uri.parse(path));
                }

                Observable.just(paths)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<List<Uri>, List<String>>() {
                            @Override
                            public List<String> apply(List<Uri> uris) throws Exception {
                                // ignoreBy(200) sets Luban's size threshold, below which an image
                                // is left uncompressed; get() blocks, which is why this runs on
                                // the IO scheduler.
                                List<File> files = Luban.with(context).loadUris(uris).ignoreBy(200).setTargetDir(savePath).get();
                                List<String> compressImages = new ArrayList<String>();
                                for (File file : files) {
                                    Uri uri = Uri.fromFile(file);
                                    compressImages.add(uri.toString());
                                }
                                return compressImages;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // Errors from loading or compressing reach the JavaScript callback
                                // here, carrying the throwable's message.
                                callbackContext.error(throwable.getMessage());
                            }
                        })
                        .subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> strings) throws Exception {
                                JSONArray jsonArray = new JSONArray();
                                for (String name : strings) {
                                    jsonArray.put(name);
                                }
                                callbackContext.success(jsonArray);
                            }
                        }, new Consumer<Throwable>() {
                            // An error consumer must be supplied; without one, RxJava sends the
                            // error to its global handler, which crashes the app by default.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Already reported to the callback in doOnError.
                            }
                        });
            }
            // The action counts as handled even when args is null, and in that case no callback is
            // made.
            return true;
        }
        return super.execute(action, args, callbackContext);
    }
}
