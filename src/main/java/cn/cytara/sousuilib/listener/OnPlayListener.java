/*
 * One callback carrying the position of the lesson to play in a course list.
 */
package cn.cytara.sousuilib.listener;

/**
 * 课程目录：播放某一节
 */
public interface OnPlayListener {
    void onPaly(int pos);
}
