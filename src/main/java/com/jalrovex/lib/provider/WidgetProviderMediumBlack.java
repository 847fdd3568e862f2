/*
 * Declares a separate widget provider class that adds nothing to SmokeSemaforWidgetProvider.
 */
package com.jalrovex.lib.provider;

import com.jalrovex.lib.SmokeSemaforWidgetProvider;

public class WidgetProviderMediumBlack extends SmokeSemaforWidgetProvider {
}
