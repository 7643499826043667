package com.branoro.web;

// Analytics events from module pages.
interface ICountly {
    void h5Action(String action, String cardId, String categoryId, String event, String extensionInfo, String exposurePolicy);
    void h5ExtraAction(String extensionField);
}
