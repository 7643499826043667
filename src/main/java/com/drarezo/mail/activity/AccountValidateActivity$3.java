package com.drarezo.mail.activity;

import io.reactivex.functions.Consumer;

class AccountValidateActivity$3 implements Consumer<Throwable> {
    final /* synthetic */ AccountValidateActivity this$0;

    AccountValidateActivity$3(AccountValidateActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Setup also runs on error, so the screen is prepared either way.
     */
    public void accept(Throwable t) throws Exception {
        this.this$0.setup();
    }
}
