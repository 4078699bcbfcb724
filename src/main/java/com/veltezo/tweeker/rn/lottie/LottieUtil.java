package com.veltezo.tweeker.rn.lottie;

/**
 * Lottie animations shipped in the app's assets.
 */
public class LottieUtil {

    /**
     * Asset paths of the bottom-bar tab icons, played when their tab is selected.
     */
    public interface AnimationFileName {
        String MAIN_PAGE_HOME_PRESSED_BOTTOM = "anim/main_page_home_pressed_bottom.json";
        String MAIN_PAGE_SHOP_PRESSED_BOTTOM = "anim/main_page_shop_pressed_bottom.json";
        String MAIN_PAGE_FINDER_PRESSED_BOTTOM = "anim/main_page_finder_pressed_bottom.json";
        String MAIN_PAGE_MESSAGE_PRESSED_BOTTOM = "anim/main_page_message_pressed_bottom.json";
        String MAIN_PAGE_MINE_PRESSED_BOTTOM = "anim/main_page_mine_pressed_bottom.json";
    }
}
