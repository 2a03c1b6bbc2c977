package chart.annotation;

import app.chart.CursorLabelInfo;

/**
 * Produces label text from the given cursor label info.
 */
public interface LabelProvider {

    CharSequence getLabel(CursorLabelInfo cursorLabelInfo);
}
