package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TidInfo;
import java.util.List;

/**
 * A batch of pushed messages, with the receipt to send once they are stored.
 */
public class MessageReceivedEvent {
    private List<IMMessage> list;
    private TidInfo tidInfo;

    public List<IMMessage> getList() {
        return list;
    }

    public void setList(List<IMMessage> list) {
        this.list = list;
    }

    public TidInfo getTidInfo() {
        return tidInfo;
    }

    public void setTidInfo(TidInfo tidInfo) {
        this.tidInfo = tidInfo;
    }
}
