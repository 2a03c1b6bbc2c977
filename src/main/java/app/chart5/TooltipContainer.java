package app.chart5;

import app.binding.ViewContainer;
import chart.theme.ThemeApplier;

/**
 * Single container for arranging different tooltip series.
 */
public interface TooltipContainer extends ViewContainer, ThemeApplier {
    /**
     * Background color of the container that holds the tooltip views.
     */
    int getTooltipContainerBackgroundColor();
}
