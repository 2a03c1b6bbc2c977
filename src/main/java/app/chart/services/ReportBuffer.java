/*
 * Collects LabelAxis callbacks and two lists of text lines in copy-on-write collections, which can
 * be iterated while other code adds to them. Releasing asks every registered axis to invalidate
 * its labels, then runs joinLines over both lists.
 */
package app.chart.services;

import app.binding.CloseableResource;
import app.chart.LabelAxis;

import metrics.MeasuredSize;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ReportBuffer extends CloseableResource {

    public MeasuredSize renderMode = MeasuredSize.EMPTY;
    public final Set<LabelAxis> callbacks = new CopyOnWriteArraySet<>();
    public final List<String> firstLines = new CopyOnWriteArrayList<>();
    public final List<String> secondLines = new CopyOnWriteArrayList<>();

    public final StringBuilder buffer = new StringBuilder();

    @Override
    public void release() {
        for (LabelAxis item : callbacks) {
            item.invalidateLabels();
        }

        joinLines(firstLines);
        joinLines(secondLines);
    }

    /**
     * Reuses the shared buffer, clearing it first, and ends every line with a newline: ["a", "b"]
     * gives "a\nb\n", and an empty list gives an empty string.
     */
    public final String joinLines(List<String> lines) {
        this.buffer.setLength(0);

        int count = lines.size();

        for (int i = 0; i < count; i++) {
            this.buffer
                    .append(lines.get(i))
                    .append("\n");
        }

        return (this.buffer.toString());
    }

    /**
     * A null axis is ignored, and adding an axis already in the set has no effect.
     */
    public void addCallback(LabelAxis axis) {
        if (axis != null) {
            callbacks.add(axis);
        }
    }
}
