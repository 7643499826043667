package com.branoro.luckymoney.model;

/**
 * Answer of the envelope query (GetRedEnvelopeRequest): the envelope with its opened shares.
 */
public class LMRedEnvelopeInfo extends LMBase {

    private LMData data;

    public LMData getData() {
        return data;
    }
}
