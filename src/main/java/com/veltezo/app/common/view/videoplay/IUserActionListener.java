package com.veltezo.app.common.view.videoplay;

/**
 * 用户行为监听
 */
public interface IUserActionListener {
    //开始
    public final static int ON_CLICK_START = 0;
    //错误
    public final static int ON_START_ERROR = 1;
    //播放完毕
    public final static int ON_CLICK_START_AUTO_COMPLETE = 2;
    //暂停
    public final static int ON_CLICK_PAUSE = 3;
    //继续
    public final static int ON_CLICK_RESUME = 4;
    //拖动
    public final static int ON_SEEK_POSITION = 5;
    //自动播放结束
    public final static int ON_AUTO_COMPLETE = 6;
    //进入全屏
    public final static int ON_ENTER_FULL_SCREEN = 7;
    //退出全屏
    public final static int ON_QUIT_FULL_SCREEN = 8;
    //退出小窗口
    public final static int ON_QUIT_TINY_SCREEN = 10;
    //点击空白处
    public final static int ON_CLICK_BLANK = 102;
    //非点击暂停
    public final static int ON_NONE_CLICK_PAUSE = 103;

    /**
     * 交互事件
     *
     * @param type     交互类型
     * @param url      视频资源路径
     * @param screen   视频处于哪个屏幕状态
     */
    public void onActionEvent(int type, String url, int screen);
}
