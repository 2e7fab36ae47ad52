/*
 * Subclasses the Getui SDK PushService and adds no behavior of its own.
 */
package com.zenroto.shitoudianjing.utils.getui;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {

}
