package com.branoro.web.cb;

// Called when the catalogue sync is over.
interface IAfterGetWidgets {
    void doAfter();
}
