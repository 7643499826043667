package com.branoro.luckymoney.model;

/**
 * Answer of a split (old API): data.jid is the sender of the envelope that was opened.
 */
public class LMSplitRedEnvelopeInfo extends LMBase {

    private SplitData data;

    public SplitData getData() {
        return data;
    }

    public static class SplitData {
        private String jid;

        public String getJid() {
            return jid;
        }
    }
}
