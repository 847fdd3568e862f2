/*
 * Declares another widget provider class with no members of its own.
 */
package com.jalrovex.lib.provider;

import com.jalrovex.lib.SmokeSemaforWidgetProvider;

public class WidgetProviderSmallBlack extends SmokeSemaforWidgetProvider {
}
