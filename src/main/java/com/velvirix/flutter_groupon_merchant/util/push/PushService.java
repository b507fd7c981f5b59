/*
 * An empty subclass of JPush's JCommonService that adds no behavior beyond the base service.
 */
package com.velvirix.flutter_groupon_merchant.util.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
