/*
 * Empty package-private base for RemoteViewsService, extended by TaskWidgetService.
 */
package co.caldeto.todo.widget;

import android.widget.RemoteViewsService;

abstract class BaseRemoteViewsService extends RemoteViewsService {
}
