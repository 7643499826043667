package com.branoro.luckymoney.model;

/**
 * Answer of a split (new API): data.jid is the sender of the envelope that was opened.
 */
public class LMSplitResult extends LMBase {

    private LMSplitRedEnvelopeInfo.SplitData data;

    public LMSplitRedEnvelopeInfo.SplitData getData() {
        return data;
    }
}
