package cn.cytara.ei.ppt.bean;

import java.io.Serializable;

/**
 * Server response of the online check; no field of it is read.
 */
public class OnlineBean implements Serializable {
}
