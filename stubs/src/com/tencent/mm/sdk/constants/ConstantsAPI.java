/*
 * Stand-in for the WeChat SDK's (old com.tencent.mm.sdk package) ConstantsAPI, written from the
 * app's callers: the type of a request or answer.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
