/*
 * Subclasses the JPush JCommonService without adding or overriding any members.
 */
package com.rentezo.peakecloud.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
