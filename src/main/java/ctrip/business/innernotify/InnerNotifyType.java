/*
 * The four fixed categories stored in InnerNotifyModel.titleType.
 */
package ctrip.business.innernotify;

/**
 * 应用内通知的类别
 */
public enum InnerNotifyType {
    IM_SINGLE_MESSAGE, IM_GROUP_MESSAGE, ORDER_MESSAGE, OTHER_MESSAGE
}
