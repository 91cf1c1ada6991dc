// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the WeChat app is a sign-in and billing host no machine
// has, so only the members the app calls.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}
