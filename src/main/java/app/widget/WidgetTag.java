package app.widget;

/** The argument type that tells one of TextAreaViewHolder's constructors from the others. */
public final class WidgetTag {
}
