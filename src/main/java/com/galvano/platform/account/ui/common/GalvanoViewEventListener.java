/*
 * Callback interface through which view code reports one of four fixed UI events, listed in the
 * nested enum, to a single listener method.
 */
package com.galvano.platform.account.ui.common;

public interface GalvanoViewEventListener {
    void onReceiveEvent(GalvanoViewEvent event);

    static enum GalvanoViewEvent {
        SUCCESS_AGREEMENT,
        QUICK_LOGIN,
        ACCOUNT_LOGIN,
        // 약관 변경사항 동의 액션
        NEXT_AGREEMENT;
    }
}
