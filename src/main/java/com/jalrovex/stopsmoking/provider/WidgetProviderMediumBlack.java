/*
 * Subclasses SmokeSemaforWidgetProvider without overriding or adding any members.
 */
package com.jalrovex.stopsmoking.provider;

import com.jalrovex.stopsmoking.SmokeSemaforWidgetProvider;

public class WidgetProviderMediumBlack extends SmokeSemaforWidgetProvider {
}
