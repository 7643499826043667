package com.branoro.web;

import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.web.cb.IAfterGetWidgets;

// The module catalogue and packages of the main process.
interface IModule {
    ModuleInfo queryForIdentifier(String identifier);
    void getWidgets(IAfterGetWidgets cb, boolean needUpdate);
    void getWidgetsWithoutToken(IAfterGetWidgets cb, boolean needUpdate);
    boolean isExits(in ModuleInfo module);
    void update(in ModuleInfo module);
    void increaseCount(in ModuleInfo module);
    void refreshModule(in ModuleInfo module);
    void login(String username, String password);
    void pwdLogin(String password, String toM);
    String getSDFile(String identifier);
    String getSDFile2(String identifier, String file);
    String getModulePath(String identifier);
}
