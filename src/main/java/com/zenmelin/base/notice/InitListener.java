/*
 * Setup stages that a screen implements, each as its own separate method.
 */
package com.zenmelin.base.notice;

/**
 * 界面初始化步骤，按顺序调用：布局、控件、数据、设置数据、监听；ResumeDatas 在每次 onResume 时调用
 */
public interface InitListener {
    void setContentView();

    void initViews();

    void initDatas();

    void setDatas();

    void setListener();

    void ResumeDatas();
}
