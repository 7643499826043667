/*
 * Sets up Glide's caches and model loaders. applyOptions asks for RGB_565 decoding, which uses 2
 * bytes per pixel instead of 4. It doubles the memory cache and bitmap pool sizes that
 * MemorySizeCalculator suggests for the device. It also sets a 1 GiB disk cache, on external
 * storage when an SD card is present and in internal storage otherwise. registerComponents sets
 * Glide's view tag id and registers loaders that turn GlideUrl and IMMessage models into input
 * streams.
 */
package com.branoro.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.wrap.R;

import java.io.InputStream;

/**
 * @file 作用：自定义Glide配置
 **/
public class MideaGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 修改解码格式为RGB_565
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        // The calculator bases its sizes on the device's memory and screen. The code below scales
        // those values rather than setting fixed sizes.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        /*
         * 显示缓存大小
         */
        int customMemoryCacheSize = memoryCacheSize * 2;
        /*
         * 图片池缓存大小
         */
        int customBitmapPoolSize = bitmapPoolSize * 2;
        MLog.d("MideaGlideModule#applyOptions customMemoryCacheSize=" + customMemoryCacheSize + " customBitmapPoolSize=" + customBitmapPoolSize);
        // 缓存最大值  单位=字节
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        // bitBool 缓存最大值  单位=字节
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));


        // 缓存最大值 ， 单位=字节
        if (FileUtil.isExistSDCard()) {
            // 1024 * 1024 * 1024 is 1,073,741,824 bytes (1 GiB). That is still below
            // Integer.MAX_VALUE, so the int multiplication does not overflow.
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "ImageCacheDisk", 1024 * 1024 * 1024));
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "ImageCacheDisk", 1024 * 1024 * 1024));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // ViewTarget 使用独立的 tag id
        ViewTarget.setTagId(R.id.glide_tag);
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
        glide.register(IMMessage.class, InputStream.class, new IMMessageLoader.Factory(context));
    }
}
