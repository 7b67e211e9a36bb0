/*
 * Empty package-private base extending AppWidgetProvider, with no members.
 */
package co.caldeto.todo.widget;

import android.appwidget.AppWidgetProvider;

abstract class BaseWidgetProvider extends AppWidgetProvider {
}
