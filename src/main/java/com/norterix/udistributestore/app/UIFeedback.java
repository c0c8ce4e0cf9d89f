package com.norterix.udistributestore.app;

/**
 * 意见反馈: the Umeng feedback screen. Its service is a stand-in with no conversation to send to, so what
 * remains is the contact form it keeps (UIContact).
 */
public class UIFeedback extends UIContact {
}
