package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.appwidget.AppWidgetProvider;

/**
 * The snowman widget's provider; SnowmanWidgetConfigure draws the widget.
 */
public class SnowmanWidgetProvider extends AppWidgetProvider {
}
