package com.branoro.map.sdk.bean;

import android.support.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.List;

/**
 * @describe 微件核心业务接口
 */
public interface ModuleCore {

    /**
     * 核心初始化
     */
    void init();

    /**
     * 核心释放
     */
    void release();

    /**
     * 发送账号密码登录请求
     *
     * @param username 账号
     * @param pwd      密码
     */
    void pwdLogin(String username, String pwd);

    /**
     * 自动登陆
     */
    Observable<Result<PwdLogin>>  getAutoLoginObservable();


    /**
     * 获取用户信息
     *
     * @param userInfoJson    用户信息 Json
     * @param lastAllModuleId 最后一次获取的module id list
     */
    void getUserInfo(String userInfoJson, List<String> lastAllModuleId);

    /**
     * 注销
     *
     * @param listener 注销监听
     */
    void logout(LogoutListener listener);

    /**
     * 是否有长时间运行的任务,如微件下载更新
     *
     * @return true:正在更新微件，false：微件没有更新
     */
    boolean hasLongTimeTask();

    /**
     * 获取微件
     */
    void getWidgets();

    /**
     * 获取微件
     *
     * @param afterGetWidgets 获取微件回调
     */
    void getWidgets(AfterGetWidgets afterGetWidgets, boolean loadFormRemote);

    /**
     * 获取微件
     */
    void getWidgetsWithoutToken();

    /**
     * 获取微件
     */
    void getWidgetsWithoutToken(AfterGetWidgets afterGetWidgets, boolean loadFormRemote);

    /**
     * 检查微件下载包是否存在
     */
    boolean isDownloadedPackExits(ModuleInfo moduleInfo);

    /**
     * 微件更新检查
     */
    void update(ModuleInfo moduleInfo);

    /**
     * 增加微件到收藏夹
     */
    void addFavorite(ModuleInfo moduleInfo);

    /**
     * 删除一个
     */
    @Deprecated
    void removeFavorite(ModuleInfo moduleInfo);

    /**
     * 删除多个
     */
    void removeFavorite(List<ModuleInfo> moduleInfos);

    /**
     * 安装
     */
    void install(ModuleInfo favorite);


    /**
     * 检查微件状态是否需要修复
     */
    void fixState();


    /**
     * 检查微件是否存在
     *
     * @return true - 存在，false - 不存在
     */
    boolean isExits(ModuleInfo moduleInfo);

    /**
     * 更新收藏夹顺序
     */
    void updateSort(String[] favorites);

    /**
     * @param identifier 微件元数据
     * @return 微件模型对象
     */
    @Nullable
    ModuleInfo getModuleByIdentifier(String identifier);

    /**
     * 检测拷贝原生微件资源包至存储卡
     */
    void unzipApp();


    /**
     * 查询历史应用
     */
    List<ModuleHistoryInfo> queryModuleHistory(int limit);

    /**
     * 添加收藏夹，适应于本地应用批量添加
     */
    void addFavorite(Collection<ModuleInfo> moduleInfos, boolean showTipFav);

    /**
     * 删除收藏夹，适应于本地应用批量移除
     */
    void removeFavorite(Collection<ModuleInfo> moduleInfos, boolean showTipFav);

}
