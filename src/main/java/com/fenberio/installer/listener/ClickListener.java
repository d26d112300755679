/*
 * Callback with one method, which ColoredLinkSpan runs when its text is clicked.
 */
package com.fenberio.installer.listener;

/**
 * 点击监听
 *
 */

public interface ClickListener {
    void onAction();
}
