/*
 * Checks file-server data on messages during file transfers: a download must name a known file
 * server, any other transfer has a file server written into the message, and both paths return
 * true.
 */
package com.branoro.interceptor;

import com.branoro.bean.MucServerListBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.exception.FileBisException;
import com.branoro.im.sdk.interceptor.FileInterceptor;
import com.branoro.im.sdk.model.IMMessage;

public class FileServerInterceptor implements FileInterceptor {
    @Override
    public boolean intercept(IMMessage message) {
        // The one-argument form accepts every message without checks.
        return true;
    }

    @Override
    public boolean intercept(IMMessage message, boolean download) throws RuntimeException {

        if(download){
            if (!MucServerListBean.isVaild(message)) {
                throw new FileBisException(R.string.file_err_server,"not found server in file servers");
            }

        }else {
            MucServerListBean.putFileServerToMessage(message);
        }

        return true;
    }
}
