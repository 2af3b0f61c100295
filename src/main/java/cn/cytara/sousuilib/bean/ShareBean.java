package cn.cytara.sousuilib.bean;

/**
 * Answer of a share report; the app reads nothing from it.
 */
public class ShareBean {
}
