package com.ez.ssdp.impl.message;

/**
 * Kind of an SSDP message, stored by Message.parse under Constants.MESSAGE_TYPE.
 */
public enum MessageType {
    SEARCH, SEARCH_RESPONSE, NOTIFY_LIVE, NOTIFY_BYEBYE
}
