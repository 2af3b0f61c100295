/*
 * One no-argument callback fired when the user chooses to upgrade.
 */
package cn.cytara.sousuilib.listener;

/**
 * 升级弹框：去升级
 */
public interface UpListener {
    void Up();
}
