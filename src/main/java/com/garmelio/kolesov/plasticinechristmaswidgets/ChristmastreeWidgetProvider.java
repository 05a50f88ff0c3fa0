package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.appwidget.AppWidgetProvider;

/**
 * The Christmas tree widget's provider; ChristmastreeWidgetConfigure draws the widget.
 */
public class ChristmastreeWidgetProvider extends AppWidgetProvider {
}
