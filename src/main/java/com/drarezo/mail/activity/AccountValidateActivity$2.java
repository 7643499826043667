package com.drarezo.mail.activity;

import io.reactivex.functions.Consumer;

class AccountValidateActivity$2 implements Consumer<String> {
    final /* synthetic */ AccountValidateActivity this$0;

    AccountValidateActivity$2(AccountValidateActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * The emitted string is ignored; its arrival only triggers setup.
     */
    public void accept(String t) throws Exception {
        this.this$0.setup();
    }
}
