package com.valletor.gamebox.myinterface;

/**
 * 功能：版本检测更新的接口实现
 */
public interface VersionUpdateImpl {
    /**
     * 绑定服务
     */
    void bindService(String url);
}
