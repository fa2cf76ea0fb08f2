package com.syvalia.tlzg.wxapi;

import com.belvazo.msdk.share.wx.SQWXEntryActivity;

/**
 * 微信回调界面
 */
public class WXEntryActivity extends SQWXEntryActivity {
}
